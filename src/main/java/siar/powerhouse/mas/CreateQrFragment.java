/*
 * Collects an amount and a password for QR generation and hands them to EncoderActivity through
 * Global. When the amount field loses focus, its text is parsed into Nominal and rewritten in
 * formatted form; when the field regains focus, it is cleared and Nominal goes back to zero. The
 * process button forces that parse step if the field still has focus and checks that both fields
 * are non-empty. It then stores the password in Global.QrPassword and Nominal in Global.QrAmount
 * before starting EncoderActivity.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.qrcode.EncoderActivity;

public class CreateQrFragment extends Fragment {
	

	AbahFunction abah;
	TextView txtNama_create_qr;
	TextView txtAccount_create_qr;

	EditText edInput_create_qr;
	EditText edPassword_create_qr;
	
	ImageView ivFoto_create_qr;
	RoundImage roundedImage;
	
	Button btnBack_create_qr;
	Button btnProses_create_qr;
	
	/**
	 * Last parsed amount: zero until the amount field loses focus holding digits, and reset to
	 * zero each time it regains focus.
	 */
	int Nominal = 0;
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.create_qr_page, container, false);
        abah = new AbahFunction(getActivity());
        
        txtNama_create_qr = (TextView) rootView.findViewById(R.id.txtNama_create_qr);
        // Throws if Global.vStrNamaLengkap is null.
        txtNama_create_qr.setText(Global.vStrNamaLengkap.toUpperCase());
        
        

        txtAccount_create_qr = (TextView) rootView.findViewById(R.id.txtAccount_create_qr);
        txtAccount_create_qr.setText(Global.QioskuAccount);
        
        edInput_create_qr= (EditText) rootView.findViewById(R.id.edInput_create_qr);
        edPassword_create_qr= (EditText) rootView.findViewById(R.id.edPassword_create_qr);
        
        ivFoto_create_qr= (ImageView) rootView.findViewById(R.id.ivFoto_create_qr);
        ivFoto_create_qr.setImageBitmap(Global.Photo);
        
        // Falls back to a bundled drawable and stores it in Global.Photo, so later readers of
        // Global.Photo also get the fallback.
        if(Global.Photo==null)
    		{
        		Global.Photo = BitmapFactory.decodeResource(getResources(),R.drawable.orang);
    		}
        
    	roundedImage = new RoundImage(Global.Photo);
    	ivFoto_create_qr.setImageDrawable(roundedImage); 
        
        btnBack_create_qr = (Button) rootView.findViewById(R.id.btnBack_create_qr);
        btnBack_create_qr.setOnClickListener(new View.OnClickListener()
    	{
        	 @Override
		 public void onClick(View v) {
        		 ((MainActivity) getActivity()).displayView(7);
		       }
    	});
        
        edInput_create_qr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // code to execute when EditText loses focus
                	
                	try
                	{
                		// Integer.valueOf accepts only plain digits with an optional sign, so
                		// already-formatted text such as "Rp.50,000" or an empty field throws. The
                		// exception is printed, and Nominal and the text stay unchanged.
                		Nominal =Integer.valueOf(edInput_create_qr.getText().toString());
	                    
	                	edInput_create_qr.setText("Rp."+new DecimalFormat("##,##0").format(Nominal));
                	}
                	catch(Exception ed)
                	{
                		ed.printStackTrace();
                	}
                    
                } else {
                    // code to execute when EditText gains focus
                	edInput_create_qr.setText("");
                	Nominal = 0;
                }
            }
        });
        
        btnProses_create_qr = (Button) rootView.findViewById(R.id.btnProses_create_qr);
        btnProses_create_qr.setOnClickListener(new View.OnClickListener()
    	{
        	 @Override
		 public void onClick(View v) {
            	 // Calling the listener directly means a click while the field still has focus
            	 // runs the same parse-and-format step, so Nominal is current before it is copied.
            	 if (edInput_create_qr.hasFocus()) edInput_create_qr.getOnFocusChangeListener().onFocusChange(edInput_create_qr, false);
            	 // Only text length is checked, so an amount field holding non-numeric text passes
            	 // and Nominal keeps its previous value, which is zero after a focus gain.
            	 if(edInput_create_qr.getText().toString().length() <= 0 || edPassword_create_qr.getText().toString().length() <= 0)
     			{
	            	abah.showAlertDialog(getActivity(),"Peringatan", "Harap memasukkan nilai uang dan pin", false); 
	            	
     			}
     			else
     			{
     				Global.QrPassword = edPassword_create_qr.getText().toString();
     				Global.QrAmount = Nominal;
     				
     				Intent ii = new Intent(getActivity(),EncoderActivity.class);
     				ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     				startActivity(ii);
     			}
		       }
    	});
        
		return rootView;
	 }
	
	
}

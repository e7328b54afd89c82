/*
 * Collects a topup amount and PIN, confirms them in a dialog, and passes them to the hosting
 * MainActivity through Global fields. Building the view fills the header from Global's name,
 * account and photo, and wires the amount field so that Global.Nominal tracks the typed number.
 * The Proses button checks that both fields are filled and opens TopuptConfirmDialog. That
 * dialog's Proses button sets the topup flags and PIN in Global, calls FungsiTopup with the amount
 * and returns to view 10.
 */
package siar.powerhouse.mas;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class NfcTopupFragment extends Fragment {
	RoundImage roundedImage;
	TextView txtNama_nfc_topup,txtAccount_nfc_topup;
	ImageView ivFoto_nfc_topup;
	EditText edInput_nfc_topup,edPassword_nfc_topup;
	Button btnBack_nfc_topup,btnProses_nfc_topup;
	AbahFunction abah;
	private TransparentProgressDialog pd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.nfc_topup_page, container, false);	     
	      	abah = new AbahFunction(getActivity());
	      	
	      	txtNama_nfc_topup = (TextView) rootView.findViewById(R.id.txtNama_nfc_topup);
	      	// Global.vStrNamaLengkap must be non-null by now, because toUpperCase is called on it
	      	// directly.
	      	txtNama_nfc_topup.setText(Global.vStrNamaLengkap.toUpperCase());
	      	
	      	txtAccount_nfc_topup = (TextView) rootView.findViewById(R.id.txtAccount_nfc_topup);
	      	txtAccount_nfc_topup.setText(Global.QioskuAccount);
	      	
	      	edInput_nfc_topup = (EditText) rootView.findViewById(R.id.edInput_nfc_topup);
	      	edPassword_nfc_topup = (EditText) rootView.findViewById(R.id.edPassword_nfc_topup);
	      	
	      	ivFoto_nfc_topup = (ImageView) rootView.findViewById(R.id.ivFoto_nfc_topup);
	      	ivFoto_nfc_topup.setImageBitmap(Global.Photo);
		    // When no photo is stored, the default image is decoded and saved into Global.Photo
		    // before being wrapped in a rounded drawable that replaces the bitmap set just above.
		    if(Global.Photo==null)
		    Global.Photo = BitmapFactory.decodeResource(getResources(),R.drawable.orang);
		    roundedImage = new RoundImage(Global.Photo);
		    ivFoto_nfc_topup.setImageDrawable(roundedImage);
	      	
		    btnBack_nfc_topup = (Button) rootView.findViewById(R.id.btnBack_nfc_topup);
		    btnBack_nfc_topup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).displayView(10);
					// Going back clears both ready flags; unlike the payment screen,
					// fProsesPayment is left untouched here.
					Global.TopupReady = false;
					Global.PaymentReady = false;
				}
			});
		    
		    // Shows the amount formatted when the field loses focus and clears it when editing starts
		    edInput_nfc_topup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus==false)
					{
						try {
							// For example, typing 15000 sets Nominal to 15000 and shows Rp.15,000
							// in a comma-grouping locale. Empty or already formatted text throws
							// in valueOf; the exception is caught, leaving Nominal and the text
							// unchanged.
							Global.Nominal = Integer.valueOf(edInput_nfc_topup.getText().toString());
							edInput_nfc_topup.setText("Rp."+new DecimalFormat("##,##0").format(Global.Nominal));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					else{
						// Clearing the field on focus means the amount restarts at 0 while a new
						// one is typed.
						edInput_nfc_topup.setText("");
						Global.Nominal = 0;
					}
				}
			});
	      	
	      	btnProses_nfc_topup = (Button) rootView.findViewById(R.id.btnProses_nfc_topup);
	      	btnProses_nfc_topup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An amount still being typed is taken first, as leaving its field would take it.
					if (edInput_nfc_topup.hasFocus()) edInput_nfc_topup.getOnFocusChangeListener().onFocusChange(edInput_nfc_topup, false);
					// Only emptiness of the two fields is checked; the amount shown and sent is
					// whatever Global.Nominal holds.
					if (edInput_nfc_topup.getText().toString().length()<=0 || edPassword_nfc_topup.getText().toString().length() <=0) {
						abah.showAlertDialog(getActivity(), "Peringatan", "Harap memasukkan nilai uang dan pin", false);
					}else {
						String StrPopup = "";
						String StrVal = "Rp."+new DecimalFormat("##,##0").format(Global.Nominal);
						{
							// Unlike the payment screen, the card-tap prompt is always shown, with
							// no check of Global.fNFC.
							StrPopup += "\n\nMohon tempelkan kartu di bagian belakang HP anda.\nJika sudah siap pilih 'Proses'";
						}
						
						((MainActivity) getActivity()).PlaySoundCorrect(true);
						TopuptConfirmDialog(getActivity(), "Konfirmasi Topup",  StrPopup, StrVal);
					}
				}
			});
	      	return rootView;
	}

	
	/**
	 * Shows a title-less confirmation dialog with a transparent background that displays the
	 * formatted amount. Proses sets the topup state and starts the topup; Batal only dismisses the
	 * dialog.
	 */
	private void TopuptConfirmDialog(Context ctx , String title, String message, String Value){
		final Dialog dialog = new Dialog(ctx);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));    
		dialog.setContentView(R.layout.dialog_confirm_topup);

		TextView tv = (TextView) dialog.findViewById(R.id.ConfirmTopupString);
		TextView tvtitle = (TextView) dialog.findViewById(R.id.ConfirmTopupTitle);
		TextView tvValue =(TextView) dialog.findViewById(R.id.ConfirmTopupValue);
		
		Button BtnYa = (Button) dialog.findViewById(R.id.ConfirmTopupYes);
		Button BtnTdk = (Button) dialog.findViewById(R.id.ConfirmTopupNo);

		tv.setText(message);
		tvtitle.setText(title);
		tvValue.setText(Value);
		BtnYa.setText("Proses");
		BtnTdk.setText("Batal");
		
		((MainActivity) getActivity()).PlaySoundCorrect(true);

		BtnYa.setOnClickListener(new View.OnClickListener() {   
			public void onClick(View v) {
				// TopupReady, WaitEnd and the PIN are set before FungsiTopup runs, because it is
				// passed only the amount.
				Global.TopupReady = true;
				Global.WaitEnd = false;
				Global.PinTemp = edPassword_nfc_topup.getText().toString();
				((MainActivity) getActivity()).FungsiTopup(Global.Nominal);
				((MainActivity) getActivity()).displayView(10);
				// The dialog is dismissed only after the view has already switched to view 10.
				dialog.dismiss();
			}
		});                  

		BtnTdk.setOnClickListener(new View.OnClickListener() {   
			public void onClick(View v) {
				dialog.dismiss();
			}
		});                  

		dialog.show();
	}
}

/*
 * Looks up a JHT balance from a KPJ number and a phone number the user enters, then shows the
 * server's text answer in a scrolling alert. The process button checks that both fields are filled
 * and that a connection exists. It then builds the JSON request, leaves it in Global.vStrTxdData
 * and starts QueryJHT, which sends it through TcpClient on a background thread. The header repeats
 * the user name, account and round photo from the shared Global session fields, as the payment
 * screen does.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class SaldoJHTFragment extends Fragment {
	
	ImageView ivFoto_saldo_jht;
	TextView txtNama_saldo_jht,txtAccount_saldo_jht;; 
	EditText edNoKPJ_saldo_jht,edNoHp_saldo_jht;
	Button btnBack_saldo_jht,btnProses_saldo_jht;
	RoundImage roundedImage;
	AbahFunction abah;
	TcpClient mTcpClient;
	/**
	 * Shared with QueryJHT, whose onPreExecute creates it and whose onPostExecute dismisses it.
	 */
	private TransparentProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.saldo_jht_page, container,
				false);
		
		abah = new AbahFunction(getActivity());
		
		txtNama_saldo_jht   = (TextView) rootView.findViewById(R.id.txtNama_saldo_jht);
		txtNama_saldo_jht.setText(Global.vStrNamaLengkap.toUpperCase());
		
		txtAccount_saldo_jht = (TextView) rootView.findViewById(R.id.txtAccount_saldo_jht);
		txtAccount_saldo_jht.setText(Global.QioskuAccount);
		
		edNoKPJ_saldo_jht = (EditText) rootView.findViewById(R.id.edNoKPJ_saldo_jht);
		edNoHp_saldo_jht = (EditText) rootView.findViewById(R.id.edNoHp_saldo_jht);
       
		ivFoto_saldo_jht = (ImageView) rootView.findViewById(R.id.ivFoto_saldo_jht);
		ivFoto_saldo_jht.setImageBitmap(Global.Photo);
		
		// Only the assignment below is guarded by the if; the round image is always rebuilt and
		// replaces the bitmap set just above.
		if(Global.Photo==null)
		   Global.Photo = BitmapFactory.decodeResource(getResources(),R.drawable.orang);
			roundedImage = new RoundImage(Global.Photo);
			ivFoto_saldo_jht.setImageDrawable(roundedImage);
		
		btnBack_saldo_jht = (Button) rootView.findViewById(R.id.btnBack_saldo_jht);
		btnBack_saldo_jht.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
			
				 ((MainActivity) getActivity()).displayView(14);
		     }
	    });
		
		btnProses_saldo_jht = (Button) rootView.findViewById(R.id.btnProses_saldo_jht);
		btnProses_saldo_jht.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
			 
			   // Both fields must be non-empty; only emptiness is checked, so their contents go to
			   // the server as typed.
			   if (edNoKPJ_saldo_jht.getText().toString().length() >0 && 
				   edNoHp_saldo_jht.getText().toString().length()>0)
			   {
			     if (abah.isConnectingToInternet())
			     {	 
                    try
                    {
                      JSONObject jsonCekSaldo = new JSONObject();
           
                      jsonCekSaldo.put("fiApplicationId", Global.vStrAppID);
                      jsonCekSaldo.put("fiNoKPS", edNoKPJ_saldo_jht.getText().toString());
                      jsonCekSaldo.put("fiMsisdn", edNoHp_saldo_jht.getText().toString());
                      // The message id and token are fixed literals here, not values taken from
                      // the login session.
                      jsonCekSaldo.put("fiMessageId", "ATM7889900000007");
                      jsonCekSaldo.put("fiToken", "1234");
                
                      // The request must be in Global.vStrTxdData before execute(), since QueryJHT
                      // takes no arguments; Global.vIntCount is reset to zero before every query.
                      Global.vStrTxdData = abah.CreateMsgRegistration("product/52001",Global.Domain,"13939", jsonCekSaldo);  
                      Global.vIntCount = 0L;
               	 
                      new QueryJHT().execute();              
                    }  catch (Exception e)
                    {
                     e.printStackTrace();	
                    }
                 }
			   else
				abah.showAlertDialog(getActivity(), "Deteksi Internet", "Koneksi terputus", false);
			   }	
			   else {
			    abah.showAlertDialog(getActivity(), "Peringatan", "Mohon isi data terlebih dahulu", false);
			   }
		     }
	    });
		
		return rootView;
	}
	
	class QueryJHT extends AsyncTask<Void, Void, String> {
    	 String DataRxd;
	   	 @Override
	   	 protected void onPreExecute() {
	   	   super.onPreExecute();
		      
	   	   pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
	   	   pd.setTitle("Request...");
	       pd.setCancelable(true);
	       pd.show();
	       DataRxd = "";
	    	}
	   	 
  	     @Override
  	     protected String doInBackground(Void... params) {  		             			  		
 		  // Each received chunk is appended in arrival order, and the joined text is returned once
 		  // run() returns.
 		  mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
 	        @Override
 	        public void messageReceived(String message) {		 
 		       DataRxd = DataRxd + message;
 	        }
 	      });
 		
 	      mTcpClient.run();
 	      return DataRxd;
 	    }
		 
	 	 @Override
	 	 protected void onPostExecute(String result) {
	     super.onPostExecute(result);
		  
	     pd.dismiss();
	     // Stops when the fragment is no longer attached, since the alert helpers below need an
	     // Activity; the progress dialog has already been dismissed by then.
	     if (getActivity() == null) return;
	     if (result.length() > 0)
	     {
	      	 // A return of "01" is treated as failure; otherwise the body's fiMessage is shown,
	      	 // and a missing fiKode or fiMessage key throws JSONException, so nothing is shown.
	      	 String substr = abah.ParseHTTPRest(getActivity(), "Saldo JHT", result);
	      	 if (!substr.equals("01"))
	      	 {
	      	   try {
	      		 JSONObject jsonTemp = new JSONObject(substr);
	      		 String Kode = jsonTemp.getString("fiKode");
	      		 String Hasil = jsonTemp.getString("fiMessage");
	      		 abah.alertScrollView(getActivity(), "INFO JHT",Hasil, " OK ");
	      	   } catch (JSONException e) {
	         	   e.printStackTrace();
	      	   }
	      	 }
	     }
	     else
	    	 abah.showAlertDialog(getActivity(), "Peringatan", "Tidak ada jawaban dari server...!", false);
	   }
	 }
}

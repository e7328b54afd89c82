/*
 * Builds the payment screen, which shows the signed-in user's name, account and round photo and
 * offers back, invoice, QR code and PPOB buttons. Most of these buttons only switch screens
 * through MainActivity.displayView. The invoice button is the only one that talks to the server:
 * it records TASK_INVOICE in the Task field and logs in again through ProsesLogin. LoginTxRxData
 * runs that exchange on a background thread and refreshes the shared Global session fields on an
 * ACTIVE reply. Because Task still holds the invoice flag, it then opens the dialog in
 * ProsesInvoice, whose confirm button sends the invoice through InvoiceTxRxData; both tasks share
 * the pd and mTcpClient fields.
 */
package siar.powerhouse.mas;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.qrcode.CaptureActivity;

public class PembayaranFragment extends Fragment {
	ImageView ivFoto_transaksi;
	TextView txtNama_transaksi,txtAccount_transaksi;
	Button btnBack_transaksi,btnInvoice_transaksi,btnPpob_transaksi, btnQrCode;
	AbahFunction abah;
	RoundImage roundedImage;
	TcpClient mTcpClient;
	private TransparentProgressDialog pd;
	/**
	 * Action to run after a successful login; only TASK_INVOICE is checked, so it must be set
	 * before ProsesLogin is called.
	 */
	byte Task;

	
	/**
	 * Fills the header from the Global session fields, so those must already hold the logged-in
	 * user's data; a null full name makes toUpperCase throw.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.transaksi_page, container, false);
		
		abah        = new AbahFunction(getActivity());
		
		txtNama_transaksi   = (TextView) rootView.findViewById(R.id.txtNama_transaksi);
		txtNama_transaksi.setText(Global.vStrNamaLengkap.toUpperCase());
		
		txtAccount_transaksi = (TextView) rootView.findViewById(R.id.txtAccount_transaksi);
		txtAccount_transaksi.setText(Global.QioskuAccount);
       
		ivFoto_transaksi = (ImageView) rootView.findViewById(R.id.ivFoto_transaksi);
		ivFoto_transaksi.setImageBitmap(Global.Photo);
		
		// Only the assignment below is guarded by the if; the RoundImage is built every time, from
		// the stock picture when no photo was loaded, and replaces the bitmap set just above.
		if(Global.Photo==null)
		   Global.Photo = BitmapFactory.decodeResource(getResources(),R.drawable.orang);
			roundedImage = new RoundImage(Global.Photo);
			ivFoto_transaksi.setImageDrawable(roundedImage);
		
		btnBack_transaksi = (Button) rootView.findViewById(R.id.btnBack_transaksi);
		btnBack_transaksi.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
			
				 ((MainActivity) getActivity()).displayView(7);
		     }
	    });
		
		btnInvoice_transaksi = (Button) rootView.findViewById(R.id.btnInvoice_transaksi);
		btnInvoice_transaksi.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 Task = Global.TASK_INVOICE;
				 ProsesLogin();
		    }});
		
		btnQrCode = (Button) rootView.findViewById(R.id.btnQrCode);
		
		// The label follows the user type; any other type keeps the layout's own text.
		if(Global.UserType==Global.cUSER_TYPE_CUSTOMMER){
			btnQrCode.setText("Create QRcode");
		} else if(Global.UserType==Global.cUSER_TYPE_MERCHANT){
			btnQrCode.setText("Scan QRcode");
		};
		
		btnQrCode.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 
				// Customers go to another screen to create a code, while every other user type,
				// not only merchants, opens the scanner; CLEAR_TOP closes any activities above an
				// already running scanner instance.
				if(Global.UserType==Global.cUSER_TYPE_CUSTOMMER) {
					((MainActivity) getActivity()).displayView(13);
				} else {
					Intent ii = new Intent(getActivity(), CaptureActivity.class);
					ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ii);
				}
			}
	    });
		
		btnPpob_transaksi = (Button) rootView.findViewById(R.id.btnPpob_transaksi);
		btnPpob_transaksi.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
			
				 ((MainActivity) getActivity()).displayView(3);
		     }
	    });
		
		return rootView;
	}
	
	/**
	 * Sends a fresh login with the stored phone and password values; the version gets ".0"
	 * appended, so a version of 3 is sent as "3.0".
	 */
	private void ProsesLogin() {
	    try
	      {
	         JSONObject jsonTemp = new JSONObject();
             jsonTemp.put("fiApplicationId", Global.vStrAppID);
  		     jsonTemp.put("fiPhone", Global.vStrfiPhone);
  		     jsonTemp.put("fiPassword", Global.vStrMD5Password);
  		     jsonTemp.put("fiVersion", Global.Version +".0");
			     	   
  		     // The framed request is kept in the shared Global.vStrTxdData ahead of execute(); the
  		     // task takes no arguments, so this field must be set before it starts.
  		     Global.vStrTxdData = abah.CreateMsgRegistration(
  		    		 "app/10001",Global.Domain,"13939", jsonTemp); 			      
  		     
           // Cleared first so the session counts as logged out until LoginTxRxData sees an ACTIVE
           // reply and sets it back to true.
           Global.vBoolHasLogin = false;		  
	       new LoginTxRxData().execute();
	      } catch (JSONException e) {
	        e.printStackTrace();
	      }
     }
	
	/**
	 * Shows the invoice form; it is reached only after a successful login, so Global.fiToken holds
	 * the token that login just returned.
	 */
	void ProsesInvoice(){
        final Dialog dialog = new Dialog(getActivity());
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_send_invoice);
       
        TextView tvtitle=(TextView) dialog.findViewById(R.id.txt_title_Send_Invoice);
        final EditText ed_Dlg_NoTujuan = (EditText) dialog.findViewById(R.id.ed_Dlg_NoTujuan);
        final EditText ed_Dlg_Nomor_Invoice = (EditText) dialog.findViewById(R.id.ed_Dlg_Nomor_Invoice);
        final EditText ed_Dlg_Nilai_SendInvoice = (EditText) dialog.findViewById(R.id.ed_Dlg_Nilai_SendInvoice);
        final EditText ed_deskripsi_invoice = (EditText) dialog.findViewById(R.id.ed_deskripsi_invoice);
        Button BtnYa  = (Button) dialog.findViewById(R.id.btnYA_Dlg_SendInvoice);
        Button BtnTdk = (Button) dialog.findViewById(R.id.btnTIDAK_Dlg_SendInvoice);
     
        tvtitle.setText("Create Invoice");
        
        ((MainActivity) getActivity()).PlaySoundCorrect(true);
	    
	    BtnYa.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	   // The timestamp is taken when the user confirms and is formatted as
		    	   // year-month-day then hours, minutes and seconds on a 24-hour clock.
		    	   Date currentTime = new Date();
		    	   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		      try
		      {
      	          JSONObject jsonTemp = new JSONObject();
                  jsonTemp.put("fiApplicationId", Global.vStrAppID);
    		      jsonTemp.put("fiToken", Global.fiToken);
    		      jsonTemp.put("fiPhone", Global.vStrfiPhone);
    		      // The amount field must hold a whole number within int range. Integer.valueOf
    		      // throws NumberFormatException on empty or non-numeric text, and then nothing is sent.
    		      jsonTemp.put("fiAmount", Integer.valueOf(ed_Dlg_Nilai_SendInvoice.getText().toString()));
    		      jsonTemp.put("fiCustomerPhone", ed_Dlg_NoTujuan.getText().toString());
    		      // The product code is fixed, and the footer repeats the invoice number the user
    		      // typed.
    		      jsonTemp.put("fiProductCode", "PRD00051");
    		      jsonTemp.put("fiInvoiceDateTime", sdf.format(currentTime));
    		      jsonTemp.put("fiInvoiceNumber", ed_Dlg_Nomor_Invoice.getText().toString());
    		      jsonTemp.put("fiDescription", ed_deskripsi_invoice.getText().toString());
    		      jsonTemp.put("fiFooterNote", "Invoice dari HP dengan no.invoice:"+ed_Dlg_Nomor_Invoice.getText().toString());
			     	   
    		      Global.vStrTxdData = abah.CreateMsgRegistration(
    		    		 "acc/30004",Global.Domain,"13939", jsonTemp); 			      
    		     
			     new InvoiceTxRxData().execute();
		      } catch (JSONException | NumberFormatException e) {
		        e.printStackTrace();
		      }	
		      
		    	 // The dialog closes whether or not the request was sent, so a bad amount simply
		    	 // drops the form.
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
	
	 /**
	  * Sends the invoice request over TcpClient off the UI thread and reports the server's answer
	  * in an alert.
	  */
	 class InvoiceTxRxData extends AsyncTask<Void, Void, String> {
    	 String DataRxd;
	   	 @Override
	   	 protected void onPreExecute() {
	       super.onPreExecute();
	       
	       // Replaces the shared pd field, so only the most recently started task's dialog is
	       // reachable through it.
	       pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
	       pd.setTitle("Send Invoice...");
	       pd.setCancelable(true);
	       pd.show();
	       DataRxd = "";
  	     }
	   	 
  	     @Override
  	     protected String doInBackground(Void... params) {  		             			  		
  		   // Each chunk the callback delivers is appended in arrival order, and doInBackground
  		   // returns the whole text once run() returns.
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
      // An empty reply shows nothing at all, unlike the login task, which warns that the server
      // did not respond.
      if (result.length() > 0)
      {
      	 // ParseHTTPRest extracts the reply body; the code treats the value "01" as a failed parse
      	 // and stops without any further message.
      	 String substr = abah.ParseHTTPRest(getActivity(), "Sell Request", result);
       	 if (!substr.equals("01"))
       	 {
       	   try {
       	        JSONObject jsonUtama = new JSONObject(substr);
       		    String StatusCode = jsonUtama.getString("fiResponseCode");       
       	        if (StatusCode.contentEquals("00"))
       	        {
       	        	// fiResponseCode "00" means success and any other code shows the server's
       	        	// fiResponseMessage; the admin fee is grouped by thousands, e.g. 2500 becomes
       	        	// "2,500" where the locale groups with commas.
       	        	DecimalFormat df = new DecimalFormat("##,##0");
       	        	abah.showAlertDialog(getActivity(), "Informasi", "Invoice telah terkirim\n" +
                                 "Admin fee : Rp." + df.format(jsonUtama.getInt("fiAdminFee")), true);
       	        }
       	        else
       	         abah.showAlertDialog(getActivity(), "Error", jsonUtama.getString("fiResponseMessage"), false);
       	   } catch (JSONException e) {
          	   e.printStackTrace();
       	   }
       	 }
       }        	
     }
   }
	 
    /**
     * Runs the login exchange and reads the raw reply, made of header lines and a JSON body, by
     * string search rather than through ParseHTTPRest.
     */
    class LoginTxRxData extends AsyncTask<Void, Void, String> {
   	 String DataRxd;
   	 @Override
   	 protected void onPreExecute() {
       super.onPreExecute();
       
       pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
       pd.setTitle("LOGIN...");
       pd.setCancelable(true);
       pd.show();
       DataRxd = "";
  	 }
   	 
  	 @Override
  	 protected String doInBackground(Void... params) {  		             			  		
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
       // An empty reply means the server sent nothing, which is reported as not responding.
       if (result.length() > 0)
       {
    	   if (result.contains("\nresponseMessage:"))
    	   {
    	    // Both offsets skip the label plus one character, so "responseCode:
    	    // 00\nresponseMessage: OK\n" yields code "00" and message "OK"; the message ends at
    	    // the first newline after its label, and without one substring throws.
    	    String ResponCode = result.substring(result.indexOf("responseCode:") + 14, result.indexOf("\nresponseMessage:"));
    	    String ResponMsg = result.substring(result.indexOf("responseMessage:") + 17, result.indexOf("\n", result.indexOf("responseMessage:")));
    	 
    	    if (ResponCode.contentEquals("00"))
    	    {
    	      // The JSON body is taken from the first blank line followed by "{", and org.json
    	      // skips the leading newlines when parsing it.
    	      if (result.contains("\nDate:") && result.contains("Content-Length:") && result.contains("\n\n{"))
    	      {	 	
    	         String ValueContentLength = result.substring(result.indexOf("Content-Length:") + 16, result.indexOf("\n", result.indexOf("Content-Length:")));
    	         String substr = result.substring(result.indexOf("\n\n{"));
    	         try {
    	        	JSONObject jsonRxd = new JSONObject(substr);
    	            String StatusCode = jsonRxd.getString("fiStatus");       
    	            // Only an ACTIVE account updates the session; the full name is stored in both
    	            // vStrNamaLengkap and Nama, first and last name joined by one space.
    	            if (StatusCode.contentEquals("ACTIVE"))
    	            {
    	        	  Global.QioskuAccount = jsonRxd.getString("fiQioskuAccount");
    	              Global.fiToken = jsonRxd.getString("fiToken");
    	              Global.vStrNamaLengkap = jsonRxd.getString("fiFirstName")+ " " + jsonRxd.getString("fiLastName");
    	        	  Global.Nama = jsonRxd.getString("fiFirstName")+ " " + jsonRxd.getString("fiLastName");
    	        	  Global.vBoolHasLogin = true;
    	        	  
    	        	  // Opens the invoice dialog only when this login was started by the invoice
    	        	  // button.
    	        	  if (Task == Global.TASK_INVOICE)
    	        	   ProsesInvoice();	     
    	            }
    	            else
    	        	 abah.showAlertDialog(getActivity(), "Status", "User: " + StatusCode, false);
    	         } catch (JSONException e) {
    	        	e.printStackTrace();
    	         }
    	    }
    	  }
    	  else
    	    abah.showAlertDialog(getActivity(), "Info Server", "Response Code = " + ResponCode + "\n" +
                                ResponMsg, false);
     }
    }
    else
     abah.showAlertDialog(getActivity(), "Warning","Server not responding", false);
 }
}

}

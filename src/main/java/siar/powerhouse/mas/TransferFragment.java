/*
 * Builds the money-transfer screen from the logged-in user's data in Global, then drives a send
 * through three background network tasks and one confirmation dialog. Tapping Proses validates the
 * form and calls ProsesTransfer. From there, LoginTxRxData, QueryNamaTxRxData and the dialog's
 * Transfer button each write the next request into Global.vStrTxdData and start the next task, but
 * only after a success code. The amount is kept in the Nominal field, which is parsed when the
 * amount box loses focus and reused by the confirmation popup and the transfer request. All three
 * tasks share the pd and mTcpClient fields, and each replaces both when it starts.
 */
package siar.powerhouse.mas;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.BitmapFactory;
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

/**
 * Transfer screen. A send runs as a chain: PIN check by re-login (app/10001), name lookup (acc/10009),
 * then a confirmation dialog, then the transfer itself (acc/30001). Each step starts only from the previous step's result.
 */
public class TransferFragment extends Fragment {

	AbahFunction		abah;
	TcpClient 			mTcpClient;
	TextView			txtNama_transfer,txtAccount_transfer;
	ImageView			ivFoto_transfer;
	EditText			edInput_transfer,edNoHp_transfer,edPIN_transfer;
	Button				btnBack_transfer,btnProses_transfer;
	private TransparentProgressDialog 	pd;
	RoundImage			roundedImage;
	/**
	 * Amount in whole rupiah parsed from edInput_transfer. It is reset to 0 whenever the box gains
	 * focus, and is read by the confirmation popup, the acc/30001 request and the receipt
	 * formatting.
	 */
	int					Nominal=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.transfer_page, container, false);

		abah 					= new AbahFunction(getActivity());
		txtNama_transfer		= (TextView) rootView.findViewById(R.id.txtNama_transfer);
		// Throws if Global.vStrNamaLengkap is null, so it must be set before this fragment is
		// shown.
		txtNama_transfer.setText(Global.vStrNamaLengkap.toUpperCase());
		txtAccount_transfer		= (TextView)rootView.findViewById(R.id.txtAccount_transfer);
		txtAccount_transfer.setText("Akun: "+Global.QioskuAccount+"\nSaldo: "+"Rp."+Global.StrSaldo);
		edInput_transfer		= (EditText)rootView.findViewById(R.id.edInput_transfer);
		edNoHp_transfer			= (EditText)rootView.findViewById(R.id.edNoHp_transfer);
		edPIN_transfer			= (EditText)rootView.findViewById(R.id.edPIN_transfer);
		ivFoto_transfer			= (ImageView)rootView.findViewById(R.id.ivFoto_transfer);
		// The raw bitmap shown here is replaced by the rounded drawable a few lines below.
		ivFoto_transfer.setImageBitmap(Global.Photo);
		// With no photo, the bundled drawable is decoded and stored back into Global.Photo, so
		// RoundImage always gets a bitmap.
		if(Global.Photo==null)
			Global.Photo = BitmapFactory.decodeResource(getResources(), R.drawable.orang);
		roundedImage = new RoundImage(Global.Photo);
		ivFoto_transfer.setImageDrawable(roundedImage);
		// Switches the amount box between raw digits while editing and a formatted display
		// afterwards. For example, leaving it with 1500000 sets Nominal to 1500000 and shows
		// "Rp.1,500,000", with the grouping separator taken from the default locale. Entering it
		// clears both the text and Nominal, so the whole amount must be retyped.
		edInput_transfer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					try{
						// Integer.valueOf throws on empty text, non-digits (including an already
						// formatted "Rp." string) or values above Integer.MAX_VALUE. In that case
						// the catch keeps Nominal at its earlier value, which is 0 after the box
						// last gained focus, and leaves the text as typed.
						Nominal = Integer.valueOf(edInput_transfer.getText().toString());
						edInput_transfer.setText("Rp." + new DecimalFormat("##,##0").format(Nominal));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					edInput_transfer.setText("");
					Nominal = 0;
				}
			}
		});
		btnBack_transfer		= (Button)rootView.findViewById(R.id.btnBack_transfer);
		btnBack_transfer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(8);
			}
		});
		btnProses_transfer		= (Button)rootView.findViewById(R.id.btnProses_transfer);
		btnProses_transfer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the lose-focus parse by hand when Proses is tapped while the amount box is
				// still focused, so Nominal and the text are current before the checks below.
				if (edInput_transfer.hasFocus()) edInput_transfer.getOnFocusChangeListener().onFocusChange(edInput_transfer, false);
				// Only lengths are checked: amount text over 1 character, phone over 7, PIN over
				// 3. Nominal itself is not tested, so the flow continues with whatever value it
				// holds.
				if((edInput_transfer.getText().toString().length()>1) && (edNoHp_transfer.getText().toString().length()>7) && (edPIN_transfer.getText().toString().length()>3))
				{
					// The target must begin with "08"; for example, a number written with a
					// leading "+62" is rejected.
					if(edNoHp_transfer.getText().toString().startsWith("08"))
					{
						ProsesTransfer();
					}
					else
						abah.showAlertDialog(getActivity(), "Peringatan", "Harap memasukkan nomor HP tujuan dengan benar", false);
				}
				else
					abah.showAlertDialog(getActivity(), "Peringatan", "Harap memasukkan nilai uang dan nomor HP tujuan transfer", false);
			}
		});
		return rootView;
	}
	/**
	 * Starts the chain by re-sending the login with the entered PIN hashed by
	 * CreateHashFromString, so the server checks the PIN. It only runs when the shared full name
	 * is longer than one character; otherwise it asks the user to log in.
	 */
	private void ProsesTransfer()
	{
		if(Global.vStrNamaLengkap.length()>1)
		{
			Global.vStrRequestCode = "01";
			try {
		    	JSONObject jsonTemp = new JSONObject();
		    	jsonTemp.put("fiApplicationId", Global.vStrAppID);
		    	jsonTemp.put("fiPhone", Global.vStrfiPhone);
				jsonTemp.put("fiPassword", abah.CreateHashFromString(edPIN_transfer.getText().toString(), Global.fiHashType));
				// Appends ".0" to Global.Version by string concatenation, so a version of 3 is
				// sent as "3.0".
				jsonTemp.put("fiVersion", Global.Version+".0");
				Global.vIntCount =0;
				Global.vStrTxdData = abah.CreateMsgRegistration("app/10001", Global.Domain, "13939", jsonTemp);
				// Clears the shared login flag before the request. In this file it is set back to
				// true only when LoginTxRxData receives an ACTIVE status.
				Global.vBoolHasLogin =false;
				new LoginTxRxData().execute();
			} catch (Exception e) {
				// Any failure while hashing or building the JSON is only logged, so no task starts
				// and the user sees no message.
				e.printStackTrace();
			}
		}
		else
			abah.showAlertDialog(getActivity(), "Information", "Please login first", false);		
	};
	/**
	 * Two-button confirmation step. Only Transfer sends acc/30001; it uses the target phone as it
	 * is in the box at click time, the current Nominal and the fiToken just stored by
	 * LoginTxRxData. Batal only closes the dialog.
	 */
	private void showAlertDialog(Context ctx, String title, String message) {
		final Dialog dialog = new Dialog(ctx);
        // The title bar is removed and the window background made transparent, so only the
        // dialog_yes_no_kiri layout is visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 	
        dialog.setContentView(R.layout.dialog_yes_no_kiri);
        
        TextView tv 	= (TextView) dialog.findViewById(R.id.YesNoKiriString);
        TextView tvtitle= (TextView) dialog.findViewById(R.id.YesNoKiriTitle);
        Button BtnYa	= (Button)dialog.findViewById(R.id.YesNoKiriYes);
        Button BtnTdk	= (Button)dialog.findViewById(R.id.YesNoKiriNo);
        tv.setText(message);
        tvtitle.setText(title);
        BtnYa.setText("Transfer");
        BtnTdk.setText("Batal");
        ((MainActivity) getActivity()).PlaySoundCorrect(true);
		BtnYa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					JSONObject jsonTemp = new JSONObject();
					jsonTemp.put("fiApplicationId", Global.vStrAppID);
					jsonTemp.put("fiToken", Global.fiToken);
					jsonTemp.put("fiPhone", Global.vStrfiPhone);
					jsonTemp.put("fiTargetPhone", edNoHp_transfer.getText().toString());
					jsonTemp.put("fiAmount", Nominal);
					Global.vStrTxdData = abah.CreateMsgRegistration("acc/30001", Global.Domain, "13939", jsonTemp);
					new TransferTxRxData().execute();
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog closes even when building the request threw, so a JSON failure closes
				// the dialog without sending anything.
				dialog.dismiss();
			}
		});
        BtnTdk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    dialog.show();
	}	
	/**
	 * First step: sends the re-login and, on success, stores the returned account, token and name
	 * in Global, then starts the name lookup.
	 */
	class LoginTxRxData extends AsyncTask<Void, Void, String>
    {
		String DataRxd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("LOGIN...");
			pd.setCancelable(true);
			pd.show();
			DataRxd="";
		}

		@Override
		protected String doInBackground(Void... params) {
			// A new TcpClient is created for each run. Every chunk it delivers is appended to
			// DataRxd, and the task returns whatever has accumulated when run() returns.
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {			
				@Override
				public void messageReceived(String message) {
					DataRxd += message;
				}
			});
			mTcpClient.run();
			return DataRxd;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			pd.dismiss();
			// The fragment may have been detached by the time the reply arrives; returning here
			// avoids passing a null activity to the dialogs below.
			if (getActivity() == null) return;
			if(result.length()>0)
		    {
				// Expects "responseCode:" before "responseMessage:". The +14 and +17 offsets
				// skip the label plus one space.
				if(result.contains("\nresponseMessage:"))
				{
					// For example, "responseCode: 00\nresponseMessage: Success\n" yields
					// ResponCode "00" and ResponMsg "Success". A reply without the responseMessage
					// marker shows no dialog at all.
					int ix				= result.indexOf("responseCode:");
					String ResponCode	= result.substring(ix+14,result.indexOf("\nresponseMessage:"));
					ix					= result.indexOf("responseMessage:");
					String ResponMsg	= result.substring(ix+17,result.indexOf("\n", ix));
					if(ResponCode.contentEquals("00"))
					{
						// The body is parsed only when all three markers are present; otherwise a
						// 00 reply ends with no dialog. The body substring keeps its two leading
						// newlines, which the JSON parser skips as whitespace.
						if(result.contains("\nDate:") && result.contains("Content-Length:") && result.contains("\n\n{"))
						{
							String StrContentLength	= result.substring(result.indexOf("Content-Length:")+16,result.indexOf("\n", result.indexOf("Content-Length:")));
							String RxData			= result.substring(result.indexOf("\n\n{"));
							try {
								JSONObject jsonRxd = new JSONObject(RxData);
								String StatusCode = jsonRxd.getString("fiStatus");
								// Any fiStatus other than ACTIVE is shown to the user and stops
								// the chain.
								if(StatusCode.contentEquals("ACTIVE"))
								{
									Global.QioskuAccount	= jsonRxd.getString("fiQioskuAccount");
									// The lookup and transfer requests that follow read
									// Global.fiToken, so they carry the token from this login.
									Global.fiToken 			= jsonRxd.getString("fiToken");
	    							Global.vStrNamaLengkap 	= jsonRxd.getString("fiFirstName")+" "+jsonRxd.getString("fiLastName");
	    							Global.Nama				= jsonRxd.getString("fiFirstName")+" "+jsonRxd.getString("fiLastName");
									Global.vBoolHasLogin=true;
	    							JSONObject jsonTemp = new JSONObject();
	    	    					try {
	    								jsonTemp.put("fiApplicationId", Global.vStrAppID);
	    								jsonTemp.put("fiToken", Global.fiToken);
	    								// The lookup uses the target phone as it is in the box
	    								// when this reply arrives.
	    								jsonTemp.put("fiQueryPhone", edNoHp_transfer.getText().toString());
	    								jsonTemp.put("fiPhone", Global.vStrfiPhone);
										Global.vStrTxdData = abah.CreateMsgRegistration("acc/10009", Global.Domain, "13939", jsonTemp);
		    	    					new QueryNamaTxRxData().execute();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								else
									abah.showAlertDialog(getActivity(), "Status", "User: "+StatusCode, false);
							}
		    				catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					else
					{
						// A non-00 code stops the chain and shows the code together with the
						// server's message.
						abah.showAlertDialog(getActivity(), "Info Server", "Response Code = "+ResponCode+"\n"+ResponMsg, false);
					}
				}
		    }
		    else
		    	abah.showAlertDialog(getActivity(), "Warning", "Server not responding", false);	
		}
    }
	/**
	 * Final step: sends acc/30001 and reports the result. Success needs both a responseCode of 00
	 * in the header and an fiReplyCode of "00" in the JSON body.
	 */
	class TransferTxRxData extends AsyncTask<Void, Void, String>
	{
    	String DataRxd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Please wait...");
			pd.setCancelable(true);
			pd.show();
			DataRxd="";
		}

		@Override
		protected String doInBackground(Void... params) {
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {			
				@Override
				public void messageReceived(String message) {
					DataRxd += message;
				}
			});
			mTcpClient.run();
			return DataRxd;
		}
		@Override
	    protected void onPostExecute(String result) 
		{
	        super.onPostExecute(result);
	        pd.dismiss();
	        if (getActivity() == null) return;
	        if(result.length()>0)
	        {
				if(result.contains("\nresponseMessage:"))
				{
					int ix				= result.indexOf("responseCode:");
					String ResponCode	= result.substring(ix+14,result.indexOf("\nresponseMessage:"));
					ix					= result.indexOf("responseMessage:");
					String ResponMsg	= result.substring(ix+17,result.indexOf("\n", ix));
					if(ResponCode.contentEquals("00"))
					{
						if(result.contains("\nDate:") && result.contains("Content-Length:") && result.contains("\n\n{"))
						{
							String StrContentLength	= result.substring(result.indexOf("Content-Length:")+16,result.indexOf("\n", result.indexOf("Content-Length:")));
							String RxData			= result.substring(result.indexOf("\n\n{"));
	        				try {
								JSONObject jsonRxd = new JSONObject(RxData);
								// Any fiReplyCode other than "00" is shown as a failure together
								// with the code.
								String StatusCode	= jsonRxd.getString("fiReplyCode");
								if(StatusCode.equals("00"))
								{
									Date currentTime 			= new Date();
									// The pattern prints the day name, abbreviated month, day/year
									// and 24-hour time; the names follow the default locale.
									SimpleDateFormat sdf 		= new SimpleDateFormat("EEE, MMM/d/yyyy, HH:mm:ss");
									// Uses the same grouping as the amount box, so 250000 becomes
									// "250,000" under a comma locale.
									String formattedPrice 		= new DecimalFormat("##,##0").format(Nominal);
									abah.showAlertDialog(getActivity(), "Proses Transfer", "Transfer Berhasil", true);
									((MainActivity) getActivity()).PlaySoundCorrect(true);
									String	PerintahCetak	= "      BUKTI TRANSFER QVA\n"+
											                  "      "+ sdf.format(currentTime)+"\n"+
											                  "      ==============================\n"+
				             					              "      No.HP Pengirim  : "+Global.vStrfiPhone+"\n"+
				             				                  "      No.HP Tujuan    : "+edNoHp_transfer.getText().toString()+"\n"+
				             				                  "      Jumlah Uang (Rp): "+formattedPrice+"\n"+
				             				                  "      Status          : Berhasil\n"+
				             				                  "      ------------------------------\n"+
				             				                  "      RESI INI SEBAGAI TANDA BUKTI\n"+
				             				                  "      HARAP DISIMPAN\n\n\n\n\n";
								}
								else
									abah.showAlertDialog(getActivity(), "Proses Transfer", "Transfer Gagal, RC="+StatusCode, false);
	        				}
	        				catch (JSONException e) {
		    					e.printStackTrace();
		    					// Unlike the login step, a JSON error here also tells the user the
		    					// transfer failed.
		    					abah.showAlertDialog(getActivity(), "Proses Transfer", "Transfer Gagal", false);
			    			}
	        		
						}
					}
					else
					{
						abah.showAlertDialog(getActivity(), "Proses Transfer", "Transfer Gagal, RC="+ResponCode+"\n"+ResponMsg, false);
					}
				}
	         }
	         else
	        	abah.showAlertDialog(getActivity(), "Peringatan", "Tidak ada jawaban dari server...!", false);	        
	    }
    }
	/**
	 * Second step: looks up the name registered to the target phone. When fiResponseCode is 00 it
	 * opens the confirmation dialog with the name, phone and amount.
	 */
	class QueryNamaTxRxData extends AsyncTask<Void, Void, String>
	{
		String DataRxd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Please wait...");
			pd.setCancelable(true);
			pd.show();
			DataRxd="";
		}

		@Override
		protected String doInBackground(Void... params) {
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {			
				@Override
				public void messageReceived(String message) {
					DataRxd += message;
				}
			});
			mTcpClient.run();
			return DataRxd;
		}
		@Override
	    protected void onPostExecute(String result) 
		{
	        super.onPostExecute(result);
	        pd.dismiss();
	        if (getActivity() == null) return;
	        if(result.length()>0)
	        {
				// ParseHTTPRest extracts the body here instead of the manual offsets. A return of
				// "01" is skipped, which ends the chain with no message.
				String substr=abah.ParseHTTPRest(getActivity(), "Response", result);
				if(!substr.equals("01"))
				{
					try {
						JSONObject jsonUtama = new JSONObject(substr);
						String strKode=jsonUtama.getString("fiResponseCode");
						// Any code other than 00 ends the chain silently.
						if(strKode.contentEquals("00"))
						{
							String fiFirstName = jsonUtama.getString("fiFirstName");
							String fiLastName  = jsonUtama.getString("fiLastName");
							// With a Nominal of 250000, the last line reads "Sejumlah:
							// Rp.250,000".
							String PopupMsg = "Akan di transfer ke:\n=======================\n"+
											  "Nama:  "+fiFirstName+" "+fiLastName+"\n"+
											  "No.Hp: "+edNoHp_transfer.getText().toString()+"\n"+
											  "Sejumlah: "+ "Rp." + new DecimalFormat("##,##0").format(Nominal) +"\n";
									
							showAlertDialog(getActivity(), "Konfirmasi", PopupMsg);
						}
					} 
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
        
	         }
	    }
    }
}

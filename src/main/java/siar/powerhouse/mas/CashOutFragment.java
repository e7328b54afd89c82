/*
 * Drives a cash-out through three chained network steps, each run by its own AsyncTask after the
 * request text has been stored in Global.vStrTxdData, with a TcpClient run on the worker thread
 * that gathers the reply text. Control moves forward only on success: the Proses button checks the
 * form, ProsesTransfer starts the re-login, the login task on an ACTIVE status starts the name
 * query, the name task opens the confirmation dialog, and that dialog starts the cash-out task.
 * The login step refreshes Global.fiToken, which the two later requests read, so this order must
 * hold. The tasks also share pd, mTcpClient, Nominal and the phone field's text.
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
import android.widget.CheckBox;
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
 * Cash-out screen. Proses checks the input and the PIN (re-login, app/10001), then asks the server
 * for the account name behind the entered phone (acc/10009). A "00" reply opens a confirmation dialog. Its Proses button sends the
 * cash-out (acc/30003), and that reply shows the amount, fee and token.
 */
public class CashOutFragment extends Fragment {

	/**
	 * Amount in rupiah, parsed from the amount field when it loses focus and reset to 0 whenever
	 * it gains focus; both the name-query confirmation text and the acc/30003 request read it.
	 */
	int Nominal = 0;
	AbahFunction abah;
	TcpClient mTcpClient;
	/**
	 * Spinner shared by the three tasks; each onPreExecute replaces it with a new one and the
	 * matching onPostExecute dismisses it.
	 */
	private TransparentProgressDialog pd;
	CheckBox checkBox_IncludeFee;
	TextView txtNama_cashout,txtAccount_cashout;
	EditText edInput_cashout, edNoHp_cashout, edPIN_cashout;
	ImageView ivFoto_cashout;
	Button btnBack_cashout, btnProses_cashout;
	RoundImage roundedImage;


	public CashOutFragment() {	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.cashout_page, container, false);
		abah = new AbahFunction(getActivity());
		txtNama_cashout = (TextView) rootView.findViewById(R.id.txtNama_cashout);
		txtNama_cashout.setText(Global.vStrNamaLengkap.toUpperCase());
		txtAccount_cashout = (TextView) rootView.findViewById(R.id.txtAccount_cashout);
		txtAccount_cashout.setText("Akun: " + Global.QioskuAccount+"\nSaldo: Rp." + Global.StrSaldo);
		checkBox_IncludeFee = (CheckBox)rootView.findViewById(R.id.checkBox_IncludeFee);
		edInput_cashout = (EditText) rootView.findViewById(R.id.edInput_cashout);		
		edNoHp_cashout = (EditText) rootView.findViewById(R.id.edNoHp_cashout);
		edPIN_cashout = (EditText)rootView.findViewById(R.id.edPIN_cashout);
		ivFoto_cashout = (ImageView) rootView.findViewById(R.id.ivFoto_cashout);		
		ivFoto_cashout.setImageBitmap(Global.Photo);
		// setImageBitmap above may have received null; the bundled default picture is then stored
		// in Global.Photo, so RoundImage gets a bitmap here and later screens reuse the same one.
		if(Global.Photo==null){
			Global.Photo = BitmapFactory.decodeResource(getResources(),R.drawable.orang);
		}
		roundedImage = new RoundImage(Global.Photo);		
		ivFoto_cashout.setImageDrawable(roundedImage);
		
		// Switches the amount field between raw digits while editing and a formatted label
		// afterwards. Gaining focus clears the text and Nominal; losing it parses the digits into
		// Nominal and shows them grouped, e.g. 150000 becomes "Rp.150,000" in a locale that groups
		// with commas. If parsing throws, the text stays as it was and Nominal keeps its last
		// value.
		edInput_cashout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override 
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                	try{
                		Nominal = Integer.valueOf(edInput_cashout.getText().toString());
                		edInput_cashout.setText("Rp."+new DecimalFormat("##,##0").format(Nominal));
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                }
                else{
                	edInput_cashout.setText("");
                	Nominal = 0;
                }
            }
        });		
		
		btnBack_cashout = (Button)rootView.findViewById(R.id.btnBack_cashout);
		btnBack_cashout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MainActivity) getActivity()).displayView(8);				
			}
		});
		
		btnProses_cashout = (Button)rootView.findViewById(R.id.btnProses_cashout);
		btnProses_cashout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Runs the focus-loss handler by hand so a value still being typed is parsed into
				// Nominal and formatted before the checks below read the field.
				if (edInput_cashout.hasFocus()) edInput_cashout.getOnFocusChangeListener().onFocusChange(edInput_cashout, false);
				// Requires at least 2 characters of amount text, 8 of phone and 4 of PIN; only
				// then is the "08" prefix of the phone checked.
				if(edInput_cashout.getText().toString().length()>1 &&
				   edNoHp_cashout.getText().toString().length()>7 &&
				   edPIN_cashout.getText().toString().length()>3){					
					// Prose ke ceking nama dan ongkos transaksi
					if(edNoHp_cashout.getText().toString().startsWith("08")){
						// OK di awali 08
						ProsesTransfer();
					}
					else {
						// Nomor HP harus di awali 08
						abah.showAlertDialog(getActivity(), "Peringatan", "Harap memasukkan nomor HP pengisi deposit dengan benar", false);
					}
				}
				else{										
						abah.showAlertDialog(getActivity(), "Peringatan", "Harap memasukkan nilai uang dan nomor HP pengisi deposit", false);
				}
			}
		});
		
		return rootView;
	}
	
	/**
	 * Re-authenticates with the typed PIN before anything else. It needs a stored full name longer
	 * than one character, hashes the PIN with Global.fiHashType, marks the user as logged out and
	 * stores the app/10001 message for LoginTxRxData. Any exception while building the message is
	 * only printed, and no request starts.
	 */
	private void ProsesTransfer(){
		if(Global.vStrNamaLengkap.length()>1){
			Global.vStrRequestCode = "01";
			try {
				// Create Json Object
				JSONObject jsonTemp = new JSONObject();				

				jsonTemp.put("fiApplicationId", Global.vStrAppID);
				jsonTemp.put("fiPhone", Global.vStrfiPhone);
				jsonTemp.put("fiPassword", abah.CreateHashFromString( edPIN_cashout.getText().toString(), Global.fiHashType));
				jsonTemp.put("fiVersion", String.valueOf(Global.Version)+".0");

				Global.vIntCount = 0;
				// Create Message
				Global.vStrTxdData = abah.CreateMsgRegistration("app/10001",Global.Domain,"13939",jsonTemp);
				Global.vBoolHasLogin=false;
				new LoginTxRxData().execute();
				
			} catch (Exception e) {
				e.printStackTrace();
			}		}
		else{
			abah.showAlertDialog(getActivity(), "Information", "Please login first", false);
		}
	}
	
	/**
	 * Yes/No dialog showing the looked-up name and amount; Proses sends the cash-out, while Batal
	 * only closes the dialog.
	 */
	private  void showAlertDialog(final Context ctx, final String title,String message) {

		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_yes_no_kiri);

		TextView tv = (TextView) dialog.findViewById(R.id.YesNoKiriString);
		TextView tvtitle = (TextView) dialog.findViewById(R.id.YesNoKiriTitle);
		Button BtnYa = (Button) dialog.findViewById(R.id.YesNoKiriYes);
		Button BtnTdk = (Button) dialog.findViewById(R.id.YesNoKiriNo);


		tv.setText(message);
		tvtitle.setText(title);
		BtnYa.setText("Proses");
		BtnTdk.setText("Batal");

		((MainActivity)getActivity()).PlaySoundCorrect(true);

		BtnYa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Date currentTime = new Date();
				// The day of month in this pattern is not zero-padded, unlike the month, so days 1
				// to 9 appear as a single digit in fiDateTime.
				SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-d HH:mm:ss");
				try {
					// Create Json Object
					JSONObject jsonTemp = new JSONObject();				

					jsonTemp.put("fiPhone", Global.vStrfiPhone);
					jsonTemp.put("fiAgentPhone", edNoHp_cashout.getText().toString());
					// Sent as a long built from the same Nominal shown in the confirmation text.
					jsonTemp.put("fiAmount", Long.valueOf(Nominal));
					jsonTemp.put("fiDateTime", sdf.format(currentTime));
					jsonTemp.put("fiApplicationId", Global.vStrAppID);
					// Token saved by the re-login step that preceded the name query.
					jsonTemp.put("fiToken", Global.fiToken);

					Global.vStrTxdData = abah.CreateMsgRegistration("acc/30003",Global.Domain,"13939",jsonTemp);					
					new cashoutTxRxData().execute();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}        	   
				// The dialog closes even when building the request failed, in which case nothing
				// is sent.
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
	 * Re-login task; a success continues to the name query, every other outcome shows a message or
	 * stops.
	 */
	class LoginTxRxData extends AsyncTask<Void, Void, String> {

		String DataRxd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd= new TransparentProgressDialog(getActivity(),R.drawable.spinner);			
			pd.setTitle("LOGIN...");
			pd.setCancelable(true);
			pd.show();

			DataRxd="";
		}

		@Override
		protected String doInBackground(Void... params) {
			// run() blocks on the worker thread; each received piece is appended to DataRxd, so
			// the result is the whole reply joined together, or empty if nothing arrived.
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {			   
				@Override
				public void messageReceived(String message) {							
					DataRxd=DataRxd+message;
				}
			});
			mTcpClient.run();	    

			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// The spinner is dismissed before this check so it never stays on screen; once the
			// fragment is detached no dialog or follow-up request is started.
			if (getActivity() == null) return;

			if(result.length()>0){
				if(result.contains("\nresponseMessage:")){
					// Each offset skips its label plus one space. "responseCode:" is 13
					// characters, so +14 turns "responseCode: 00" into "00". responseCode must
					// come before responseMessage.
					String ResponCode = result.substring(result.indexOf("responseCode:")+14, result.indexOf("\nresponseMessage:"));
					// "responseMessage:" is 16 characters, so +17 takes the message text to the
					// end of its line.
					String ResponMsg = result.substring(result.indexOf("responseMessage:")+17, result.indexOf("\n", result.indexOf("responseMessage:")));
					if(ResponCode.contentEquals("00")){
						// A 00 reply lacking a Date line, Content-Length or a blank line followed
						// by a JSON object ends here with no message to the user.
						if(result.contains("\nDate:") && result.contains("Content-Length:") && result.contains("\n\n{")){
							// "Content-Length:" is 15 characters, so +16 skips the label and its
							// space.
							String contentLength = result.substring(result.indexOf("Content-Length:")+16, result.indexOf("\n", result.indexOf("Content-Length:")));
							// The body starts at the blank line; its two leading newlines are
							// whitespace that JSONObject skips.
							String substr = result.substring(result.indexOf("\n\n{"));
							try {
								JSONObject jsonRxd = new JSONObject(substr);

								String StatusCode = jsonRxd.getString("fiStatus");
								// Only an ACTIVE status refreshes the login globals and continues;
								// any other status is shown to the user and the flow stops.
								if(StatusCode.contentEquals("ACTIVE")){
									// Global Login Var.
									Global.QioskuAccount = jsonRxd.getString("fiQioskuAccount");
									Global.fiToken = jsonRxd.getString("fiToken");
									Global.vStrNamaLengkap = jsonRxd.getString("fiFirstName")+" "+jsonRxd.getString("fiLastName");
									Global.Nama = jsonRxd.getString("fiFirstName")+" "+jsonRxd.getString("fiLastName");
									Global.vBoolHasLogin=true;
									
									JSONObject jsonTemp = new JSONObject();

									try {
										jsonTemp.put("fiApplicationId", Global.vStrAppID);
										jsonTemp.put("fiToken", Global.fiToken);
										// Asks for the name registered to the phone typed on this
										// screen, using the token just received.
										jsonTemp.put("fiQueryPhone", edNoHp_cashout.getText().toString());
										jsonTemp.put("fiPhone", Global.vStrfiPhone);
										Global.vStrTxdData = abah.CreateMsgRegistration("acc/10009", Global.Domain, "13939", jsonTemp);
										new QueryNamaTxRxData().execute();
									} catch (JSONException e) {
										e.printStackTrace();
									}                        	   							
								}
								else{
									abah.showAlertDialog(getActivity(), "Status", "User: "+StatusCode, false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}                        	   							
						}						
					}
					else {
						abah.showAlertDialog(getActivity(), "Info Server", "Response Code = "+ResponCode+"\n"+ResponMsg, false);         
					}
				}
			}
			else{
				// An empty reply means TcpClient delivered no text at all.
				abah.showAlertDialog(getActivity(), "Warning", "Server not responding", false);            	   
			}
		}

	}

	/**
	 * Name lookup for the phone entered on this screen; its success opens the confirmation dialog.
	 */
	class QueryNamaTxRxData extends AsyncTask<Void, Void, String> {

		String DataRxd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd= new TransparentProgressDialog(getActivity(),R.drawable.spinner);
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
					DataRxd=DataRxd+message;
				}
			});
			mTcpClient.run();	    

			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (getActivity() == null) return;
			if(result.length()>0){
				// ParseHTTPRest yields the reply body; the value "01" is treated as no usable
				// body, and nothing further happens here.
				String substr = abah.ParseHTTPRest(getActivity(), "Response", result);				
				if(!substr.equals("01")){
					//Proses inquiry data nama
					try {
						JSONObject jsonUtama = new JSONObject(substr);
						// Only response code 00 opens the confirmation; any other code ends the
						// flow without a message.
						if(jsonUtama.getString("fiResponseCode").contentEquals("00")){
							String fiFirstName = jsonUtama.getString("fiFirstName");
							String fiLastName = jsonUtama.getString("fiLastName");
							String PopupMsg = "Proses ambil deposit dari:\n==========================\n"+"Nama: "+" "+fiFirstName+" "+fiLastName+
									"\nNo.Hp: "+edNoHp_cashout.getText().toString()+
									"\nSejumlah: Rp."+new DecimalFormat("##,##0").format(Nominal) + "\n";							
							showAlertDialog(getActivity(),"Konfirmasi",PopupMsg);
						}											

					} catch (JSONException e) {
						e.printStackTrace();
					}             		 
				}
			}
		}
	}	
	
	/**
	 * Cash-out task; it splits the header exactly like LoginTxRxData, then checks the body's own
	 * reply code.
	 */
	class cashoutTxRxData extends AsyncTask<Void, Void, String> {

		String DataRxd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd= new TransparentProgressDialog(getActivity(),R.drawable.spinner);			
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
					DataRxd=DataRxd+message;
				}
			});
			mTcpClient.run();	    

			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (getActivity() == null) return;

			if(result.length()>0){
				if(result.contains("\nresponseMessage:")){
					String ResponCode = result.substring(result.indexOf("responseCode:")+14, result.indexOf("\nresponseMessage:"));
					String ResponMsg = result.substring(result.indexOf("responseMessage:")+17, result.indexOf("\n", result.indexOf("responseMessage:")));
					if(ResponCode.contentEquals("00")){
						if(result.contains("\nDate:") && result.contains("Content-Length:") && result.contains("\n\n{")){
							String contentLength = result.substring(result.indexOf("Content-Length:")+16, result.indexOf("\n", result.indexOf("Content-Length:")));
							String substr = result.substring(result.indexOf("\n\n{"));
							try {
								JSONObject jsonTemp = new JSONObject(substr);
								// fiReplyCode is separate from the header responseCode; only "00"
								// shows the result, and any other value is reported with its code.
								if(jsonTemp.getString("fiReplyCode").contentEquals("00")){
									// Fee and amount are taken from the reply rather than from
									// Nominal.
									long vLongFee = jsonTemp.getLong("fiAdminFee");
									String vStrFee = new DecimalFormat("##,##0").format(vLongFee);
									long vLongGross = jsonTemp.getLong("fiAmount");
									String Gross_cashout = new DecimalFormat("##,##0").format(vLongGross);

									abah.showAlertDialog(getActivity(), "Konfirmasi Ambil Deposit", "\nHP Customer: "+Global.vStrfiPhone+"\nHP Agen: "+jsonTemp.getString("fiAgentPhone")+
											"\nNilai: Rp."+Gross_cashout+
											"\nAdmin Fee: Rp."+vStrFee+
											"\nToken: "+jsonTemp.getString("fiTokenPin"), true);
								}
								else{
									abah.showAlertDialog(getActivity(), "Permintaan Ambil Deposit", "Permintaan Ambil Deposit tidak dapat dilakukan, RC="+jsonTemp.getString("fiReplyCode"), false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}                        	   							
						}						
					}
					else {
						abah.showAlertDialog(getActivity(), "Proses Cashout", "Cashout gagal, RC="+ResponCode+"\n"+ResponMsg, false);         
					}
				}
			}
			else{
				// An empty reply means TcpClient delivered no text at all.
				abah.showAlertDialog(getActivity(), "Peringatan", "Tidak ada jawaban dari server...!", false);            	   
			}
		}

	}
}

/*
 * Drives a two-step challenge login over TCP. PrepareLogin checks connectivity and input, builds a
 * first request carrying only the user login, and starts RequestChallenge. When the server answers
 * with a random challenge and a hash type, RequestChallenge hashes the password, then hashes the
 * challenge joined with that hash, builds the second request and starts LoginAjaTxRxData. Each
 * request is placed in Global.vStrTxdData before its task starts, since neither task hands a
 * message to TcpClient itself. On an ACTIVE status the account data goes into Global fields and
 * preferences, and the activity switches view.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.graphics.Bitmap;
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

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class SignInFragment extends Fragment {
	/**
	 * Shared by both tasks: each onPreExecute replaces it with a new dialog, and the matching
	 * onPostExecute dismisses it.
	 */
	private TransparentProgressDialog pd;
	AbahFunction abah;
	TcpClient mTcpClient;
	RoundImage roundedImage;
	ImageView ivFoto;
	EditText edUserName_SignIn, edPassword_SignIn;
	/**
	 * jsonSaveLogin is created in RequestChallenge with the phone and password hash, then
	 * completed in LoginAjaTxRxData before being stored, so the second task relies on the first
	 * having run.
	 */
	JSONObject jsonLogin, jsonSaveLogin;
	Button btn_signin;
	TextView txt_signIn_Forgot;
	
	public SignInFragment(){}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Records which screen is showing in a shared Global field before the layout is built.
		Global.POSISI_FRAGMENT=Global.FRAGMENT_SIGNIN;
		View rootView = inflater.inflate(R.layout.signin_page, container, false);
		ivFoto=(ImageView)rootView.findViewById(R.id.ivFoto);
		edUserName_SignIn = (EditText) rootView.findViewById(R.id.edUserName_SignIn);
		edPassword_SignIn = (EditText) rootView.findViewById(R.id.edPassword_SignIn);
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.orang);
        roundedImage = new RoundImage(bm);
        ivFoto.setImageDrawable(roundedImage);
        // AbahFunction needs the hosting activity, so it is built here rather than in the
        // constructor, where getActivity() would still be null.
        abah = new AbahFunction(getActivity());
        // Prefills the user name with the last login held in Global.vStrfiPhone; when that is
        // empty the field keeps its layout default.
        if (Global.vStrfiPhone.length()>0){
        	edUserName_SignIn.setText(Global.vStrfiPhone);
        }

        btn_signin = (Button) rootView.findViewById(R.id.btn_signin);
        btn_signin.setOnClickListener(new View.OnClickListener(){ 
            @Override
            public void onClick(View v){
            	PrepareLogin();
            }
        });
        
        txt_signIn_Forgot=(TextView)rootView.findViewById(R.id.txt_signIn_Forgot);
        // Tapping this text only asks MainActivity to show view 19; the fragment does no work of
        // its own here.
        txt_signIn_Forgot.setOnClickListener(new View.OnClickListener(){ 
            @Override
            public void onClick(View v){
            	((MainActivity)getActivity()).displayView(19);
            }});
    return rootView;
		}
	
	/**
	 * The challenge request starts only when the helper reports a connection and both fields are
	 * non-empty; otherwise an alert names the failed check. Global.vStrfiPhone is updated before
	 * any request, so a later instance of this fragment prefills the typed name even if login
	 * fails.
	 */
	void PrepareLogin(){
		if (abah.isConnectingToInternet()==true){
    		if (edUserName_SignIn.getText().toString().length()>0 && edPassword_SignIn.getText().toString().length()>0){
    			try {
    				jsonLogin = new JSONObject();
    				Global.vStrfiPhone=edUserName_SignIn.getText().toString();
    				jsonLogin.put("fiApplicationId", Global.vStrAppID);
    				jsonLogin.put("fiUserLogin", Global.vStrfiPhone);
    				// The version is sent with ".0" appended, so a Global.Version of 3 goes out as
    				// "3.0".
    				jsonLogin.put("fiVersion", Global.Version+".0");
    				
    				// The first request carries no password data; only the app id, login and
    				// version reach the server.
    				Global.vStrTxdData=abah.CreateMsgRegistration("app/11000",Global.Domain,"13939", jsonLogin);
    				// Cleared before each attempt and set back to true only in LoginAjaTxRxData on
    				// an ACTIVE status.
    				Global.vBoolHasLogin=false;
    				new RequestChallenge().execute();
    				
    			} catch (Exception e) {
    				// Any exception while building the message is only printed, so no task starts
    				// and no alert appears.
    				e.printStackTrace();
    			}
    	    } else abah.showAlertDialog(getActivity(), "Kesalahan", "Harap isi Nama atau sandi terlebih dahulu", false);
		} else abah.showAlertDialog(getActivity(), "Deteksi Internet", "Koneksi terputus", false);
	}

	
	/**
	 * First round trip: collects the raw server reply, parses the status header and JSON body, and
	 * on success prepares and launches the login request.
	 */
	class RequestChallenge extends AsyncTask<Void, Void, String> {
		String DataRxd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
		    pd.setTitle("Request Challenge...");
		    pd.setCancelable(true);
		    pd.show();
		    // Starts empty so that messageReceived can append each received chunk to it.
		    DataRxd="";
		}

		@Override
		protected String doInBackground(Void... params) {
			//we create a TCPClient object and collect everything it receives
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				//here the messageReceived method is implemented
				public void messageReceived(String message) {
					DataRxd=DataRxd+message;
				}
			});
			// run() blocks this background thread, so the DataRxd returned afterwards holds every
			// chunk appended before run() returned.
			mTcpClient.run();
			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat("EEE,d MMM yyyy, HH:mm:ss");
			// The dialog is dismissed before the detach check, so it closes even when the fragment
			// left while the request ran and no UI work follows.
			pd.dismiss();
			if (getActivity() == null) return;
			// Only an empty reply is reported as no answer. A reply lacking a responseMessage
			// line, or a 00 reply without Date, Content-Length and a blank line followed by a
			// brace, ends with no alert.
			if (result.length()>0){
				if (result.contains("\nresponseMessage:")==true){
					// Header values are cut at fixed offsets: "responseCode:" is 13 characters, so
					// +14 also skips one following character. For example, "responseCode:
					// 00\nresponseMessage: OK" gives "00". "responseMessage:" is 16 characters,
					// and +17 works the same way, ending at the next newline.
					String ResponCode=result.substring(result.indexOf("responseCode:") + 14, result.indexOf("\nresponseMessage:"));
					String ResponMsg=result.substring(result.indexOf("responseMessage:") + 17, result.indexOf("\n", result.indexOf("responseMessage:")));

					if (ResponCode.contentEquals("00")){
						if (result.contains("\nDate:")==true && result.contains("Content-Length:")==true && result.contains("\n\n{")){
							String LengthRxd=result.substring(result.indexOf("Content-Length:") + 16,result.indexOf("\n", result.indexOf("Content-Length:")));
							// The body starts at the first blank line followed by a brace; the two
							// leading newlines are whitespace that JSONObject skips while parsing.
							String substr=result.substring(result.indexOf("\n\n{"));
							try {
								JSONObject jsonReqChallenge =  new JSONObject(substr);
								String Response=jsonReqChallenge.getString("fiResponseCode");
								// The JSON fiResponseCode is checked separately from the header
								// code, and both must be "00" to continue.
								if (Response.contentEquals("00")){
									String RandomChallenge=jsonReqChallenge.getString("fiRandomChallenge");
									String ServerDateTime=jsonReqChallenge.getString("fiServerDateTime");
									Global.fiHashType=jsonReqChallenge.getInt("fiHashType");
									
									jsonLogin = new JSONObject();
									Global.vStrfiPhone=edUserName_SignIn.getText().toString();
									// The password is hashed with the server-chosen fiHashType and
									// kept in Global.vStrMD5Password for the challenge and the
									// saved login.
									Global.vStrMD5Password=abah.CreateHashFromString(edPassword_SignIn.getText().toString(),Global.fiHashType);
									jsonLogin.put("fiApplicationId", Global.vStrAppID);
									jsonLogin.put("fiVersion", Global.Version+".0");
									jsonLogin.put("fiUserLogin", Global.vStrfiPhone);
									// The challenge answer hashes RandomChallenge followed by the
									// password hash with the same type. For example, challenge
									// "abc" and hash "h1" give the hash of "abch1".
									jsonLogin.put("fiChallenge", abah.CreateHashFromString(RandomChallenge+Global.vStrMD5Password,Global.fiHashType));
									jsonLogin.put("fiIMEI", Global.IMEI);
									jsonLogin.put("fiPushMessageId", "GCM:"+Global.GcmRegId);
									
									jsonSaveLogin = new JSONObject();
									jsonSaveLogin.put("fiPhone", Global.vStrfiPhone);
									jsonSaveLogin.put("fiPassword", Global.vStrMD5Password);
									
									// The login request replaces the challenge request in
									// Global.vStrTxdData before the second task starts.
									Global.vStrTxdData=abah.CreateMsgRegistration("app/11001",Global.Domain,"13939", jsonLogin);
									
									Global.vBoolHasLogin=false;
									new LoginAjaTxRxData().execute();
								} else abah.showAlertDialog(getActivity(), "Peringatan", "Response error "+Response, false);
							} catch (JSONException e) {
								e.printStackTrace();
								// JSON errors show an alert, while any other exception is only
								// printed.
								abah.showAlertDialog(getActivity(), "Login", "JSon error",false);
							}catch (Exception e) {e.printStackTrace();}
						}
					} else abah.showAlertDialog(getActivity(), "Login", "Response Code = "+ResponCode+"\n"+ResponMsg, false);
				}
			} else abah.showAlertDialog(getActivity(), "Login", "Tidak ada jawaban dari server...!",false);
		}
	}
	
	/**
	 * Second round trip: sends the hashed challenge login and, when fiStatus is ACTIVE, stores the
	 * session and user data.
	 */
	class LoginAjaTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Sign-In...");	        
	        pd.setCancelable(true);
		    pd.show();
		    DataRxd="";
		}

		@Override
		protected String doInBackground(Void... params) {
			//we create a TCPClient object and collect everything it receives
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				//here the messageReceived method is implemented
				public void messageReceived(String message) {
					DataRxd=DataRxd+message;
				}
			});
			// As in RequestChallenge, this blocks until run() returns and yields the concatenated
			// chunks.
			mTcpClient.run();
			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (getActivity() == null) return;
			if (result.length()>0){
				if (result.contains("\nresponseMessage:")==true){
					// Uses the same fixed-offset header parsing as RequestChallenge.
					String ResponCode=result.substring(result.indexOf("responseCode:") + 14, result.indexOf("\nresponseMessage:"));
					String ResponMsg=result.substring(result.indexOf("responseMessage:") + 17, result.indexOf("\n", result.indexOf("responseMessage:")));
					
					if (ResponCode.contentEquals("00")){
						if (result.contains("\nDate:")==true && result.contains("Content-Length:")==true && result.contains("\n\n{")){
							String LengthRxd=result.substring(result.indexOf("Content-Length:") + 16,result.indexOf("\n", result.indexOf("Content-Length:")));
							String substr=result.substring(result.indexOf("\n\n{"));
							try {
								JSONObject jsonRxd =  new JSONObject(substr);
								
								String StatusCode=jsonRxd.getString("fiStatus");
								// Only status ACTIVE logs the user in; any other value is shown as
								// "User: " followed by the status.
								if (StatusCode.contentEquals("ACTIVE")){
									Global.QioskuAccount=jsonRxd.getString("fiVirtualAccount");
									Global.fiToken=jsonRxd.getString("fiToken");
									// fiFirstName and fiLastName are joined by one space into both
									// name fields, so "Ana" and "Lee" give "Ana Lee".
									Global.vStrNamaLengkap=jsonRxd.getString("fiFirstName")+" "+jsonRxd.getString("fiLastName");
									Global.Nama=jsonRxd.getString("fiFirstName")+" "+jsonRxd.getString("fiLastName");
									Global.vBoolHasLogin=true;
									Global.UserType=jsonRxd.getInt("fiUserType");
									jsonSaveLogin.put("Account", Global.QioskuAccount);
									jsonSaveLogin.put("Nama", Global.vStrNamaLengkap);
									jsonSaveLogin.put("UserType", String.valueOf(Global.UserType));
									// Stored under a key built from the application id: id "7"
									// gives "LOGIN_7". The value is one JSON string holding the
									// phone, password hash, account, name and user type.
									abah.SaveStringPreferences("LOGIN_"+Global.vStrAppID, jsonSaveLogin.toString());
									((MainActivity)getActivity()).PlaySoundCorrect(true);
									((MainActivity)getActivity()).displayView(7);
								} else abah.showAlertDialog(getActivity(), "Status", "User: "+StatusCode, false);
								
							} catch (JSONException e) {e.printStackTrace();}
						}
					} else abah.showAlertDialog(getActivity(), "Info Server", "Response Code = "+ResponCode+"\n"+ResponMsg, false);
				}
			} else abah.showAlertDialog(getActivity(), "Warning", "Server not responding", false);
		}
	}
}

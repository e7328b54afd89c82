/*
 * Keeps the user on a waiting screen while a background thread polls Global.KodeAktivasi once a
 * second and switches to screen 0 as soon as it becomes non-empty. The user can also type the code
 * by hand; it is sent as acc/50004 with the stored phone. Back clears the stored phone, password,
 * account and the LOGIN preference before returning to screen 0. The poll and the send task share
 * the pd field.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class WaitCodeFragment extends Fragment{

	Button			btnBack_wait_code,ButtonSendCode;
	EditText		edInput_wait_code;
	AbahFunction	abah;
	Handler 		updateBarHandler;
	TcpClient		mTcpClient;
	private TransparentProgressDialog pd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wait_code_page, container, false);
		
		abah 				= new AbahFunction(getActivity());
		edInput_wait_code	= (EditText)rootView.findViewById(R.id.edInput_wait_code);
		btnBack_wait_code	= (Button)rootView.findViewById(R.id.btnBack_wait_code);
		btnBack_wait_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the credentials held in Global and the saved LOGIN preference, so screen
				// 0 opens without them.
				Global.vStrfiPhone		="";
				Global.vStrMD5Password	="";
				Global.QioskuAccount	= "";
				abah.SaveStringPreferences("LOGIN", "");
				((MainActivity) getActivity()).displayView(0);
			}
		});
		ButtonSendCode  	= (Button)rootView.findViewById(R.id.ButtonSendCode);
		ButtonSendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v1) {
				// The code must be at least 4 characters; anything shorter shows a prompt instead.
				if((edInput_wait_code.getText().length()>3))
				{
					try{
						JSONObject jsonTemp = new JSONObject();
						jsonTemp.put("fiPhone", Global.vStrfiPhone);
						jsonTemp.put("fiRegistrationCode", edInput_wait_code.getText().toString());
						Global.vStrTxdData=abah.CreateMsgRegistration("acc/50004", Global.Domain, "13939", jsonTemp);
						new SendAktivasiTxRxData().execute();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					abah.showAlertDialog(getActivity(), "Informasi", "Silakan masukkan kode", false);
				}
			}
		});
		updateBarHandler = new Handler();
		launchRingDialog(rootView);
		return rootView;
	}
	private void launchRingDialog(View view) {
		pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
		pd.setTitle("Menunggu SMS\nHarap bersabar...");
		pd.setCancelable(true);
		pd.show();
		// Polls for the activation code for up to 60 seconds
		new Thread(new Runnable() {
			public void run() {
				// Any exception ends the loop early. This includes a null KodeAktivasi, an
				// interrupt, or a null getActivity() after the fragment is detached. If all 60
				// checks miss, the spinner stays up until the user cancels it.
				for(int i = 0;i < 60; i++){
					try 
					{
						if(Global.KodeAktivasi.length()>0)
						{
							// Dismisses whatever dialog pd holds now; if SendAktivasiTxRxData has
							// started, that is its dialog rather than the waiting spinner.
							pd.dismiss();
							((MainActivity) getActivity()).displayView(0);
							break;
						}
						else
							Thread.sleep(1000);
					} 
					catch (Exception e) {
						break;
				}
				}
			}
		}).start();
	}
	class SendAktivasiTxRxData extends AsyncTask<Void, Void, String>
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
				// A "01" result from ParseHTTPRest is skipped, and so is any fiResponseCode other
				// than 00; neither shows a message.
				String substr=abah.ParseHTTPRest(getActivity(), "Response", result);
				if(!substr.equals("01"))
				{
					try 
					{
						JSONObject jsonUtama = new JSONObject(substr);
						String strKode=jsonUtama.getString("fiResponseCode");
						if(strKode.contentEquals("00"))
						{
							abah.showAlertDialog(getActivity(), "Informasi", "Selamat, akun anda telah aktif", true);
				        	((MainActivity) getActivity()).PlaySoundCorrect(true);
				        	// The input is cleared only after a successful activation, so a failed
				        	// code stays in the box to be edited.
				        	edInput_wait_code.setText("");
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

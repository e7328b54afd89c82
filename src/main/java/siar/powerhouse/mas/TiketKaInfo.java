/*
 * Shows a header and body text taken from Global and, when Next is pressed, runs a two-step
 * booking transaction over TCP. InquiryKA places an inquiry request for the buffered booking code
 * in Global.vStrTxdData and starts QueryTxRxInquiry. A successful inquiry yields the bill amount,
 * which becomes the amount of the payment request that QueryTxRxPayment sends. Both tasks share
 * the progress dialog and TcpClient fields, and each step is reached only from the previous step's
 * success.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class TiketKaInfo extends Fragment {
	TextView txtHeader_info,txt_info;
	private Button btnBack_info,btnNext_info;
	AbahFunction abah;
	TcpClient mTcpClient;
	private TransparentProgressDialog pd;
	
	public TiketKaInfo() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Global.POSISI_FRAGMENT=Global.TIKET_KA_INFO;
		View rootView = inflater.inflate(R.layout.info, container, false);
		txtHeader_info=(TextView)rootView.findViewById(R.id.txtHeader_info);
		txt_info=(TextView)rootView.findViewById(R.id.txt_info);
       
        btnBack_info=(Button)rootView.findViewById(R.id.btnBack_info);
        btnNext_info=(Button)rootView.findViewById(R.id.btnNext_info);
        // Lets long info text scroll inside the TextView itself.
        txt_info.setMovementMethod(new ScrollingMovementMethod());
        abah = new AbahFunction(getActivity());
        
        // Back asks MainActivity to show whatever view index Global.Back holds.
        btnBack_info.setOnClickListener(new View.OnClickListener(){ 
            @Override
            public void onClick(View v){
            	((MainActivity)getActivity()).displayView(Global.Back);
            }
        });
        
        btnNext_info.setOnClickListener(new View.OnClickListener(){ 
            @Override
            public void onClick(View v){
            	InquiryKA();
            }
        });
        
       	// The texts reflect what Global.HeaderInfo and Global.Info hold when the view is created;
       	// later changes do not update the screen.
       	txtHeader_info.setText(Global.HeaderInfo);
       	txt_info.setText(Global.Info);
		return rootView;
	}
	
	
	/**
	 * Builds the inquiry body from the session token, the login and the book id in
	 * Global.BookingBuffer; a JSONException is only printed, and no request starts.
	 */
	void InquiryKA(){
		try {
			JSONObject jsonTemp = new JSONObject();
			jsonTemp.put("fiApplicationId", Global.vStrAppID);
			jsonTemp.put("fiToken", Global.fiToken);
			jsonTemp.put("fiUserLogin", Global.vStrfiPhone);
			jsonTemp.put("fiBookingCode", Global.BookingBuffer.getBook_id());
			
			Global.vStrTxdData = abah.CreateMsgRegistration(
					"productV3/10105", Global.Domain, "13939",
					jsonTemp);
			
			new QueryTxRxInquiry().execute();
		} catch (JSONException e) {e.printStackTrace();}
	}
	
	class QueryTxRxInquiry extends AsyncTask<Void, Void, String> {
		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(),R.drawable.spinner);
			pd.setTitle("Inquiry\nPlease wait...");
			pd.setCancelable(true);
			pd.show();
			DataRxd = "";
		}

		@Override
		protected String doInBackground(Void... params) {
			// we create a TCPClient object and collect everything it receives
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				public void messageReceived(String message) {
					DataRxd = DataRxd + message;
				}
			});
			// Blocks until run() returns; the result is every chunk the callback appended.
			mTcpClient.run();
			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissal comes before the detach check, so the dialog closes even when no UI work
			// follows.
			pd.dismiss();
			if (getActivity() == null) return;

			if (result.length() > 0) {
				// ParseHTTPRest gets the activity and a label. A returned "01" ends processing,
				// and any other value is parsed as the JSON body.
				String substr = abah.ParseHTTPRest(getActivity(),	"Inquiry", result);
				if (!substr.equals("01")) {
					try {
						JSONObject jsonUtama = new JSONObject(substr);
						// Only fiResponseCode "00" continues; other codes end here with no further
						// request.
						if (jsonUtama.getString("fiResponseCode").contentEquals("00")) {
							JSONObject jsonDetail = new JSONObject();
							JSONObject jsonSub = jsonUtama.getJSONObject("InquiryInfo");
							try {
								JSONObject jsonTemp = new JSONObject();
								jsonTemp.put("fiApplicationId",	Global.vStrAppID);
								jsonTemp.put("fiToken", Global.fiToken);
								jsonTemp.put("fiUserLogin",Global.vStrfiPhone);
								jsonTemp.put("fiBookingCode", Global.BookingBuffer.getBook_id());
								// The payment repeats the inquiry identifiers and adds the current
								// time from getDateTimeZone, plus Global.ProductCode.
								jsonTemp.put("fiTrxDateTime",abah.getDateTimeZone());
								jsonTemp.put("fiProductCode", Global.ProductCode);
								// tagihan from InquiryInfo is read as a long and sent unchanged as
								// fiAmount, so the payment uses the amount the inquiry returned.
								jsonTemp.put("fiAmount",jsonSub.getLong("tagihan"));
								
								
								// The payment request replaces the inquiry request in
								// Global.vStrTxdData before the second task starts.
								Global.vStrTxdData = abah.CreateMsgRegistration(
										"productV3/10106", Global.Domain, "13939",
										jsonTemp);
								
								new QueryTxRxPayment().execute();
								
								

							} catch (JSONException e) {	e.printStackTrace();}
						}
					} catch (JSONException e) {	e.printStackTrace();}
				}
			}
		}
	}

	/**
	 * Final step: sends the payment request and, on fiResponseCode "00", logs and confirms it.
	 */
	class QueryTxRxPayment extends AsyncTask<Void, Void, String> {
		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(),
					R.drawable.spinner);
			pd.setTitle("Payment\nPlease wait...");
			pd.setCancelable(true);
			pd.show();
			DataRxd = "";
		}

		@Override
		protected String doInBackground(Void... params) {
			// we create a TCPClient object and collect everything it receives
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
			if (getActivity() == null) return;

			if (result.length() > 0) {
				String substr = abah.ParseHTTPRest(getActivity(), "Payment", result);
				if (!substr.equals("01")) {
					try {
						JSONObject jsonUtama = new JSONObject(substr);
						if (jsonUtama.getString("fiResponseCode").contentEquals("00")) {
							JSONObject jsonDetail = new JSONObject();
							JSONObject jsonSub = jsonUtama.getJSONObject("PaymentInfo");
							// Global.Info, the text this screen shows, is written to the
							// transaction log with flag 1 before the success alert appears.
							abah.SaveLogTransaksi(Global.Info, 1);
							abah.showAlertDialog(getActivity(), "Informasi","Payment sukses", true);
						}
					} catch (JSONException e) {	e.printStackTrace();}
				}
			}
		}
	}

	
}

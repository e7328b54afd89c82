/*
 * Recovers a forgotten PIN by sending identity details plus a security answer to a server. The
 * send button checks that all six text fields are filled and builds the security value from a
 * prefix chosen by the checked radio button plus the typed answer. It packs everything into JSON,
 * turns it into a request string with CreateMsgRegistration, and stores that in the static
 * Global.vStrTxdData. ForgotTxRxData then runs a TcpClient off the UI thread, collects every
 * received chunk, and shows the fiFlatPassword value parsed from the reply. The request travels
 * through Global rather than as a task argument, so it must be stored before execute() is called.
 */
package siar.powerhouse.mas;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class ForgotFragment extends Fragment {

	AbahFunction abah;
	EditText edNamaDepan_forgot, edNamaBelakang_forgot, edTempatLahir_forgot, edTanggalLahir_forgot, edNoHp_forgot, edSecQuestion_forgot;
	RadioButton radBtnIbuKandung_forgot, radBtnNamaPahlawan_forgot, radBtnMakanan_forgot, radBtnPaman_forgot, radBtnPacar_forgot, radBtnDll_forgot;
	Button btn_send_forgot;
	byte Task;
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it only exists while a request is
	 * running.
	 */
	private TransparentProgressDialog pd;
	TcpClient mTcpClient;
	RoundImage roundedImage;
 
    public ForgotFragment(){}
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
         
        View rootView = inflater.inflate(R.layout.forgot_page, container, false);
        
        abah = new AbahFunction(getActivity());
        
        edNamaDepan_forgot = (EditText) rootView.findViewById(R.id.edNamaDepan_forgot);
        edNamaBelakang_forgot = (EditText) rootView.findViewById(R.id.edNamaBelakang_forgot);
        edTempatLahir_forgot = (EditText) rootView.findViewById(R.id.edTempatLahir_forgot);
        edTanggalLahir_forgot = (EditText) rootView.findViewById(R.id.edTanggalLahir_forgot);
        edNoHp_forgot = (EditText) rootView.findViewById(R.id.edNoHp_forgot);
        edSecQuestion_forgot = (EditText) rootView.findViewById(R.id.edSecQuestion_forgot);
        radBtnIbuKandung_forgot = (RadioButton) rootView.findViewById(R.id.radBtnIbuKandung_forgot);
        radBtnNamaPahlawan_forgot = (RadioButton) rootView.findViewById(R.id.radBtnNamaPahlawan_forgot);
        radBtnMakanan_forgot = (RadioButton) rootView.findViewById(R.id.radBtnMakanan_forgot);
        radBtnPaman_forgot = (RadioButton) rootView.findViewById(R.id.radBtnPaman_forgot);
        radBtnPacar_forgot = (RadioButton) rootView.findViewById(R.id.radBtnPacar_forgot);
        radBtnDll_forgot = (RadioButton) rootView.findViewById(R.id.radBtnDll_forgot);
        btn_send_forgot = (Button) rootView.findViewById(R.id.btn_send_forgot);
        
        btn_send_forgot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only emptiness is checked, so a field holding just spaces passes; the radio
				// group is not checked at all.
				if( (edNamaDepan_forgot.getText().length() > 0) && (edNamaBelakang_forgot.getText().length() > 0) && (edTempatLahir_forgot.getText().length() > 0) && (edTanggalLahir_forgot.getText().length() > 0) && (edNoHp_forgot.getText().length() > 0) && (edSecQuestion_forgot.getText().length() > 0) ) {
					String SecQuestion="";
					
					// The first checked button decides the prefix; if none is checked the prefix
					// stays "", the same as for the first option.
					if(radBtnIbuKandung_forgot.isChecked()){
						SecQuestion = "";
					}else if(radBtnNamaPahlawan_forgot.isChecked()){
						SecQuestion = "aaa ";
					}else if(radBtnMakanan_forgot.isChecked()){
						SecQuestion = "bbb ";
					}else if(radBtnPaman_forgot.isChecked()){
						SecQuestion = "ccc ";
					}else if(radBtnPacar_forgot.isChecked()){
						SecQuestion = "ddd ";
					}else if(radBtnDll_forgot.isChecked()){
						SecQuestion = "eee ";
					}
					
					// Example: with radBtnMakanan checked and answer "x", the value becomes "bbb
					// x".
					SecQuestion = SecQuestion + edSecQuestion_forgot.getText().toString();
					
					JSONObject jsonTemp = new JSONObject();
					try{
						jsonTemp.put("fiApplicationId", Global.vStrAppID);
						jsonTemp.put("fiToken", Global.fiToken);
						jsonTemp.put("fiUserPhone", edNoHp_forgot.getText().toString());
						jsonTemp.put("fiFirstName", edNamaDepan_forgot.getText().toString());
						jsonTemp.put("fiLastName", edNamaBelakang_forgot.getText().toString());
						jsonTemp.put("fiBirthPlace", edTempatLahir_forgot.getText().toString());
						jsonTemp.put("fiBirthDate", edTanggalLahir_forgot.getText().toString());
						// Whichever question was chosen, the combined prefix-and-answer value is
						// always sent under this single key.
						jsonTemp.put("fiMotherName", SecQuestion);
						Global.vStrTxdData = abah.CreateMsgRegistration("app/10004", Global.Domain, "13939", jsonTemp);
						// Cleared before the task starts, so it is zero when the exchange begins.
						Global.vIntCount = 0;
						new ForgotTxRxData().execute();
					}catch(JSONException e){
						e.printStackTrace();
					}
				}else{
					abah.showAlertDialog(getActivity(), "Kesalahan", "Masih ada data yang belum di isi, mohon diperiksa kembali", false);
				}
			}
		});
        
        // Tapping the date field opens the picker, which writes the date back into it in
        // yyyy-MM-dd form.
        edTanggalLahir_forgot.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	            alertDatePicker();
	        }
	    });
        
		return rootView;
    }
    
    private void alertDatePicker(){
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		// No parent is passed because AlertDialog supplies the container when the view is set on
		// it.
		View view = inflater.inflate(R.layout.date_picker, null, false);
	
		final DatePicker myDatePicker = (DatePicker) view.findViewById(R.id.qqDatePicker);
	
		myDatePicker.setCalendarViewShown(false);
		// Months are zero-based, so this starts the picker at 1 January 1990.
		myDatePicker.updateDate(1990, 0, 1);
	
		new AlertDialog.Builder(getActivity())
		.setView(view)
		.setTitle("Pilih Tanggal")
	
		.setPositiveButton("Pilih", new DialogInterface.OnClickListener() {
	
		public void onClick(DialogInterface dialog, int id) {
			
			// Example: picking 5 March 1990 gives getMonth() 2, so month is 3 and the field reads
			// "1990-03-05".
			int month = myDatePicker.getMonth() + 1; 	// Java Date dimulai 0
			int day =  myDatePicker.getDayOfMonth();
			int year =  myDatePicker.getYear();
		
			edTanggalLahir_forgot.setText(String.valueOf(year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
			dialog.dismiss();
		}
	
	}).show();
	
	}
    
    class ForgotTxRxData extends AsyncTask<Void, Void, String> {
    	/**
    	 * Accumulates every chunk the TcpClient callback delivers, in arrival order, for one
    	 * request.
    	 */
    	String DataRxd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
	        pd.setTitle("Mohon menunggu...");
	        pd.setCancelable(true);
	        pd.show();
	        // Starts each run with an empty buffer so the length test in onPostExecute reflects
	        // only this exchange.
	        DataRxd="";
	        
		}

		@Override
		protected String doInBackground(Void... params) {
			// The callback appends each message, and run() is called directly on this background
			// thread; whatever has been appended by the time it returns becomes the result.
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
			
			// An empty result means no data arrived, which is reported as no answer from the
			// server.
			if(result.length()>0){
				String substr = abah.ParseHTTPRest(getActivity(), "Lupa PIN", result);
				// Any result other than "01" is treated as a JSON object; a "01" result shows
				// nothing further here.
				if(!substr.equals("01")){
					JSONObject jsonTemp;
					try {
						jsonTemp = new JSONObject(substr);
						// If fiFlatPassword is missing, getString throws, the exception is only
						// logged, and no PIN dialog appears.
						abah.showAlertDialog(getActivity(), "Informasi", "PIN Anda: " + jsonTemp.getString("fiFlatPassword") + "\nUntuk keamanan segera ganti password anda", true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				abah.showAlertDialog(getActivity(), "Peringatan", "Tidak ada jawaban dari server...!", false);
			}
		}
    	
    }
}

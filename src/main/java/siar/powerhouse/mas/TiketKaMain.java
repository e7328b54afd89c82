/*
 * Lets the user pick origin and destination stations, a departure date and an adult count for a
 * train search, sends the query through TcpClient and turns the reply into train schedules.
 * Station names come from Global.CariKereta when the view is built, the date dialog fills
 * DatePergi, and the spinner fills JumlahDewasa. The search button checks these values, builds a
 * JSON request into Global.vStrTxdData and starts QueryTxRxData. That task reads the reply off the
 * main thread, rebuilds Global.JadwalKereta and the booking session id, then switches the
 * activity's view.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.model.TrainAvailability;
import siar.powerhouse.mas.model.TrainSchedule;

public class TiketKaMain extends Fragment {
	Button btn_back_tiket_main;
	Button btnProsesCariTiket;
	
	Button Button_Tiket_main__Ke;
	Button Button_Tiket_main_Pergi;
	Button Button_Tiket_main_Pulang;
	Button Button_Tiket_main__Dari;
	
	EditText ed_Tiket_main__TglPergi;
	EditText ed_Tiket_main__TglPulang;
	EditText ed_Tiket_main__Dari;
	EditText ed_Tiket_main__Ke;
	Spinner spin_main_ka_Penumpang_Dewasa;
	ViewGroup Panel_Tiket_main__TglPulang;
	TextView Label_Tiket_main__TglPulang;

	private String url="";
	/**
	 * Departure date as yyyyMMdd text, set only by the date dialog; the search needs more than
	 * three characters here, so it stays blocked until a date is confirmed even though the field
	 * already shows today's date.
	 */
	String DatePergi;
	String DatePulang;
	String DateHasil;
	
	AbahFunction abah;
    private TransparentProgressDialog pd;
	
	String [] ListAdult = { "1", "2", "3", "4" };
	String [] ListChild = { "0", "1", "2", "3", "4" };
	String [] ListInfan = { "0", "1", "2", "3", "4" };
	
	/**
	 * Adult count from the spinner; it is sent as fiAdultCount and copied into
	 * Global.BookingBuffer.
	 */
	int JumlahDewasa;
	int JumlahAnak;
	int JumlahBayi;
	
    Date currentTime = new Date();
    /**
     * Only used to show the current day in both date fields in yyyy-MM-dd form, the layout
     * alertDatePicker later reads back by substring positions.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    TcpClient mTcpClient;
    JSONObject jsonTemp;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tiket_ka_main, container, false);

		Global.POSISI_FRAGMENT = Global.TIKET_KA_MAIN;
		
		ed_Tiket_main__TglPergi=(EditText) rootView.findViewById(R.id.ed_Tiket_main__TglPergi);
		ed_Tiket_main__TglPulang=(EditText) rootView.findViewById(R.id.ed_Tiket_main__TglPulang);
		ed_Tiket_main__Dari=(EditText) rootView.findViewById(R.id.ed_Tiket_main__Dari);
		// A station is shown only when a name was stored earlier; the text joins station name and
		// city with a comma, while the request later sends the station code from the same object.
		if(Global.CariKereta.getNamaStDari().length()>0){
			ed_Tiket_main__Dari.setText(Global.CariKereta.getNamaStDari()+", "+Global.CariKereta.getKotaDari());
		}
		ed_Tiket_main__Ke=(EditText) rootView.findViewById(R.id.ed_Tiket_main__Ke);		
		if(Global.CariKereta.getNamaStKe().length()>0){
			ed_Tiket_main__Ke.setText(Global.CariKereta.getNamaStKe()+", "+Global.CariKereta.getKotaKe());
		}
		spin_main_ka_Penumpang_Dewasa=(Spinner) rootView.findViewById(R.id.spin_main_ka_Penumpang_Dewasa);
		Panel_Tiket_main__TglPulang=(ViewGroup) rootView.findViewById(R.id.Panel_Tiket_main__TglPulang);
		
		abah=new AbahFunction(getActivity());
		
		ed_Tiket_main__TglPergi.setText(sdf.format(currentTime));
		ed_Tiket_main__TglPulang.setText(sdf.format(currentTime));
		
		ArrayAdapter adapterAdult = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,ListAdult);
		spin_main_ka_Penumpang_Dewasa.setAdapter(adapterAdult); 
		
		DatePergi="";
		spin_main_ka_Penumpang_Dewasa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	        	// The position indexes ListAdult directly because the adapter is built from that
	        	// array, so position 0 gives 1 adult and position 3 gives 4.
	        	JumlahDewasa=Integer.valueOf(ListAdult[position]);
	        	Global.BookingBuffer.setAdult(JumlahDewasa);
	        	// The train search counts adults only, so children and infants left from a flight search are cleared.
	        	Global.BookingBuffer.setChild(0);
	        	Global.BookingBuffer.setInfant(0);
	        }

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {}
	    });  
		
		Button_Tiket_main_Pergi = (Button) rootView.findViewById(R.id.Button_Tiket_main_Pergi);
		Button_Tiket_main_Pergi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDatePicker(1);
			}
		});		
		
		Button_Tiket_main__Dari = (Button) rootView.findViewById(R.id.Button_Tiket_main__Dari);
		Button_Tiket_main__Dari.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CARI_ST_DARI is stored before the view switch; when this fragment is built
				// again, the origin field is filled from Global.CariKereta.
				Global.CariSt = Global.CARI_ST_DARI;
				((MainActivity) getActivity()).displayView(36);
			}
		});		
		
		Button_Tiket_main__Ke = (Button) rootView.findViewById(R.id.Button_Tiket_main__Ke);
		Button_Tiket_main__Ke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.CariSt = Global.CARI_ST_KE;
				((MainActivity) getActivity()).displayView(36);
			}
		});		
		
		btn_back_tiket_main = (Button) rootView.findViewById(R.id.btn_back_tiket_main);
		btn_back_tiket_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(34);
			}
		});		
		
		btnProsesCariTiket = (Button) rootView.findViewById(R.id.btnProsesCariTiket);
		btnProsesCariTiket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Checks run in the order origin, destination, date, and only the first
					// missing item is reported in an alert.
					if(ed_Tiket_main__Dari.getText().length()>0){
						if(ed_Tiket_main__Ke.getText().length()>0){
							// A confirmed DatePergi always has eight characters, so this length
							// test only tells whether the dialog's PILIH button has been used.
							if(DatePergi.length()>3){ 
							
								try {
									jsonTemp=new JSONObject();
									jsonTemp.put("fiApplicationId", Global.vStrAppID);
									jsonTemp.put("fiToken", Global.fiToken);
									jsonTemp.put("fiUserLogin", Global.vStrfiPhone);
									jsonTemp.put("fiCityFrom", Global.CariKereta.getKodeStDari());
									jsonTemp.put("fiCityTo", Global.CariKereta.getKodeStKe());
									jsonTemp.put("fiDepartDate", DatePergi);
									jsonTemp.put("fiAdultCount", JumlahDewasa);
									// Child and infant counts are fixed at zero, matching the
									// values the spinner listener writes into BookingBuffer.
									jsonTemp.put("fiChildCount", 0);
									jsonTemp.put("fiInfantCount", 0);
									
									Global.BookingBuffer.setTglBerangkat(DatePergi);
									
									// The message is kept in the shared Global.vStrTxdData before
									// execute(), since QueryTxRxData passes no request of its own
									// to TcpClient.
									Global.vStrTxdData=abah.CreateMsgRegistration("productV3/10102",Global.Domain,"13939", jsonTemp);

									new QueryTxRxData().execute();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							
							}else {
								abah.showAlertDialog(getActivity(), "Informasi", "Anda belum mengisi tanggal kepergian", false);
							};
						}else{
							abah.showAlertDialog(getActivity(), "Informasi", "Anda belum mengisi stasiun tujuan", false);
						}
					}else {
						abah.showAlertDialog(getActivity(), "Informasi", "Anda belum mengisi stasiun asal", false);
					};
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});		
		
		return rootView;
    }
	
	
	public void alertDatePicker(final int Jenis) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

		final View view = inflater.inflate(R.layout.date_picker, null, false);

		final DatePicker myDatePicker = (DatePicker) view.findViewById(R.id.qqDatePicker);
		myDatePicker.setCalendarViewShown(false);
		
		// Only mode 2 seeds the picker from the return-date field; other modes open at the
		// picker's own default.
		if(Jenis==2){
			
			// Reads yyyy-MM-dd by fixed positions: year at 0–4, month at 5–7 minus one because
			// DatePicker months run 0–11, day at 8–10.
			myDatePicker.updateDate(Integer.valueOf(ed_Tiket_main__TglPulang.getText().toString().substring(0, 4)), Integer.valueOf(ed_Tiket_main__TglPulang.getText().toString().substring(5, 7))-1, Integer.valueOf(ed_Tiket_main__TglPulang.getText().toString().substring(8, 10)));
			
		}
		
		new AlertDialog.Builder(getActivity())
				.setView(view)
				.setTitle("Tentukan Tanggal")
				.setPositiveButton("PILIH",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						
						// The picker's month is zero-based, so month index 0 with day 7 becomes
						// month 1 and is written as -01-07.
						int month = myDatePicker.getMonth() + 1;
						int day = myDatePicker.getDayOfMonth();
						int year = myDatePicker.getYear();
						
						/* Set the selected date in both date fields */
						ed_Tiket_main__TglPergi.setText(String.valueOf(year)
								+ "-"
								+ String.format("%02d",month)
								+ "-"
								+ String.format("%02d",day));

						// The return field always receives the same date as the departure field.
						ed_Tiket_main__TglPulang.setText(String.valueOf(year)
								+ "-"
								+ String.format("%02d",month)
								+ "-"
								+ String.format("%02d",day));
						
						// Year, month and day are packed with no separators, so a picked month 3
						// and day 5 give the year followed by 0305.
						DatePergi = String.format("%02d",year) + String.format("%02d",month) + String.format("%02d",day);
						// The same date is kept a second time in day-month-year order with dashes
						// for use through Global.
						Global.TglBerangkat=String.format("%02d", day) + "-" + String.format("%02d", month) + "-" + String.format("%02d", year);
						dialog.dismiss();
					}
				}).show();
	}	

	
	/**
	 * Runs one train-schedule query: shows a progress dialog, runs TcpClient on a worker thread,
	 * then parses the reply on the main thread.
	 */
	class QueryTxRxData extends AsyncTask<Void, Void, String> {
		
		String DataRxd;
		
		protected void onPreExecute() {
			super.onPreExecute();
	    	
            // The dialog is kept in the fragment's field pd so onPostExecute can dismiss it.
            pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
        	pd.setTitle("Check Schedule\nPlease wait...");
        	pd.setCancelable(true);
            pd.show();
            // Cleared before each run so replies from an earlier query are not appended to.
            DataRxd="";
		}

		@Override
		protected String doInBackground(Void... params) {

			mTcpClient=new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				public void messageReceived(String message) {
					// Replies may arrive in pieces; each piece is appended in the order received.
					DataRxd += message;
				}
			});
			
			mTcpClient.run();
			
			// run() is called inline, so only text received before it returns is handed to
			// onPostExecute.
			return DataRxd;
		}		

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
	        pd.dismiss();
	        // The dialog is dismissed first, then the task stops if the fragment has lost its
	        // activity, because the code below needs getActivity().
	        if (getActivity() == null) return;

	        if(result.length()>0){
	        	String substr =abah.ParseHTTPRest(getActivity(), "Jadwal Kereta", result);
	        	// Any result of ParseHTTPRest other than "01" is parsed as a JSON object.
	        	if(!substr.equals("01")){
		        	try {
		        		JSONObject jsonUtama = new JSONObject(substr);
						JSONObject Schedules= new JSONObject();
						JSONObject Schedule= new JSONObject();
						
						// Only response code "00" fills the schedule list and switches view; any
						// other code leaves the current screen and list as they were.
						if(jsonUtama.getString("fiResponseCode").contentEquals("00")){
							Schedules=jsonUtama.getJSONObject("Schedules");
							Schedule=Schedules.getJSONObject("schedule");

							Global.BookingBuffer.setSession_id(Schedules.getString("session_id"));
							
							// The list is cleared before parsing, so a JSONException midway leaves
							// it holding only the schedules built so far, and no view switch
							// follows.
							Global.JadwalKereta.clear();
							
							JSONArray ArrayDepart=new JSONArray(); 
							ArrayDepart=Schedule.getJSONArray("depart");
								
							for(int i=0;i<ArrayDepart.length();i++){
								TrainSchedule Jadwal=new TrainSchedule();
								
								JSONObject jSonTemporary=new JSONObject();
								jSonTemporary=ArrayDepart.getJSONObject(i);

								Jadwal.setName(jSonTemporary.getString("train_name"));
								Jadwal.setETD(jSonTemporary.getString("ETD"));
								Jadwal.setETA(jSonTemporary.getString("ETA"));
								Jadwal.setNumber(jSonTemporary.getString("train_no"));

								ArrayList<TrainAvailability> ArrayAvailability=new ArrayList<TrainAvailability>();
								JSONArray Availability=new JSONArray();
								Availability=jSonTemporary.getJSONArray("Availability");

								for(int j=0;j<Availability.length();j++){
									TrainAvailability TrainAvailabilityTemp=new TrainAvailability();
									// Prices and seat counts arrive as strings and are converted
									// with Integer.valueOf.
									TrainAvailabilityTemp.setAdultPrice(Integer.valueOf(Availability.getJSONObject(j).getString("adult_price")));
									TrainAvailabilityTemp.setChildPrice(Integer.valueOf(Availability.getJSONObject(j).getString("child_price")));
									TrainAvailabilityTemp.setInfantPrice(Integer.valueOf(Availability.getJSONObject(j).getString("infant_price")));
									TrainAvailabilityTemp.setSeat(Integer.valueOf(Availability.getJSONObject(j).getString("seat")));
									TrainAvailabilityTemp.setTrainClass(Availability.getJSONObject(j).getString("class"));
									TrainAvailabilityTemp.setTrainSubClass(Availability.getJSONObject(j).getString("sub_class"));
									ArrayAvailability.add(TrainAvailabilityTemp);
								}
								Jadwal.setAvailability(ArrayAvailability );
								// Each schedule carries its own availability list, one entry per
								// class and sub-class from the reply.
								Global.JadwalKereta.add(Jadwal);
							}						
							((MainActivity) getActivity()).displayView(37);
						}
						
					} catch (JSONException e) {
						// JSON errors are only printed; the progress dialog is already closed and
						// no alert is shown.
						e.printStackTrace();
					}
	
	        	}
	        }
	    }
	}
}

/*
 * Shows the flight schedules held in Global.JadwalPenerbangan as a single-choice list. Tapping a
 * row stores that schedule as Global.PlaneScheduleSelected, builds a JSON request from the booking
 * buffer and session globals, and starts a background task that sends it over TCP. The task joins
 * every received chunk and passes the text to abah.ParseHTTPRest. On response code "00" it fills
 * Global.Info from the PriceAndSeat object and asks MainActivity to show view 26. The fragment and
 * its inner task share the progress dialog field and pass everything else through Global.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.adapter.ExpandableListAdapter;
import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class TiketPesawatJadwal extends Fragment {
	JSONObject jsonTemp;
	AbahFunction abah;
	/********* Tcp Connection *********/
	TcpClient mTcpClient;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it belongs to whichever query
	 * task started last.
	 */
	private TransparentProgressDialog pd;
	
	/********* List Flight *********/
	TextView Header_Rute1, Header_Tanggal1;
	ListView lvListFlight1;
	Button btnListFlightNext;
	ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	ArrayList<HashMap<String, String>> HashMapJadwal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment //
		View rootView = inflater.inflate(R.layout.list_flight, container, false);
		abah= new AbahFunction(getActivity());

		// Records in the shared global which screen is now showing.
		Global.POSISI_FRAGMENT = Global.TIKET_PESAWAT_JADWAL;

		Header_Rute1 = (TextView) rootView.findViewById(R.id.Header_Rute1);
		Header_Tanggal1 = (TextView) rootView.findViewById(R.id.Header_Tanggal1);

		lvListFlight1 = (ListView) rootView.findViewById(R.id.lvListFlight1);
		lvListFlight1.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		Header_Rute1.setText(Global.BookingBuffer.getStAsal() + "       " + Global.BookingBuffer.getStTujuan());
		Header_Tanggal1.setText("Jadwal: " + Global.TglBerangkat);

		// jadwal //
		ArrayList<HashMap<String, String>> HashMapFlight = new ArrayList<HashMap<String, String>>();
		// Builds one row map per schedule in list order, so a row's position equals its index in
		// Global.JadwalPenerbangan.
		for(int i = 0; i < Global.JadwalPenerbangan.size(); i ++){
			HashMap<String, String> mapFlight = new HashMap<String, String>();

			mapFlight.put("Flight", Global.JadwalPenerbangan.get(i).getFlight() + "   " + Global.JadwalPenerbangan.get(i).getCode());
			mapFlight.put("Kiri", "Bagasi: " + Global.JadwalPenerbangan.get(i).getBaggage() + 
								"\nTime: " + Global.JadwalPenerbangan.get(i).getDatetime() +
								"\nTransit: " + Global.JadwalPenerbangan.get(i).getTransit());
			// Integer.valueOf needs a whole-number string. The pattern groups digits in threes
			// with the default locale's separator, so a price of "1250000" shows as "Rp.1,250,000"
			// under an English locale.
			mapFlight.put("Kanan", "Rp." + new DecimalFormat("##,##0").format(Integer.valueOf(Global.JadwalPenerbangan.get(i).getPrice())));


			HashMapFlight.add(mapFlight);
		}
		// SimpleAdapter pairs the keys with the view ids by position, so "Kanan" fills txtKanan.
		ListAdapter Adapter = new SimpleAdapter(getActivity(), HashMapFlight, R.layout.child_tiket_jadwal,
				new String[] { "Flight" , "Kiri", "Kanan" }, new int[] {
				R.id.txtNamaKaJadwal , R.id.txtKiri, R.id.txtKanan });

		lvListFlight1.setAdapter(Adapter);

		lvListFlight1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				// The click position indexes the global list directly; this holds because the rows
				// above were built in the same order.
				Global.PlaneScheduleSelected = Global.JadwalPenerbangan.get(position);
				try {
					jsonTemp = new JSONObject();
					jsonTemp.put("fiApplicationId", Global.vStrAppID);
					jsonTemp.put("fiToken", Global.fiToken);
					jsonTemp.put("fiUserLogin", Global.vStrfiPhone);
					// Keeps only the first three characters of each station text, so "CGK  >>
					// Jakarta" becomes "CGK". A text shorter than three characters throws
					// StringIndexOutOfBoundsException, which the JSONException handler does not
					// catch.
					jsonTemp.put("fiDepartureStation", Global.BookingBuffer.getStAsal().substring(0,3));
					jsonTemp.put("fiArrivalStation", Global.BookingBuffer.getStTujuan().substring(0,3));
					jsonTemp.put("fiDepartureDate", Global.DateHasil);
					jsonTemp.put("fiFlightCode", Global.PlaneScheduleSelected.getCode());
					jsonTemp.put("fiAdultCount", Global.BookingBuffer.getAdult());
					jsonTemp.put("fiChildCount", Global.BookingBuffer.getChild());
					jsonTemp.put("fiInfantCount", Global.BookingBuffer.getInfant());

					// The finished request message goes into Global.vStrTxdData before the task
					// starts.
					Global.vStrTxdData = abah.CreateMsgRegistration("productV3/10113",Global.Domain,
							"13939", jsonTemp);

					// A fresh task is made on each tap because an AsyncTask instance can be
					// executed only once.
					new QueryTxRxData().execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		btnListFlightNext = (Button) rootView.findViewById(R.id.btnListFlightNext);
		btnListFlightNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				((MainActivity) getActivity()).displayView(50);	
			}
		});

		return rootView;
	}

	/********* Query Price and Seat *********/
	class QueryTxRxData extends AsyncTask<Void, Void, String> {
		/**
		 * Collects the reply text. The receive callback appends to it, and doInBackground returns
		 * it.
		 */
		String DataRxd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Price and seat check\n" + "Please wait...");
			pd.setCancelable(true);
			pd.show();
			// Starts the buffer empty, so the result holds only this query's reply.
			DataRxd = "";
		}

		@Override
		protected String doInBackground(Void... params) {

			// we create a TCPClient object and collect every received message
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				// here the messageReceived method is implemented
				public void messageReceived(String message) {
					DataRxd += message;
				}
			});
			// doInBackground returns the buffer as it stands once run() returns.
			mTcpClient.run();

			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the detach check, so it closes even when the fragment
			// has lost its activity.
			pd.dismiss();
			if (getActivity() == null) return;
			// An empty reply ends the task with no message to the user.
			if(result.length() > 0){
				String substr= abah.ParseHTTPRest(getActivity(),"Price and seat check", result);
				// When the parser returns "01" nothing more is done.
				if(!substr.equals("01")){
					try {
						JSONObject jsonUtama = new JSONObject(substr);
						String ResponseCode = jsonUtama.getString("fiResponseCode");
						// Any code other than "00" is ignored without a message.
						if (ResponseCode.contentEquals("00")) {
							JSONObject jsonSub = new JSONObject();
							jsonSub = jsonUtama.getJSONObject("PriceAndSeat");

							// update info //
							Global.Back=51;
							Global.Next=52;
							Global.HeaderInfo = "PRICE AND SEAT CHECK";
							// Info is rebuilt from scratch here and then extended line by line
							// with fields from PriceAndSeat and from the selected schedule.
							Global.Info = "Date: " + jsonSub.getString("flight_date");
							Global.Info += "\nTime: " + jsonSub.getString("flight_time");
							Global.Info += "\nRoute : " + Global.PlaneScheduleSelected.getRoute();
							Global.Info += "\nFlight: " + Global.PlaneScheduleSelected.getFlight() + ", " +Global.PlaneScheduleSelected.getCode();
							Global.Info += "\nClass: " + jsonSub.getString("flight_class");
							Global.Info += "\nAdult: " + jsonSub.getString("adult");
							Global.Info += "\nChild: " + jsonSub.getString("child");
							Global.Info += "\nSeat: " + jsonSub.getString("flight_seat");
							Global.Info += "\nTax: Rp." + jsonSub.getString("tax");
							Global.Info += "\nPublish: Rp." + jsonSub.getString("publish");
							Global.Info += "\nTotal Fare: Rp." + jsonSub.getString("totalfare");

							((MainActivity) getActivity()).displayView(26);
						}        
					} catch (JSONException e) {
						// A missing key or malformed JSON prints the trace and tells the user;
						// Global.Info may be left partly built.
						e.printStackTrace();
						abah.showAlertDialog(getActivity(), "Informasi", "Gagal query data harga", false);
					}
				}
			}
		}	
	}
}

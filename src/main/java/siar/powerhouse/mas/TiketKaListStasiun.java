/*
 * Lists every station from Global.jsonArrayStation, a JSON array of city objects each holding a
 * station_list, so the user can pick the departure or destination station depending on
 * Global.CariSt. onCreateView flattens the array into three parallel lists of city, station name
 * and code, turns them into labelled rows for a SimpleAdapter, and calls ListKereta when the array
 * is empty. A tap copies the row's city, name and code into Global.CariKereta and
 * Global.BookingBuffer on the side Global.CariSt selects, then MainActivity goes to view 35, as
 * the back button also does.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class TiketKaListStasiun extends Fragment {

	TextView txt_header_tiketKA;
	Button btn_back_tiket_ka_list_st_asal;
	ListView lvtiket_ka_list_st_asal;
	ArrayList<HashMap<String,String>> HashMapListStAsal;
	/**
	 * ListKota, ListNamaSt and ListKodeSt stay index-aligned: entry n of each describes the same
	 * station, and a row position from the list view indexes all three. onCreateView only appends
	 * to them and never clears them.
	 */
	ArrayList<String> ListKota=new ArrayList<String>();
	ArrayList<String> ListNamaSt=new ArrayList<String>();
	ArrayList<String> ListKodeSt=new ArrayList<String>();
	JSONObject jsonTemp;
	AbahFunction abah;
	TcpClient mTcpClient;
	private TransparentProgressDialog pd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tiket_ka_list_st_asal, container, false);
		txt_header_tiketKA=(TextView)rootView.findViewById(R.id.txt_header_tiketKA);
		lvtiket_ka_list_st_asal=(ListView)rootView.findViewById(R.id.lvtiket_ka_list_st_asal);
		lvtiket_ka_list_st_asal.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		abah = new AbahFunction(getActivity());
		if(Global.CariSt==Global.CARI_ST_DARI){
			txt_header_tiketKA.setText("STASIUN ASAL");	
		}else {
			txt_header_tiketKA.setText("STASIUN TUJUAN");	
		}
		
		
		// Split jsonArray ke variabel KOta,Stasiun,KodeStasiun
		for(int i=0;i<Global.jsonArrayStation.length();i++){
			try {
				JSONObject jSonKota=new JSONObject();
				jSonKota=Global.jsonArrayStation.getJSONObject(i);
				JSONArray ArrayStasiun=new JSONArray();
				ArrayStasiun=jSonKota.getJSONArray("station_list");
				for(int j=0;j<ArrayStasiun.length();j++){
					JSONObject jSonStasiun=new JSONObject();
					jSonStasiun=ArrayStasiun.getJSONObject(j);
					// The city is added once per station to keep the three lists the same length.
					// For example, a city with 3 stations adds 3 entries to each list. All three
					// are read before any is added, so a missing field adds none of them.
					String kota = jSonKota.getString("city"), namaSt = jSonStasiun.getString("station_name");
					String kodeSt = jSonStasiun.getString("station_code");
					ListKota.add(kota);
					ListNamaSt.add(namaSt);
					ListKodeSt.add(kodeSt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		HashMapListStAsal=new ArrayList<HashMap<String,String>>();
		// One row per station in list order, each value with a label prefix. The keys match the
		// from array of the adapter below, which places them into the three TextViews in the same
		// order.
		for(int a=0;a<ListNamaSt.size();a++){
			HashMap<String, String> HashMapSt=new HashMap<String, String>();
			HashMapSt.put("KotaAsal","Kota: "+ListKota.get(a));
			HashMapSt.put("StasiunAsal","Stasiun: "+ListNamaSt.get(a));
			HashMapSt.put("KodeStasiun","Kode Stasiun: "+ListKodeSt.get(a));
			HashMapListStAsal.add(HashMapSt);
		}
		
		ListAdapter Adapter=new SimpleAdapter(getActivity(), HashMapListStAsal, R.layout.child_tiket_ka_st_asal, new String[]{"KotaAsal","StasiunAsal","KodeStasiun"}, new int[]{R.id.txtKotaStAsal,R.id.txtStNameStAsal,R.id.txtStKodeStAsal});
		lvtiket_ka_list_st_asal.setAdapter(Adapter);
		// An empty station array gives an empty list here. Only then is the list requested from
		// the server, so the rows on screen are built before any reply arrives.
		if(Global.jsonArrayStation.length()==0){
			ListKereta();
		}
		
		
		btn_back_tiket_ka_list_st_asal=(Button)rootView.findViewById(R.id.btn_back_tiket_ka_list_st_asal);
		btn_back_tiket_ka_list_st_asal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(35);
			}
		});
		

		lvtiket_ka_list_st_asal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	   @Override
	        	   public void onItemClick(AdapterView<?> parent, View view, int posList, long arg3) {
	        		   // Global.CariSt decides which side, from or to, the selection fills.
	        		   // Global.CariKereta and Global.BookingBuffer receive the same city, name
	        		   // and code.
	        		   if(Global.CariSt==Global.CARI_ST_DARI){    		   	
	        			   Global.CariKereta.setKodeStDari(ListKodeSt.get(posList));
	        			   Global.CariKereta.setKotaDari(ListKota.get(posList));
	        			   Global.CariKereta.setNamaStDari(ListNamaSt.get(posList));
	        			   // The stored index is the position in the flattened list, not in the
	        			   // city array. For example, if the first city has 2 stations, the first
	        			   // station of the second city is index 2.
	        			   Global.CariKereta.setIndexKAdari(posList);
	        			   Global.BookingBuffer.setKotaAsal(ListKota.get(posList));
		        		   Global.BookingBuffer.setStAsal(ListNamaSt.get(posList));
		        		   Global.BookingBuffer.setKodeStAsal(ListKodeSt.get(posList));
		        		   
	        		   }else {
	        			   Global.CariKereta.setKodeStKe(ListKodeSt.get(posList));
	        			   Global.CariKereta.setKotaKe(ListKota.get(posList));
	        			   Global.CariKereta.setNamaStKe(ListNamaSt.get(posList));
	        			   Global.CariKereta.setIndexKAke(posList);	        			   
	        			   Global.BookingBuffer.setKotaTujuan(ListKota.get(posList));
		        		   Global.BookingBuffer.setStTujuan(ListNamaSt.get(posList));
		        		   Global.BookingBuffer.setKodeStTujuan(ListKodeSt.get(posList));
	        		   }

	        			   ((MainActivity) getActivity()).displayView(35);
	        	   }
	        });


    

		return rootView;
	}
	
	/**
	 * Builds a request with only the app id, token and user login and no session id, stores the
	 * message in Global.vStrTxdData, then starts QueryListKereta.
	 */
	private void ListKereta(){
		try {
			// Query list Kereta
			jsonTemp=new JSONObject();
			jsonTemp.put("fiApplicationId",Global.vStrAppID);
			jsonTemp.put("fiToken",Global.fiToken);
			jsonTemp.put("fiUserLogin",Global.vStrfiPhone);
			Global.vStrTxdData=abah.CreateMsgRegistration("productV3/10101",Global.Domain,"13939",jsonTemp);
			new QueryListKereta().execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sends the pending request over TcpClient and collects the reply. The station array of the
	 * reply becomes Global.jsonArrayStation, and the screen is shown again to list it.
	 */
	class QueryListKereta extends AsyncTask<Void, Void, String> {
		/**
		 * Collects every chunk from the TcpClient callback; onPreExecute resets it to empty so
		 * each run starts fresh.
		 */
		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Query list\nPlease wait...");
			pd.setCancelable(true);
			pd.show();
			DataRxd = "";
		}
		@Override
		protected String doInBackground(Void... params) {
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				public void messageReceived(String message) {
					DataRxd = DataRxd + message;
				}
			});
            // run() is called on the background thread, and DataRxd is returned only after it
            // returns.
            mTcpClient.run();
			return DataRxd;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// The dialog is dismissed before this check so it closes even if the fragment has been
			// detached from its activity.
			if (getActivity() == null) return;
			if(result.length()>0){
				String substr = abah.ParseHTTPRest(getActivity(),"Query list",result);
				// A result of "01" from ParseHTTPRest leaves the screen and
				// Global.jsonArrayStation unchanged.
				if(substr.equals("01")){	
					
				}else {
					try {
						JSONObject jsonUtama=new JSONObject(substr);
						// The whole parsed response is written to the log before the station list
						// is taken out.
						AbahFunction.longInfo("Payment Response:"+jsonUtama.toString());
						// Only fiStationList is read. A missing key or bad JSON prints the stack
						// trace, leaves Global.jsonArrayStation unchanged and shows no message to
						// the user.
						Global.jsonArrayStation=jsonUtama.getJSONArray("fiStationList");
						((MainActivity) getActivity()).displayView(36);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
}

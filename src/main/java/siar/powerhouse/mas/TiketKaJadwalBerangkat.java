/*
 * Shows the trains in Global.JadwalKereta as an expandable list, with one group per train, one
 * child per seat class from its availability, and every group expanded. Tapping a child calls
 * PriceCheck, which saves the chosen train in Global.ScheduleSelected, builds a price request for
 * that subclass in Global.vStrTxdData and starts QueryTxRxData. That task collects the TcpClient
 * reply on a background thread. On response code "00" it stores the PriceInfo object in
 * Global.jsonPriceInfo and moves MainActivity to view 38. The back button returns to view 35.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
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

public class TiketKaJadwalBerangkat extends Fragment {
    
	TextView text_header_tiket_ka_jadwal;
	TextView text_header_nama_st_tiket_ka_jadwalKanan;
	TextView text_header_nama_st_tiket_ka_jadwal;
	Button btn_back_tiket_ka_jadwal;
	ListView lvtiket_ka_jadwal;
	ArrayList<HashMap<String,String>> HashMapJadwal;
	AbahFunction abah;
	JSONObject jsonTemp;
    TcpClient mTcpClient;
	private TransparentProgressDialog pd;
	ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	/**
	 * listDataHeader holds one label per train in Global.JadwalKereta order, so a group position
	 * is also an index into that list. listDataChild maps each label to its rows, so two trains
	 * with the same number and name share one entry and the later train's rows replace the earlier
	 * ones.
	 */
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tiket_ka_jadwal, container, false);
		abah = new AbahFunction(getActivity());

		Global.POSISI_FRAGMENT=Global.TIKET_KA_JADWAL;
		expListView = (ExpandableListView) rootView.findViewById(R.id.lvExp);
		text_header_tiket_ka_jadwal=(TextView)rootView.findViewById(R.id.text_header_tiket_ka_jadwal);
		text_header_nama_st_tiket_ka_jadwal=(TextView)rootView.findViewById(R.id.text_header_nama_st_tiket_ka_jadwal);
		text_header_nama_st_tiket_ka_jadwalKanan=(TextView)rootView.findViewById(R.id.text_header_nama_st_tiket_ka_jadwalKanan);

		text_header_tiket_ka_jadwal.setText("Jadwal: "+Global.TglBerangkat);

		HashMapJadwal = new ArrayList<HashMap<String,String>>();
		text_header_nama_st_tiket_ka_jadwal.setText(Global.BookingBuffer.getStAsal());
		text_header_nama_st_tiket_ka_jadwalKanan.setText(Global.BookingBuffer.getStTujuan());

		try{
			listDataHeader = new ArrayList<String>();
			listDataChild = new HashMap<String, List<String>>();
			for(int x=0;x<Global.JadwalKereta.size();x++){
				listDataHeader.add(Global.JadwalKereta.get(x).getNumber() + " - "  +  Global.JadwalKereta.get(x).getName());
				List<String> child = new ArrayList<String>();
				for(int i=0;i<Global.JadwalKereta.get(x).getAvailability().size();i++){
					// Each child packs class, subclass, seats left, departure and arrival times
					// and adult price into one multi-line string. The price is grouped in threes,
					// so 150000 prints as 150,000 where the locale groups with commas.
					child.add(Global.JadwalKereta.get(x).getAvailability().get(i).getTrainClass()  + " - "  +  "Subclass " +  Global.JadwalKereta.get(x).getAvailability().get(i).getTrainSubClass()   +  "\nSisa kursi: "  +  Global.JadwalKereta.get(x).getAvailability().get(i).getSeat()
							 		 +"\nBerangkat: "+Global.JadwalKereta.get(x).getETD()+"  Tiba: "+Global.JadwalKereta.get(x).getETA()+"\n"+
							 		 "Harga: Rp."+new DecimalFormat("##,##0").format(Global.JadwalKereta.get(x).getAvailability().get(i).getAdultPrice()));
				}
				listDataChild.put(listDataHeader.get(x), child);
			}
		} catch (Exception e) {
			// The groups built so far are kept and the adapter below is still created from them. A
			// header added before the failure may have no entry in listDataChild.
			abah.showAlertDialog(getActivity(), "Informasi","Gagal query data jadwal keberangkatan ", false);
		}

		listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
		expListView.setAdapter(listAdapter);
		// Expanding every group shows all classes without a tap per train.
		for(int i=0; i < listDataHeader.size(); i++){
            expListView.expandGroup(i);
        }

		btn_back_tiket_ka_jadwal=(Button)rootView.findViewById(R.id.btn_back_tiket_ka_jadwal);
		btn_back_tiket_ka_jadwal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(35);
			}
		});

		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				// Group and child positions index Global.JadwalKereta and that train's
				// availability directly, because the rows were built in the same order.
				PriceCheck(groupPosition,childPosition);
				return false;
			}
		});
		
		return rootView;
	}
	
	private void PriceCheck(int posSKA,int posSubKelas){
		// The selection is stored before the request is built, so it stays set even if building
		// the JSON fails.
		Global.ScheduleSelected=Global.JadwalKereta.get(posSKA);
		try {
			jsonTemp=new JSONObject();
			jsonTemp.put("fiApplicationId",Global.vStrAppID);
			jsonTemp.put("fiToken",Global.fiToken);
			jsonTemp.put("fiUserLogin",Global.vStrfiPhone);
			jsonTemp.put("fiSessionID", Global.BookingBuffer.getSession_id());
			jsonTemp.put("fiTrainNumber", Global.ScheduleSelected.getNumber());
			jsonTemp.put("fiTrainName", Global.ScheduleSelected.getName());
			jsonTemp.put("fiSubClass", Global.ScheduleSelected.getAvailability().get(posSubKelas).getTrainSubClass());
			// The message is stored before the task is executed, and the task is started only when
			// every put succeeded.
			Global.vStrTxdData=abah.CreateMsgRegistration("productV3/10103",Global.Domain,"13939",jsonTemp);
			new QueryTxRxData().execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	class QueryTxRxData extends AsyncTask<Void, Void, String> {
		/**
		 * DataRxd appends every chunk the TcpClient callback delivers; onPreExecute resets it to
		 * empty so each run starts fresh.
		 */
		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Please wait...");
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
			// The dialog is dismissed first so it closes even when the fragment is detached; the
			// early return then avoids using a missing activity.
			if (getActivity() == null) return;
			if(result.length()>0){
				String substr = abah.ParseHTTPRest(getActivity(),"Send Price Check",result);
				// A result of "01" from ParseHTTPRest leaves the screen unchanged; anything else
				// is parsed as JSON, and a response code other than "00" also shows nothing.
				if(substr.equals("01")){	
					
				}else {
					try {
						JSONObject jsonUtama=new JSONObject(substr);
						if(jsonUtama.getString("fiResponseCode").contentEquals("00")){
							JSONObject jSonPriceInfo=new JSONObject();
							Global.jsonPriceInfo=jsonUtama.getJSONObject("PriceInfo");
							((MainActivity) getActivity()).displayView(38);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Bad JSON or a missing fiResponseCode or PriceInfo key ends here with an
						// alert instead of moving on.
						abah.showAlertDialog(getActivity(), "Informasi", "Gagal query data harga", false);
					}
				}
			}
		}
	}
	
}

/*
 * Shows a single-choice list of airports taken from a built-in comma-separated string of "CODE  >>
 * Name" entries. The header names origin or destination according to Global.CariSt. The fragment
 * also flattens Global.jsonArrayStation into three parallel lists of city, station name and
 * station code. The rows are built from the string alone. The back button and any row tap both
 * return to view 50 through MainActivity.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;

public class TiketPesawatListAirPort extends Fragment {
	/*********** Variabel ***********/
	TextView txt_header_tiketKA;
	ListView lvtiket_ka_list_st_asal;
	Button btn_back_tiket_ka_list_st_asal;

	/**
	 * One map per list row, keyed by the names the adapter binds.
	 */
	ArrayList<HashMap<String, String>> HashMapListStAsal;
	/**
	 * Built by Arrays.asList, so the list is fixed in size and cannot be added to or removed from.
	 */
	List<String> AirPort;
	/**
	 * Kept in step with ListNamaSt and ListKodeSt: the same index in all three lists describes one
	 * station.
	 */
	ArrayList<String> ListKota = new ArrayList<String>();
	ArrayList<String> ListNamaSt = new ArrayList<String>();
	ArrayList<String> ListKodeSt = new ArrayList<String>();
	/**
	 * Entries are separated by commas with no trailing comma. A name therefore cannot contain a
	 * comma, or the split would cut it into two rows.
	 */
	String ListAirPort = "CGK  >>  Jakarta,"+
			"SUB  >>  Surabaya,"+
			"DPS  >>  Denpasar,"+
			"UPG  >>  Makassar,"+
			"BPN  >>  Balikpapan,"+
			"JOG  >>  Yogyakarta,"+
			"SRG  >>  Semarang,"+
			"BTH  >>  Batam,"+
			"PKU  >>  Pekanbaru,"+
			"ARD  >>  Alor Island,"+
			"AMQ  >>  Ambon,"+
			"ABU  >>  Atambua,"+
			"BTJ  >>  Banda Aceh,"+
			"TKG  >>  Bandar Lampung,"+
			"BDO  >>  Bandung,"+
			"BDJ  >>  Banjarmasin,"+
			"BYW  >>  Banyuwangi,"+
			"BUW  >>  Bau Bau,"+
			"BKS  >>  Bengkulu,"+
			"BEJ  >>  Berau,"+
			"BIK  >>  Biak,"+
			"BMU  >>  Bima,"+
			"WUB  >>  Buli,"+
			"ENE  >>  Ende,"+
			"FKQ  >>  Fak Fak,"+
			"GTO  >>  Gorontalo,"+
			"GNS  >>  Gunung Sitoli,"+
			"HLP  >>  Jakarta Halim,"+
			"DJB  >>  Jambi,"+
			"DJJ  >>  Jayapura,"+
			"KBU  >>  Kotabaru,"+
			"KNG  >>  Kaimana,"+
			"KDI  >>  Kendari,"+
			"KTG  >>  Ketapang,"+
			"KOE  >>  Kupang,"+
			"LBJ  >>  Labuanbajo,"+
			"LAH  >>  Labuha,"+
			"LKA  >>  Larantuka,"+
			"LSW  >>  Lhokseumawe,"+
			"LOP  >>  Lombok,"+
			"LUW  >>  Luwuk,"+
			"MLG  >>  Malang,"+
			"MJU  >>  Mamuju,"+
			"MDC  >>  Manado,"+
			"MKW  >>  Manokwari,"+
			"MOF  >>  Maumere,"+
			"KNO  >>  Medan,"+
			"MNA  >>  Melonguane,"+
			"MKQ  >>  Merauke,"+
			"MEQ  >>  Meulaboh,"+
			"NBX  >>  Nabire,"+
			"NTX  >>  Natuna,"+
			"NNX  >>  Nunukan,"+
			"PDG  >>  Padang,"+
			"PKY  >>  Palangkaraya,"+
			"PLM  >>  Palembang,"+
			"PLW  >>  Palu,"+
			"NSW  >>  Pangandaran,"+
			"PGK  >>  Pangkal Pinang,"+
			"PKN  >>  Pangkalan Bun,"+
			"PUM  >>  Pomala,"+
			"PNK  >>  Pontianak,"+
			"PSJ  >>  Poso,"+
			"RTG  >>  Ruteng,"+
			"SRI  >>  Samarinda,"+
			"SMQ  >>  Sampit,"+
			"AEG  >>  Sibolga,"+
			"DTB  >>  Silangit,"+
			"SOC  >>  Solo,"+
			"SOQ  >>  Sorong,"+
			"SWQ  >>  Sumbawa,"+
			"NAH  >>  Tahuna,"+
			"TMC  >>  Tambolaka,"+
			"TJQ  >>  Tanjung Pandan,"+
			"TNJ  >>  Tanjung Pinang,"+
			"TRK  >>  Tarakan,"+
			"TTE  >>  Ternate,"+
			"TIM  >>  Timika,"+
			"KAZ  >>  Tobelo,"+
			"LUV  >>  Tual,"+
			"WGP  >>  Waingapu,"+
			"WNI  >>  Wakatobi,"+
			"ADL  >>  Adelaide - ADL,"+
			"ASP  >>  Alice Springs - ASP,"+
			"BNE  >>  Brisbane - BNE,"+
			"CNS  >>  Cairns - CNS,"+
			"CFS  >>  Coffs Harbour - CFS,"+
			"OOL  >>  Gold Coast - OOL,"+
			"HBA  >>  Hobart - HBA,"+
			"MKY  >>  Mackay (Whitsundays) - MKY,"+
			"MEL  >>  Melbourne - MEL,"+
			"PER  >>  Perth - PER,"+
			"MCY  >>  Sunshine Coast - MCY,"+
			"SYD  >>  Sydney - SYD,"+
			"DAC  >>  Dhaka - DAC,"+
			"BWN  >>  Brunei - BWN,"+
			"PNH  >>  Phnom Penh - PNH,"+
			"REP  >>  Siem Reap - REP,"+
			"PEK  >>  Beijing - PEK,"+
			"CTU  >>  Chengdu - CTU,"+
			"CKG  >>  Chongqing - CKG,"+
			"CAN  >>  Guangzhou - CAN,"+
			"KWL  >>  Guilin - KWL,"+
			"HAK  >>  Haikou - HAK,"+
			"HGH  >>  Hangzhou - HGH,"+
			"KMG  >>  Kunming - KMG,"+
			"NNG  >>  Nanning - NNG,"+
			"TAO  >>  Qingdao - TAO,"+
			"PVG  >>  Shanghai - PVG,"+
			"SHE  >>  Shenyang - SHE,"+
			"SZX  >>  Shenzhen - SZX,"+
			"TSN  >>  Tianjin - TSN,"+
			"WUH  >>  Wuhan - WUH,"+
			"XIY  >>  Xi'an - XIY,"+
			"CMB  >>  Colombo - CMB,"+
			"HKG  >>  Hong Kong - HKG,"+
			"BLR  >>  Bangalore - BLR,"+
			"MAA  >>  Chennai - MAA,"+
			"HYD  >>  Hyderabad - HYD,"+
			"COK  >>  Kochi - COK,"+
			"TRV  >>  Thiruvananthapuram - TRV,"+
			"TRZ  >>  Tiruchirapalli (Trichy) - TRZ,"+
			"FUK  >>  Fukuoka - FUK,"+
			"NGO  >>  Nagoya - NGO,"+
			"OKA  >>  Okinawa - Naha - OKA,"+
			"KIX  >>  Osaka - Kansai - KIX,"+
			"CTS  >>  Sapporo - Shin-Chitose - CTS,"+
			"HND  >>  Tokyo - Haneda - HND,"+
			"NRT  >>  Tokyo - Narita - NRT,"+
			"VTE  >>  Vientiane - VTE,"+
			"MFM  >>  Macau - MFM,"+
			"AOR  >>  Alor Setar - AOR,"+
			"BTU  >>  Bintulu - BTU,"+
			"JHB  >>  Johor Baru - JHB,"+
			"KBR  >>  Kota Bharu - KBR,"+
			"BKI  >>  Kota Kinabalu - BKI,"+
			"KUL  >>  Kuala Lumpur,"+
			"TGG  >>  Kuala Terengganu - TGG,"+
			"LGK  >>  Langkawi - LGK,"+
			"MYY  >>  Miri - MYY,"+
			"PEN  >>  Penang - PEN,"+
			"SDK  >>  Sandaka - SDK,"+
			"SBW  >>  Sibu - SBW,"+
			"TWU  >>  Tawau - TWU,"+
			"MDL  >>  Mandalay - MDL,"+
			"RGN  >>  Yangoon - RGN,"+
			"KTM  >>  Kathmandu - KTM,"+
			"BCD  >>  Bacolod - BCD,"+
			"CEB  >>  Cebu - CEB,"+
			"CRK  >>  Clark (Manila) - CRK,"+
			"DVO  >>  Davao - DVO,"+
			"ILO  >>  Iloilo - ILO,"+
			"MNL  >>  Manila (NAIA) - MNL,"+
			"PPS  >>  Puerto Princesa - PPS,"+
			"TAC  >>  Tacloban - TAC,"+
			"JED  >>  Jeddah - JED,"+
			"SIN  >>  Singapore,"+
			"PUS  >>  Busan - PUS,"+
			"ICN  >>  Seoul - ICN,"+
			"TPE  >>  Taipei - TPE,"+
			"BKK  >>  Bangkok - BKK,"+
			"DMK  >>  Bangkok - Don Mueang - DMK,"+
			"CNX  >>  Chiang Mai - CNX,"+
			"CEI  >>  Chiang Rai - CEI,"+
			"HDY  >>  Hat Yai - HDY,"+
			"KBV  >>  Krabi - KBV,"+
			"KOP  >>  Nakhon Phanom - KOP,"+
			"NST  >>  Nakhon Si Thammarat - NST,"+
			"NAW  >>  Narathiwat - NAW,"+
			"HKT  >>  Phuket - HKT,"+
			"URT  >>  Surat Thani - URT,"+
			"TST  >>  Trang - TST,"+
			"UBP  >>  Ubon Ratchathani - UBP,"+
			"UTH  >>  Udon Thani - UTH,"+
			"DIL  >>  Dili - DIL,"+
			"DAD  >>  Da Nang - DAD,"+
			"HAN  >>  Hanoi - HAN,"+
			"SGN  >>  Ho Chi Minh City - SGN";

	AbahFunction abah;
	/********* Create Fragment *********/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// Inflate the layout for this fragment //
		View rootView = inflater.inflate(R.layout.tiket_ka_list_st_asal, container, false);		

		txt_header_tiketKA = (TextView) rootView.findViewById(R.id.txt_header_tiketKA);
		lvtiket_ka_list_st_asal = (ListView) rootView.findViewById(R.id.lvtiket_ka_list_st_asal);
		lvtiket_ka_list_st_asal.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		// The regex consumes a comma and any whitespace around it. "CGK  >>  Jakarta,SUB  >>
		// Surabaya" gives two entries, and the double spaces inside each entry are kept.
		AirPort = Arrays.asList(ListAirPort.split("\\s*,\\s*"));

		// The same screen serves both the origin and the destination search; only the header text
		// differs.
		if (Global.CariSt == Global.CARI_ST_DARI) {
			txt_header_tiketKA.setText("BANDARA ASAL");
		} else {
			txt_header_tiketKA.setText("BANDARA TUJUAN");
		}

		// The outer loop walks cities and the inner loop walks each city's station_list.
		for(int i = 0; i < Global.jsonArrayStation.length(); i ++){
			JSONObject jSonKota;
			// The try block sits inside the outer loop. A city with no station_list, or one that
			// is not an object, is skipped after printing the trace, and the loop moves on to the
			// next city.
			try {
				jSonKota = new JSONObject();
				jSonKota = Global.jsonArrayStation.getJSONObject(i);
				JSONArray ArrayStasiun = new JSONArray();
				ArrayStasiun = jSonKota.getJSONArray("station_list");
				for(int j = 0; j < ArrayStasiun.length(); j ++){
					JSONObject jSonStasiun;
					jSonStasiun = new JSONObject();
					jSonStasiun = ArrayStasiun.getJSONObject(j);
					// The city name is added once per station, not once per city, so the three
					// lists keep the same length.
					ListKota.add(jSonKota.getString("city"));				
					ListNamaSt.add(jSonStasiun.getString("station_name"));
					ListKodeSt.add(jSonStasiun.getString("station_code"));
				}					
			} catch (JSONException e) {				
				e.printStackTrace();
			}
		}

		HashMapListStAsal = new ArrayList<HashMap<String, String>>();

		// Rows come only from the airport string. The station and code columns are set to empty
		// text.
		for(int d = 0; d < AirPort.size(); d ++){
			HashMap<String, String> HashMapSt = new HashMap<String, String>();

			// A row reads, for example, "Kota: CGK  >>  Jakarta".
			HashMapSt.put("KotaAsal", "Kota: " + AirPort.get(d));
			HashMapSt.put("StasiunAsal", "");
			HashMapSt.put("KodeStasiun", "");

			HashMapListStAsal.add(HashMapSt);
		}

		// The keys and view ids pair up by position, so "KodeStasiun" fills txtStKodeStAsal.
		ListAdapter Adapter = new SimpleAdapter(getActivity(), HashMapListStAsal, R.layout.child_tiket_ka_st_asal,
												new String[] {"KotaAsal" , "StasiunAsal", "KodeStasiun" }, new int[] {
												R.id.txtKotaStAsal , R.id.txtStNameStAsal, R.id.txtStKodeStAsal });

		lvtiket_ka_list_st_asal.setAdapter(Adapter);

		// Returns to view 50 without changing any selection.
		btn_back_tiket_ka_list_st_asal = (Button) rootView.findViewById(R.id.btn_back_tiket_ka_list_st_asal);
		btn_back_tiket_ka_list_st_asal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(50);
			}
		});

		// The handler does not read the tapped position; every row leads to view 50.
		lvtiket_ka_list_st_asal.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				if(Global.CariSt == Global.CARI_ST_DARI){
				}else{
				}
				((MainActivity) getActivity()).displayView(50);
			}
		});

		return rootView;
	}
}

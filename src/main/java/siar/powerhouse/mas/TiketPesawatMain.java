/*
 * Builds a flight search screen where the user picks origin and destination airports from fixed
 * lists, passenger counts, a one-way or return trip, and dates; a button then sends an
 * availability query over a socket. onCreateView wires the widgets and resets the shared search
 * state kept in Global. The date picker writes the chosen departure day into Global.DateHasil and
 * Global.TglBerangkat, which Proses_Cek_flight reads later. Proses_Cek_flight checks the choices,
 * builds a JSON request and starts QueryTxRxData. That task collects the socket reply in the
 * background, then on the UI thread parses the schedules into Global.JadwalPenerbangan and
 * switches views.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.model.Flight;
import siar.powerhouse.mas.model.PlaneSchedule;
import siar.powerhouse.mas.model.ReqGetAvaibility;

/**
 * Fragment whose fields hold the inflated widgets and the fixed choice lists. It also holds the
 * pieces of a running query (TCP client, JSON body and progress dialog), which Proses_Cek_flight
 * and QueryTxRxData share.
 */
public class TiketPesawatMain extends Fragment {

	View rootView;
	/**
	 * Static, so every instance shares one helper. Each onCreateView replaces it with one built
	 * for the current activity, and QueryTxRxData uses whichever was set last.
	 */
	static AbahFunction abah;
	private ImageView Imagecek_pesawatUser;
	private TextView textcek_pesawatNama;
	private ImageView image_cek_pesawat_Date;
	private ImageView image_cek_pesawat_Date_Pulang;

	private Button btnKirimcek_pesawat;

	private Button btnBack_main_pesawat;

	/**
	 * Created in QueryTxRxData.onPreExecute and dismissed in its onPostExecute.
	 */
	private TransparentProgressDialog pd;
	/**
	 * Replaced with a new client inside doInBackground on every query.
	 */
	TcpClient mTcpClient;
	/**
	 * Request body, rebuilt from scratch on each press of the search button.
	 */
	JSONObject jsonTemp;

	String StrTemp;
	String pelangganName,
		    fiCustomerNumber,
		    periodeTayang,
		    billRef,
		    subsciberID;
	int    RxfiAmount,
	    	RxfiAdminFee;
	/**
	 * Origin choices. Each entry starts with a three-letter code that Proses_Cek_flight cuts out
	 * with substring(0, 3). The empty first entry stands for no choice and is rejected by its
	 * length check.
	 */
	String [] ListFlightDari = {"",    
								"CGK  :    Jakarta", 
								"SUB  :    Surabaya",
								"DPS  :    Denpasar",
								"UPG  :    Makassar",
								"BPN  :    Balikpapan",
								"JOG  :    Yogyakarta",
								"SRG  :    Semarang",
								"BTH  :    Batam",
								"PKU  :    Pekanbaru",
								"ARD  :    Alor Island",
								"AMQ  :    Ambon",
								"ABU  :    Atambua",
								"BTJ  :    Banda Aceh",
								"TKG  :    Bandar Lampung",
								"BDO  :    Bandung",
								"BDJ  :    Banjarmasin",
								"BYW  :    Banyuwangi",
								"BUW  :    Bau Bau",
								"BKS  :    Bengkulu",
								"BEJ  :    Berau",
								"BIK  :    Biak",
								"BMU  :    Bima",
								"WUB  :    Buli",
								"ENE  :    Ende",
								"FKQ  :    Fak Fak",
								"GTO  :    Gorontalo",
								"GNS  :    Gunung Sitoli",
								"HLP  :    Jakarta Halim",
								"DJB  :    Jambi",
								"DJJ  :    Jayapura",
								"KBU  :    Kotabaru",
								"KNG  :    Kaimana",
								"KDI  :    Kendari",
								"KTG  :    Ketapang",
								"KOE  :    Kupang",
								"LBJ  :    Labuanbajo",
								"LAH  :    Labuha",
								"LKA  :    Larantuka",
								"LSW  :    Lhokseumawe",
								"LOP  :    Lombok",
								"LUW  :    Luwuk",
								"MLG  :    Malang",
								"MJU  :    Mamuju",
								"MDC  :    Manado",
								"MKW  :    Manokwari",
								"MOF  :    Maumere",
								"KNO  :    Medan",
								"MNA  :    Melonguane",
								"MKQ  :    Merauke",
								"MEQ  :    Meulaboh",
								"NBX  :    Nabire",
								"NTX  :    Natuna",
								"NNX  :    Nunukan",
								"PDG  :    Padang",
								"PKY  :    Palangkaraya",
								"PLM  :    Palembang",
								"PLW  :    Palu",
								"NSW  :    Pangandaran",
								"PGK  :    Pangkal Pinang",
								"PKN  :    Pangkalan Bun",
								"PUM  :    Pomala",
								"PNK  :    Pontianak",
								"PSJ  :    Poso",
								"RTG  :    Ruteng",
								"SRI  :    Samarinda",
								"SMQ  :    Sampit",
								"AEG  :    Sibolga",
								"DTB  :    Silangit",
								"SOC  :    Solo",
								"SOQ  :    Sorong",
								"SWQ  :    Sumbawa",
								"NAH  :    Tahuna",
								"TMC  :    Tambolaka",
								"TJQ  :    Tanjung Pandan",
								"TNJ  :    Tanjung Pinang",
								"TRK  :    Tarakan",
								"TTE  :    Ternate",
								"TIM  :    Timika",
								"KAZ  :    Tobelo",
								"LUV  :    Tual",
								"WGP  :    Waingapu",
								"WNI  :    Wakatobi",
								"ADL  :    Adelaide - ADL",
								"ASP  :    Alice Springs - ASP",
								"BNE  :    Brisbane - BNE",
								"CNS  :    Cairns - CNS",
								"CFS  :    Coffs Harbour - CFS",
								"OOL  :    Gold Coast - OOL",
								"HBA  :    Hobart - HBA",
								"MKY  :    Mackay (Whitsundays) - MKY",
								"MEL  :    Melbourne - MEL",
								"PER  :    Perth - PER",
								"MCY  :    Sunshine Coast - MCY",
								"SYD  :    Sydney - SYD",
								"DAC  :    Dhaka - DAC",
								"BWN  :    Brunei - BWN",
								"PNH  :    Phnom Penh - PNH",
								"REP  :    Siem Reap - REP",
								"PEK  :    Beijing - PEK",
								"CTU  :    Chengdu - CTU",
								"CKG  :    Chongqing - CKG",
								"CAN  :    Guangzhou - CAN",
								"KWL  :    Guilin - KWL",
								"HAK  :    Haikou - HAK",
								"HGH  :    Hangzhou - HGH",
								"KMG  :    Kunming - KMG",
								"NNG  :    Nanning - NNG",
								"TAO  :    Qingdao - TAO",
								"PVG  :    Shanghai - PVG",
								"SHE  :    Shenyang - SHE",
								"SZX  :    Shenzhen - SZX",
								"TSN  :    Tianjin - TSN",
								"WUH  :    Wuhan - WUH",
								"XIY  :    Xi'an - XIY",
								"CMB  :    Colombo - CMB",
								"HKG  :    Hong Kong - HKG",
								"BLR  :    Bangalore - BLR",
								"MAA  :    Chennai - MAA",
								"HYD  :    Hyderabad - HYD",
								"COK  :    Kochi - COK",
								"TRV  :    Thiruvananthapuram - TRV",
								"TRZ  :    Tiruchirapalli (Trichy) - TRZ",
								"FUK  :    Fukuoka - FUK",
								"NGO  :    Nagoya - NGO",
								"OKA  :    Okinawa - Naha - OKA",
								"KIX  :    Osaka - Kansai - KIX",
								"CTS  :    Sapporo - Shin-Chitose - CTS",
								"HND  :    Tokyo - Haneda - HND",
								"NRT  :    Tokyo - Narita - NRT",
								"VTE  :    Vientiane - VTE",
								"MFM  :    Macau - MFM",
								"AOR  :    Alor Setar - AOR",
								"BTU  :    Bintulu - BTU",
								"JHB  :    Johor Baru - JHB",
								"KBR  :    Kota Bharu - KBR",
								"BKI  :    Kota Kinabalu - BKI",
								"KUL  :    Kuala Lumpur",
								"TGG  :    Kuala Terengganu - TGG",
								"LGK  :    Langkawi - LGK",
								"MYY  :    Miri - MYY",
								"PEN  :    Penang - PEN",
								"SDK  :    Sandaka - SDK",
								"SBW  :    Sibu - SBW",
								"TWU  :    Tawau - TWU",
								"MDL  :    Mandalay - MDL",
								"RGN  :    Yangoon - RGN",
								"KTM  :    Kathmandu - KTM",
								"BCD  :    Bacolod - BCD",
								"CEB  :    Cebu - CEB",
								"CRK  :    Clark (Manila) - CRK",
								"DVO  :    Davao - DVO",
								"ILO  :    Iloilo - ILO",
								"MNL  :    Manila (NAIA) - MNL",
								"PPS  :    Puerto Princesa - PPS",
								"TAC  :    Tacloban - TAC",
								"JED  :    Jeddah - JED",
								"SIN  :    Singapore",
								"PUS  :    Busan - PUS",
								"ICN  :    Seoul - ICN",
								"TPE  :    Taipei - TPE",
								"BKK  :    Bangkok - BKK",
								"DMK  :    Bangkok, Don Mueang - DMK",
								"CNX  :    Chiang Mai - CNX",
								"CEI  :    Chiang Rai - CEI",
								"HDY  :    Hat Yai - HDY",
								"KBV  :    Krabi - KBV",
								"KOP  :    Nakhon Phanom - KOP",
								"NST  :    Nakhon Si Thammarat - NST",
								"NAW  :    Narathiwat - NAW",
								"HKT  :    Phuket - HKT",
								"URT  :    Surat Thani - URT",
								"TST  :    Trang - TST",
								"UBP  :    Ubon Ratchathani - UBP",
								"UTH  :    Udon Thani - UTH",
								"DIL  :    Dili - DIL",
								"DAD  :    Da Nang - DAD",
								"HAN  :    Hanoi - HAN",
								"SGN  :    Ho Chi Minh City - SGN"};

	/**
	 * Destination choices, in the same format as ListFlightDari: code first, with an empty first
	 * entry meaning nothing is chosen yet.
	 */
	String [] ListFlightKe = {"",    
			"CGK  :    Jakarta", 
			"SUB  :    Surabaya",
			"DPS  :    Denpasar",
			"UPG  :    Makassar",
			"BPN  :    Balikpapan",
			"JOG  :    Yogyakarta",
			"SRG  :    Semarang",
			"BTH  :    Batam",
			"PKU  :    Pekanbaru",
			"ARD  :    Alor Island",
			"AMQ  :    Ambon",
			"ABU  :    Atambua",
			"BTJ  :    Banda Aceh",
			"TKG  :    Bandar Lampung",
			"BDO  :    Bandung",
			"BDJ  :    Banjarmasin",
			"BYW  :    Banyuwangi",
			"BUW  :    Bau Bau",
			"BKS  :    Bengkulu",
			"BEJ  :    Berau",
			"BIK  :    Biak",
			"BMU  :    Bima",
			"WUB  :    Buli",
			"ENE  :    Ende",
			"FKQ  :    Fak Fak",
			"GTO  :    Gorontalo",
			"GNS  :    Gunung Sitoli",
			"HLP  :    Jakarta Halim",
			"DJB  :    Jambi",
			"DJJ  :    Jayapura",
			"KBU  :    Kotabaru",
			"KNG  :    Kaimana",
			"KDI  :    Kendari",
			"KTG  :    Ketapang",
			"KOE  :    Kupang",
			"LBJ  :    Labuanbajo",
			"LAH  :    Labuha",
			"LKA  :    Larantuka",
			"LSW  :    Lhokseumawe",
			"LOP  :    Lombok",
			"LUW  :    Luwuk",
			"MLG  :    Malang",
			"MJU  :    Mamuju",
			"MDC  :    Manado",
			"MKW  :    Manokwari",
			"MOF  :    Maumere",
			"KNO  :    Medan",
			"MNA  :    Melonguane",
			"MKQ  :    Merauke",
			"MEQ  :    Meulaboh",
			"NBX  :    Nabire",
			"NTX  :    Natuna",
			"NNX  :    Nunukan",
			"PDG  :    Padang",
			"PKY  :    Palangkaraya",
			"PLM  :    Palembang",
			"PLW  :    Palu",
			"NSW  :    Pangandaran",
			"PGK  :    Pangkal Pinang",
			"PKN  :    Pangkalan Bun",
			"PUM  :    Pomala",
			"PNK  :    Pontianak",
			"PSJ  :    Poso",
			"RTG  :    Ruteng",
			"SRI  :    Samarinda",
			"SMQ  :    Sampit",
			"AEG  :    Sibolga",
			"DTB  :    Silangit",
			"SOC  :    Solo",
			"SOQ  :    Sorong",
			"SWQ  :    Sumbawa",
			"NAH  :    Tahuna",
			"TMC  :    Tambolaka",
			"TJQ  :    Tanjung Pandan",
			"TNJ  :    Tanjung Pinang",
			"TRK  :    Tarakan",
			"TTE  :    Ternate",
			"TIM  :    Timika",
			"KAZ  :    Tobelo",
			"LUV  :    Tual",
			"WGP  :    Waingapu",
			"WNI  :    Wakatobi",
			"ADL  :    Adelaide - ADL",
			"ASP  :    Alice Springs - ASP",
			"BNE  :    Brisbane - BNE",
			"CNS  :    Cairns - CNS",
			"CFS  :    Coffs Harbour - CFS",
			"OOL  :    Gold Coast - OOL",
			"HBA  :    Hobart - HBA",
			"MKY  :    Mackay (Whitsundays) - MKY",
			"MEL  :    Melbourne - MEL",
			"PER  :    Perth - PER",
			"MCY  :    Sunshine Coast - MCY",
			"SYD  :    Sydney - SYD",
			"DAC  :    Dhaka - DAC",
			"BWN  :    Brunei - BWN",
			"PNH  :    Phnom Penh - PNH",
			"REP  :    Siem Reap - REP",
			"PEK  :    Beijing - PEK",
			"CTU  :    Chengdu - CTU",
			"CKG  :    Chongqing - CKG",
			"CAN  :    Guangzhou - CAN",
			"KWL  :    Guilin - KWL",
			"HAK  :    Haikou - HAK",
			"HGH  :    Hangzhou - HGH",
			"KMG  :    Kunming - KMG",
			"NNG  :    Nanning - NNG",
			"TAO  :    Qingdao - TAO",
			"PVG  :    Shanghai - PVG",
			"SHE  :    Shenyang - SHE",
			"SZX  :    Shenzhen - SZX",
			"TSN  :    Tianjin - TSN",
			"WUH  :    Wuhan - WUH",
			"XIY  :    Xi'an - XIY",
			"CMB  :    Colombo - CMB",
			"HKG  :    Hong Kong - HKG",
			"BLR  :    Bangalore - BLR",
			"MAA  :    Chennai - MAA",
			"HYD  :    Hyderabad - HYD",
			"COK  :    Kochi - COK",
			"TRV  :    Thiruvananthapuram - TRV",
			"TRZ  :    Tiruchirapalli (Trichy) - TRZ",
			"FUK  :    Fukuoka - FUK",
			"NGO  :    Nagoya - NGO",
			"OKA  :    Okinawa - Naha - OKA",
			"KIX  :    Osaka - Kansai - KIX",
			"CTS  :    Sapporo - Shin-Chitose - CTS",
			"HND  :    Tokyo - Haneda - HND",
			"NRT  :    Tokyo - Narita - NRT",
			"VTE  :    Vientiane - VTE",
			"MFM  :    Macau - MFM",
			"AOR  :    Alor Setar - AOR",
			"BTU  :    Bintulu - BTU",
			"JHB  :    Johor Baru - JHB",
			"KBR  :    Kota Bharu - KBR",
			"BKI  :    Kota Kinabalu - BKI",
			"KUL  :    Kuala Lumpur",
			"TGG  :    Kuala Terengganu - TGG",
			"LGK  :    Langkawi - LGK",
			"MYY  :    Miri - MYY",
			"PEN  :    Penang - PEN",
			"SDK  :    Sandaka - SDK",
			"SBW  :    Sibu - SBW",
			"TWU  :    Tawau - TWU",
			"MDL  :    Mandalay - MDL",
			"RGN  :    Yangoon - RGN",
			"KTM  :    Kathmandu - KTM",
			"BCD  :    Bacolod - BCD",
			"CEB  :    Cebu - CEB",
			"CRK  :    Clark (Manila) - CRK",
			"DVO  :    Davao - DVO",
			"ILO  :    Iloilo - ILO",
			"MNL  :    Manila (NAIA) - MNL",
			"PPS  :    Puerto Princesa - PPS",
			"TAC  :    Tacloban - TAC",
			"JED  :    Jeddah - JED",
			"SIN  :    Singapore",
			"PUS  :    Busan - PUS",
			"ICN  :    Seoul - ICN",
			"TPE  :    Taipei - TPE",
			"BKK  :    Bangkok - BKK",
			"DMK  :    Bangkok, Don Mueang - DMK",
			"CNX  :    Chiang Mai - CNX",
			"CEI  :    Chiang Rai - CEI",
			"HDY  :    Hat Yai - HDY",
			"KBV  :    Krabi - KBV",
			"KOP  :    Nakhon Phanom - KOP",
			"NST  :    Nakhon Si Thammarat - NST",
			"NAW  :    Narathiwat - NAW",
			"HKT  :    Phuket - HKT",
			"URT  :    Surat Thani - URT",
			"TST  :    Trang - TST",
			"UBP  :    Ubon Ratchathani - UBP",
			"UTH  :    Udon Thani - UTH",
			"DIL  :    Dili - DIL",
			"DAD  :    Da Nang - DAD",
			"HAN  :    Hanoi - HAN",
			"SGN  :    Ho Chi Minh City - SGN"};
	
	
    Spinner 
		    spin_cek_pesawat_Dari,
		    spin_cek_pesawat_Ke,
		    spin_cek_pesawat_Penumpang_Dewasa,
		    spin_cek_pesawat_Penumpang_Anak,
		    spin_cek_pesawat_Penumpang_Bayi;
  
	
    private RadioButton 
    radRoundTripOneway,
    radRoundTripTwoway;

    EditText 
    ed_cek_pesawat_TglPergi,
    ed_cek_pesawat_TglPulang;
    
    TextView 
    Label_cek_pesawat_TglPulang;
    
    /**
     * Adult counts start at 1 and child counts at 0. The chosen adult string also sets how many
     * infant choices are offered.
     */
    String   []ListAdult  = {"1", "2", "3", "4", "5","6"};
    String   []ListChild = {"0", "1", "2", "3", "4", "5","6"};

    /**
     * Backs the infant spinner's adapter. It is changed in place rather than replaced, so
     * notifyDataSetChanged on that adapter is enough to show the new range.
     */
    List<String> ListInfant       = new ArrayList<String>();    

    /**
     * Captured when the fragment object is constructed, not when its view is built, so a view
     * built later still prefills that same day.
     */
    Date currentTime = new Date();
    /**
     * Display format for both date fields. alertDatePicker depends on it because it reads year,
     * month and day back by fixed character ranges 0-4, 5-7 and 8-10.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		View rootView = inflater.inflate(R.layout.tiket_pesawat_cek_flight,
				container, false);
		abah = new AbahFunction(getActivity());
		// Records this screen as the current fragment position in Global.
		Global.POSISI_FRAGMENT 	= Global.TIKET_PESAWAT_MAIN;
	   
		radRoundTripOneway			 = (RadioButton) rootView.findViewById(R.id.radRoundTripOneway);
		radRoundTripTwoway		     = (RadioButton) rootView.findViewById(R.id.radRoundTripTwoway);
		Label_cek_pesawat_TglPulang  = (TextView) rootView.findViewById(R.id.Label_cek_pesawat_TglPulang);
		
		ed_cek_pesawat_TglPergi			 = (EditText) rootView.findViewById(R.id.ed_cek_pesawat_TglPergi);
		ed_cek_pesawat_TglPulang         = (EditText) rootView.findViewById(R.id.ed_cek_pesawat_TglPulang);
		
		spin_cek_pesawat_Dari				 = (Spinner) rootView.findViewById(R.id.spin_cek_pesawat_Dari);
		spin_cek_pesawat_Ke                   = (Spinner) rootView.findViewById(R.id.spin_cek_pesawat_Ke);
		spin_cek_pesawat_Penumpang_Dewasa   = (Spinner) rootView.findViewById(R.id.spin_cek_pesawat_Penumpang_Dewasa);
		spin_cek_pesawat_Penumpang_Anak     = (Spinner) rootView.findViewById(R.id.spin_cek_pesawat_Penumpang_Anak);
		spin_cek_pesawat_Penumpang_Bayi     = (Spinner) rootView.findViewById(R.id.spin_cek_pesawat_Penumpang_Bayi);

	    // Both date fields start on the same day in yyyy-MM-dd format, which is the format the
	    // return picker parses.
	    ed_cek_pesawat_TglPergi.setText(sdf.format(currentTime));
	    ed_cek_pesawat_TglPulang.setText(sdf.format(currentTime));
	    // The prefilled day is the departure date until the picker confirms another.
	    Global.DateHasil = new SimpleDateFormat("yyyyMMdd").format(currentTime);
	    Global.TglBerangkat = new SimpleDateFormat("dd-MM-yyyy").format(currentTime);

    	// Initial infant choices are 0 to 2. The adult spinner listener replaces them with 0 up to
    	// the chosen adult count.
    	ListInfant.clear();
    	ListInfant.add("0");			    		
    	ListInfant.add("1");			    		
    	ListInfant.add("2");			    		
			

        // The adapters wrap the arrays directly. The airport, adult and child arrays stay fixed,
        // while the infant adapter wraps the mutable ListInfant.
        ArrayAdapter adapterFlightDari 			= new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ListFlightDari);
        spin_cek_pesawat_Dari.setAdapter(adapterFlightDari);
        
        ArrayAdapter adapterFlightKe 			    = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ListFlightKe);
            spin_cek_pesawat_Ke.setAdapter(adapterFlightKe); 
            
        ArrayAdapter adapterAdult 			        = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ListAdult);
            spin_cek_pesawat_Penumpang_Dewasa.setAdapter(adapterAdult);
            
        ArrayAdapter adapterChild 			        = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ListChild);
            spin_cek_pesawat_Penumpang_Anak.setAdapter(adapterChild);
            
        ArrayAdapter adapterInfant 			        = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ListInfant);
            spin_cek_pesawat_Penumpang_Bayi.setAdapter(adapterInfant);

	    btnKirimcek_pesawat = (Button) rootView.findViewById(R.id.btnKirimcek_pesawat); 
	    btnBack_main_pesawat = (Button) rootView.findViewById(R.id.btnBack_main_pesawat); 

	    image_cek_pesawat_Date = (ImageView) rootView.findViewById(R.id.image_cek_pesawat_Date); 
	    image_cek_pesawat_Date_Pulang = (ImageView) rootView.findViewById(R.id.image_cek_pesawat_Date_Pulang); 
	    
		// Resets the shared search state each time this view is built: a new request with an empty
		// signature, an empty passenger list, and blank outbound and inbound flight choices.
		Global.reqGetAvaibility = new ReqGetAvaibility();
		Global.reqGetAvaibility.setSignature("");
		
		Global.PassengerList = new ArrayList<>(); 
		
		Global.FlightOutbondSelected   =  new Flight(); 
		Global.FlightInbondSelected    =  new Flight(); 
		
        spin_cek_pesawat_Penumpang_Dewasa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            	// Any change to the passenger counts clears the signature on the shared request;
            	// the child and infant listeners do the same.
            	Global.reqGetAvaibility.setSignature("");
            	// infant count may range from 0 up to the number of adults
            	ListInfant.clear();
            	// Worked example: position 2 selects "3", so ListInfantSize is 4 and the list
            	// becomes 0, 1, 2, 3.
            	int 
            	ListInfantSize = Integer.valueOf(ListAdult[position])+1;
            	for (int i=0; i < ListInfantSize; i++)
            	{
            		
            		ListInfant.add(String.valueOf(i));
            	}
            	
            	((ArrayAdapter) spin_cek_pesawat_Penumpang_Bayi.getAdapter()).notifyDataSetChanged();
            	// Resets infants to 0 so an earlier pick cannot fall outside the new range, for
            	// example 3 infants kept after switching to 1 adult.
            	spin_cek_pesawat_Penumpang_Bayi.setSelection(0);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
 
        spin_cek_pesawat_Penumpang_Anak.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            	Global.reqGetAvaibility.setSignature("");	
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
	
        spin_cek_pesawat_Penumpang_Bayi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            	Global.reqGetAvaibility.setSignature("");	
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Opens the departure picker (type 1). It writes the departure field, copies that day into
        // the return field, and updates the global departure date.
        image_cek_pesawat_Date.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
		      	alertDatePicker(1); 
        	}	
        });
        

          
         // The return picker opens only while the return-trip option is checked; otherwise the tap
         // does nothing.
         image_cek_pesawat_Date_Pulang.setOnClickListener(new View.OnClickListener() {
         	@Override
         	public void onClick(View view) {
         	if (radRoundTripTwoway.isChecked())
         	{
         		alertDatePicker(2);
         	}
         	}	
         });
	
		  // Choosing one-way hides all three return-date widgets and marks the request as outbound
		  // only. The return field keeps its text while hidden.
		  radRoundTripOneway.setOnClickListener(new View.OnClickListener() {
		     @Override	
		     public void onClick(View v) {
		   	  if (radRoundTripOneway.isChecked())
		   	  {
		   	  	Label_cek_pesawat_TglPulang .setVisibility(View.GONE);
		   	  	ed_cek_pesawat_TglPulang	.setVisibility(View.GONE);
		   	  	image_cek_pesawat_Date_Pulang	.setVisibility(View.GONE);	
		   	  	Global.reqGetAvaibility.setInboundOutbound("Outbond");	
		   	  }
		     }
		  });
		
		
		  // Choosing a return trip shows the return-date widgets again and marks the request as
		  // covering both directions.
		  radRoundTripTwoway.setOnClickListener(new View.OnClickListener() {
		     @Override	
		     public void onClick(View v) {
		   	  if (radRoundTripTwoway.isChecked())
		   	  { 
		   		Label_cek_pesawat_TglPulang .setVisibility(View.VISIBLE);
			   	ed_cek_pesawat_TglPulang	.setVisibility(View.VISIBLE);
			   	image_cek_pesawat_Date_Pulang	.setVisibility(View.VISIBLE);	
			   	Global.reqGetAvaibility.setInboundOutbound("Both");
		   	  }
		     }
		  });
		
	    
	    btnKirimcek_pesawat.setOnClickListener(new View.OnClickListener() {
	     @Override	
	     public void onClick(View v) {
	    	 Proses_Cek_flight();
	     }
	  });
	    
	    
	    // Leaves this screen by asking MainActivity for view 34. The search state in Global is
	    // left as it is.
	    btnBack_main_pesawat.setOnClickListener(new View.OnClickListener() {
		     @Override	
		     public void onClick(View v) {
		    	    ((MainActivity) getActivity()).displayView(34);
		     }
		  });
	    
	    
		return rootView;
	}
	
	/**
	 * Checks, in order, the origin, the destination and then the departure field, and shows one
	 * alert for the first gap found. Only when all three pass does it build the request, copy the
	 * choices into Global.BookingBuffer and start QueryTxRxData. The outer catch absorbs anything
	 * else thrown here, such as a null selected item or a count that fails to parse, so the press
	 * then has no visible effect.
	 */
	private void Proses_Cek_flight()	{
		try 
		{
			// The empty first entry has length 0, so leaving the spinner on it triggers the alert
			// below.
			if (spin_cek_pesawat_Dari.getSelectedItem().toString().length() > 0)
			{
				if (spin_cek_pesawat_Ke.getSelectedItem().toString().length() > 0)
				{	
					// Measures the text length of the departure field. The prefilled yyyy-MM-dd
					// value has 10 characters, so this check passes unless the field was emptied.
					if (ed_cek_pesawat_TglPergi.length() > 3)
					{
						  try 
						  {
								jsonTemp = new JSONObject();
							      
							  // Application id, token and login come from Global values set
							  // outside this class.
							  jsonTemp.put("fiApplicationId"  , Global.vStrAppID);
							  jsonTemp.put("fiToken"   		  , Global.fiToken);
							  jsonTemp.put("fiUserLogin"   	  , Global.vStrfiPhone);

							  // Sends only the leading code, so "CGK  :    Jakarta" becomes "CGK".
							  jsonTemp.put("fiDepartureStation"  , spin_cek_pesawat_Dari.getSelectedItem().toString().substring(0, 3)); 
							  jsonTemp.put("fiArrivalStation"    , spin_cek_pesawat_Ke.getSelectedItem().toString().substring(0, 3)); 
							  // The departure date sent is Global.DateHasil. This class writes it
							  // with the prefilled day when the view is built and again when a
							  // departure date is confirmed in the picker.
							  jsonTemp.put("fiDepartureDate"	 , Global.DateHasil);
							  // The booking buffer keeps the full label with the city name, while
							  // the request carries only the code.
							  Global.BookingBuffer.setStAsal(spin_cek_pesawat_Dari.getSelectedItem().toString());
							  Global.BookingBuffer.setStTujuan(spin_cek_pesawat_Ke.getSelectedItem().toString());
							  
							  // Counts are parsed from the spinner strings, so "2" becomes 2; the
							  // infant count is parsed the same way.
							  Global.BookingBuffer.setAdult(Integer.valueOf(spin_cek_pesawat_Penumpang_Dewasa.getSelectedItem().toString()));
							  Global.BookingBuffer.setChild(Integer.valueOf(spin_cek_pesawat_Penumpang_Anak.getSelectedItem().toString()));

							  Global.BookingBuffer.setInfant(Integer.valueOf(spin_cek_pesawat_Penumpang_Bayi.getSelectedItem().toString()));
	
							  // The wrapped message is stored in Global.vStrTxdData just before
							  // the task starts; QueryTxRxData itself takes no arguments.
							  Global.vStrTxdData = abah.CreateMsgRegistration("productV3/10112",  Global.Domain, "13939", jsonTemp);
							  
							  // untuk request data lewat socket 
							  new QueryTxRxData().execute();

						  } catch (JSONException e) {
							// A JSON failure is only logged: no alert appears and no query starts.
							e.printStackTrace();
						  }
					}
					else 
					{
						abah.showAlertDialog(getActivity(), "Informasi", "Anda belum mengisi tanggal", false);			
					}		
				}
				else 
				{
					abah.showAlertDialog(getActivity(), "Informasi", "Anda belum mengisi bandara tujuan", false);			
				}		
			}	
			else 
			{
				abah.showAlertDialog(getActivity(), "Informasi", "Anda belum mengisi bandara asal", false);			
			}		
		
		}
		catch (Exception e) {e.printStackTrace();}
	}


	/**
	 * Shows a calendar dialog. Jenis 1 edits the departure date and Jenis 2 the return date, and
	 * nothing changes unless the positive button is pressed.
	 */
	public void alertDatePicker(int Jenis) {
	    LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
	    final View view = layoutInflater.inflate(R.layout.date_picker, null, false);

	    final DatePicker myDatePicker = (DatePicker)view.findViewById(R.id.qqDatePicker);
	    myDatePicker.setCalendarViewShown(true);

        // For the return date, the dialog opens on the date already in the return field, parsed by
        // position. DatePicker months are 0-based, so month text "03" is passed as 2. The
        // departure picker gets no such preset.
        if (Jenis == 2)
        {
        	  myDatePicker.updateDate(
      				Integer.valueOf(ed_cek_pesawat_TglPulang.getText().toString().substring(0,4)), 
      				Integer.valueOf(ed_cek_pesawat_TglPulang.getText().toString().substring(5,7))-1, 
      				Integer.valueOf(ed_cek_pesawat_TglPulang.getText().toString().substring(8,10)));	
         }
	    
	    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
	    .setView(view)
	    .setTitle("Pilih Tanggal")
	    
	    .setPositiveButton("Pilih", new DialogInterface.OnClickListener() {
	     @Override
	     public void onClick(DialogInterface dialog, int id) {
	      // getMonth is 0-based, so one is added back before formatting; %02d turns 7 into "07".
	      int 
	      	month = myDatePicker.getMonth() + 1,
	      	day = myDatePicker.getDayOfMonth(),
	      	year = myDatePicker.getYear();

	  	   if (Jenis == 1)
	  	   {
			      // Picking a departure also moves the return field to the same day, so the return
			      // choice starts from the new departure.
			      ed_cek_pesawat_TglPergi.setText(String.valueOf(year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));
			      ed_cek_pesawat_TglPulang.setText(String.valueOf(year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));
	  	   }
	  	   
	  	   if (Jenis == 2)
	  	   {
			      // The return date is kept only in this field; no global value is updated for it
			      // here.
			      ed_cek_pesawat_TglPulang.setText(String.valueOf(year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));
	  	   }

		   // Only the departure picker writes these globals. DateHasil has no separators (yyyyMMdd),
		   // while TglBerangkat is dd-MM-yyyy. %02d pads single digits, so month 3 becomes "03".
		   if (Jenis == 1)
		   {
		   Global.DateHasil = String.valueOf(year)+String.format("%02d",month)+String.format("%02d",day);
		   Global.TglBerangkat = String.format("%02d",day)+"-"+String.format("%02d",month)+"-"+String.valueOf(year);
		   }
			      
	     dialog.dismiss();
	     }
	   });

	   builder.show();
	  }	  


	class QueryTxRxData extends AsyncTask<Void, Void, String> 
	{ 
		String DataRxd;
		 
		@Override    protected void onPreExecute() 
		{ 
			super.onPreExecute(); 
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner); 
			pd.setTitle("Please wait..."); 
			// Cancelling only closes the dialog; nothing here stops the task or the socket, and
			// onPostExecute drops the reply if the screen was left.
			pd.setCancelable(true); 
			pd.show();
			
			// Starts as an empty string rather than null, because otherwise the first
			// concatenation in messageReceived would begin with the text "null".
			DataRxd = "";
		}
		

		@Override    protected String doInBackground(Void... params) 
		{
				  // Each received chunk is appended to DataRxd, so a reply split across several
				  // messages is joined in arrival order.
				  mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() 
				  {
				         @Override
				         //here the messageReceived method is implemented
				         public void messageReceived(String message) 
				         {
				             DataRxd = DataRxd+message;
				        }
				     });
				  
				  // DataRxd is returned only after run() returns, so the result holds just the
				  // messages delivered by then.
				  mTcpClient.run();

				
		        return DataRxd;    
		    }

		@Override    
		protected void onPostExecute(String result) { 
				  super.onPostExecute(result); 
				  
				  // The dialog is closed before the activity check, so it does not stay on screen
				  // when the fragment has been detached.
				  pd.dismiss();
				  if (getActivity() == null) return;
					  			 				
				  // An empty result means nothing arrived; handling ends here without any message
				  // to the user.
				  if (result.length() >0)
				  {
				    	String Hasil = result;
				    	// If the helper returns "01", all parsing is skipped; any other value is
				    	// treated as the JSON reply text.
				    	Hasil = abah.ParseHTTPRest(getActivity(), "Jadwal Penerbangan" , Hasil);
				    	if (!Hasil.equals("01"))
				    	{
						  try
						  {
							  JSONObject jsonUtama = new JSONObject();
							  jsonUtama = new JSONObject(Hasil);
							  abah.longInfo("Response:"+jsonUtama.toString());
							  
			 	   		 	  // Only response code "00" fills the schedule list. Any other code
			 	   		 	  // leaves Global.JadwalPenerbangan as it was and does not change
			 	   		 	  // views.
			 	   		 	  if (jsonUtama.getString("fiResponseCode").contentEquals("00")) 
			 	    		  {
			 	   		 		  JSONArray SchedulesArray = new JSONArray();
			 	   		 		  SchedulesArray = jsonUtama.getJSONArray("Schedules");
			 	   		 		   
			 	   		 		// Old schedules are cleared first, so results from this search are
			 	   		 		// not added to earlier ones.
			 	   		 		Global.JadwalPenerbangan.clear();
			 	   		 		  PlaneSchedule jadwal;
			 	   		 		  // Each field is read with getString, which throws if a key is
			 	   		 		  // missing. The catch then ends the loop, leaving only the
			 	   		 		  // entries built so far and skipping the view change.
			 	   		 		  for (int i=0; i < SchedulesArray.length(); i++)
			 	   		 		  {
			 	   		 			  JSONObject Schedule = new JSONObject();
			 	   		 			  Schedule = SchedulesArray.getJSONObject(i);
			 	   		 			  jadwal = new PlaneSchedule();
					 	   		 	  jadwal.setFlight(Schedule.getString("flight"));
					 	   		 	  jadwal.setPrice(Schedule.getString("flight_price"));

					 	   		 	  jadwal.setBaggage(Schedule.getString("flight_baggage"));
					 	   		 	  jadwal.setInfotransit(Schedule.getString("flight_infotransit"));
					 	   		 	  jadwal.setTransit(Schedule.getString("flight_transit"));
					 	   		 	  jadwal.setRoute(Schedule.getString("flight_route"));

					 	   		 	  jadwal.setFacilities(Schedule.getString("flight_facilities"));
					 	   		 	  jadwal.setCode(Schedule.getString("flight_code"));
					 	   		 	  jadwal.setDatetime(Schedule.getString("flight_datetime"));

					 	   		 	  // Schedules are added in reply order. Once the loop
					 	   		 	  // finishes, the activity is switched to view 51.
					 	   		 	  Global.JadwalPenerbangan.add(jadwal);
			 	   		 		  }
			 	   		 		  ((MainActivity) getActivity()).displayView(51);

							  }}
						  catch (JSONException e) {e.printStackTrace();}
				    	}
				   }
				 
		   } 
	  }
	}

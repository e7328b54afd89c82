/*
 * Holds the process-wide state shared across screens: card and reader buffers with their length
 * counters, transaction and customer values, numeric codes for tasks, product groups, fragments
 * and activities, and the train and flight booking data. Every field is static and most are not
 * final, so any class reads and writes the same value, and a value stays until it is overwritten
 * or the process ends. Nothing here is synchronized, so background threads and the UI thread see
 * one unguarded copy. Fields without an initializer start as null (objects, including boxed
 * Boolean) or zero.
 */
package siar.powerhouse.mas.library;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import siar.powerhouse.mas.model.ChildExpand;
import siar.powerhouse.mas.model.Contact;
import siar.powerhouse.mas.model.Flight;
import siar.powerhouse.mas.model.ItemTransaksi;
import siar.powerhouse.mas.model.Log_Invoice;
import siar.powerhouse.mas.model.Log_Jastel;
import siar.powerhouse.mas.model.Log_Konfigurasi;
import siar.powerhouse.mas.model.Log_Tiket;
import siar.powerhouse.mas.model.Nitrogen;
import siar.powerhouse.mas.model.ParentExpand;
import siar.powerhouse.mas.model.Passenger;
import siar.powerhouse.mas.model.PlaneSchedule;
import siar.powerhouse.mas.model.PlaneSearch;
import siar.powerhouse.mas.model.PlaneSearchInfo;
import siar.powerhouse.mas.model.Price;
import siar.powerhouse.mas.model.ProductDetil;
import siar.powerhouse.mas.model.ReqGetAvaibility;
import siar.powerhouse.mas.model.Sattlement;
import siar.powerhouse.mas.model.TrainBookingBuffer;
import siar.powerhouse.mas.model.TrainPenumpang;
import siar.powerhouse.mas.model.TrainSchedule;
import siar.powerhouse.mas.model.TrainSearch;
import siar.powerhouse.mas.model.TrainSearchInfo;
import siar.powerhouse.mas.model.Transaksi;

public class Global {
	
	//Flag Development, Testing, Production
		public static String Target					= "PRODUCTION";
	
	//Data Stream Client broadcast
	public static byte[] 	CardBuffer 				= new byte[255];
	public static int		LenCardBuf;
	/**
	 * Same buffer-plus-length pairing as CardBuffer, with LenCertificate holding the valid byte
	 * count.
	 */
	public static byte[]	Certificate				= new byte[255];
	public static int		LenCertificate;
	/**
	 * Paired with LenCardChallenge in the same way; the 255-byte capacity is the upper bound for
	 * that length.
	 */
	public static byte[]	CardChallenge			= new byte[255];
	public static int		LenCardChallenge;
	public static byte		ByteSequence;
	/**
	 * Fixed 20-byte array; shorter values leave trailing zero bytes unless the writer tracks a
	 * length elsewhere.
	 */
	public static byte[]	SamCSN					= new byte[20];

	public static String 	Info;
	public static String 	HeaderInfo;
	public static String 	ProductCode;
	/**
	 * Amount, SurCharge and GrandTotal are long, while QrAmount, Nominal and the transfer and
	 * top-up amounts are int, so copying a long into one of those needs a narrowing cast.
	 */
	public static long 		Amount;
	public static long 		SurCharge;
	public static long 		GrandTotal;
	public static int 		QrAmount;
	public static String 	CustomerPhone;
	public static String 	CustomerName;
	public static String 	MerchantID;
	public static String 	MerchantName;
	public static String 	MerchantPhone;
	public static String 	RequestDateTime;
	public static String 	TrxDateTime;
	public static String 	TerminalID;
	public static String 	DateHasil;

	/**
	 * Holds CARI_ST_DARI (1) or CARI_ST_KE (2); those byte constants widen to int when assigned
	 * here.
	 */
	public static int 		CariSt;			//CARI_ST_DARI,  CARI_ST_KE
	public static byte 		CARI_ST_DARI 			= 1;
	public static byte 		CARI_ST_KE 				= 2;
	public static int 		Nominal;
	/**
	 * Boxed Boolean that starts as null; unboxing it in a condition before any assignment throws
	 * NullPointerException. The same holds for WaitEnd, Settlement, PaymentReady, TopupReady,
	 * vBoolConnect, fNFC, dlgResult, AwalQuery and fPeriodic.
	 */
	public static Boolean	CreatePeriodic;
	
	public static byte 		CardSource;
	public static String	KodeAktivasi;
	public static String	PinTemp;
	public static int 		ProductGroup;
	public static String 	Nama;
	public static String 	NamaYgLogin;
	public static int 		HirarkiQuery;
	public static String 	DepartureCode;
	public static String 	ArrivalCode;
	public static String 	TglBerangkat;
	public static String 	StrSaldo;
	public static int 		ValueTransfer;
	public static long 		LastBalance;
	public static String	Domain;
	/**
	 * Stays null until some caller assigns a directory.
	 */
	public static File 		directory;
	
	public static JSONObject jSonAirPort;
	public static JSONObject jSonStation;
	
	public static String	TargetPhoneTransfer;
	public static int 		Next;
	public static int 		Back;
	public static int 		BeliBayar;
	/**
	 * Holding a Bitmap in a static field keeps it in memory until the field is cleared.
	 */
	public static Bitmap 	Photo;
	public static long 		SaldoAwalKartu;
	public static int 		PurchaseAmount;
	public static int 		TopupAmount;

	public static String 	LatStr;
	public static String 	LongStr;
	public static String 	NoPolisi;
	public static String	QioskuAccount;
	public static byte 		CmdCard;
	public static String 	TZone;
	/**
	 * Int field meant to compare against the byte constants cUSER_TYPE_CUSTOMMER (1) and
	 * cUSER_TYPE_MERCHANT (2).
	 */
	public static int 		UserType;
	public static String 	Version;
	public static String 	QrPassword;
	public static Boolean	WaitEnd;
	public static Boolean	Settlement;
	
	public static int 		IndexSettlement;
	public static Boolean 	PaymentReady;
	
	public static Boolean 	TopupReady;
	
	/**
	 * Separate counters for adult, child and infant passengers, each starting at zero.
	 */
	public static int 		IndexPaxADT;
	public static int 		IndexPaxCHD;
	public static int 		IndexPaxINF;
	
	public static int 		IndexPassenger;
	
	public static List<Flight>		ListFlight1;
	public static List<Flight>		ListFlight2;

	public static long 		fiGateCost;
	public static long 		fiIWJR;
	public static long 		fiPercentAdminFee;
	public static long 		fiPercentTax;
	public static int 		fiHashType;
	public static String 	fiProductQueryCode;
	public static String 	fiItemName;
	public static String 	fiToken;
	
	/**
	 * These reader codes overlap: SAM and READER_ON are both 1, and CLESS and SAM_ON are both 2. A
	 * StatusReader value of 2 therefore matches both CLESS and SAM_ON, and the context must tell
	 * them apart.
	 */
	public static final byte READER_OFF 				= 0;
	public static final byte READER_ON 					= 1;
	public static final byte SAM 						= 1;
	public static final byte SAM_ON 					= 2;
	public static final byte CLESS 						= 2;
	public static final byte CLESS_ON 					= 5;
	public static final byte POLLING 					= 7;
	/**
	 * Starts at READER_OFF (0).
	 */
	public static byte StatusReader						= READER_OFF;

	/**
	 * Two three-step sequences reuse the values 1 to 3, with START equal to PENDING and END equal
	 * to SKIP, so a stored value only makes sense alongside the field it came from.
	 */
	public static byte START 							= 1;
	public static byte PROCCESS 						= 2;
	public static byte END 								= 3;
	public static byte PENDING 							= 1;
	public static byte TERKIRIM 						= 2;
	public static byte SKIP 							= 3;
	
	/**
	 * Created empty, so callers can add entries without a null check.
	 */
	public static ArrayList<Sattlement> ListSattlement 	= new ArrayList<Sattlement>();
	
	public static byte CardNumber[]						= new byte[20];

	/**
	 * These code tables are not final, so they cannot serve as switch case labels, and any class
	 * could reassign them.
	 */
	public static byte TASK_TOPUP 						= 1;
	public static byte TASK_PURCHASE 					= 2;
	public static byte TASK_ACTIVATE 					= 3;
	public static byte TASK_DEACTIVATE 					= 4;
	public static byte TASK_PERSO 						= 5;
	public static byte TASK_REDEEM 						= 6;
	public static byte TASK_BALANCE 					= 7;
	public static byte TASK_CEK_SALDO_AKUN 				= 8;
	public static byte TASK_EXIT 						= 9;
	public static byte TASK_LIST_10TRX 					= 10;
	public static byte TASK_REQ_CASHIN 					= 11;
	public static byte TASK_REQ_CASHOUT 				= 12;
	public static byte TASK_REQ_TRANSFER 				= 13;
	public static byte TASK_INVOICE 					= 14;
	public static byte TASK_SIGN_OUT 					= 15;
	
	/**
	 * Product group codes run from 1 to 16. The same numbers appear in other code tables here, so
	 * compare only within one table.
	 */
	public static byte TOKENLISTRIK 					= 1;
	public static byte PULSA 							= 2;
	public static byte NITROGEN 						= 3;
	public static byte TOKO 							= 4;
	public static byte AIRLINE 							= 5;
	
	public static byte KERETA 							= 6;
	public static byte BUS 								= 7;
	public static byte TV 								= 8;
	public static byte TAGIHANLISTRIK 					= 9;
	public static byte AIR 								= 10;
	
	public static byte KARTUKREDIT 						= 11;
	public static byte INVOICE 							= 12;
	public static byte NONTAGLIST 						= 13;
	public static byte OPERATORPASCABAYAR 				= 14;
	public static byte GAME 							= 15;
	public static byte TELKOM 							= 16;
	
	/**
	 * Codes for the nitrogen transaction kinds, which fit the byte field TransaksiNitrogen.
	 */
	public static byte TrxIsiBan 						= 1;
	public static byte TrxTambalBanMobil 				= 2;
	public static byte TrxTambalBanMotor 				= 3;
	public static byte TrxGratis 						= 4;
	
	/**
	 * A single numbering covers the fragments: 1 to 20 for general screens, 21 to 24 for train
	 * tickets and 30 to 33 for flight tickets.
	 */
	public static byte FRAGMENT_MAIN 							= 1;
	public static byte FRAGMENT_KARTU 							= 2;
	public static byte FRAGMENT_QRCODE 							= 3;
	public static byte FRAGMENT_CS 								= 4;
	public static byte FRAGMENT_FORGOT 							= 5;
	public static byte FRAGMENT_QUERY_PRODUCT 					= 6;
	public static byte FRAGMENT_SIGNUP 							= 7;
	public static byte FRAGMENT_TRANSAKSI						= 8;
	public static byte FRAGMENT_REPORT 							= 9;	
	public static byte FRAGMENT_CITILINK_MAIN  					= 10;
	public static byte FRAGMENT_CITILINK_LIST_FLIGHT  			= 11;
	public static byte FRAGMENT_CITILINK_CONTACT_INFO  			= 12;
	public static byte FRAGMENT_CITILINK_PASSENGER_INFO  		= 13;
	public static byte FRAGMENT_CITILINK_PRICE  				= 14;
	public static byte FRAGMENT_CITILINK_DETAIL_BOOKING  		= 15;
	public static byte FRAGMENT_SIGNIN							= 16;
	public static byte FRAGMENT_FRONTPAGE						= 17;
	public static byte FRAGMENT_MAINPAGE						= 18;
	public static byte FRAGMENT_PETAPAGE						= 19;
	public static byte FRAGMENT_PPOB							= 20;
	
	public static byte TIKET_KA_MAIN 							= 21;
	public static byte TIKET_KA_JADWAL 							= 22;
	public static byte TIKET_KA_FORM 							= 23;
	public static byte TIKET_KA_INFO 							= 24;
	/**
	 * Starts at 0, which matches no fragment code until the field is assigned.
	 */
	public static byte POSISI_FRAGMENT=0;
	
	public static byte TIKET_PESAWAT_MAIN 						= 30;
	public static byte TIKET_PESAWAT_JADWAL 					= 31;
	public static byte TIKET_PESAWAT_FORM 						= 32;
	public static byte TIKET_PESAWAT_INFO 						= 33;

	/**
	 * Activity codes from 1 to 15; the boxed Byte field vCharActivity starts as null rather than
	 * one of these codes.
	 */
	public static byte cLOGIN_ACTIVITY 					= 1;
	public static byte cMAIN_ACTIVITY 					= 2;
	public static byte cDASHBOARD 						= 3;
	public static byte cJASTEL_ACTIVITY 				= 4;
	public static byte cCASHIN 							= 5;
	public static byte cCASHOUT 						= 6;
	public static byte cTRANSFER 						= 7;
	public static byte cTRX_PULSA 						= 8;
	public static byte cTVBERBAYAR_ACTIVITY 			= 9;
	public static byte cCITILINK_CEK_FLIGHT 			= 10;
	public static byte cMAIN_DEPOSIT_ACTIVITY 			= 11;
	public static byte cMAIN_NITROGEN 					= 12;
	public static byte cISI_DATA_NITROGEN 				= 13;
	public static byte cTRX_TOKEN_PLN 					= 14;
	public static byte cTRX_LISTRIK_POSTPAID			= 15;
	
	public static byte cUSER_TYPE_CUSTOMMER				= 1;
	public static byte cUSER_TYPE_MERCHANT				= 2;

	
	public static String	vStrActivationCode;
	public static String	vStrRequestCode;

	/**
	 * PeriodicTask sends vStrAppID as fiApplicationId. The TID and MID defaults stay in place
	 * unless overwritten.
	 */
	public static String 	vStrAppID 				= "121";
	public static String 	vTID 					= "TA000001";
	public static String 	vMID 					= "MA0000000000001";

	public static String 	vStrNamaLengkap;
	public static String 	vStrHPPenyelia;
	public static String 	vStrfiPhone;
	public static String 	vStrBalance;
	/**
	 * PeriodicTask sends this value as fiPassword, so it must be set before that task is executed.
	 */
	public static String 	vStrMD5Password;
	/**
	 * PeriodicTask.onPreExecute replaces this with the full request text: header lines, a blank
	 * line and the JSON body.
	 */
	public static String 	vStrTxdData;
	public static Boolean 	vBoolConnect;
	public static Boolean 	fNitrogenOn;
	/**
	 * Unlike most Boolean flags here, fAwalConnect, BtConneted and fProsesPayment start as false
	 * rather than null, so unboxing them is safe from the start.
	 */
	public static Boolean 	fAwalConnect =  false;
	public static Boolean 	isConnected;
	public static Boolean 	vBoolHasLogin;
	
	public static Boolean 	fNFC;
	/**
	 * AddressNow and BluetoothAddr start as empty strings rather than null.
	 */
	public static String 	AddressNow 				= "";
	public static Boolean 	BtConneted 				= false;
	public static String 	BluetoothAddr 			= "";
	
	public static Boolean 	fProsesPayment 			= false;

	public static JSONObject JsonHasilQuery;
	public static JSONObject JsonProductHasilQuery;
	
	public static ArrayList<String> ListTransaksi;
	public static ArrayList<ItemTransaksi> ListItemTransaksi;
	public static Transaksi transaksi;
	
	public static String TagDebug 						= "aaa";
	public static String GcmRegId;
	public static long vIntTimeOut;
	/**
	 * PeriodicTask.CreateMsg writes this port into its Host header.
	 */
	public static int vIntPort;
	public static long vIntCount;
	public static Byte vCharActivity;
	public static ArrayList<Passenger> PassengerList;
	public static ArrayList<HashMap<String, String>>	HashMapListTransaksi;

	/**
	 * Kereta Api variable
	 * */
	public static	ArrayList<TrainPenumpang> 	ListPenumpang 	= new ArrayList<TrainPenumpang>();
	/**
	 * The train lists, BookingBuffer and ScheduleSelected are created up front and are never null
	 * at start, whereas CariKereta and SearchInfo stay null until assigned.
	 */
	public static  	ArrayList<TrainSchedule> 	JadwalKereta 	= new ArrayList<TrainSchedule>();
	public static 	TrainBookingBuffer 			BookingBuffer 	= new TrainBookingBuffer();
	public static 	TrainSearch 				CariKereta;
	public static 	TrainSchedule 				ScheduleSelected = new TrainSchedule();
	public static 	TrainSearchInfo 			SearchInfo;
	/**
	 * ArrayDepart and ArrayReturn start as empty JSON arrays, so a length check returns 0 rather
	 * than throwing.
	 */
	public static 	JSONArray 					ArrayDepart = new JSONArray();
	public static 	JSONArray 					ArrayReturn = new JSONArray();
	
	public static 	JSONArray					jsonArrayStation= new JSONArray();
	public static 	JSONObject					jSonJadwalTerpilih= new JSONObject();
		
	/**
	 * Pesawat variable 
	 */
	public static	ArrayList<PlaneSchedule> 	JadwalPenerbangan 	= new ArrayList<PlaneSchedule>();
	/**
	 * Created up front like its train counterpart, while planesearch and planeSearchInfo start as
	 * null.
	 */
	public static 	PlaneSchedule 				PlaneScheduleSelected = new PlaneSchedule();
	public static 	PlaneSearch 				planesearch;
	public static 	PlaneSearchInfo 			planeSearchInfo;
	public static 	JSONArray 					ArrayPlaneDepart = new JSONArray();
	public static 	JSONArray 					ArrayPlaneReturn = new JSONArray();
	
	/**
	 * The airport, selected-schedule, price and passenger JSON holders all start empty rather than
	 * null.
	 */
	public static 	JSONArray					jsonArrayAirPort= new JSONArray();
	public static 	JSONObject					jSonJadwalPlaneTerpilih= new JSONObject();
	public static 	JSONObject					jsonPriceInfo= new JSONObject();
	public static 	JSONArray					jsonArrayPassenger= new JSONArray();
	
	
	/**
	 * Initialized to START (1). START is declared earlier, which Java requires when an initializer
	 * refers to it by simple name.
	 */
	public static byte BT_Protocol = START;
	public static Contact contact;
	
	//CITILINK
	public static String RecordLocator;
		
	public static Boolean dlgResult;
	public static Boolean AwalQuery;
	
	public static ArrayList<ChildExpand> ChildArrayListSMS;
	public static ArrayList<ChildExpand> ChildArrayListInvoice;
	public static ArrayList<ChildExpand> ChildArrayListTiket;
	public static Log_Konfigurasi Konfigurasi;
	public static Log_Invoice Invoice;
	public static Log_Tiket Tiket;
	
	/**
	 * Outbound and inbound selections are kept apart, and each Price is paired with its Flight.
	 * Both stay null until a flight is chosen.
	 */
	public static Flight FlightOutbondSelected;
	public static Flight FlightInbondSelected;
	public static Price PriceOutbond;
	public static Price PriceInbond;
	public static String InvoiceNumber;
	public static String InvoiceDateTime;
	
	/**
	 * These JSON arrays stay null until a response fills them, so check for null before iterating.
	 */
	public static JSONArray Journeys_Array;
	public static JSONArray Schedules_Array;
	public static JSONArray Segments_Array;
	public static JSONArray Fares_Array;
	public static JSONArray PaxFares_Array;
	public static JSONArray ServiceCharges_Array;
	public static ArrayList<ParentExpand> ParentExpandList;
	public static ArrayList<ChildExpand> ChildArrayListBuktiJasteldanLangganan;
	public static ArrayList<ChildExpand> ChildArrayListBuktiTransaksiNitrogen;
	/**
	 * Each nitrogen product list is null until it is filled.
	 */
	public static ArrayList<ProductDetil> NitrogenIsiMotorPenuh;
	public static ArrayList<ProductDetil> NitrogenIsiMobilPenuh;
	public static ArrayList<ProductDetil> NitrogenIsiMotorTambah;
	public static ArrayList<ProductDetil> NitrogenIsiMobilTambah;
	public static ArrayList<ProductDetil> NitrogenTambalBanMotor;
	public static ArrayList<ProductDetil> NitrogenTambalBanMobil;
	public static ArrayList<ProductDetil> NitrogenGratis;
	public static Log_Jastel jastel;
	public static Nitrogen nitrogen;
	public static byte TransaksiNitrogen;
	public static JSONObject jsonRxdPeriodic;
	
	/**
	 * Fixed product codes that callers compare against ProductCode-style strings.
	 */
	public static String PRD_ZAKATMAL  					= "PRD00375";
	public static String PRD_ZAKATFITRAH  				= "PRD00376";
	public static String PRD_INFAQ  					= "PRD00377";
	public static String PRD_SHADAQOH  					= "PRD00378";
	public static String PRD_WAKAF  					= "PRD00379";
	public static ArrayList<ChildExpand> ChildArrayListBuktiTransaksiPulsa;
	public static ArrayList<ChildExpand> ChildArrayListBuktiTransaksiTokenPLN;
	public static ArrayList<ChildExpand> ChildArrayListPesandariServer;
	public static ArrayList<ChildExpand> ChildArrayListBuktiTransaksiAkunQQ;
	public static ArrayList<ChildExpand> ChildArrayListBuktiTransaksiFinnet;
	public static ChildExpand ChildExpandStruk;
	public static String IMEI;
	public static String IMSI;
	
	/**
	 * Two parallel lists, one for each flight leg, matching ListFlight1 and ListFlight2.
	 */
	public static ArrayList<HashMap<String, String>> HashMapFlight1;
	public static ArrayList<HashMap<String, String>> HashMapFlight2;
	
	public static ArrayList<ReqGetAvaibility> FlightList;
	public static ReqGetAvaibility reqGetAvaibility;
	
	public static ArrayList<HashMap<String, String>> ListHashMapProduct;
	public static Boolean fPeriodic;
	
	public static long HasilDialog;
	
	public static String EncryptQR;
		
}

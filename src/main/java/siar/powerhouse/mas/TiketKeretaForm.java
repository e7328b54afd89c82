/*
 * Collects passenger and buyer details for a train booking, builds a JSON booking request from
 * them, runs a TCP client in the background and, on a successful reply, turns the booking data
 * into summary text before switching screens. onCreateView binds the form. It prefills the first
 * adult, the buyer and adults two to four from strings kept under the KAPaxAdultN and KAbuyer
 * keys. It then shows as many adult, child and infant rows as Global.BookingBuffer asks for.
 * Birth-date fields open alertDatePicker on focus, and the send button runs Proses_Booking, which
 * gathers passengers through Ambil_data_penumpang, stores the request, sets Global.vStrTxdData and
 * starts QueryTxRxData.
 */
package siar.powerhouse.mas;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.model.TrainPenumpang;

/**
 * Fragment that owns every form widget as a field, so the date-picker callback, the passenger
 * collector and the booking task can all reach them after onCreateView has bound them.
 */
public class TiketKeretaForm extends Fragment {
	/**
	 * Form inputs, four slots per passenger kind; Ambil_data_penumpang sends the dewasa rows as
	 * PassengerType adult, the child rows as child and the infan rows as infant. Email and phone
	 * exist only for the first dewasa row and double as the buyer's contact.
	 */
	EditText edNama_form_ka_dewasa1, edNama_form_ka_dewasa2, edNama_form_ka_dewasa3, edNama_form_ka_dewasa4, edNama_form_ka_child1, 
			edNama_form_ka_child2, edNama_form_ka_child3, edNama_form_ka_child4, 
			edTglLahir_form_ka_dewasa1, edTglLahir_form_ka_dewasa2, edTglLahir_form_ka_dewasa3, edTglLahir_form_ka_dewasa4, edTglLahir_form_ka_child1, 
			edTglLahir_form_ka_child2, edTglLahir_form_ka_child3, edTglLahir_form_ka_child4, edNoID_form_ka_dewasa1, edNoID_form_ka_dewasa2, 
			edNoID_form_ka_dewasa3, edNoID_form_ka_dewasa4, edNoID_form_ka_child1, edNoID_form_ka_child2,
			edNoID_form_ka_child3, edNoID_form_ka_child4, edNama_form_ka_infan1, edNama_form_ka_infan2,
			edNama_form_ka_infan4, edNama_form_ka_infan3, edTglLahir_form_ka_infan1, edTglLahir_form_ka_infan2, 
			edTglLahir_form_ka_infan3, edTglLahir_form_ka_infan4, edNoID_form_ka_infan1, edNoID_form_ka_infan2, 
			edNoID_form_ka_infan3, edNoID_form_ka_infan4, edEmail_form_ka_dewasa1, edNoHP_form_ka_dewasa1;
	/**
	 * Row containers whose visibility follows the passenger counts; the first dewasa row has no
	 * container here, so it stays as the layout inflates it.
	 */
	ViewGroup Layout_Nama_form_ka_dewasa2, Layout_Nama_form_ka_dewasa3, Layout_Nama_form_ka_dewasa4, Layout_Nama_form_ka_child1, 
			Layout_Nama_form_ka_child2, Layout_Nama_form_ka_child3, Layout_Nama_form_ka_child4, Layout_Nama_form_ka_infan1,
			Layout_Nama_form_ka_infan2, Layout_Nama_form_ka_infan3, Layout_Nama_form_ka_infan4;
	Button btn_send_form_ka;
	AbahFunction abah;
	/**
	 * Created with the fragment but not read by any method shown here.
	 */
	TrainPenumpang Penumpang= new TrainPenumpang();
	/**
	 * Passenger list rebuilt from scratch by each Ambil_data_penumpang call and then placed into
	 * the request by Proses_Booking, so the two must run in that order.
	 */
	JSONArray jsonArrayTemp;
	/**
	 * jsonPax is reassigned for every passenger, so it only ever holds the last one built; the
	 * field jsonTemp is hidden by the local of the same name in Proses_Booking.
	 */
	JSONObject jsonPax, jsonTemp;
    /**
     * Assigned afresh on every booking attempt inside doInBackground, so it only ever refers to
     * the latest client.
     */
    TcpClient mTcpClient;
    /**
     * Progress dialog created in onPreExecute and dismissed in onPostExecute of each booking task.
     */
    private TransparentProgressDialog pd;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Records in shared global state which screen is now showing, before any view work
		// happens.
		Global.POSISI_FRAGMENT = Global.TIKET_KA_FORM;
		View rootView = inflater.inflate(R.layout.tiket_kereta_form, container, false);
		
		// Looks up the containers that the count switches below show or hide.
		Layout_Nama_form_ka_dewasa2 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_ka_dewasa2);  
		Layout_Nama_form_ka_dewasa3 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_ka_dewasa3);  
		Layout_Nama_form_ka_dewasa4 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_ka_dewasa4);  
		Layout_Nama_form_ka_child1 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_ka_child1);  
		Layout_Nama_form_ka_child2 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_ka_child2);  
		Layout_Nama_form_ka_child3 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_ka_child3);  
		Layout_Nama_form_ka_child4 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_ka_child4);  
		Layout_Nama_form_ka_infan1 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_ka_infan1);  
		Layout_Nama_form_ka_infan2 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_ka_infan2);  
		Layout_Nama_form_ka_infan3 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_ka_infan3);  
		Layout_Nama_form_ka_infan4 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_ka_infan4);  
		
		edEmail_form_ka_dewasa1 = (EditText) rootView.findViewById(R.id.edEmail_form_ka_dewasa1);
		edNoHP_form_ka_dewasa1 = (EditText) rootView.findViewById(R.id.edNoHP_form_ka_dewasa1);
		// Only the dewasa name, ID and birth-date fields are bound here; the child and infant
		// birth-date fields are bound further down, just before their focus listeners are
		// attached.
		edNama_form_ka_dewasa1 = (EditText) rootView.findViewById(R.id.edNama_form_ka_dewasa1);
		edNama_form_ka_dewasa2 = (EditText) rootView.findViewById(R.id.edNama_form_ka_dewasa2);
		edNama_form_ka_dewasa3 = (EditText) rootView.findViewById(R.id.edNama_form_ka_dewasa3);
		edNama_form_ka_dewasa4 = (EditText) rootView.findViewById(R.id.edNama_form_ka_dewasa4);
		edNama_form_ka_child1 = (EditText) rootView.findViewById(R.id.edNama_form_ka_child1);
		edNama_form_ka_child2 = (EditText) rootView.findViewById(R.id.edNama_form_ka_child2);
		edNama_form_ka_child3 = (EditText) rootView.findViewById(R.id.edNama_form_ka_child3);
		edNama_form_ka_child4 = (EditText) rootView.findViewById(R.id.edNama_form_ka_child4);
		edNama_form_ka_infan1 = (EditText) rootView.findViewById(R.id.edNama_form_ka_infan1);
		edNama_form_ka_infan2 = (EditText) rootView.findViewById(R.id.edNama_form_ka_infan2);
		edNama_form_ka_infan3 = (EditText) rootView.findViewById(R.id.edNama_form_ka_infan3);
		edNama_form_ka_infan4 = (EditText) rootView.findViewById(R.id.edNama_form_ka_infan4);
		
		edNoID_form_ka_dewasa1 = (EditText) rootView.findViewById(R.id.edNoID_form_ka_dewasa1);
		edNoID_form_ka_dewasa2 = (EditText) rootView.findViewById(R.id.edNoID_form_ka_dewasa2);
		edNoID_form_ka_dewasa3 = (EditText) rootView.findViewById(R.id.edNoID_form_ka_dewasa3);
		edNoID_form_ka_dewasa4 = (EditText) rootView.findViewById(R.id.edNoID_form_ka_dewasa4);
		
		edTglLahir_form_ka_dewasa1 = (EditText) rootView.findViewById(R.id.edTglLahir_form_ka_dewasa1);
		edTglLahir_form_ka_dewasa2 = (EditText) rootView.findViewById(R.id.edTglLahir_form_ka_dewasa2);
		edTglLahir_form_ka_dewasa3 = (EditText) rootView.findViewById(R.id.edTglLahir_form_ka_dewasa3);
		edTglLahir_form_ka_dewasa4 = (EditText) rootView.findViewById(R.id.edTglLahir_form_ka_dewasa4);
		
		btn_send_form_ka = (Button) rootView.findViewById(R.id.btn_send_form_ka);
		
		// Helper used for stored strings, alerts and message building; it needs the hosting
		// activity, so it is made here rather than at field initialisation.
		abah = new AbahFunction(getActivity());
		String strval = "";
		// READ DATA PREFERENCE SEBAGAI DATA SEMENTARA PENUMPANG
		try{
			strval = "KAPaxAdult1";
			JSONObject json = new JSONObject(abah.ReadStringPreferences(strval));
			Log.d("aaa", "read pax1: "+json.toString());				
			edNama_form_ka_dewasa1.setText(json.getString("PassengerName"));
			// This phone value is overwritten a few lines down when the KAbuyer entry parses, so
			// the buyer phone wins over the stored passenger phone.
			edNoHP_form_ka_dewasa1.setText(json.getString("PassengerMobilePhoneNumber"));
			edTglLahir_form_ka_dewasa1.setText(json.getString("PassengerBirthOfDate"));
			edNoID_form_ka_dewasa1.setText(json.getString("PassengerIDCardNumber"));	
			
			// KAbuyer holds the whole request saved by Proses_Booking, so its fiBuyerEmailAddress
			// and fiBuyerPhoneNumber fields are the last submitted values.
			strval = "KAbuyer";
			JSONObject json2 = new JSONObject(abah.ReadStringPreferences(strval));
			edEmail_form_ka_dewasa1.setText(json2.getString("fiBuyerEmailAddress"));
			edNoHP_form_ka_dewasa1.setText(json2.getString("fiBuyerPhoneNumber"));				
		}catch (Exception e){
			e.printStackTrace();
			Log.d("aaa", "gagal read: "+e.toString());
		}		
		
		// Adult counts 4, 3 and 2 reveal rows two to four as needed and prefill each visible row
		// from its own KAPaxAdultN entry; each read has its own try so one bad entry does not stop
		// the others. Counts other than 1 to 4 leave the rows as inflated.
		if(Global.BookingBuffer.getAdult()==4){
			Layout_Nama_form_ka_dewasa2.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_dewasa3.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_dewasa4.setVisibility(View.VISIBLE);
			// READ PAX 2
			try{
				// Adults two to four store no phone number in the form, so only name, birth date
				// and ID card are restored.
				strval = "KAPaxAdult2";
				JSONObject json = new JSONObject(abah.ReadStringPreferences(strval));
				Log.d("aaa", "read pax2: "+json.toString());				
				edNama_form_ka_dewasa2.setText(json.getString("PassengerName"));
				edTglLahir_form_ka_dewasa2.setText(json.getString("PassengerBirthOfDate"));
				edNoID_form_ka_dewasa2.setText(json.getString("PassengerIDCardNumber"));
			}catch (Exception e){
				e.printStackTrace();
				Log.d("aaa", "gagal read: "+e.toString());
			}
			// READ PAX 3
			try{
				strval = "KAPaxAdult3";
				JSONObject json = new JSONObject(abah.ReadStringPreferences(strval));
				Log.d("aaa", "read pax3: "+json.toString());				
				edNama_form_ka_dewasa3.setText(json.getString("PassengerName"));
				edTglLahir_form_ka_dewasa3.setText(json.getString("PassengerBirthOfDate"));
				edNoID_form_ka_dewasa3.setText(json.getString("PassengerIDCardNumber"));
			}catch (Exception e){
				e.printStackTrace();
				Log.d("aaa", "gagal read: "+e.toString());
			}
			// READ PAX 4
			try{
				strval = "KAPaxAdult4";
				JSONObject json = new JSONObject(abah.ReadStringPreferences(strval));
				Log.d("aaa", "read pax4: "+json.toString());				
				edNama_form_ka_dewasa4.setText(json.getString("PassengerName"));
				edTglLahir_form_ka_dewasa4.setText(json.getString("PassengerBirthOfDate"));
				edNoID_form_ka_dewasa4.setText(json.getString("PassengerIDCardNumber"));
			}catch (Exception e){
				e.printStackTrace();
				Log.d("aaa", "gagal read: "+e.toString());
			}
	
		}
		else if(Global.BookingBuffer.getAdult()==3){
			Layout_Nama_form_ka_dewasa2.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_dewasa3.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_dewasa4.setVisibility(View.GONE);
			// READ PAX 2
			try{
				strval = "KAPaxAdult2";
				JSONObject json = new JSONObject(abah.ReadStringPreferences(strval));
				Log.d("aaa", "read pax2: "+json.toString());				
				edNama_form_ka_dewasa2.setText(json.getString("PassengerName"));
				edTglLahir_form_ka_dewasa2.setText(json.getString("PassengerBirthOfDate"));
				edNoID_form_ka_dewasa2.setText(json.getString("PassengerIDCardNumber"));
			}catch (Exception e){
				e.printStackTrace();
				Log.d("aaa", "gagal read: "+e.toString());
			}
			// READ PAX 3
			try{
				strval = "KAPaxAdult3";
				JSONObject json = new JSONObject(abah.ReadStringPreferences(strval));
				Log.d("aaa", "read pax3: "+json.toString());				
				edNama_form_ka_dewasa3.setText(json.getString("PassengerName"));
				edTglLahir_form_ka_dewasa3.setText(json.getString("PassengerBirthOfDate"));
				edNoID_form_ka_dewasa3.setText(json.getString("PassengerIDCardNumber"));
			}catch (Exception e){
				e.printStackTrace();
				Log.d("aaa", "gagal read: "+e.toString());
			}
		}
		else if(Global.BookingBuffer.getAdult()==2){
			Layout_Nama_form_ka_dewasa2.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_dewasa3.setVisibility(View.GONE);
			Layout_Nama_form_ka_dewasa4.setVisibility(View.GONE);	
			// READ PAX 2
			try{
				strval = "KAPaxAdult2";
				JSONObject json = new JSONObject(abah.ReadStringPreferences(strval));
				Log.d("aaa", "read pax2: "+json.toString());				
				edNama_form_ka_dewasa2.setText(json.getString("PassengerName"));
				edTglLahir_form_ka_dewasa2.setText(json.getString("PassengerBirthOfDate"));
				edNoID_form_ka_dewasa2.setText(json.getString("PassengerIDCardNumber"));
			}catch (Exception e){
				e.printStackTrace();
				Log.d("aaa", "gagal read: "+e.toString());
			}
		}
		else if(Global.BookingBuffer.getAdult()==1){
			// With a single adult only the always-present first row remains.
			Layout_Nama_form_ka_dewasa2.setVisibility(View.GONE);
			Layout_Nama_form_ka_dewasa3.setVisibility(View.GONE);
			Layout_Nama_form_ka_dewasa4.setVisibility(View.GONE);
		}	
		
		// Child rows are shown for counts 0 to 4, revealing the first N rows; unlike adults they
		// are never prefilled from stored data.
		if(Global.BookingBuffer.getChild()==4){
			Layout_Nama_form_ka_child1.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_child2.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_child3.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_child4.setVisibility(View.VISIBLE);		
		}
		else if(Global.BookingBuffer.getChild()==3){
			Layout_Nama_form_ka_child1.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_child2.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_child3.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_child4.setVisibility(View.GONE);		
		}
		else if(Global.BookingBuffer.getChild()==2){
			Layout_Nama_form_ka_child1.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_child2.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_child3.setVisibility(View.GONE);
			Layout_Nama_form_ka_child4.setVisibility(View.GONE);		
		}
		else if(Global.BookingBuffer.getChild()==1){
			Layout_Nama_form_ka_child1.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_child2.setVisibility(View.GONE);
			Layout_Nama_form_ka_child3.setVisibility(View.GONE);
			Layout_Nama_form_ka_child4.setVisibility(View.GONE);	
		}
		else if(Global.BookingBuffer.getChild()==0){
			Layout_Nama_form_ka_child1.setVisibility(View.GONE);
			Layout_Nama_form_ka_child2.setVisibility(View.GONE);
			Layout_Nama_form_ka_child3.setVisibility(View.GONE);
			Layout_Nama_form_ka_child4.setVisibility(View.GONE);
		}	
		
		// Infant rows follow the same 0 to 4 rule as children, with no prefill.
		if(Global.BookingBuffer.getInfant()==4){
			Layout_Nama_form_ka_infan1.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_infan2.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_infan3.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_infan4.setVisibility(View.VISIBLE);		
		}
		else if(Global.BookingBuffer.getInfant()==3){
			Layout_Nama_form_ka_infan1.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_infan2.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_infan3.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_infan4.setVisibility(View.GONE);		
		}
		else if(Global.BookingBuffer.getInfant()==2){
			Layout_Nama_form_ka_infan1.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_infan2.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_infan3.setVisibility(View.GONE);
			Layout_Nama_form_ka_infan4.setVisibility(View.GONE);		
		}
		else if(Global.BookingBuffer.getInfant()==1){
			Layout_Nama_form_ka_infan1.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_infan2.setVisibility(View.GONE);
			Layout_Nama_form_ka_infan3.setVisibility(View.GONE);
			Layout_Nama_form_ka_infan4.setVisibility(View.GONE);	
		}
		else if(Global.BookingBuffer.getInfant()==0){
			Layout_Nama_form_ka_infan1.setVisibility(View.GONE);
			Layout_Nama_form_ka_infan2.setVisibility(View.GONE);
			Layout_Nama_form_ka_infan3.setVisibility(View.GONE);
			Layout_Nama_form_ka_infan4.setVisibility(View.GONE);
		}		
		
		// Each birth-date field opens the picker with its own code: 1 to 4 for the dewasa fields,
		// 5 to 8 for child, 9 to 12 for infan. The listener fires only on gaining focus, so
		// tapping a field that already has focus does not reopen the picker.
		edTglLahir_form_ka_dewasa1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if(hasFocus){
	            	 alertDatePicker(1);
	             }
	         }
	     });
		edTglLahir_form_ka_dewasa2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if(hasFocus){
	            	 alertDatePicker(2);
	             }
	         }
	     });
		edTglLahir_form_ka_dewasa3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if(hasFocus){
	            	 alertDatePicker(3);
	             }
	         }
	     });
		edTglLahir_form_ka_dewasa4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if(hasFocus){
	            	 alertDatePicker(4);
	             }
	         }
	     });	
		// Bound here rather than with the other fields; it must be bound before the listener is
		// attached on the next line.
		edTglLahir_form_ka_child1 = (EditText) rootView.findViewById(R.id.edTglLahir_form_ka_child1);
		edTglLahir_form_ka_child1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if(hasFocus){
	            	 alertDatePicker(5);
	             }
	         }
	     });	
		edTglLahir_form_ka_child2 = (EditText) rootView.findViewById(R.id.edTglLahir_form_ka_child2);
		edTglLahir_form_ka_child2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if(hasFocus){
	            	 alertDatePicker(6);
	             }
	         }
	     });	
		edTglLahir_form_ka_child3 = (EditText) rootView.findViewById(R.id.edTglLahir_form_ka_child3);
		edTglLahir_form_ka_child3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if(hasFocus){
	            	 alertDatePicker(7);
	             }
	         }
	     });	
		edTglLahir_form_ka_child4 = (EditText) rootView.findViewById(R.id.edTglLahir_form_ka_child4);
		edTglLahir_form_ka_child4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if(hasFocus){
	            	 alertDatePicker(8);
	             }
	         }
	     });	
				
		edTglLahir_form_ka_infan1 = (EditText) rootView.findViewById(R.id.edTglLahir_form_ka_infan1);
		edTglLahir_form_ka_infan1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if(hasFocus){
	            	 alertDatePicker(9);
	             }
	         }
	     });	
		edTglLahir_form_ka_infan2 = (EditText) rootView.findViewById(R.id.edTglLahir_form_ka_infan2);
		edTglLahir_form_ka_infan2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if(hasFocus){
	            	 alertDatePicker(10);
	             }
	         }
	     });	
		edTglLahir_form_ka_infan3 = (EditText) rootView.findViewById(R.id.edTglLahir_form_ka_infan3);
		edTglLahir_form_ka_infan3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if(hasFocus){
	            	 alertDatePicker(11);
	             }
	         }
	     });	
		edTglLahir_form_ka_infan4 = (EditText) rootView.findViewById(R.id.edTglLahir_form_ka_infan4);
		edTglLahir_form_ka_infan4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	             if(hasFocus){
	            	 alertDatePicker(12);
	             }
	         }
	     });	
		
		// Looked up a second time; the result is the same button bound earlier.
		btn_send_form_ka = (Button) rootView.findViewById(R.id.btn_send_form_ka);
		btn_send_form_ka.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {		
				// All validation and sending happen in Proses_Booking; the click itself does
				// nothing else.
				Proses_Booking();
			}
		});			
		return rootView;		
	}
	/**
	 * Shows a date dialog and writes the chosen date into the birth-date field picked by Input,
	 * using the codes set up in onCreateView. Codes outside 1 to 12 match no branch, so the dialog
	 * closes without changing any field.
	 */
	private void alertDatePicker(final int Input){		
		LayoutInflater layoutInflaterAndroid = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflaterAndroid.inflate(R.layout.date_picker, null, false);
        final DatePicker myDatePicker = (DatePicker) view.findViewById(R.id.qqDatePicker);
	   	// Hides the calendar view so only the date spinners appear.
	   	myDatePicker.setCalendarViewShown(false);
	   	// DatePicker months are zero-based, so this opens on 1 January 1990.
	   	myDatePicker.updateDate(1990, 0, 1);
	   	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());	    	
	    alertDialogBuilder
            .setView(view)
            .setTitle("Pilih Tanggal")
            .setPositiveButton("Pilih",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    // getMonth is zero-based, hence the plus one. For example, picking 5 March
                    // 1995 gives month 2+1=3 and the text 1995-03-05, as day and month are
                    // zero-padded to two digits.
                    int month    = myDatePicker.getMonth() + 1;
                    int day      = myDatePicker.getDayOfMonth();
                    int year     = myDatePicker.getYear();
                    
                    // save data here
                    if(Input==1) edTglLahir_form_ka_dewasa1.setText(String.valueOf(year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));
                    else if(Input==2) edTglLahir_form_ka_dewasa2.setText(String.valueOf(year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));
                    else if(Input==3) edTglLahir_form_ka_dewasa3.setText(String.valueOf(year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));
                    else if(Input==4) edTglLahir_form_ka_dewasa4.setText(String.valueOf(year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));
                    else if(Input==5) edTglLahir_form_ka_child1.setText(String.valueOf(year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));
                    else if(Input==6) edTglLahir_form_ka_child2.setText(String.valueOf(year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));
                    else if(Input==7) edTglLahir_form_ka_child3.setText(String.valueOf(year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));
                    else if(Input==8) edTglLahir_form_ka_child4.setText(String.valueOf(year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));
                    else if(Input==9) edTglLahir_form_ka_infan1.setText(String.valueOf(year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));
                    else if(Input==10) edTglLahir_form_ka_infan2.setText(String.valueOf(year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));
                    else if(Input==11) edTglLahir_form_ka_infan3.setText(String.valueOf(year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));
                    else if(Input==12) edTglLahir_form_ka_infan4.setText(String.valueOf(year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day));
                    
                    dialog.dismiss();
                }
            }).show();             
	}
	/**
	 * Rebuilds jsonArrayTemp from the visible form: adults first, then children, then infants,
	 * each loop running up to the count in Global.BookingBuffer. Index i picks the matching field
	 * set, and indexes from 4 upward match no branch, so at most four of each kind are added. A
	 * JSONException is printed and leaves whatever was already added.
	 */
	private void Ambil_data_penumpang(){
		jsonArrayTemp = new JSONArray();
		try {
			if(Global.BookingBuffer.getAdult()>0){
				for(int i=0;i<Global.BookingBuffer.getAdult();i++){
					// Only the first adult takes its phone from the form; it is also the phone
					// used for every child and infant below.
					if(i==0){
						jsonPax = new JSONObject();
						jsonPax.put("PassengerName", edNama_form_ka_dewasa1.getText().toString());
						jsonPax.put("PassengerType", "adult");
						jsonPax.put("PassengerMobilePhoneNumber", edNoHP_form_ka_dewasa1.getText().toString());
						jsonPax.put("PassengerBirthOfDate", edTglLahir_form_ka_dewasa1.getText().toString());
						// A non-empty ID is copied as typed, and an empty field yields an empty
						// string, so the key is always present.
						if(edNoID_form_ka_dewasa1.getText().toString().length()>0){
							jsonPax.put("PassengerIDCardNumber", edNoID_form_ka_dewasa1.getText().toString());
						}
						else{
							jsonPax.put("PassengerIDCardNumber", "");
						}
						jsonArrayTemp.put(jsonPax);
						
						// Each adult is saved under its own KAPaxAdultN key, which onCreateView
						// reads back to prefill the form next time.
						abah.SaveStringPreferences("KAPaxAdult1", jsonPax.toString());
					}
					else if(i==1){
						jsonPax = new JSONObject();
						jsonPax.put("PassengerName", edNama_form_ka_dewasa2.getText().toString());
						jsonPax.put("PassengerType", "adult");
						// Adults after the first get a fixed literal phone string instead of a
						// field value.
						jsonPax.put("PassengerMobilePhoneNumber", "0812000001");
						jsonPax.put("PassengerBirthOfDate", edTglLahir_form_ka_dewasa2.getText().toString());
						if(edNoID_form_ka_dewasa2.getText().toString().length()>0){
							jsonPax.put("PassengerIDCardNumber", edNoID_form_ka_dewasa2.getText().toString());
						}
						else{
							jsonPax.put("PassengerIDCardNumber", "");
						}
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("KAPaxAdult2", jsonPax.toString());
					}
					else if(i==2){
						jsonPax = new JSONObject();
						jsonPax.put("PassengerName", edNama_form_ka_dewasa3.getText().toString());
						jsonPax.put("PassengerType", "adult");
						jsonPax.put("PassengerMobilePhoneNumber", "0812000002");
						jsonPax.put("PassengerBirthOfDate", edTglLahir_form_ka_dewasa3.getText().toString());
						if(edNoID_form_ka_dewasa3.getText().toString().length()>0){
							jsonPax.put("PassengerIDCardNumber", edNoID_form_ka_dewasa3.getText().toString());
						}
						else{
							jsonPax.put("PassengerIDCardNumber", "");
						}
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("KAPaxAdult3", jsonPax.toString());
					}
					else if(i==3){
						jsonPax = new JSONObject();
						jsonPax.put("PassengerName", edNama_form_ka_dewasa4.getText().toString());
						jsonPax.put("PassengerType", "adult");
						jsonPax.put("PassengerMobilePhoneNumber", "0812000003");
						jsonPax.put("PassengerBirthOfDate", edTglLahir_form_ka_dewasa4.getText().toString());
						if(edNoID_form_ka_dewasa4.getText().toString().length()>0){
							jsonPax.put("PassengerIDCardNumber", edNoID_form_ka_dewasa4.getText().toString());
						}
						else{
							jsonPax.put("PassengerIDCardNumber", "");
						}
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("KAPaxAdult4", jsonPax.toString());
					}
				}
			}
			// Children and infants are not saved for prefill, always send an empty ID card and
			// reuse the first adult's phone.
			if(Global.BookingBuffer.getChild()>0){
				for(int i=0;i<Global.BookingBuffer.getChild();i++){
					if(i==0){
						jsonPax = new JSONObject();
						jsonPax.put("PassengerName", edNama_form_ka_child1.getText().toString());
						jsonPax.put("PassengerType", "child");
						jsonPax.put("PassengerMobilePhoneNumber", edNoHP_form_ka_dewasa1.getText().toString());
						jsonPax.put("PassengerBirthOfDate", edTglLahir_form_ka_child1.getText().toString());
						jsonPax.put("PassengerIDCardNumber", "");
						jsonArrayTemp.put(jsonPax);
					}
					else if(i==1){
						jsonPax = new JSONObject();
						jsonPax.put("PassengerName", edNama_form_ka_child2.getText().toString());
						jsonPax.put("PassengerType", "child");
						jsonPax.put("PassengerMobilePhoneNumber", edNoHP_form_ka_dewasa1.getText().toString());
						jsonPax.put("PassengerBirthOfDate", edTglLahir_form_ka_child2.getText().toString());
						jsonPax.put("PassengerIDCardNumber", "");
						jsonArrayTemp.put(jsonPax);
					}
					else if(i==2){
						jsonPax = new JSONObject();
						jsonPax.put("PassengerName", edNama_form_ka_child3.getText().toString());
						jsonPax.put("PassengerType", "child");
						jsonPax.put("PassengerMobilePhoneNumber", edNoHP_form_ka_dewasa1.getText().toString());
						jsonPax.put("PassengerBirthOfDate", edTglLahir_form_ka_child3.getText().toString());
						jsonPax.put("PassengerIDCardNumber", "");
						jsonArrayTemp.put(jsonPax);
					}
					else if(i==3){
						jsonPax = new JSONObject();
						jsonPax.put("PassengerName", edNama_form_ka_child4.getText().toString());
						jsonPax.put("PassengerType", "child");
						jsonPax.put("PassengerMobilePhoneNumber", edNoHP_form_ka_dewasa1.getText().toString());
						jsonPax.put("PassengerBirthOfDate", edTglLahir_form_ka_child4.getText().toString());
						jsonPax.put("PassengerIDCardNumber", "");
						jsonArrayTemp.put(jsonPax);
					}
				}
			}
			if(Global.BookingBuffer.getInfant()>0){
				for(int i=0;i<Global.BookingBuffer.getInfant();i++){
					if(i==0){
						jsonPax = new JSONObject();
						jsonPax.put("PassengerName", edNama_form_ka_infan1.getText().toString());
						jsonPax.put("PassengerType", "infant");
						jsonPax.put("PassengerMobilePhoneNumber", edNoHP_form_ka_dewasa1.getText().toString());
						jsonPax.put("PassengerBirthOfDate", edTglLahir_form_ka_infan1.getText().toString());
						jsonPax.put("PassengerIDCardNumber", "");
						jsonArrayTemp.put(jsonPax);
					}
					else if(i==1){
						jsonPax = new JSONObject();
						jsonPax.put("PassengerName", edNama_form_ka_infan2.getText().toString());
						jsonPax.put("PassengerType", "infant");
						jsonPax.put("PassengerMobilePhoneNumber", edNoHP_form_ka_dewasa1.getText().toString());
						jsonPax.put("PassengerBirthOfDate", edTglLahir_form_ka_infan2.getText().toString());
						jsonPax.put("PassengerIDCardNumber", "");
						jsonArrayTemp.put(jsonPax);
					}
					else if(i==2){
						jsonPax = new JSONObject();
						jsonPax.put("PassengerName", edNama_form_ka_infan3.getText().toString());
						jsonPax.put("PassengerType", "infant");
						jsonPax.put("PassengerMobilePhoneNumber", edNoHP_form_ka_dewasa1.getText().toString());
						jsonPax.put("PassengerBirthOfDate", edTglLahir_form_ka_infan3.getText().toString());
						jsonPax.put("PassengerIDCardNumber", "");
						jsonArrayTemp.put(jsonPax);
					}
					else if(i==3){
						jsonPax = new JSONObject();
						jsonPax.put("PassengerName", edNama_form_ka_infan4.getText().toString());
						jsonPax.put("PassengerType", "infant");
						jsonPax.put("PassengerMobilePhoneNumber", edNoHP_form_ka_dewasa1.getText().toString());
						jsonPax.put("PassengerBirthOfDate", edTglLahir_form_ka_infan4.getText().toString());
						jsonPax.put("PassengerIDCardNumber", "");
						jsonArrayTemp.put(jsonPax);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Validates the buyer contact, collects passengers, builds the request and starts the network
	 * task. Email only needs to contain '@', and the phone needs more than 7 characters: 08123456
	 * (8) passes while 0812345 (7) fails. Any exception while building shows a generic alert and
	 * nothing is sent.
	 */
	private void Proses_Booking(){
		try{
			if(edEmail_form_ka_dewasa1.getText().toString().contains("@")){
				if(edNoHP_form_ka_dewasa1.getText().toString().length()>7){
					// Must run before the request is assembled, since jsonArrayTemp is read a few
					// lines down.
					Ambil_data_penumpang();					
					// Local object that hides the field of the same name; the field is left
					// untouched.
					JSONObject jsonTemp = new JSONObject();
					
					jsonTemp.put("fiApplicationId", Global.vStrAppID);
					jsonTemp.put("fiToken", Global.fiToken);
					jsonTemp.put("fiUserLogin", Global.vStrfiPhone);
					// The session id comes from the booking state built earlier in the flow and
					// ties this request to it.
					jsonTemp.put("fiSessionID", Global.BookingBuffer.getSession_id());
					jsonTemp.put("fiBuyerName", edNama_form_ka_dewasa1.getText().toString());
					jsonTemp.put("fiBuyerPhoneNumber", edNoHP_form_ka_dewasa1.getText().toString());
					jsonTemp.put("fiBuyerEmailAddress", edEmail_form_ka_dewasa1.getText().toString());
					jsonTemp.put("fiPassengerList", jsonArrayTemp);
					
					// Saving the whole request lets onCreateView restore the buyer email and phone
					// next time.
					abah.SaveStringPreferences("KAbuyer", jsonTemp.toString());
					
					// The built message is placed in a global before the task starts, so it is
					// already set when the background work begins.
					Global.vStrTxdData = abah.CreateMsgRegistration("productV3/10104", Global.Domain, "13939", jsonTemp);		
					
					new QueryTxRxData().execute();
				}
				else abah.showAlertDialog(getActivity(), "Informasi", "Mohon isi nomor HP dengan benar", false);
			}
			else abah.showAlertDialog(getActivity(), "Informasi", "Mohon isi email dengan benar", false);
		}catch (Exception e){
			e.printStackTrace();
			abah.showAlertDialog(getActivity(), "Informasi", "Kesalahan dalam penyiapan data booking", false);
		}
	}
	/**
	 * Inner task that uses the fragment's fields directly (pd, mTcpClient, abah) and needs
	 * getActivity for its results. DataRxd gathers the reply text across callbacks.
	 */
	class QueryTxRxData extends AsyncTask<Void, Void, String> {			
		String DataRxd;		
		protected void onPreExecute() {
	        super.onPreExecute();
	        // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
	        // exchange.
	        pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Booking\nPlease wait...");
			// The dialog can be cancelled, but that only hides it. The task keeps running and
			// onPostExecute still fires, and drops the reply if the screen was left.
			pd.setCancelable(true);
			pd.show();
			// Cleared here so each run starts with an empty reply buffer.
			DataRxd = "";
	    }
		@Override
		protected String doInBackground(Void... params) {
			// create the TCP client and collect every received message
	        mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
	            @Override
	            public void messageReceived(String message) {
	            	DataRxd = DataRxd+message;	                
	            }
	        });
	        // run() is called directly on this background thread, and DataRxd is returned once it
	        // comes back.
	        mTcpClient.run();
	        return DataRxd;			
		}
		@Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        // The dialog is dismissed before the activity check, so it is closed even when the
	        // screen has been left.
	        pd.dismiss();
	        if (getActivity() == null) return;
	        // An empty reply leads to no alert or navigation; only the dialog is closed.
	        if(result.length()>0){
	        	// The raw reply is passed to ParseHTTPRest, and the text it returns replaces it; a
	        	// return of 01 skips all further handling.
	        	result = abah.ParseHTTPRest(getActivity(),"Booking",result);
	        	if(!result.equals("01")){ 
	        		try {
		        		JSONObject jsonUtama = new JSONObject(result);	        		
		        		// Only a response code of 00 is handled; any other code ends here without
		        		// a message from this method.
		        		if(jsonUtama.getString("fiResponseCode").contentEquals("00")){
		        			JSONObject json= new JSONObject();
		        			JSONObject json_book, json_schedule; 
		        			JSONObject jSon_detail_data, jSonPax;
		        			JSONArray jsonPassengers = new JSONArray();
		        			// The reply must contain BookingInfo with detail_data.depart.schedule,
		        			// detail_info.depart and passengers; a missing key throws
		        			// JSONException, which is printed, and no navigation takes place.
		        			JSONObject jsonSub = jsonUtama.getJSONObject("BookingInfo");
		        					        		
		        			jSon_detail_data = jsonSub.getJSONObject("detail_data");
		        			json_schedule = jsonSub.getJSONObject("detail_info").getJSONObject("depart");
		        			jsonPassengers=jsonSub.getJSONArray("passengers");
		        			
		        			json_book = jSon_detail_data.getJSONObject("depart").getJSONObject("schedule");		        			
		        			// The booking code is stored in the shared booking state and reused
		        			// for the summary text just below.
		        			Global.BookingBuffer.setBook_id(json_book.getString("book_code"));
		        			
		        			// These globals are set before the summary is built, so if a later key
		        			// is missing they keep the new values even though the screen does not
		        			// change.
		        			Global.Back = 38;
		        			Global.Next = 38;
		        			Global.HeaderInfo = "INFORMASI PEMESANAN";		        			
		        			// Global.Info is rebuilt from scratch here and then extended line by
		        			// line with route, train, class, date, times and the res_inquiry text.
		        			Global.Info = "\nKode Booking: "+Global.BookingBuffer.getBook_id();
		        			Global.Info = Global.Info+"\n"+json_schedule.getString("from_st_name")+" ke: "+json_schedule.getString("to");
		        			Global.Info = Global.Info+"\nKereta: "+json_schedule.getString("train_name");
		        			Global.Info = Global.Info+"\nNo.Kereta: "+json_schedule.getString("train_no");
		        			Global.Info = Global.Info+"\nKelas: "+json_schedule.getString("class")+"("+json_schedule.getString("sub_class")+")";
		        			Global.Info = Global.Info+"\nTanggal: "+json_schedule.getString("AD");
		        			Global.Info = Global.Info+"\nJam: "+json_schedule.getString("ETD")+" - "+json_schedule.getString("ETA");
		        			Global.Info = Global.Info+"\n"+jsonSub.getString("res_inquiry");
		        			
		        			Global.Info = Global.Info+"\n\nPenumpang: ";
		        			// Appends one block per passenger in reply order, each ending with a
		        			// blank line so the blocks stay apart.
		        			for(int i=0;i<jsonPassengers.length();i++){
		        				json= new JSONObject();
		        				jSonPax=jsonPassengers.getJSONObject(i);
			        			Global.Info = Global.Info+"\nNama: "+jSonPax.getString("name");
			        			Global.Info = Global.Info+"\nID Card: "+jSonPax.getString("id_card");
			        			Global.Info = Global.Info+"\nTgl Lahir: "+jSonPax.getString("birthdate");    			
			        			Global.Info = Global.Info+"\nHand Phone: "+jSonPax.getString("hp")+"\n";
		        			}	        			
		        			
		        			((MainActivity)getActivity()).displayView(39);	        			
		        		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        	}
	        }
	    }
	}	
}

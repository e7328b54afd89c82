/*
 * Collects passenger and buyer details for a flight booking, sends them as one JSON request over a
 * TCP client, and on a successful reply builds a text summary and switches to another screen.
 * onCreateView binds the form and shows one block per adult, child and infant as counted in
 * Global.BookingBuffer. It also refills the adult and buyer fields from JSON strings saved in
 * preferences by an earlier send. The send button runs Proses_Booking, which validates email and
 * phone, calls Ambil_data_penumpang to build the passenger array, stores the request in
 * Global.vStrTxdData and starts QueryTxRxData. That task reads the reply off the UI thread and
 * handles it in onPostExecute. The fields jsonArrayTemp, abah, pd and the edit texts are shared
 * between these steps, so Ambil_data_penumpang must run before the task and onPostExecute reads
 * the array it built.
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
 * State lives in the instance fields and in Global. The view fields are only valid after
 * onCreateView has run, and jsonArrayTemp is only set once Proses_Booking has passed validation.
 */
public class TiketPesawatForm extends Fragment{

	TrainPenumpang Penumpang = new TrainPenumpang();

	//general var
	EditText edNama_form_pesawat_child1, edNama_form_pesawat_child2, edNama_form_pesawat_child3, edNama_form_pesawat_child4,
	edNama_form_pesawat_infan1 , edNama_form_pesawat_infan2, edNama_form_pesawat_infan3, edNama_form_pesawat_infan4;
	/**
	 * Birth date fields for all twelve passenger slots. alertDatePicker fills them as text of the
	 * form yyyy-MM-dd.
	 */
	EditText edTglLahir_form_pesawat_dewasa1, edTglLahir_form_pesawat_dewasa2, edTglLahir_form_pesawat_dewasa3,edTglLahir_form_pesawat_dewasa4,
	edTglLahir_form_pesawat_child1,edTglLahir_form_pesawat_child2, edTglLahir_form_pesawat_child3, edTglLahir_form_pesawat_child4,
	edTglLahir_form_pesawat_infan1,edTglLahir_form_pesawat_infan2, edTglLahir_form_pesawat_infan3, edTglLahir_form_pesawat_infan4;
	/**
	 * Passport number and expiry fields. onCreateView only binds the four adult ones, and
	 * Ambil_data_penumpang only reads the four adult ones.
	 */
	EditText edNoPaspor_form_pesawat_dewasa1, edNoPaspor_form_pesawat_dewasa2, edNoPaspor_form_pesawat_dewasa3, edNoPaspor_form_pesawat_dewasa4;
	EditText edTglPaspor_form_pesawat_dewasa1, edTglPaspor_form_pesawat_dewasa2, edTglPaspor_form_pesawat_dewasa3, edTglPaspor_form_pesawat_dewasa4;
	EditText edNoPaspor_form_pesawat_child1, edNoPaspor_form_pesawat_child2, edNoPaspor_form_pesawat_child3, edNoPaspor_form_pesawat_child4;
	EditText edTglPaspor_form_pesawat_child1, edTglPaspor_form_pesawat_child2, edTglPaspor_form_pesawat_child3, edTglPaspor_form_pesawat_child4;
	EditText edNoPaspor_form_pesawat_infan1, edNoPaspor_form_pesawat_infan2, edNoPaspor_form_pesawat_infan3, edNoPaspor_form_pesawat_infan4;
	EditText edTglPaspor_form_pesawat_infan1,edTglPaspor_form_pesawat_infan2, edTglPaspor_form_pesawat_infan3, edTglPaspor_form_pesawat_infan4;
	EditText edNama_form_pesawat_dewasa1, edNama_form_pesawat_dewasa2, edNama_form_pesawat_dewasa3, edNama_form_pesawat_dewasa4;
	/**
	 * Baggage for adults only. Children and infants are always sent with a baggage volume of 0.
	 */
	EditText edbagasi_dewasa1, edbagasi_dewasa2, edbagasi_dewasa3, edbagasi_dewasa4;
	/**
	 * Containers shown or hidden to match the passenger counts. Adult slot 1 has no container
	 * here, so it is always on screen.
	 */
	ViewGroup Layout_Nama_form_pesawat_dewasa2, Layout_Nama_form_pesawat_dewasa3, Layout_Nama_form_pesawat_dewasa4;
	ViewGroup Layout_Nama_form_pesawat_child1, Layout_Nama_form_pesawat_child2, Layout_Nama_form_pesawat_child3, Layout_Nama_form_pesawat_child4;
	ViewGroup Layout_Nama_form_pesawat_infan1, Layout_Nama_form_pesawat_infan2, Layout_Nama_form_pesawat_infan3, Layout_Nama_form_pesawat_infan4;
	Button btn_send_form_pesawat;
	/**
	 * Buyer contact fields. Proses_Booking checks them before anything is sent, and onPostExecute
	 * copies them into the summary.
	 */
	EditText edEmail_form_pesawat_dewasa1, edNoHP_form_pesawat_dewasa1;


	/**
	 * Helper used for preference reads and writes, alert dialogs and building the outgoing
	 * message. It is created in onCreateView, so those calls need the view to have been created
	 * first.
	 */
	AbahFunction abah;
	/**
	 * Passenger array rebuilt on every send by Ambil_data_penumpang. The same object is put in the
	 * request, assigned to Global.jsonArrayPassenger and read again in onPostExecute for the
	 * summary.
	 */
	JSONArray jsonArrayTemp;
	/**
	 * Reused for each passenger in turn. Each slot gets a new JSONObject, so objects already in
	 * the array are not overwritten.
	 */
	JSONObject jsonPax, jsonTemp;

	/**
	 * Replaced with a new client on each background run.
	 */
	TcpClient mTcpClient;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records in Global which fragment is on screen, every time the view is (re)created.
		Global.POSISI_FRAGMENT = Global.TIKET_PESAWAT_FORM;
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.tiket_pesawat_form, container, false);

		// Every lookup below has to finish before the prefill and visibility code runs. An id
		// missing from the layout gives null here and a NullPointerException at its first use
		// further down.
		Layout_Nama_form_pesawat_dewasa2 = (ViewGroup)rootView. findViewById(R.id.Layout_Nama_form_pesawat_dewasa2);
		Layout_Nama_form_pesawat_dewasa3 = (ViewGroup)rootView. findViewById(R.id.Layout_Nama_form_pesawat_dewasa3);
		Layout_Nama_form_pesawat_dewasa4 = (ViewGroup)rootView. findViewById(R.id.Layout_Nama_form_pesawat_dewasa4);
		Layout_Nama_form_pesawat_child1 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_pesawat_child1);
		Layout_Nama_form_pesawat_child2 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_pesawat_child2);
		Layout_Nama_form_pesawat_child3 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_pesawat_child3);
		Layout_Nama_form_pesawat_child4 = (ViewGroup) rootView.findViewById(R.id.Layout_Nama_form_pesawat_child4);
		Layout_Nama_form_pesawat_infan1 = (ViewGroup)rootView. findViewById(R.id.Layout_Nama_form_pesawat_infan1);
		Layout_Nama_form_pesawat_infan2 = (ViewGroup)rootView. findViewById(R.id.Layout_Nama_form_pesawat_infan2);
		Layout_Nama_form_pesawat_infan3 = (ViewGroup)rootView. findViewById(R.id.Layout_Nama_form_pesawat_infan3);
		Layout_Nama_form_pesawat_infan4 = (ViewGroup)rootView. findViewById(R.id.Layout_Nama_form_pesawat_infan4);
		edEmail_form_pesawat_dewasa1 = (EditText)rootView.findViewById(R.id.edEmail_form_pesawat_dewasa1);
		edNoHP_form_pesawat_dewasa1 = (EditText)rootView.findViewById(R.id.edNoHP_form_pesawat_dewasa1);
		edNama_form_pesawat_dewasa1 = (EditText)rootView.findViewById(R.id.edNama_form_pesawat_dewasa1);
		edNama_form_pesawat_dewasa2 = (EditText)rootView.findViewById(R.id.edNama_form_pesawat_dewasa2);
		edNama_form_pesawat_dewasa3 = (EditText)rootView.findViewById(R.id.edNama_form_pesawat_dewasa3);
		edNama_form_pesawat_dewasa4 = (EditText)rootView.findViewById(R.id.edNama_form_pesawat_dewasa4);
		edNama_form_pesawat_child1 = (EditText)rootView.findViewById(R.id.edNama_form_pesawat_child1);
		edNama_form_pesawat_child2 = (EditText)rootView.findViewById(R.id.edNama_form_pesawat_child2);
		edNama_form_pesawat_child3 = (EditText)rootView.findViewById(R.id.edNama_form_pesawat_child3);
		edNama_form_pesawat_child4 = (EditText)rootView.findViewById(R.id.edNama_form_pesawat_child4);
		edNama_form_pesawat_infan1 = (EditText)rootView.findViewById(R.id.edNama_form_pesawat_infan1);
		edNama_form_pesawat_infan2 = (EditText)rootView.findViewById(R.id.edNama_form_pesawat_infan2);
		edNama_form_pesawat_infan3 = (EditText)rootView.findViewById(R.id.edNama_form_pesawat_infan3);
		edNama_form_pesawat_infan4 = (EditText)rootView.findViewById(R.id.edNama_form_pesawat_infan4);
		edNoPaspor_form_pesawat_dewasa1 = (EditText)rootView.findViewById(R.id.edNoPaspor_form_pesawat_dewasa1);
		edNoPaspor_form_pesawat_dewasa2 = (EditText)rootView.findViewById(R.id.edNoPaspor_form_pesawat_dewasa2);
		edNoPaspor_form_pesawat_dewasa3 = (EditText)rootView.findViewById(R.id.edNoPaspor_form_pesawat_dewasa3);
		edNoPaspor_form_pesawat_dewasa4 = (EditText)rootView.findViewById(R.id.edNoPaspor_form_pesawat_dewasa4);
		edbagasi_dewasa1 = (EditText)rootView.findViewById(R.id.edbagasi_dewasa1);
		edbagasi_dewasa2 = (EditText)rootView.findViewById(R.id.edbagasi_dewasa2);
		edbagasi_dewasa3 = (EditText)rootView.findViewById(R.id.edbagasi_dewasa3);
		edbagasi_dewasa4 = (EditText)rootView.findViewById(R.id.edbagasi_dewasa4);
		edTglLahir_form_pesawat_dewasa1 = (EditText)rootView.findViewById(R.id.edTglLahir_form_pesawat_dewasa1);
		edTglLahir_form_pesawat_dewasa2 = (EditText)rootView.findViewById(R.id.edTglLahir_form_pesawat_dewasa2);
		edTglLahir_form_pesawat_dewasa3 = (EditText)rootView.findViewById(R.id.edTglLahir_form_pesawat_dewasa3);
		edTglLahir_form_pesawat_dewasa4 = (EditText)rootView.findViewById(R.id.edTglLahir_form_pesawat_dewasa4);
		edTglLahir_form_pesawat_child1 = (EditText)rootView.findViewById(R.id.edTglLahir_form_pesawat_child1);
		edTglLahir_form_pesawat_child2 = (EditText)rootView.findViewById(R.id.edTglLahir_form_pesawat_child2);
		edTglLahir_form_pesawat_child3 = (EditText)rootView.findViewById(R.id.edTglLahir_form_pesawat_child3);
		edTglLahir_form_pesawat_child4 = (EditText)rootView.findViewById(R.id.edTglLahir_form_pesawat_child4);
		edTglLahir_form_pesawat_infan1 = (EditText)rootView.findViewById(R.id.edTglLahir_form_pesawat_infan1);
		edTglLahir_form_pesawat_infan2 = (EditText)rootView.findViewById(R.id.edTglLahir_form_pesawat_infan2);
		edTglLahir_form_pesawat_infan3 = (EditText)rootView.findViewById(R.id.edTglLahir_form_pesawat_infan3);
		edTglLahir_form_pesawat_infan4 = (EditText)rootView.findViewById(R.id.edTglLahir_form_pesawat_infan4);
		edTglPaspor_form_pesawat_dewasa1 = (EditText)rootView.findViewById(R.id.edTglPaspor_form_pesawat_dewasa1);
		edTglPaspor_form_pesawat_dewasa2 = (EditText)rootView.findViewById(R.id.edTglPaspor_form_pesawat_dewasa2);
		edTglPaspor_form_pesawat_dewasa3 = (EditText)rootView.findViewById(R.id.edTglPaspor_form_pesawat_dewasa3);
		edTglPaspor_form_pesawat_dewasa4 = (EditText)rootView.findViewById(R.id.edTglPaspor_form_pesawat_dewasa4);
		btn_send_form_pesawat = (Button) rootView.findViewById(R.id.btn_send_form_pesawat);

		// Must exist before the preference reads that follow, and before Proses_Booking and the
		// task use it.
		abah = new AbahFunction(getActivity());
		// Local variable that hides the field of the same name. Each parse below writes to this
		// local only.
		JSONObject jsonTemp;
		// Adult 1 and the buyer share one try block. If PaxAdult1 is absent, not valid JSON, or
		// lacks any of its five keys, control jumps to the catch before the buyer read, so email
		// and phone also stay blank.
		try{
			jsonTemp = new JSONObject(abah.ReadStringPreferences("PaxAdult1"));
			Log.d("aaa","read pax1: " + jsonTemp.toString());
			// Ambil_data_penumpang saves names with a leading "Mr.", and the anchored regex
			// removes exactly that prefix. For example "Mr.Smith" shows as "Smith", and "Smith" is
			// left as it is.
			edNama_form_pesawat_dewasa1.setText(jsonTemp.getString("fiName").replaceFirst("^Mr\\.", ""));
			edTglLahir_form_pesawat_dewasa1.setText(jsonTemp.getString("fiDateOfBirth"));
			// Baggage was saved as a JSON number, so it is read with getInt and turned back into
			// text. For example 20 becomes "20".
			edbagasi_dewasa1.setText(String.valueOf(jsonTemp.getInt("fiBaggageVolume")));
			edNoPaspor_form_pesawat_dewasa1.setText(jsonTemp.getString("fiPassportNumber"));
			edTglPaspor_form_pesawat_dewasa1.setText(jsonTemp.getString("fiPassportExpireDate"));

			// The "buyer" preference holds the whole request that Proses_Booking saved. Only the
			// two contact keys are taken from it.
			jsonTemp = new JSONObject(abah.ReadStringPreferences("buyer"));
			edEmail_form_pesawat_dewasa1.setText(jsonTemp.getString("fiBuyerEmailAddress"));
			edNoHP_form_pesawat_dewasa1.setText(jsonTemp.getString("fiBuyerPhone"));
		}catch(Exception e){
			e.printStackTrace();
			Log.d("aaa","gagal read: " + e.toString());
		}

		// Each visible adult slot is refilled from its own key in its own try block, so a missing
		// PaxAdult3 does not stop PaxAdult4 from loading. A count outside 1 to 4 matches no branch
		// and leaves the three layouts at whatever visibility the XML gives them.
		if(Global.BookingBuffer.getAdult()==4){
			Layout_Nama_form_pesawat_dewasa2.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_dewasa3.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_dewasa4.setVisibility(View.VISIBLE);

			try{
				jsonTemp = new JSONObject(abah.ReadStringPreferences("PaxAdult2"));
				Log.d("aaa","read pax2: " + jsonTemp.toString());
				edNama_form_pesawat_dewasa2.setText(jsonTemp.getString("fiName").replaceFirst("^Mr\\.", ""));
				edTglLahir_form_pesawat_dewasa2.setText(jsonTemp.getString("fiDateOfBirth"));
				edbagasi_dewasa2.setText(String.valueOf(jsonTemp.getInt("fiBaggageVolume")));
				edNoPaspor_form_pesawat_dewasa2.setText(jsonTemp.getString("fiPassportNumber"));
				edTglPaspor_form_pesawat_dewasa2.setText(jsonTemp.getString("fiPassportExpireDate"));
			}catch(Exception e){
				e.printStackTrace();
				Log.d("aaa","gagal read: " + e.toString());
			}
			try{
				jsonTemp = new JSONObject(abah.ReadStringPreferences("PaxAdult3"));
				Log.d("aaa","read pax3: " + jsonTemp.toString());
				edNama_form_pesawat_dewasa3.setText(jsonTemp.getString("fiName").replaceFirst("^Mr\\.", ""));
				edTglLahir_form_pesawat_dewasa3.setText(jsonTemp.getString("fiDateOfBirth"));
				edbagasi_dewasa3.setText(String.valueOf(jsonTemp.getInt("fiBaggageVolume")));
				edNoPaspor_form_pesawat_dewasa3.setText(jsonTemp.getString("fiPassportNumber"));
				edTglPaspor_form_pesawat_dewasa3.setText(jsonTemp.getString("fiPassportExpireDate"));
			}catch(Exception e){
				e.printStackTrace();
				Log.d("aaa","gagal read: " + e.toString());
			}
			try{
				jsonTemp = new JSONObject(abah.ReadStringPreferences("PaxAdult4"));
				Log.d("aaa","read pax4: " + jsonTemp.toString());
				edNama_form_pesawat_dewasa4.setText(jsonTemp.getString("fiName").replaceFirst("^Mr\\.", ""));
				edTglLahir_form_pesawat_dewasa4.setText(jsonTemp.getString("fiDateOfBirth"));
				edbagasi_dewasa4.setText(String.valueOf(jsonTemp.getInt("fiBaggageVolume")));
				edNoPaspor_form_pesawat_dewasa4.setText(jsonTemp.getString("fiPassportNumber"));
				edTglPaspor_form_pesawat_dewasa4.setText(jsonTemp.getString("fiPassportExpireDate"));
			}catch(Exception e){
				e.printStackTrace();
				Log.d("aaa","gagal read: " + e.toString());
			}
		}
		else if(Global.BookingBuffer.getAdult()==3){
			// Three adults: slot 4 is hidden and PaxAdult4 is not read, so a value saved there
			// from a larger booking does not appear.
			Layout_Nama_form_pesawat_dewasa2.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_dewasa3.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_dewasa4.setVisibility(View.GONE);

			try{
				jsonTemp = new JSONObject(abah.ReadStringPreferences("PaxAdult2"));
				Log.d("aaa","read pax2: " + jsonTemp.toString());
				edNama_form_pesawat_dewasa2.setText(jsonTemp.getString("fiName").replaceFirst("^Mr\\.", ""));
				edTglLahir_form_pesawat_dewasa2.setText(jsonTemp.getString("fiDateOfBirth"));
				edbagasi_dewasa2.setText(String.valueOf(jsonTemp.getInt("fiBaggageVolume")));
				edNoPaspor_form_pesawat_dewasa2.setText(jsonTemp.getString("fiPassportNumber"));
				edTglPaspor_form_pesawat_dewasa2.setText(jsonTemp.getString("fiPassportExpireDate"));
			}catch(Exception e){
				e.printStackTrace();
				Log.d("aaa","gagal read: " + e.toString());
			}
			try{
				jsonTemp = new JSONObject(abah.ReadStringPreferences("PaxAdult3"));
				Log.d("aaa","read pax3: " + jsonTemp.toString());
				edNama_form_pesawat_dewasa3.setText(jsonTemp.getString("fiName").replaceFirst("^Mr\\.", ""));
				edTglLahir_form_pesawat_dewasa3.setText(jsonTemp.getString("fiDateOfBirth"));
				edbagasi_dewasa3.setText(String.valueOf(jsonTemp.getInt("fiBaggageVolume")));
				edNoPaspor_form_pesawat_dewasa3.setText(jsonTemp.getString("fiPassportNumber"));
				edTglPaspor_form_pesawat_dewasa3.setText(jsonTemp.getString("fiPassportExpireDate"));
			}catch(Exception e){
				e.printStackTrace();
				Log.d("aaa","gagal read: " + e.toString());
			}
		}
		else if(Global.BookingBuffer.getAdult()==2){
			// Two adults: only slot 2 is refilled beyond slot 1.
			Layout_Nama_form_pesawat_dewasa2.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_dewasa3.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_dewasa4.setVisibility(View.GONE);

			try{
				jsonTemp = new JSONObject(abah.ReadStringPreferences("PaxAdult2"));
				Log.d("aaa","read pax2: " + jsonTemp.toString());
				edNama_form_pesawat_dewasa2.setText(jsonTemp.getString("fiName").replaceFirst("^Mr\\.", ""));
				edTglLahir_form_pesawat_dewasa2.setText(jsonTemp.getString("fiDateOfBirth"));
				edbagasi_dewasa2.setText(String.valueOf(jsonTemp.getInt("fiBaggageVolume")));
				edNoPaspor_form_pesawat_dewasa2.setText(jsonTemp.getString("fiPassportNumber"));
				edTglPaspor_form_pesawat_dewasa2.setText(jsonTemp.getString("fiPassportExpireDate"));
			}catch(Exception e){
				e.printStackTrace();
				Log.d("aaa","gagal read: " + e.toString());
			}
		}
		else if(Global.BookingBuffer.getAdult()==1){
			// One adult: nothing extra is read, because slot 1 was already filled above.
			Layout_Nama_form_pesawat_dewasa2.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_dewasa3.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_dewasa4.setVisibility(View.GONE);
		}

		// Children are only shown or hidden here. No saved PaxChild data is read back, so their
		// fields start with the layout's own text.
		if(Global.BookingBuffer.getChild()==4){
			Layout_Nama_form_pesawat_child1.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_child2.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_child3.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_child4.setVisibility(View.VISIBLE);
		}else if(Global.BookingBuffer.getChild()==3){
			Layout_Nama_form_pesawat_child1.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_child2.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_child3.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_child4.setVisibility(View.GONE);
		}
		else if(Global.BookingBuffer.getChild()==2){
			Layout_Nama_form_pesawat_child1.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_child2.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_child3.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_child4.setVisibility(View.GONE);
		}
		else if(Global.BookingBuffer.getChild()==1){
			Layout_Nama_form_pesawat_child1.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_child2.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_child3.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_child4.setVisibility(View.GONE);
		}else if(Global.BookingBuffer.getChild()==0){
			Layout_Nama_form_pesawat_child1.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_child2.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_child3.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_child4.setVisibility(View.GONE);
		}


		// Infants are handled the same way as children: visibility only, with no prefill from the
		// saved Paxinfan keys.
		if(Global.BookingBuffer.getInfant()==4){
			Layout_Nama_form_pesawat_infan1.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_infan2.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_infan3.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_infan4.setVisibility(View.VISIBLE);
		}else if(Global.BookingBuffer.getInfant()==3){
			Layout_Nama_form_pesawat_infan1.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_infan2.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_infan3.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_infan4.setVisibility(View.GONE);
		}
		else if(Global.BookingBuffer.getInfant()==2){
			Layout_Nama_form_pesawat_infan1.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_infan2.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_infan3.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_infan4.setVisibility(View.GONE);
		}
		else if(Global.BookingBuffer.getInfant()==1){
			Layout_Nama_form_pesawat_infan1.setVisibility(View.VISIBLE);
			Layout_Nama_form_pesawat_infan2.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_infan3.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_infan4.setVisibility(View.GONE);
		}else if(Global.BookingBuffer.getInfant()==0){
			Layout_Nama_form_pesawat_infan1.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_infan2.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_infan3.setVisibility(View.GONE);
			Layout_Nama_form_pesawat_infan4.setVisibility(View.GONE);
		}

		/******************* DATE FIELDS OPEN A DATE PICKER ON FOCUS ****************************/
		edTglLahir_form_pesawat_dewasa1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			// Birth date fields open the picker when they gain focus, not on click. Tapping the
			// field again while it still has focus does not fire this callback, so focus has to
			// leave and come back to reopen the picker.
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(1);
				}
			}
		});
		edTglLahir_form_pesawat_dewasa2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Codes 1 to 4 stand for adult birth dates, 5 to 8 for child birth dates, and 9 to 12
			// for infant birth dates. alertDatePicker uses the code to choose which field to write
			// into.
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(2);
				}
			}
		});
		edTglLahir_form_pesawat_dewasa3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(3);
				}
			}
		});
		edTglLahir_form_pesawat_dewasa4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(4);
				}
			}
		});
		edTglLahir_form_pesawat_child1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(5);
				}
			}
		});
		edTglLahir_form_pesawat_child2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(6);
				}
			}
		});
		edTglLahir_form_pesawat_child3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(7);
				}
			}
		});
		edTglLahir_form_pesawat_child4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(8);
				}
			}
		});
		edTglLahir_form_pesawat_infan1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(9);
				}
			}
		});
		edTglLahir_form_pesawat_infan2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(10);
				}
			}
		});
		edTglLahir_form_pesawat_infan3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(11);
				}
			}
		});
		edTglLahir_form_pesawat_infan4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(12);
				}
			}
		});
		edTglPaspor_form_pesawat_dewasa1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Adult passport expiry dates use codes 13 to 16, in the same slot order as the birth
			// dates.
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(13);
				}
				
			}
		});
		edTglPaspor_form_pesawat_dewasa2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(14);
				}
				
			}
		});
		edTglPaspor_form_pesawat_dewasa3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(15);
				}
				
			}
		});
		edTglPaspor_form_pesawat_dewasa4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					alertDatePicker(16);
				}
				
			}
		});
		
		//set to ticket booking page
		btn_send_form_pesawat = (Button) rootView.findViewById(R.id.btn_send_form_pesawat);
		// All validation and sending begins in Proses_Booking. A tap while an earlier request is
		// still running starts another send.
		btn_send_form_pesawat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Proses_Booking();
            }
        });
		
		// The listeners above keep references to this fragment's fields, so they act on the views
		// bound in this call.
		return rootView;
	}
	
	/**
	 * Shows a date dialog and writes the chosen date into the field that Input selects. A new
	 * picker view is inflated on every call, so no state carries over between openings. Cancelling
	 * the dialog leaves the target field unchanged.
	 */
	private void alertDatePicker(final int Input){
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.date_picker, null, false);
		final DatePicker myDatePicker = (DatePicker) view.findViewById(R.id.qqDatePicker);
		// Shows only the spinner-style picker, with no calendar grid beside it.
		myDatePicker.setCalendarViewShown(false);
		// Always starts at 1 January 1990, not at the date already in the field. The month
		// argument is 0 because DatePicker months are zero-based.
		myDatePicker.updateDate(1990, 0, 1);
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setView(view).setTitle("Pilih Tanggal")
		.setPositiveButton("Pilih", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Turns the zero-based month into a calendar month. For example, March comes back
				// as 2 and is written as 3.
				int month = myDatePicker.getMonth()+1;
				int day = myDatePicker.getDayOfMonth();
				int year = myDatePicker.getYear();
				// The year is written as is, and month and day are padded to two digits. Picking 5
				// March 1990 gives "1990-03-05", the same format that the saved preferences hold.
				if(Input==1){
					edTglLahir_form_pesawat_dewasa1.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==2){
					edTglLahir_form_pesawat_dewasa2.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==3){
					edTglLahir_form_pesawat_dewasa3.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==4){
					edTglLahir_form_pesawat_dewasa4.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==5){
					edTglLahir_form_pesawat_child1.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==6){
					edTglLahir_form_pesawat_child2.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==7){
					edTglLahir_form_pesawat_child3.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==8){
					edTglLahir_form_pesawat_child4.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==9){
					edTglLahir_form_pesawat_infan1.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==10){
					edTglLahir_form_pesawat_infan2.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==11){
					edTglLahir_form_pesawat_infan3.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==12){
					edTglLahir_form_pesawat_infan4.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				
				
				else if(Input==13){
					// Passport expiry dates are written in the same yyyy-MM-dd form as birth dates
					// and start from the same 1990 default.
					edTglPaspor_form_pesawat_dewasa1.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==14){
					edTglPaspor_form_pesawat_dewasa2.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==15){
					edTglPaspor_form_pesawat_dewasa3.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==16){
					edTglPaspor_form_pesawat_dewasa4.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				
				
				else if(Input==17){
					edTglPaspor_form_pesawat_child1.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==18){
					edTglPaspor_form_pesawat_child2.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==19){
					edTglPaspor_form_pesawat_child3.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==20){
					edTglPaspor_form_pesawat_child4.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				
				
				else if(Input==21){
					edTglPaspor_form_pesawat_infan1.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==22){
					edTglPaspor_form_pesawat_infan2.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==23){
					edTglPaspor_form_pesawat_infan3.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				else if(Input==24){
					edTglPaspor_form_pesawat_infan4.setText(new StringBuilder().append(String.valueOf(year)).append("-")
							.append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
				}
				// Only a positive button is set, so this is the single path that writes a date.
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * Rebuilds the passenger list from the visible form: adults first, then children, then
	 * infants, each as an object with the same five keys. Each object is also saved to preferences
	 * under a key for its slot. The result goes into jsonArrayTemp rather than being returned,
	 * which is why Proses_Booking reads the field right after calling this.
	 */
	private void Ambil_data_penumpang(){
		// A fresh array on each call means a second tap on the send button does not append the
		// passengers twice.
		jsonArrayTemp = new JSONArray();
		try {
			if(Global.BookingBuffer.getAdult()>0){
				// The loop index picks the slot: 0 is the first block, up to 3 for the fourth. A
				// count above 4 runs extra passes that match no branch and add nothing.
				for(int x=0;x<Global.BookingBuffer.getAdult();x++){
					if(x==0){
						jsonPax = new JSONObject();
						// "Mr." is put in front of every adult name. onCreateView strips it again
						// when refilling, so for example "Smith" is sent and saved as "Mr.Smith".
						jsonPax.put("fiName", "Mr."+edNama_form_pesawat_dewasa1.getText().toString());
						jsonPax.put("fiDateOfBirth", edTglLahir_form_pesawat_dewasa1.getText().toString());
						// Integer.valueOf throws NumberFormatException for an empty or non-numeric
						// baggage field. The catch below only handles JSONException, so this
						// reaches Proses_Booking's catch and shows the data-preparation alert. Any
						// passengers handled before it stay in the array and in preferences.
						jsonPax.put("fiBaggageVolume", Integer.valueOf(edbagasi_dewasa1.getText().toString()));
						// An empty passport number is sent as an empty string, so the key is
						// always present.
						if(edNoPaspor_form_pesawat_dewasa1.getText().toString().length()>0){
							jsonPax.put("fiPassportNumber", edNoPaspor_form_pesawat_dewasa1.getText().toString());	
						}else{
							jsonPax.put("fiPassportNumber", "");
						}
							
						if(edTglPaspor_form_pesawat_dewasa1.getText().toString().length()>0){
							jsonPax.put("fiPassportExpireDate", edTglPaspor_form_pesawat_dewasa1.getText().toString());
						}
						else{
							jsonPax.put("fiPassportExpireDate", "");
						}
						
						jsonArrayTemp.put(jsonPax);
						// This saved string is what onCreateView parses the next time the form
						// opens.
						abah.SaveStringPreferences("PaxAdult1", jsonPax.toString());
					}
					else if(x==1){
						jsonPax = new JSONObject();
						jsonPax.put("fiName", "Mr."+edNama_form_pesawat_dewasa2.getText().toString());
						jsonPax.put("fiDateOfBirth", edTglLahir_form_pesawat_dewasa2.getText().toString());
						jsonPax.put("fiBaggageVolume", Integer.valueOf(edbagasi_dewasa2.getText().toString()));
						if(edNoPaspor_form_pesawat_dewasa2.getText().toString().length()>0){
							jsonPax.put("fiPassportNumber", edNoPaspor_form_pesawat_dewasa2.getText().toString());	
						}else{
							jsonPax.put("fiPassportNumber", "");
						}
							
						if(edTglPaspor_form_pesawat_dewasa2.getText().toString().length()>0){
							jsonPax.put("fiPassportExpireDate", edTglPaspor_form_pesawat_dewasa2.getText().toString());
						}
						else{
							jsonPax.put("fiPassportExpireDate", "");
						}
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("PaxAdult2", jsonPax.toString());
					}
					else if(x==2){
						jsonPax = new JSONObject();
						jsonPax.put("fiName", "Mr."+edNama_form_pesawat_dewasa3.getText().toString());
						jsonPax.put("fiDateOfBirth", edTglLahir_form_pesawat_dewasa3.getText().toString());
						jsonPax.put("fiBaggageVolume", Integer.valueOf(edbagasi_dewasa3.getText().toString()));
						if(edNoPaspor_form_pesawat_dewasa3.getText().toString().length()>0){
							jsonPax.put("fiPassportNumber", edNoPaspor_form_pesawat_dewasa3.getText().toString());	
						}else{
							jsonPax.put("fiPassportNumber", "");
						}
							
						if(edTglPaspor_form_pesawat_dewasa3.getText().toString().length()>0){
							jsonPax.put("fiPassportExpireDate", edTglPaspor_form_pesawat_dewasa3.getText().toString());
						}
						else{
							jsonPax.put("fiPassportExpireDate", "");
						}
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("PaxAdult3", jsonPax.toString());
					}
					else if(x==3){
						jsonPax = new JSONObject();
						jsonPax.put("fiName", "Mr."+edNama_form_pesawat_dewasa4.getText().toString());
						jsonPax.put("fiDateOfBirth", edTglLahir_form_pesawat_dewasa4.getText().toString());
						jsonPax.put("fiBaggageVolume", Integer.valueOf(edbagasi_dewasa4.getText().toString()));
						if(edNoPaspor_form_pesawat_dewasa4.getText().toString().length()>0){
							jsonPax.put("fiPassportNumber", edNoPaspor_form_pesawat_dewasa4.getText().toString());	
						}else{
							jsonPax.put("fiPassportNumber", "");
						}
							
						if(edTglPaspor_form_pesawat_dewasa4.getText().toString().length()>0){
							jsonPax.put("fiPassportExpireDate", edTglPaspor_form_pesawat_dewasa4.getText().toString());
						}
						else{
							jsonPax.put("fiPassportExpireDate", "");
						}
						
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("PaxAdult4", jsonPax.toString());
					}
				}
			}
			
			if(Global.BookingBuffer.getChild()>0){
				for(int x=0;x<Global.BookingBuffer.getChild();x++){
					if(x==0){
						jsonPax = new JSONObject();
						// Children get a "Mstr." prefix, a baggage volume of 0 and empty passport
						// values, because none of their own baggage or passport fields are read
						// here.
						jsonPax.put("fiName", "Mstr."+edNama_form_pesawat_child1.getText().toString());
						jsonPax.put("fiDateOfBirth", edTglLahir_form_pesawat_child1.getText().toString());
						jsonPax.put("fiBaggageVolume", 0);
						jsonPax.put("fiPassportNumber", "");
						jsonPax.put("fiPassportExpireDate", "");
						jsonArrayTemp.put(jsonPax);
						
						// Saved under PaxChild keys, which nothing in this class reads back.
						abah.SaveStringPreferences("PaxChild1", jsonPax.toString());
					}
					else if(x==1){
						jsonPax = new JSONObject();
						jsonPax.put("fiName", "Mstr."+edNama_form_pesawat_child2.getText().toString());
						jsonPax.put("fiDateOfBirth", edTglLahir_form_pesawat_child2.getText().toString());
						jsonPax.put("fiBaggageVolume", 0);
						jsonPax.put("fiPassportNumber", "");
						jsonPax.put("fiPassportExpireDate", "");
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("PaxChild2", jsonPax.toString());
					}
					else if(x==2){
						jsonPax = new JSONObject();
						jsonPax.put("fiName", "Mstr."+edNama_form_pesawat_child3.getText().toString());
						jsonPax.put("fiDateOfBirth", edTglLahir_form_pesawat_child3.getText().toString());
						jsonPax.put("fiBaggageVolume", 0);
						jsonPax.put("fiPassportNumber", "");
						jsonPax.put("fiPassportExpireDate", "");
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("PaxChild3", jsonPax.toString());
					}
					else if(x==3){
						jsonPax = new JSONObject();
						jsonPax.put("fiName", "Mstr."+edNama_form_pesawat_child4.getText().toString());
						jsonPax.put("fiDateOfBirth", edTglLahir_form_pesawat_child4.getText().toString());
						jsonPax.put("fiBaggageVolume", 0);
						jsonPax.put("fiPassportNumber", "");
						jsonPax.put("fiPassportExpireDate", "");
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("PaxChild4", jsonPax.toString());
					}
				}
			}
			
			if(Global.BookingBuffer.getInfant()>0){
				for(int x=0;x<Global.BookingBuffer.getInfant();x++){
					if(x==0){
						jsonPax = new JSONObject();
						// Infants also get the "Mstr." prefix. Their preference keys use the
						// lower-case form "Paxinfan".
						jsonPax.put("fiName", "Mstr."+edNama_form_pesawat_infan1.getText().toString());
						jsonPax.put("fiDateOfBirth", edTglLahir_form_pesawat_infan1.getText().toString());
						jsonPax.put("fiBaggageVolume", 0);
						jsonPax.put("fiPassportNumber", "");
						jsonPax.put("fiPassportExpireDate", "");
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("Paxinfan1", jsonPax.toString());
					}
					else if(x==1){
						jsonPax = new JSONObject();
						jsonPax.put("fiName", "Mstr."+edNama_form_pesawat_infan2.getText().toString());
						jsonPax.put("fiDateOfBirth", edTglLahir_form_pesawat_infan2.getText().toString());
						jsonPax.put("fiBaggageVolume", 0);
						jsonPax.put("fiPassportNumber", "");
						jsonPax.put("fiPassportExpireDate", "");
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("Paxinfan2", jsonPax.toString());
					}
					else if(x==2){
						jsonPax = new JSONObject();
						jsonPax.put("fiName", "Mstr."+edNama_form_pesawat_infan3.getText().toString());
						jsonPax.put("fiDateOfBirth", edTglLahir_form_pesawat_infan3.getText().toString());
						jsonPax.put("fiBaggageVolume", 0);
						jsonPax.put("fiPassportNumber", "");
						jsonPax.put("fiPassportExpireDate", "");
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("Paxinfan3", jsonPax.toString());
					}
					else if(x==3){
						jsonPax = new JSONObject();
						jsonPax.put("fiName", "Mstr."+edNama_form_pesawat_infan4.getText().toString());
						jsonPax.put("fiDateOfBirth", edTglLahir_form_pesawat_infan4.getText().toString());
						jsonPax.put("fiBaggageVolume", 0);
						jsonPax.put("fiPassportNumber", "");
						jsonPax.put("fiPassportExpireDate", "");
						jsonArrayTemp.put(jsonPax);
						
						abah.SaveStringPreferences("Paxinfan4", jsonPax.toString());
					}
				}
			}
			
		} catch (JSONException e) {
			// A JSONException ends the build and is only printed. Proses_Booking is not told and
			// goes on with whatever the array holds.
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks the buyer contact fields, builds the request with the passenger array nested inside,
	 * saves it, stores the encoded message in Global and starts the network task. Each validation
	 * failure shows an alert and sends nothing.
	 */
	private void Proses_Booking(){
		try {
			// The email check only looks for an "@" anywhere in the text, so "a@" passes and
			// "name.example.com" is refused.
			if(edEmail_form_pesawat_dewasa1.getText().toString().contains("@")){
				// The phone number must be longer than 7 characters, counting any characters.
				// "08123456" (8) passes and "0812345" (7) is refused.
				if(edNoHP_form_pesawat_dewasa1.getText().toString().length()>7){
					Ambil_data_penumpang();
					// The global gets the same array object that the request and onPostExecute
					// use, not a copy.
					Global.jsonArrayPassenger = jsonArrayTemp;

					JSONObject jsonTemp = new JSONObject();
					jsonTemp.put("fiApplicationId", Global.vStrAppID);
					jsonTemp.put("fiToken", Global.fiToken);
					jsonTemp.put("fiUserLogin", Global.vStrfiPhone);
					// Only the first three characters of each station string are sent. A string
					// shorter than three characters throws StringIndexOutOfBoundsException, which
					// the catch below turns into the data-preparation alert.
					jsonTemp.put("fiDepartureStation", Global.BookingBuffer.getStAsal().substring(0, 3));
					jsonTemp.put("fiArrivalStation", Global.BookingBuffer.getStTujuan().substring(0, 3));
					jsonTemp.put("fiDepartureDate", Global.DateHasil);
					jsonTemp.put("fiFlightCode", Global.PlaneScheduleSelected.getCode());
					jsonTemp.put("fiAdultCount", Global.BookingBuffer.getAdult());
					jsonTemp.put("fiChildCount", Global.BookingBuffer.getChild());
					jsonTemp.put("fiInfantCount", Global.BookingBuffer.getInfant());
					jsonTemp.put("fiBuyerEmailAddress", edEmail_form_pesawat_dewasa1.getText().toString());
					jsonTemp.put("fiBuyerPhone", edNoHP_form_pesawat_dewasa1.getText().toString());
					// The passenger array is placed inside the request object rather than sent on
					// its own.
					jsonTemp.put("fiPassengerList", jsonArrayTemp);

					// The request is saved before sending, so the buyer fields are refilled next
					// time even if the booking then fails.
					abah.SaveStringPreferences("buyer",jsonTemp.toString());
					// The encoded message has to be in Global.vStrTxdData before the task starts.
					// The task gives TcpClient nothing but a listener.
					Global.vStrTxdData = abah.CreateMsgRegistration("productV3/10114", Global.Domain, "13939", jsonTemp);
					// A new task instance is created on each send, because an AsyncTask instance
					// can only be executed once.
					new QueryTxRxData().execute();
				}else{
					abah.showAlertDialog(getActivity(), "Informasi", "Mohon isi nomor HP dengan benar", false);
				}
			}else{
				abah.showAlertDialog(getActivity(), "Informasi", "Mohon isi email dengan benar", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			abah.showAlertDialog(getActivity(), "Informasi", "Kesalahan dalam penyiapan data booking", false);
		}
	}

	/**
	 * Set in onPreExecute and dismissed in onPostExecute. Both run on the UI thread, so they
	 * always refer to the dialog of the latest task.
	 */
	private TransparentProgressDialog pd;

	/************************* TCP/IP SOCKET *************************/
	class QueryTxRxData extends AsyncTask<Void, Void, String> {
		/**
		 * Collects every chunk that the TCP listener delivers. For example, chunks "ab" and "cd"
		 * give "abcd".
		 */
		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built on the UI thread before any network work starts, so the spinner is on screen
			// for the whole exchange.
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Airline Booking\nPlease wait...");
			// Cancelling the dialog only closes it. The task keeps running and onPostExecute still
			// runs, and drops the reply if the screen was left.
			pd.setCancelable(true);
			pd.show();

			// Reset here so the buffer starts empty for each send before any chunk arrives.
			DataRxd = "";
		}

		@Override
		protected String doInBackground(Void... params) {
			// create a TcpClient that collects every received message
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				//here the messageReceived method is implemented
				public void messageReceived(String message) {
					// String concatenation builds a new string for each chunk. The order of the
					// chunks is kept.
					DataRxd += message;
				}
			});
			// DataRxd is returned as soon as run() comes back, so only messages delivered before
			// then are in the result.
			mTcpClient.run();

			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before the activity check, so the spinner closes even when the fragment is
			// no longer attached.
			pd.dismiss();
			// Without an activity there is no context for parsing, alerts or switching screens, so
			// the reply is dropped.
			if (getActivity() == null) return;

			// An empty reply ends here silently, with no alert, and the user stays on the form.
			if(result.length()>0){

				// ParseHTTPRest turns the raw reply into a string. The code treats "01" as nothing
				// to parse and anything else as a JSON body.
				String substr = abah.ParseHTTPRest(getActivity(),"Booking", result);
				if(!substr.equals("01")){
					JSONObject jsonUtama = null;
					JSONObject jSonBookingInfo;

					try {
						jsonUtama = new JSONObject(substr);
						JSONObject json = new JSONObject();

						AbahFunction.longInfo("Booking Rxd:" + jsonUtama.toString());

						// Only response code "00" is acted on. Any other code, or a body without
						// the expected keys, leaves the form on screen with no message from this
						// method.
						if (jsonUtama.getString("fiResponseCode").contentEquals("00")) {
							jSonBookingInfo = jsonUtama.getJSONObject("BookingInfo");

							Global.BookingBuffer.setBook_id(jSonBookingInfo.getString("booking_code"));
							// Commas are removed from the total fare, so "1,250,000" is stored as
							// "1250000". The publish and tax values are stored as received.
							Global.BookingBuffer.setTotalfare(jSonBookingInfo.getString("totalfare").replace(",",""));
							Global.BookingBuffer.setAmount_publish(jSonBookingInfo.getString("publish"));
							Global.BookingBuffer.setTax(jSonBookingInfo.getString("tax"));

							// These navigation globals, the summary text and the screen switch are
							// only set on the "00" path.
							Global.Back=52;
							Global.Next=57;

							// Global.Info is rebuilt from scratch as multi-line text. The first
							// assignment uses = so text from an earlier booking is discarded.
							Global.HeaderInfo = "BOOKING DETAIL";
							Global.Info = "Booking Code: " + Global.BookingBuffer.getBook_id();
							Global.Info += "\nFlight Code: " + jSonBookingInfo.getString("flight_code");
							Global.Info += "\nDate: " + jSonBookingInfo.getString("flight_date");
							Global.Info += "\nFlight Time: " + jSonBookingInfo.getString("flight_time");
							Global.Info += "\nTime Limit: " + jSonBookingInfo.getString("timelimit");
							Global.Info += "\nRoute : " + Global.PlaneScheduleSelected.getRoute();
							Global.Info += "\nFlight: " + Global.PlaneScheduleSelected.getFlight() + ", " + Global.PlaneScheduleSelected.getCode();
							Global.Info += "\nClass: " + jSonBookingInfo.getString("flight_class");
							Global.Info += "\nTax: Rp." + Global.BookingBuffer.getTax();
							Global.Info += "\nPublish: Rp." + Global.BookingBuffer.getAmount_publish();
							Global.Info += "\nTotal Fare: Rp." + Global.BookingBuffer.getTotalfare();
							// Email and phone are read from the fields when the reply arrives, not
							// from the request that was sent.
							Global.Info += "\nBuyer Email: " + edEmail_form_pesawat_dewasa1.getText().toString();
							Global.Info += "\nBuyer Phone: " + edNoHP_form_pesawat_dewasa1.getText().toString();
							Global.Info += "\n\nPasenger List:";
							// Walks the same array that was sent, so names appear with their "Mr."
							// or "Mstr." prefix and in the order adults, children, infants.
							for(int i=0;i<jsonArrayTemp.length();i++){
								JSONObject jSonPax = new JSONObject();
								jSonPax = jsonArrayTemp.getJSONObject(i);

								Global.Info += "\nName: " + jSonPax.getString("fiName");
								Global.Info += "\nDate Of Birth: " + jSonPax.getString("fiDateOfBirth");
								Global.Info += "\nID Number: " + jSonPax.getString("fiPassportNumber") + "\n";
							}

							((MainActivity)getActivity()).displayView(26);
						}

					} catch (JSONException e) {
						// A malformed reply is only printed. The spinner is already closed and the
						// user stays on the form with no message.
						e.printStackTrace();
					}
				}

			}
		}
	}
}

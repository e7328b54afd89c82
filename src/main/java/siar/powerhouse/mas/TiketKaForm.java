/*
 * Collects passenger details for a train booking and sends them through a three-step chain of
 * booking, inquiry and payment. onCreateView shows only as many adult and infant rows as
 * Global.BookingBuffer counts, refills the adult rows from Global.ListPenumpang when the screen is
 * built again, and ties each birth-date field to a date-picker dialog. The send button rebuilds
 * Global.ListPenumpang from the fields, turns it into a JSON request and starts QueryTxRxData. On
 * a "00" response code, each task's onPostExecute builds the next request into Global.vStrTxdData
 * and starts the next task. The book code from the booking step feeds the inquiry, and the
 * inquiry's "tagihan" amount feeds the payment.
 */
package siar.powerhouse.mas;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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
 * Keeps views and per-request state in plain fields so the listeners and the three inner AsyncTask
 * classes can reach them.
 */
public class TiketKaForm extends Fragment{
	/**
	 * Row containers for adults 2 to 4; adult 1's row has no container field, so it is never
	 * hidden here.
	 */
	ViewGroup Layout_Nama_form_ka_dewasa2, Layout_Nama_form_ka_dewasa3, Layout_Nama_form_ka_dewasa4;
	/**
	 * Row containers for infants 1 to 4, any of which can be hidden.
	 */
	ViewGroup Layout_Nama_form_ka_infan1, Layout_Nama_form_ka_infan2, Layout_Nama_form_ka_infan3, Layout_Nama_form_ka_infan4;
	Button btn_send_form_ka; 
	EditText edNama_form_ka_dewasa1,edNama_form_ka_dewasa2,edNama_form_ka_dewasa3,edNama_form_ka_dewasa4,edNama_form_ka_infan1,edNama_form_ka_infan2,
	edNama_form_ka_infan3,edNama_form_ka_infan4, edNoID_form_ka_dewasa1, edNoID_form_ka_dewasa2, 
	edNoID_form_ka_dewasa3, edNoID_form_ka_dewasa4, edNoHP_form_ka_dewasa1, edTglLahir_form_ka_dewasa1, 
	edTglLahir_form_ka_dewasa2, edTglLahir_form_ka_dewasa3, edTglLahir_form_ka_dewasa4,
	edTglLahir_form_ka_infan1, edTglLahir_form_ka_infan2, edTglLahir_form_ka_infan3, edTglLahir_form_ka_infan4;
	/**
	 * Scratch passenger object, reused while refilling fields and replaced by a new object for
	 * each list entry on send.
	 */
	TrainPenumpang Penumpang = new TrainPenumpang();
	/**
	 * Progress spinner shared by the three tasks; each onPreExecute replaces it and each
	 * onPostExecute dismisses the current one.
	 */
	private TransparentProgressDialog pd;
	AbahFunction abah;
	/**
	 * Holds the most recently created client; each task's doInBackground overwrites it.
	 */
	TcpClient mTcpClient;
	/**
	 * Request body of the step being sent; it is rebuilt before each of the booking, inquiry and
	 * payment requests.
	 */
	JSONObject jsonTemp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Global.POSISI_FRAGMENT = Global.TIKET_KA_FORM; //posisi activity sekarang
		View rootView = inflater.inflate(R.layout.tiket_ka_form, container,
				false);
		
		//Identifikasi Object yang ada di dalam layout tiket_ka_form.xml
		Layout_Nama_form_ka_dewasa2 	= (ViewGroup)rootView.findViewById(R.id.Layout_Nama_form_ka_dewasa2);
		Layout_Nama_form_ka_dewasa3 	= (ViewGroup)rootView.findViewById(R.id.Layout_Nama_form_ka_dewasa3);
		Layout_Nama_form_ka_dewasa4 	= (ViewGroup)rootView.findViewById(R.id.Layout_Nama_form_ka_dewasa4);
		edNama_form_ka_dewasa1			= (EditText)rootView.findViewById(R.id.edNama_form_ka_dewasa1);
		edNama_form_ka_dewasa2	 		= (EditText)rootView.findViewById(R.id.edNama_form_ka_dewasa2);
		edNama_form_ka_dewasa3	 		= (EditText)rootView.findViewById(R.id.edNama_form_ka_dewasa3);
		edNama_form_ka_dewasa4	 		= (EditText)rootView.findViewById(R.id.edNama_form_ka_dewasa4);
		edNoID_form_ka_dewasa1			= (EditText)rootView.findViewById(R.id.edNoID_form_ka_dewasa1);
		edNoID_form_ka_dewasa2			= (EditText)rootView.findViewById(R.id.edNoID_form_ka_dewasa2);
		edNoID_form_ka_dewasa3			= (EditText)rootView.findViewById(R.id.edNoID_form_ka_dewasa3);
		edNoID_form_ka_dewasa4			= (EditText)rootView.findViewById(R.id.edNoID_form_ka_dewasa4);
		edNoHP_form_ka_dewasa1			= (EditText)rootView.findViewById(R.id.edNoHP_form_ka_dewasa1);
		edTglLahir_form_ka_dewasa1		= (EditText)rootView.findViewById(R.id.edTglLahir_form_ka_dewasa1);
		edTglLahir_form_ka_dewasa2		= (EditText)rootView.findViewById(R.id.edTglLahir_form_ka_dewasa2);
		edTglLahir_form_ka_dewasa3		= (EditText)rootView.findViewById(R.id.edTglLahir_form_ka_dewasa3);
		edTglLahir_form_ka_dewasa4		= (EditText)rootView.findViewById(R.id.edTglLahir_form_ka_dewasa4);
		Layout_Nama_form_ka_infan1 		= (ViewGroup)rootView.findViewById(R.id.Layout_Nama_form_ka_infan1);
		Layout_Nama_form_ka_infan2 		= (ViewGroup)rootView.findViewById(R.id.Layout_Nama_form_ka_infan2);
		Layout_Nama_form_ka_infan3 		= (ViewGroup)rootView.findViewById(R.id.Layout_Nama_form_ka_infan3);
		Layout_Nama_form_ka_infan4 		= (ViewGroup)rootView.findViewById(R.id.Layout_Nama_form_ka_infan4);
		edNama_form_ka_infan1			= (EditText)rootView.findViewById(R.id.edNama_form_ka_infan1);
		edNama_form_ka_infan2	 		= (EditText)rootView.findViewById(R.id.edNama_form_ka_infan2);
		edNama_form_ka_infan3	 		= (EditText)rootView.findViewById(R.id.edNama_form_ka_infan3);
		edNama_form_ka_infan4	 		= (EditText)rootView.findViewById(R.id.edNama_form_ka_infan4);
		edTglLahir_form_ka_infan1		= (EditText)rootView.findViewById(R.id.edTglLahir_form_ka_infan1);
		edTglLahir_form_ka_infan2		= (EditText)rootView.findViewById(R.id.edTglLahir_form_ka_infan2);
		edTglLahir_form_ka_infan3		= (EditText)rootView.findViewById(R.id.edTglLahir_form_ka_infan3);
		edTglLahir_form_ka_infan4		= (EditText)rootView.findViewById(R.id.edTglLahir_form_ka_infan4);
		btn_send_form_ka 				= (Button)rootView.findViewById(R.id.btn_send_form_ka);

		// Needs the host activity, so it is created in onCreateView, once the fragment is
		// attached.
		abah = new AbahFunction(getActivity());
		
		//Set Layout Data Penumpang Dewasa dan Infan Dengan memeriksa Data yang dipesan
		if(Global.BookingBuffer.getAdult()==4){
			Layout_Nama_form_ka_dewasa2.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_dewasa3.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_dewasa4.setVisibility(View.VISIBLE);
		}
		else if(Global.BookingBuffer.getAdult()==3){
			Layout_Nama_form_ka_dewasa2.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_dewasa3.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_dewasa4.setVisibility(View.GONE);
		}
		else if(Global.BookingBuffer.getAdult()==2){
			Layout_Nama_form_ka_dewasa2.setVisibility(View.VISIBLE);
			Layout_Nama_form_ka_dewasa3.setVisibility(View.GONE);
			Layout_Nama_form_ka_dewasa4.setVisibility(View.GONE);
		}
		else if(Global.BookingBuffer.getAdult()==1){
			Layout_Nama_form_ka_dewasa2.setVisibility(View.GONE);
			Layout_Nama_form_ka_dewasa3.setVisibility(View.GONE);
			Layout_Nama_form_ka_dewasa4.setVisibility(View.GONE);
		}
		
		// Unlike adults, infants also cover a count of 0. For example, a count of 2 shows rows 1
		// and 2 and hides rows 3 and 4.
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

		//masukkan tanggal lahir penumpang dewasa
		edTglLahir_form_ka_dewasa1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Opens the picker only when focus is gained; the argument picks the target field,
				// 1 to 4 for adult rows.
				if(hasFocus){alertDatePicker(1);}
			}
		});
		edTglLahir_form_ka_dewasa2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){alertDatePicker(2);}
			}
		});
		edTglLahir_form_ka_dewasa3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){alertDatePicker(3);}
			}
		});
		edTglLahir_form_ka_dewasa4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){alertDatePicker(4);}
			}
		});
		
		//masukkan tanggal lahir penumpang infan
		edTglLahir_form_ka_infan1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Infant fields continue the numbering at 5 to 8, matching the branches in
				// alertDatePicker.
				if(hasFocus){alertDatePicker(5);}
			}
		});
		edTglLahir_form_ka_infan2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){alertDatePicker(6);}
			}
		});
		edTglLahir_form_ka_infan3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){alertDatePicker(7);}
			}
		});
		edTglLahir_form_ka_infan4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){alertDatePicker(8);}
			}
		});
		
		//menampilkan data penumpang saat kembali ke layar activity tiket_ka_form.xml
		if(Global.ListPenumpang.size()>0){
			// index always runs one ahead of i, so the index checks below match slots 2, 3 and 4
			// as i takes 1, 2 and 3.
			int index =1;
			for(int i=0;i<Global.ListPenumpang.size();i++){
				// Entry 0 is written to adult 1 with no type check, because send adds adult 1
				// before any other entry.
				Penumpang = Global.ListPenumpang.get(i);
				if(i==0){
					edNama_form_ka_dewasa1.setText(Penumpang.getPaxName());
					edNoID_form_ka_dewasa1.setText(Penumpang.getPaxIDCardNumber());
					edNoHP_form_ka_dewasa1.setText(Penumpang.getPaxMobilePhoneNumber());
					edTglLahir_form_ka_dewasa1.setText(Penumpang.getPaxBirthOfDate());
				}
				else if(i==1){
					// Entries 1 to 3 fill adult rows only when their type is "adult". Infant
					// entries and entries past index 3 are not written back, so infant fields
					// start empty each time the view is built.
					if(index==2 &&Penumpang.getPaxType().contentEquals("adult")){
						edNama_form_ka_dewasa2.setText(Penumpang.getPaxName());
						edNoID_form_ka_dewasa2.setText(Penumpang.getPaxIDCardNumber());
						edTglLahir_form_ka_dewasa2.setText(Penumpang.getPaxBirthOfDate());
					}
				}
				else if(i==2){
					if(index==3 &&Penumpang.getPaxType().contentEquals("adult")){
						edNama_form_ka_dewasa3.setText(Penumpang.getPaxName());
						edNoID_form_ka_dewasa3.setText(Penumpang.getPaxIDCardNumber());
						edTglLahir_form_ka_dewasa3.setText(Penumpang.getPaxBirthOfDate());
					}
				}
				else if(i==3){
					if(index==4 && Penumpang.getPaxType().contentEquals("adult")){
						edNama_form_ka_dewasa4.setText(Penumpang.getPaxName());
						edNoID_form_ka_dewasa4.setText(Penumpang.getPaxIDCardNumber());
						edTglLahir_form_ka_dewasa4.setText(Penumpang.getPaxBirthOfDate());
					}
				}
				index++;
			}
		}
		
		btn_send_form_ka = (Button)rootView.findViewById(R.id.btn_send_form_ka);
		btn_send_form_ka.setOnClickListener(new View.OnClickListener() {

			// Validation is nested: each field of adult 1 is checked only after the previous one
			// passed. The first empty field raises its own alert and leaves the list empty.
			public void onClick(View v) {

				// The list is built anew on each tap from the fields as they stand.
				Global.ListPenumpang.clear();
				//validate dewasa1
				if(edNama_form_ka_dewasa1.getText().toString().length()>0){
					Penumpang = new TrainPenumpang();
					Penumpang.setPaxType("adult");
					Penumpang.setPaxName(edNama_form_ka_dewasa1.getText().toString());
					if(edNoID_form_ka_dewasa1.getText().toString().length()>0)
					{
						Penumpang.setPaxIDCardNumber(edNoID_form_ka_dewasa1.getText().toString());
						if(edNoHP_form_ka_dewasa1.getText().toString().length()>0)
						{
							Penumpang.setPaxMobilePhoneNumber(edNoHP_form_ka_dewasa1.getText().toString());
							if(edTglLahir_form_ka_dewasa1.getText().toString().length()>0)
							{
								Penumpang.setPaxBirthOfDate(edTglLahir_form_ka_dewasa1.getText().toString());
								// Adult 1 is added before any follower, which makes it entry 0 for
								// the restore loop and for the buyer fields of the request.
								Global.ListPenumpang.add(Penumpang);
								// Adults 2 to 4 and the infants that the counts show follow adult 1,
								// with adult 1's phone number.
								EditText[] nama = {edNama_form_ka_dewasa2, edNama_form_ka_dewasa3, edNama_form_ka_dewasa4, edNama_form_ka_infan1, edNama_form_ka_infan2, edNama_form_ka_infan3, edNama_form_ka_infan4};
								EditText[] tgl = {edTglLahir_form_ka_dewasa2, edTglLahir_form_ka_dewasa3, edTglLahir_form_ka_dewasa4, edTglLahir_form_ka_infan1, edTglLahir_form_ka_infan2, edTglLahir_form_ka_infan3, edTglLahir_form_ka_infan4};
								EditText[] noID = {edNoID_form_ka_dewasa2, edNoID_form_ka_dewasa3, edNoID_form_ka_dewasa4};
								for(int k=0;k<nama.length;k++){
									// Skips rows beyond the booked counts. With 2 adults and 1
									// infant: k=0 gives 2>2, false, so adult 2 is kept; k=1 gives
									// 3>2, so it is skipped; k=3 gives 1>1, false, so infant 1 is
									// kept; k=4 gives 2>1, so it is skipped.
									if(k<3 ? k+2>Global.BookingBuffer.getAdult() : k-2>Global.BookingBuffer.getInfant()) continue;
									Penumpang = new TrainPenumpang();
									// Indexes 0 to 2 are adults 2 to 4 and line up with noID.
									// Indexes 3 to 6 are infants, which get an empty ID because
									// noID has only three entries.
									Penumpang.setPaxType(k<3 ? "adult" : "infant");
									Penumpang.setPaxName(nama[k].getText().toString());
									Penumpang.setPaxIDCardNumber(k<3 ? noID[k].getText().toString() : "");
									Penumpang.setPaxMobilePhoneNumber(edNoHP_form_ka_dewasa1.getText().toString());
									// Follower names and dates are not length-checked, so a row
									// that is shown but left empty is sent with empty strings.
									Penumpang.setPaxBirthOfDate(tgl[k].getText().toString());
									Global.ListPenumpang.add(Penumpang);
								}
							}
							else
							{
								abah.showAlertDialog(getActivity(), "Informasi", "Mohon isi tanggal lahir penumpang dewasa1", false);
							}
						}
						else
						{
							abah.showAlertDialog(getActivity(), "Informasi", "Mohon isi Nomor HP penumpang dewasa1", false);
						}
					}
					else
					{
						abah.showAlertDialog(getActivity(), "Informasi", "Mohon isi ID penumpang dewasa1", false);
					}
				}
				else
				{
					abah.showAlertDialog(getActivity(), "Informasi", "Mohon isi nama penumpang dewasa1", false);
				}

				//kirim booking, lalu inquiry dan payment
				if(Global.ListPenumpang.size()>0)
				{
					try {
						jsonTemp = new JSONObject();
						JSONArray jsonArrayTemp = new JSONArray();
						// One JSON object per list entry, in list order: adult 1 first, then the
						// other adults, then the infants.
						for(int j=0;j<Global.ListPenumpang.size();j++)
						{							
							JSONObject jsonPax = new JSONObject();
							jsonPax.put("PassengerType", Global.ListPenumpang.get(j).getPaxType());
							jsonPax.put("PassengerName", Global.ListPenumpang.get(j).getPaxName());
							jsonPax.put("PassengerIDCardNumber", Global.ListPenumpang.get(j).getPaxIDCardNumber());
							jsonPax.put("PassengerMobilePhoneNumber", Global.ListPenumpang.get(j).getPaxMobilePhoneNumber());
							jsonPax.put("PassengerBirthOfDate", Global.ListPenumpang.get(j).getPaxBirthOfDate());
							
							jsonArrayTemp.put(jsonPax);
						}
						jsonTemp.put("fiApplicationId",Global.vStrAppID);
						jsonTemp.put("fiToken",Global.fiToken);
						jsonTemp.put("fiUserLogin",Global.vStrfiPhone);
						jsonTemp.put("fiSessionID",Global.BookingBuffer.getSession_id());
						// Buyer name and phone come from entry 0, which is always adult 1.
						jsonTemp.put("fiBuyerName",Global.ListPenumpang.get(0).getPaxName());
						jsonTemp.put("fiBuyerPhoneNumber",Global.ListPenumpang.get(0).getPaxMobilePhoneNumber());
						jsonTemp.put("fiBuyerEmailAddress","buyer@mail.example");
						jsonTemp.put("fiPassengerList", jsonArrayTemp);
						
						// The encoded request is left in the shared Global.vStrTxdData before the
						// task starts; the task itself takes no arguments and holds no request
						// data.
						Global.vStrTxdData =abah.CreateMsgRegistration("productV3/10104",Global.Domain, "13939", jsonTemp);
						new QueryTxRxData().execute();

					} catch (JSONException e) {
						// A JSON failure only prints the trace, so no task starts and no alert is
						// shown.
						e.printStackTrace();
					}
				}
				else
				{
					// When adult 1 failed validation the list is empty, so this alert follows the
					// field-specific one.
					abah.showAlertDialog(getActivity(), "Informasi", "Belum ada data penumpang", false);
				}	
				
			}

		});
		return rootView;
	}
	
	//pop up untuk memasukkan segala Tanggal
	private void alertDatePicker(final int Input){
		// Builds a new picker dialog on every call. Input picks the target field: 1 to 4 for adult
		// rows, 5 to 8 for infant rows. Any other value closes the dialog without writing.
		LayoutInflater li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.date_picker, null, false);
		final DatePicker myDatePicker = (DatePicker)view.findViewById(R.id.qqDatePicker);
		myDatePicker.setCalendarViewShown(false);
		// Every dialog opens at 1 January 1990, with month 0 because DatePicker months start at 0;
		// the field's current text is not read back.
		myDatePicker.updateDate(1990, 0, 1);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
				.setView(view)
				.setTitle("Pilih Tanggal")
				.setPositiveButton("Pilih", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Adds 1 to turn DatePicker's 0-based month into a calendar month. For
						// example, year 1990, month 0, day 5 is written as "1990-01-05".
						int month 		= myDatePicker.getMonth()+1;
						int day 		= myDatePicker.getDayOfMonth();
						int year 		= myDatePicker.getYear();	
						if (Input==1){edTglLahir_form_ka_dewasa1.setText(String.valueOf(year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));}
						else if (Input==2){edTglLahir_form_ka_dewasa2.setText(String.valueOf(year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));}
						else if (Input==3){edTglLahir_form_ka_dewasa3.setText(String.valueOf(year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));}
						else if (Input==4){edTglLahir_form_ka_dewasa4.setText(String.valueOf(year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));}
						else if (Input==5){edTglLahir_form_ka_infan1.setText(String.valueOf(year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));}
						else if (Input==6){edTglLahir_form_ka_infan2.setText(String.valueOf(year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));}
						else if (Input==7){edTglLahir_form_ka_infan3.setText(String.valueOf(year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));}
						else if (Input==8){edTglLahir_form_ka_infan4.setText(String.valueOf(year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));}
						dialog.dismiss();
					}
				});
		alertDialogBuilder.show();		
	}
	
	//proses booking
	class QueryTxRxData extends AsyncTask<Void, Void, String>	{
		/**
		 * Accumulates every chunk the client delivers; onPreExecute resets it so each run starts
		 * empty.
		 */
		String DataRxd; 
		@Override
		protected void onPreExecute()	{
			super.onPreExecute(); 
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Please wait...");
			pd.setCancelable(true);
			pd.show();
			DataRxd="";		
		}
		@Override
		protected String doInBackground(Void... params) {
 			// Each message is appended, so a reply split over several callbacks arrives whole if
 			// all of them come before run returns.
 			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived(){
				@Override
				public void messageReceived(String message) {
					DataRxd +=message;					 
				}
			});
			mTcpClient.run();
			// Returns whatever was gathered when run returns; an empty string makes onPostExecute
			// do nothing.
			return DataRxd;
		}     
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();		 
			// The spinner is dismissed before this check, so it closes even when the fragment has
			// lost its activity; in that case nothing more runs.
			if (getActivity() == null) return;
			if(result.length()>0){
				String substr = abah.ParseHTTPRest(getActivity(),"Send Booking",result);			
				// Any result other than "01" from ParseHTTPRest is parsed as JSON; "01" ends the
				// chain here.
				if(!substr.equals("01"))
				{
					try {
						JSONObject jsonUtama = new JSONObject(substr);
						String ResponseCode= jsonUtama.getString("fiResponseCode");
						
						// Only code "00" continues; other codes end the chain with nothing shown
						// from this class.
						if(ResponseCode.contentEquals("00"))
						{
							JSONObject json_Schedule = new JSONObject();
							JSONObject json_Info = new JSONObject();
							JSONObject json_Depart = new JSONObject();
							JSONObject json_detaildata = new JSONObject();
							
							// Walks BookingInfo, then detail_data, depart and schedule. If any
							// level is missing, getJSONObject throws and the outer catch ends the
							// chain; the empty objects created above are simply replaced.
							json_Info = jsonUtama.getJSONObject("BookingInfo");
							json_detaildata = json_Info.getJSONObject("detail_data");
							json_Depart = json_detaildata.getJSONObject("depart");
							json_Schedule = json_Depart.getJSONObject("schedule");
							
							// The book code is stored in the shared BookingBuffer because both the
							// inquiry and the payment requests read it from there.
							Global.BookingBuffer.setBook_id(json_Schedule.getString("book_code"));
														
							try {
								jsonTemp = new JSONObject();				
								jsonTemp.put("fiApplicationId",Global.vStrAppID);
								jsonTemp.put("fiToken",Global.fiToken);
								jsonTemp.put("fiUserLogin",Global.vStrfiPhone);
								jsonTemp.put("fiBookingCode",Global.BookingBuffer.getBook_id());
								
								// Starting the inquiry here keeps the steps in order: it runs only
								// after a booking reply with code "00".
								Global.vStrTxdData =abah.CreateMsgRegistration("productV3/10105",Global.Domain, "13939", jsonTemp);
								new QueryTxRxInquiry().execute();
	
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}						
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
			}			
		}
	}
	
	//proses Inquiry
	class QueryTxRxInquiry extends AsyncTask<Void, Void, String>	{
		/**
		 * Uses the same receive pattern as QueryTxRxData; only the reply handling differs.
		 */
		String DataRxd; 
		@Override
		protected void onPreExecute()	{
			super.onPreExecute(); 
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Please wait...");
			pd.setCancelable(true);
			pd.show();
			DataRxd="";		
		}
		@Override
		protected String doInBackground(Void... params) {			
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived(){
				@Override
				public void messageReceived(String message) {
					DataRxd +=message;  
				}
			});
			mTcpClient.run();			
			return DataRxd;
		}     
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss(); 
			if (getActivity() == null) return;
			if(result.length()>0){
				String substr = abah.ParseHTTPRest(getActivity(),"Send Inquiry",result);			
				if(!substr.equals("01"))
				{
					try {
						JSONObject jsonUtama 	= new JSONObject(substr);
						String ResponseCode		= jsonUtama.getString("fiResponseCode");						
						if(ResponseCode.contentEquals("00"))
						{
							JSONObject json_Info = new JSONObject();
							// The inquiry reply must hold InquiryInfo; its "tagihan" value becomes
							// the payment amount.
							json_Info = jsonUtama.getJSONObject("InquiryInfo");
							
							try {
								jsonTemp = new JSONObject();
								jsonTemp.put("fiApplicationId",Global.vStrAppID);
								jsonTemp.put("fiToken",Global.fiToken);
								jsonTemp.put("fiUserLogin",Global.vStrfiPhone);
								
								jsonTemp.put("fiBookingCode",Global.BookingBuffer.getBook_id());
								// Transaction time and product code are added only for payment,
								// alongside the book code from the booking step.
								jsonTemp.put("fiTrxDateTime",abah.getDateTimeZone());
								jsonTemp.put("fiProductCode",Global.ProductCode);
								// getLong throws if "tagihan" is missing or not numeric; the catch
								// then prints the trace and payment never starts.
								jsonTemp.put("fiAmount"	,json_Info.getLong("tagihan"));
								
								Global.vStrTxdData =abah.CreateMsgRegistration("productV3/10106",Global.Domain, "13939", jsonTemp);
								// Payment starts only after an inquiry reply with code "00".
								new QueryTxRxPayment().execute();
	
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}						
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
			}			
		}
	}
	
	//proses payment
	class QueryTxRxPayment extends AsyncTask<Void, Void, String>	{
		String DataRxd; 
		@Override
		protected void onPreExecute()	{
			super.onPreExecute(); 
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Please wait...");
			pd.setCancelable(true);
			pd.show();
			DataRxd="";		
		}
		@Override
		protected String doInBackground(Void... params) {
 			// Replies are gathered the same way as in the two earlier steps.
 			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived(){
				@Override
				public void messageReceived(String message) {
					DataRxd +=message;					 
				}
			});
			mTcpClient.run();
			return DataRxd;
		}     
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();		 
			if (getActivity() == null) return;
			if(result.length()>0){
				String substr = abah.ParseHTTPRest(getActivity(),"Send Payment",result);			
				if(!substr.equals("01"))
				{
					try {
						JSONObject jsonUtama = new JSONObject(substr);
						String ResponseCode= jsonUtama.getString("fiResponseCode");
						
						if(ResponseCode.contentEquals("00"))
						{
							JSONObject json_Info = new JSONObject();						
							// PaymentInfo must be present: without it getJSONObject throws and the
							// success alert is not shown. Its contents are not used further.
							json_Info = jsonUtama.getJSONObject("PaymentInfo");
							
							// Last step of the chain; no further request is built after payment.
							abah.showAlertDialog(getActivity(), "Informasi", "Payment sukses", true);
						}						
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
			}			
		}
	}
}

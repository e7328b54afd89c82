/*
 * Collects name, title and birth date for one passenger at a time, using the shared
 * Global.PassengerList, with Global.IndexPassenger marking the current entry and the per-type
 * counters numbering the header. Next saves the form into that entry. On a passenger before the
 * last, Next advances the counters and asks MainActivity for view 31. On the last passenger, it
 * builds one JSON request holding the contact person and every passenger, sends it from a
 * background task, and shows view 32 only when the reply's response code is "00". Back asks
 * MainActivity for view 27.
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class CitilinkPassengerInfoFragment extends Fragment {
	View rootView;
	EditText edPaxFirstName, edPaxLastName, edPaxTglLahir;
	ImageView image_Pax_TglLahir;
	RadioButton radPaxMr,radPaxMrs,radPaxMs;
	TextView TxtHeaderPax;
	CheckBox checkDataContact;
	Button btnPaxNext, btnPaxBack;
	private TransparentProgressDialog pd;
	JSONObject jsonPassenger, jsonTemp, jsonContact, jsonPassengerINF;
	TcpClient mTcpClient;
	JSONArray jsonArray, jsonArrayINF;
	/**
	 * Static, but replaced with a new instance on each onCreateView; the dialogs and the
	 * background task's reply parsing use it.
	 */
	static AbahFunction abah;


	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.passenger, container, false);

		abah                   = new AbahFunction(getActivity());
		// Records in shared Global state which fragment is showing.
		Global.POSISI_FRAGMENT = Global.FRAGMENT_CITILINK_PASSENGER_INFO;

		checkDataContact   = (CheckBox) rootView.findViewById(R.id.checkDataContact);

		radPaxMr   		   = (RadioButton) rootView.findViewById(R.id.radPaxMr);
		radPaxMrs  		   = (RadioButton) rootView.findViewById(R.id.radPaxMrs);
		radPaxMs   		   = (RadioButton) rootView.findViewById(R.id.radPaxMs);
		TxtHeaderPax       = (TextView) rootView.findViewById(R.id.TxtHeaderPax);
		edPaxFirstName 	   = (EditText) rootView.findViewById(R.id.edPaxFirstName);
		edPaxLastName      = (EditText) rootView.findViewById(R.id.edPaxLastName);
		edPaxTglLahir      = (EditText) rootView.findViewById(R.id.edPaxTglLahir);
		image_Pax_TglLahir = (ImageView) rootView.findViewById(R.id.image_Pax_TglLahir);
		btnPaxNext         = (Button) rootView.findViewById(R.id.btnPaxNext);
		btnPaxBack         = (Button) rootView.findViewById(R.id.btnPaxBack);

		// Prefills the form from the current passenger, so returning to an entry shows what was
		// saved for it.
		edPaxFirstName.setText(Global.PassengerList.get(Global.IndexPassenger).getFirstName());
		edPaxLastName.setText(Global.PassengerList.get(Global.IndexPassenger).getLastName());
		edPaxTglLahir.setText(Global.PassengerList.get(Global.IndexPassenger).getDateOfBirth());
		// A title of "Mrs" or "Ms" checks its radio button; any other title leaves the radios in
		// their layout state.
		if("Mrs".equals(Global.PassengerList.get(Global.IndexPassenger).getTitle())) radPaxMrs.setChecked(true);
		else if("Ms".equals(Global.PassengerList.get(Global.IndexPassenger).getTitle())) radPaxMs.setChecked(true);

		// The header number comes from the per-type counter, not IndexPassenger, so the third
		// entry in the list can still read "Dewasa 1" if it is the first ADT.
		if (Global.PassengerList.get(Global.IndexPassenger).getPaxType().contentEquals("ADT")) {
			TxtHeaderPax.setText("Dewasa " + (Global.IndexPaxADT + 1));
			// Only the first adult (IndexPaxADT is 0) is offered the option of copying the contact
			// person's details.
			if (Global.IndexPaxADT + 1 == 1) {
				checkDataContact.setVisibility(View.VISIBLE);
				checkDataContact.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkDataContact.isChecked()) {
							edPaxFirstName.setText(Global.contact.getFirstName());
							edPaxLastName.setText(Global.contact.getLastName());

							// Copies the contact title only when it is exactly Mr, Mrs or Ms.
							if(Global.contact.getTitle().contentEquals("Mr")) radPaxMr.setChecked(true);
							else if(Global.contact.getTitle().contentEquals("Mrs")) radPaxMrs.setChecked(true);
							else if(Global.contact.getTitle().contentEquals("Ms")) radPaxMs.setChecked(true);
						} else{
							// Unchecking clears both names but leaves the title radios as they
							// are.
							edPaxFirstName.setText("");
							edPaxLastName.setText("");
						}

					}
				});
			}else checkDataContact.setVisibility(View.GONE);
		} else if (Global.PassengerList.get(Global.IndexPassenger).getPaxType().contentEquals("CHD")) {
			TxtHeaderPax.setText("Anak " + (Global.IndexPaxCHD + 1));
			checkDataContact.setVisibility(View.GONE);
		} else if (Global.PassengerList.get(Global.IndexPassenger).getPaxType().contentEquals("INF")) {
			TxtHeaderPax.setText("Bayi " + (Global.IndexPaxINF + 1));
			checkDataContact.setVisibility(View.GONE);
		}


		image_Pax_TglLahir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDatePicker();
			}
		});


		btnPaxNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Saves the form into the current passenger before any navigation, so the list
				// holds the latest input in both branches below.
				Global.PassengerList.get(Global.IndexPassenger).setFirstName(edPaxFirstName.getText().toString());
				Global.PassengerList.get(Global.IndexPassenger).setLastName(edPaxLastName.getText().toString());
				Global.PassengerList.get(Global.IndexPassenger).setDateOfBirth(edPaxTglLahir.getText().toString());
				// If no radio is checked, title and gender keep their earlier values; Mrs and Ms
				// both give "Female".
				if(radPaxMr.isChecked()){
					Global.PassengerList.get(Global.IndexPassenger).setTitle("Mr");
					Global.PassengerList.get(Global.IndexPassenger).setGender("Male");
				}
				else if(radPaxMrs.isChecked()){
					Global.PassengerList.get(Global.IndexPassenger).setTitle("Mrs");
					Global.PassengerList.get(Global.IndexPassenger).setGender("Female");
				}
				else if(radPaxMs.isChecked()){
					Global.PassengerList.get(Global.IndexPassenger).setTitle("Ms");
					Global.PassengerList.get(Global.IndexPassenger).setGender("Female");
				}

				// Reached once the current index is the last list position: with 3 passengers,
				// IndexPassenger 2 sends the request.
				if (Global.IndexPassenger >= Global.PassengerList.size() - 1) {
					try {
						jsonTemp       = new JSONObject();
						jsonArray      = new JSONArray();
						jsonArrayINF   = new JSONArray();
						jsonContact    = new JSONObject();

						/*POST CONTACT PERSON*/
						jsonContact.put("fiContactFirstName"             , Global.contact.getFirstName());
						jsonContact.put("fiContactLastName" 			 , Global.contact.getLastName());
						jsonContact.put("fiContactAddressLine1"          , Global.contact.getAddress());
						jsonContact.put("fiContactCity"                  , Global.contact.getCity());
						jsonContact.put("fiContactHomePhone"             , Global.contact.getPhone());
						jsonContact.put("fiContactEmailAddress"          , Global.contact.getEmail());
						jsonContact.put("fiContactTitle"                 , Global.contact.getTitle());

						jsonContact.put("fiContactWorkPhone"             , "");
						jsonContact.put("fiContactOtherPhone"            , "");
						jsonContact.put("fiContactFax"            	     , "");
						jsonContact.put("fiContactCompanyName"           , "");
						jsonContact.put("fiContactAddressLine2"          , "");
						jsonContact.put("fiContactAddressLine3"          , "");
						jsonContact.put("fiContactProvinceState"         , "Jwb");
						jsonContact.put("fiContactPostalCode"            , "16680");
						jsonContact.put("fiCountryCode" 				 , Global.contact.getCountry());
						jsonContact.put("fiCultureCode" 				 , "");
						jsonContact.put("fiDistributionOption"           , "");
						jsonContact.put("fiCustomerNumber"               , "");
						jsonContact.put("fiNotificationPreference"       , "");
						jsonContact.put("fiSourceOrganization"           , "");

						/*POST All Passenger*/
						int indexINF = 0;
						// Splits the list by pax type: INF entries go to the infant array with
						// Infant-prefixed keys, and all other types go to jsonArray.
						for(int i=0; i<Global.PassengerList.size(); i++) {
							if(Global.PassengerList.get(i).getPaxType().contentEquals("INF")){
								jsonPassengerINF = new JSONObject();
								jsonPassengerINF.put("InfantFirstName",Global.PassengerList.get(i).getFirstName());
								jsonPassengerINF.put("InfantMiddleName","");
								jsonPassengerINF.put("InfantLastName",Global.PassengerList.get(i).getLastName());
								jsonPassengerINF.put("InfantTitle",Global.PassengerList.get(i).getTitle());
								jsonPassengerINF.put("InfantGender",Global.PassengerList.get(i).getGender());
								jsonPassengerINF.put("InfantDOB",Global.PassengerList.get(i).getDateOfBirth());
								jsonPassengerINF.put("InfantNationality","ID");
								jsonArrayINF.put(indexINF, jsonPassengerINF);
								indexINF++;
							}else {
								jsonPassenger = new JSONObject();
								jsonPassenger.put("FirstName", Global.PassengerList.get(i).getFirstName());
								jsonPassenger.put("LastName", Global.PassengerList.get(i).getLastName());
								jsonPassenger.put("Title", Global.PassengerList.get(i).getTitle());
								jsonPassenger.put("Gender", Global.PassengerList.get(i).getGender());
								jsonPassenger.put("WeightCategory", Global.PassengerList.get(i).getGender());
								jsonPassenger.put("DOB", Global.PassengerList.get(i).getDateOfBirth());
								jsonPassenger.put("Nationality", "ID");
								jsonPassenger.put("PaxTypes", Global.PassengerList.get(i).getPaxType());
								// Each non-infant goes in at its own position i in the full
								// passenger list, not at a separate running index.
								jsonArray.put(i, jsonPassenger);
							}
						}

						//TOP HEADER
						jsonTemp.put("fiApplicationId"         	 , Global.vStrAppID);
						// The header carries credentials from Global and the signature held by
						// Global.reqGetAvaibility, so those must already be set before this
						// screen.
						jsonTemp.put("fiToken"                 	 , Global.fiToken);
						jsonTemp.put("fiPhone"                   , Global.vStrfiPhone);
						jsonTemp.put("fiSignature"               , Global.reqGetAvaibility.getSignature());
						jsonTemp.put("fiProductCode" 			 , Global.ProductCode);
						jsonTemp.put("fiContactPerson"           , jsonContact);
						jsonTemp.put("fiPassengers"          	 , jsonArray);
						jsonTemp.put("fiPassengersINF"           , jsonArrayINF);

						Toast.makeText(getActivity(), "Update Passenger...", Toast.LENGTH_LONG).show();
						// Wraps the JSON into the outgoing message and stores it with a zeroed
						// counter in shared Global state before the task starts.
						Global.vStrTxdData	= abah.CreateMsgRegistration("product/61004",Global.Domain,"13939",jsonTemp);
						Global.vIntCount    = 0;

						new UpdatePassengerTxRxData().execute();



					} catch (JSONException e) {
						// A JSONException is only printed, so no request is sent and the user sees
						// nothing beyond the toast if it was already shown.
						e.printStackTrace();
					}
				}
				else {

					// Bumps the counter for the current passenger's type before moving on, so the
					// next screen's header numbers its own type correctly.
					if (Global.PassengerList.get(Global.IndexPassenger).getPaxType().contentEquals("ADT")) {
						Global.IndexPaxADT++;
					} else if (Global.PassengerList.get(Global.IndexPassenger).getPaxType().contentEquals("CHD")) {
						Global.IndexPaxCHD++;
					} else if (Global.PassengerList.get(Global.IndexPassenger).getPaxType().contentEquals("INF")) {
						Global.IndexPaxINF++;
					}

					// Advances to the next list entry; view 31 then reads this new index.
					Global.IndexPassenger++;
					((MainActivity) getActivity()).displayView(31);
				}


			}
		});

		btnPaxBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(27);
			}
		});

		return rootView;
	}



	/**
	 * Shows a date dialog that writes the chosen date into the birth-date field and warns, without
	 * blocking, when the age does not fit the pax type.
	 */
	private void alertDatePicker() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.date_picker, null, false);

		final DatePicker myDatePicker = (DatePicker) view.findViewById(R.id.qqDatePicker);
		myDatePicker.setCalendarViewShown(false);

		// The picker opens on 1 January of a default year chosen by pax type; DatePicker months
		// are 0-based, so 0 is January.
		if      (Global.PassengerList.get(Global.IndexPassenger).getPaxType().contentEquals("ADT")) myDatePicker.updateDate(1994, 0, 1);
		else if (Global.PassengerList.get(Global.IndexPassenger).getPaxType().contentEquals("CHD")) myDatePicker.updateDate(2009, 0, 1);
		else if (Global.PassengerList.get(Global.IndexPassenger).getPaxType().contentEquals("INF")) myDatePicker.updateDate(2013, 0, 1);

		AlertDialog.Builder build = new AlertDialog.Builder(getActivity()).setView(view).setTitle("Pilih Tanggal");

		build.setPositiveButton("Pilih", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				// Both calendars are taken at the same moment, and only the day, month and year of
				// thatDay are changed afterwards. This keeps the time of day the same in both, so
				// diff is close to a whole number of days.
				Calendar today = Calendar.getInstance();
				Calendar thatDay = Calendar.getInstance();


				// The picker's month is 0-based; it is shifted to 1–12 for the text and shifted
				// back for Calendar.MONTH.
				int month = myDatePicker.getMonth() + 1;
				int day = myDatePicker.getDayOfMonth();
				int year = myDatePicker.getYear();

				thatDay.set(Calendar.DAY_OF_MONTH, day);
				thatDay.set(Calendar.MONTH, month - 1);
				thatDay.set(Calendar.YEAR, year);

				long diff= today.getTimeInMillis() - thatDay.getTimeInMillis(); //result in millis
				// Whole years come from integer days divided by 365. Example: a birth date 4,400
				// days back gives 4400 / 365 = 12, and 729 days gives 1.
				long age = (diff / (1000 * 60 * 60 * 24)) / 365;

				// Formats as year-month-day with zero padding, for example 5 March 1994 becomes
				// "1994-03-05".
				edPaxTglLahir.setText(year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
				dialog.dismiss();

				// The warnings only inform: the date is already written to the field and is saved
				// on Next either way.
				if (Global.PassengerList.get(Global.IndexPassenger).getPaxType().contentEquals("ADT")) {

					if(age < 12){
						abah.showAlertDialog(getActivity(), "Warning", "Umur dewasa harus lebih dari 12 tahun", false);
					}
				} else if (Global.PassengerList.get(Global.IndexPassenger).getPaxType().contentEquals("CHD")) {
					// A CHD is accepted at ages 2 through 12; 13 or more, or under 2, triggers the
					// warning.
					if(age < 2 || age >= 13){
						abah.showAlertDialog(getActivity(), "Warning", "Umur anak-anak harus antara 2 sampai dengan 12 tahun", false);
					}
				} else if (Global.PassengerList.get(Global.IndexPassenger).getPaxType().contentEquals("INF")) {
					if(age >= 2){
						abah.showAlertDialog(getActivity(), "Warning", "bayi harus kurang dari 2 tahun", false);
					}
				}
			}
		});
		build.show();
	}


	/**
	 * Sends the message prepared in Global, gathers the reply text, and routes to view 32 or an
	 * error dialog.
	 */
	class UpdatePassengerTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner is created here and dismissed in onPostExecute; it is cancelable, so the
			// user can close it while the request runs.
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Mohon menunggu...");
			pd.setCancelable(true);
			pd.show();

			// Reset before each run so one reply is never appended to an earlier one.
			DataRxd = "";
		}

		protected String doInBackground(Void... params) {
			// Collect the response as it arrives
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				public void messageReceived(String message) {
					// Each received chunk is appended, so a reply split across several callbacks
					// is joined in arrival order.
					DataRxd = DataRxd + message;
				}
			});
			mTcpClient.run();

			// Returns whatever the callback has collected by the time run() returns.
			return DataRxd;
		}


		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The spinner is dismissed first, so it closes even when the fragment has been
			// detached.
			pd.dismiss();
			// No activity means nothing can be shown or navigated, so the reply is dropped.
			if (getActivity() == null) return;


			// An empty reply does nothing further.
			if (result.length() > 0) {
				String substr = abah.ParseHTTPRest(getActivity(), "Update Passenger", result);

				// ParseHTTPRest returning "01" gets no further handling here; any other value is
				// treated as a JSON body.
				if(substr.equals("01")) {}
				else {
					try {
						jsonTemp = new JSONObject(substr);

						// Only response code "00" moves on; any other code shows the server's
						// fiResponseMessage in an error dialog.
						if (jsonTemp.getString("fiResponseCode").contentEquals("00")) {
							((MainActivity) getActivity()).displayView(32);

						} else {
							abah.showAlertDialog(getActivity(), "Error", jsonTemp.getString("fiResponseMessage"), false);
						}

					} catch (JSONException e) {
						// Malformed JSON or a missing key is only printed, leaving the user on
						// this screen with no message.
						e.printStackTrace();
					}
				}
			}
		}
	}

}

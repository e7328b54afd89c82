/*
 * Builds a Citilink flight search screen where the user picks origin and destination airports,
 * one-way or round trip, dates and passenger counts. Submitting runs two network exchanges in a
 * fixed order. LoginTxRxData sends the stored phone and password; on an ACTIVE account it saves
 * the token, copies the form into the shared Global.reqGetAvaibility, builds the availability
 * request and starts CekFlightTxRxData. That second task turns the returned schedules into Flight
 * objects in Global.ListFlight1 and Global.ListFlight2, then moves to view 28. Both tasks share
 * the progress dialog pd, the client mTcpClient and the scratch object jsonTemp, and
 * alertDatePicker writes picked dates back into the two date fields.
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

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.model.Flight;
import siar.powerhouse.mas.model.ReqGetAvaibility;

/**
 * Most fields are view references bound in onCreateView; state that must outlive a single call
 * lives in Global, which the listeners and both tasks read and write.
 */
public class CitilinkMainFragment extends Fragment {
	View rootView;
	private RadioButton radRoundTripOneway, radRoundTripTwoway;
	EditText ed_cek_flight_TglPergi, ed_cek_flight_TglPulang;
	TextView Label_cek_flight_TglPulang;
	Spinner spflight_Dari, spin_cek_flight_Ke, spin_cek_flight_Penumpang_Dewasa, spin_cek_flight_Penumpang_Anak,
			spin_cek_flight_Penumpang_Bayi;

	/**
	 * The first entry is blank, so no airport is chosen at first; every other label ends in a code
	 * in parentheses that the search extracts, e.g. "Batam (BTH)" gives "BTH". The blank entry has
	 * no parentheses, so leaving it selected makes that extraction throw and no search is sent.
	 */
	String[] ListFlightDari = { "", "Ambon (AMQ)", "Balikpapan (BPN)", "Bandung (BDO)", "Banjarmasin (BDJ)",
			"Batam (BTH)", "Bengkulu (BKS)", "Denpasar Bali (DPS)", "Jakarta, Halim Perdana Kusuma (HLP)",
			"Jakarta, Soekarno-Hatta (CGK)", "Jambi (DJB)", "Medan Kuala Namu (KNO)", "Kupang (KOE)",
			"Lombok Praya (LOP)", "Malang (MLG)", "Padang (PDG)", "Palembang (PLM)", "Pangkalpinang (PGK)",
			"Pekanbaru (PKU)", "Semarang (SRG)", "Solo (SOC)", "Surabaya (SUB)", "Tanjung Pandan (TJQ)",
			"Ujung Pandang (UPG)", "Yogyakarta (JOG)" };
	/**
	 * Same labels as the origin list, held in a separate array that backs the destination spinner.
	 */
	String[] ListFlightKe = { "", "Ambon (AMQ)", "Balikpapan (BPN)", "Bandung (BDO)", "Banjarmasin (BDJ)",
			"Batam (BTH)", "Bengkulu (BKS)", "Denpasar Bali (DPS)", "Jakarta, Halim Perdana Kusuma (HLP)",
			"Jakarta, Soekarno-Hatta (CGK)", "Jambi (DJB)", "Medan Kuala Namu (KNO)", "Kupang (KOE)",
			"Lombok Praya (LOP)", "Malang (MLG)", "Padang (PDG)", "Palembang (PLM)", "Pangkalpinang (PGK)",
			"Pekanbaru (PKU)", "Semarang (SRG)", "Solo (SOC)", "Surabaya (SUB)", "Tanjung Pandan (TJQ)",
			"Ujung Pandang (UPG)", "Yogyakarta (JOG)" };
	/**
	 * Adult counts start at 1 and child counts at 0; the chosen text is parsed with
	 * Integer.valueOf when the search is built.
	 */
	String[] ListAdult = { "1", "2", "3", "4", "5", "6" };
	String[] ListChild = { "0", "1", "2", "3", "4", "5", "6" };
	/**
	 * A mutable list rather than an array, because the adult listener refills it in place so that
	 * it always runs from 0 up to the selected adult count.
	 */
	List<String> ListInfant = new ArrayList<String>();

	private Button btnKirimcek_flight, btnBack_main_citilink;
	private ImageView Imagecek_flightUser, image_cek_flight_Date, image_cek_flight_Date_Pulang;
	private TextView textcek_flightNama;
	/**
	 * Shared by both tasks: each onPreExecute replaces it and each onPostExecute dismisses it, and
	 * the second task starts only after the first has dismissed it.
	 */
	private TransparentProgressDialog pd;

	// BEGIN TRANSACTION REQUEST 13939 VARIABLES
	TcpClient mTcpClient;
	// END TRANSACTION REQUEST 13939 VARIABLES

	String fix1, ProductCodeSelected;

	/**
	 * Static, yet re-created on every onCreateView; the tasks use it to build messages, parse
	 * replies and show alerts.
	 */
	static AbahFunction abah;

	/**
	 * Scratch object: the login task builds the search request in it, and the search task walks
	 * down the reply through it, reassigning it at each nesting level.
	 */
	JSONObject jsonTemp;
	Date currentTime = new Date();
	/**
	 * Both date fields use this layout; alertDatePicker reads the same layout back by character
	 * position.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	String jumlahTagihan, periodeTayang, pelangganName, subsciberID, billRef, fiCustomerNumber;
	String DateHasil, formattedPrice;
	int RxfiAmount, RxfiAdminFee;
	String StrTemp;

	/**
	 * Set per journey when an adult fare price or a discount is found; a journey with neither is
	 * not listed.
	 */
	private Boolean FlagAdaAmount;

	/**
	 * Binds the views, seeds both dates with today, fills the spinners, resets the shared search
	 * state and wires every listener, so each creation of the view starts a fresh search.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.citilink_cek_flight, container, false);

		abah = new AbahFunction(getActivity());

		Global.POSISI_FRAGMENT = Global.FRAGMENT_CITILINK_MAIN;

		radRoundTripOneway = (RadioButton) rootView.findViewById(R.id.radRoundTripOneway);
		radRoundTripTwoway = (RadioButton) rootView.findViewById(R.id.radRoundTripTwoway);
		Label_cek_flight_TglPulang = (TextView) rootView.findViewById(R.id.Label_cek_flight_TglPulang);
		ed_cek_flight_TglPergi = (EditText) rootView.findViewById(R.id.ed_cek_flight_TglPergi);
		ed_cek_flight_TglPulang = (EditText) rootView.findViewById(R.id.ed_cek_flight_TglPulang);

		spflight_Dari = (Spinner) rootView.findViewById(R.id.spin_cek_flight_Dari);
		spin_cek_flight_Ke = (Spinner) rootView.findViewById(R.id.spin_cek_flight_Ke);
		spin_cek_flight_Penumpang_Dewasa = (Spinner) rootView.findViewById(R.id.spin_cek_flight_Penumpang_Dewasa);
		spin_cek_flight_Penumpang_Anak = (Spinner) rootView.findViewById(R.id.spin_cek_flight_Penumpang_Anak);
		spin_cek_flight_Penumpang_Bayi = (Spinner) rootView.findViewById(R.id.spin_cek_flight_Penumpang_Bayi);

		// Both dates default to today, so the return field is never empty, even while hidden for a
		// one-way trip.
		ed_cek_flight_TglPergi.setText(sdf.format(currentTime));
		ed_cek_flight_TglPulang.setText(sdf.format(currentTime));

		// Seeded with 0 to 2 here; the adult listener rebuilds it whenever an adult count is
		// selected, e.g. 1 adult leaves only 0 and 1.
		ListInfant.clear();
		ListInfant.add("0");
		ListInfant.add("1");
		ListInfant.add("2");

		ArrayAdapter adapterFlightDari = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item,
				ListFlightDari);
		spflight_Dari.setAdapter(adapterFlightDari);

		ArrayAdapter adapterFlightKe = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item,
				ListFlightKe);
		spin_cek_flight_Ke.setAdapter(adapterFlightKe);

		ArrayAdapter adapterAdult = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item,
				ListAdult);
		spin_cek_flight_Penumpang_Dewasa.setAdapter(adapterAdult);

		ArrayAdapter adapterChild = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item,
				ListChild);
		spin_cek_flight_Penumpang_Anak.setAdapter(adapterChild);

		ArrayAdapter adapterInfant = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item,
				ListInfant);
		spin_cek_flight_Penumpang_Bayi.setAdapter(adapterInfant);

		btnKirimcek_flight = (Button) rootView.findViewById(R.id.btnKirimcek_flight);
		btnBack_main_citilink = (Button) rootView.findViewById(R.id.btnBack_main_citilink);

		image_cek_flight_Date = (ImageView) rootView.findViewById(R.id.image_cek_flight_Date);
		image_cek_flight_Date_Pulang = (ImageView) rootView.findViewById(R.id.image_cek_flight_Date_Pulang);

		// Fresh request and selection objects each time, so a new search reuses no old signature,
		// passengers or chosen flights.
		Global.reqGetAvaibility = new ReqGetAvaibility();
		Global.reqGetAvaibility.setSignature("");
		Global.PassengerList = new ArrayList<>();
		Global.FlightOutbondSelected = new Flight();
		Global.FlightInbondSelected = new Flight();

		spin_cek_flight_Penumpang_Dewasa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// Changing a passenger count clears the signature stored from the last search
				// reply, so the next request goes out with an empty fiSignature; the child and
				// infant spinners do the same.
				Global.reqGetAvaibility.setSignature("");
				// KELIPATAN DARI ADULT
				ListInfant.clear();
				// Infant choices run from 0 up to the adult count: 3 adults give "0" to "3".
				// ListInfant is the list behind the infant spinner's adapter, so it is refilled in
				// place and the adapter is told.
				for (int i = 0; i < (Integer.valueOf(ListAdult[position]) + 1); i++) {
					ListInfant.add(String.valueOf(i));
				}
				adapterInfant.notifyDataSetChanged();
				// Reset to the first entry because the old infant position may no longer exist
				// once the list shrinks, e.g. going from 3 adults to 1 leaves only positions 0 and
				// 1.
				spin_cek_flight_Penumpang_Bayi.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		spin_cek_flight_Penumpang_Anak.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				Global.reqGetAvaibility.setSignature("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		spin_cek_flight_Penumpang_Bayi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				Global.reqGetAvaibility.setSignature("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		image_cek_flight_Date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1 selects the departure date; confirming it also overwrites the return date.
				alertDatePicker(1);

			}
		});

		image_cek_flight_Date_Pulang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The return date can be picked only while the round-trip option is checked.
				if (radRoundTripTwoway.isChecked()) {
					alertDatePicker(2);
				}

			}
		});

		radRoundTripOneway.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// is checked
				if (radRoundTripOneway.isChecked()) {
					Label_cek_flight_TglPulang.setVisibility(View.GONE);
					ed_cek_flight_TglPulang.setVisibility(View.GONE);
					image_cek_flight_Date_Pulang.setVisibility(View.GONE);
					// Only provisional: when the search is built, the login reply handler sets
					// InboundOutbound again from whichever radio is checked.
					Global.reqGetAvaibility.setInboundOutbound("Outbond");
				}
			}
		});

		radRoundTripTwoway.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// is checked
				if (radRoundTripTwoway.isChecked()) {
					Label_cek_flight_TglPulang.setVisibility(View.VISIBLE);
					ed_cek_flight_TglPulang.setVisibility(View.VISIBLE);
					image_cek_flight_Date_Pulang.setVisibility(View.VISIBLE);
					Global.reqGetAvaibility.setInboundOutbound("Both");
				}
			}
		});

		btnKirimcek_flight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the login-then-search chain; the form is not checked before the login is
				// sent.
				Proses_Cek_flight();
			}
		});

		btnBack_main_citilink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(34);
			}
		});

		return rootView;
	}

	/**
	 * Builds the login message from stored credentials and starts LoginTxRxData; the search
	 * request itself is prepared only in that task's onPostExecute, once a token is known.
	 */
	private void Proses_Cek_flight() {

		Global.vStrRequestCode = "01";

		try {
			JSONObject jsonTemp = new JSONObject();

			jsonTemp.put("fiApplicationId", Global.vStrAppID);
			jsonTemp.put("fiPhone", Global.vStrfiPhone);
			jsonTemp.put("fiPassword", Global.vStrMD5Password);
			// ".0" is appended to the version, so an integer Version of 3 is sent as "3.0".
			jsonTemp.put("fiVersion", String.valueOf(Global.Version) + ".0");

			// The built message is placed in Global.vStrTxdData before the task starts; the
			// TcpClient created inside the task is given only a reply callback.
			Global.vStrTxdData = abah.CreateMsgRegistration("app/10001", Global.Domain, "13939",
					jsonTemp);
			// Stays false unless the reply reports an ACTIVE account.
			Global.vBoolHasLogin = false;

			new LoginTxRxData().execute();

		} catch (JSONException e) {
			// A JSON failure only logs: no task starts and the user sees nothing.
			e.printStackTrace();
		}

	}

	/**
	 * Runs one TcpClient exchange on a background thread and reads the reply as header lines
	 * followed by a JSON body.
	 */
	class LoginTxRxData extends AsyncTask<Void, Void, String> {

		/**
		 * Concatenates every chunk passed to messageReceived, in arrival order.
		 */
		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Mohon menunggu...");
			pd.setCancelable(true);
			pd.show();
			DataRxd = "";
		}

		@Override
		protected String doInBackground(Void... params) {
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				public void messageReceived(String message) {
					DataRxd += message;
				}
			});
			// The task returns whatever DataRxd holds once run() returns; an empty string is
			// treated below as no response.
			mTcpClient.run();

			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the detach check so it never stays up; the alerts
			// below need a live activity.
			pd.dismiss();
			if (getActivity() == null) return;

			String Data, ResponCode, ResponMsg;

			if (result.length() > 0) {
				// A non-empty reply without this marker is dropped with no message.
				if (result.contains("\nresponseMessage:")) {
					// The offsets step past the key, its colon and one more character, so
					// "responseCode: 00" followed by the message line yields "00"; the message
					// likewise runs from after "responseMessage: " to the end of its line.
					ResponCode = result.substring(result.indexOf("responseCode:") + 14,
							result.indexOf("\nresponseMessage:"));
					// The message runs to the end of its line.
					ResponMsg = result.substring(result.indexOf("responseMessage:") + 17, result.indexOf("\n", result.indexOf("responseMessage:")));
					// Only code "00" goes on to read the body; any other code is shown with its
					// message.
					if (ResponCode.contentEquals("00")) {
						// All three markers must be present; otherwise a "00" reply ends here
						// without any message.
						if (result.contains("\nDate:") && result.contains("Content-Length:") && result.contains("\n\n{")) {
							Data = result.substring(result.indexOf("Content-Length:") + 16,
									result.indexOf("\n", result.indexOf("Content-Length:")));

							// The body starts at the blank line after the headers; the leading
							// newlines are whitespace that JSONObject skips before the opening
							// brace.
							Data = result.substring(result.indexOf("\n\n{"));

							try {
								JSONObject jsonRxd = new JSONObject(Data);
								String StatusCode = jsonRxd.getString("fiStatus");
								// Any status other than ACTIVE is shown to the user and stops the
								// search.
								if (StatusCode.contentEquals("ACTIVE")) {

									Global.QioskuAccount = jsonRxd.getString("fiQioskuAccount");
									Global.fiToken = jsonRxd.getString("fiToken");
									Global.vStrNamaLengkap = jsonRxd.getString("fiFirstName") + " "
											+ jsonRxd.getString("fiLastName");
									Global.Nama = jsonRxd.getString("fiFirstName") + " "
											+ jsonRxd.getString("fiLastName");
									// Set only after the token and name are stored.
									Global.vBoolHasLogin = true;

									// Flight Availibility
									Global.reqGetAvaibility
											.setOutboundBeginDate(ed_cek_flight_TglPergi.getText().toString());
									// Begin and end dates are the same for each direction, so the
									// search covers one departure day and one return day.
									Global.reqGetAvaibility
											.setOutboundEndDate(ed_cek_flight_TglPergi.getText().toString());
									Global.reqGetAvaibility
											.setInboundBeginDate(ed_cek_flight_TglPulang.getText().toString());
									Global.reqGetAvaibility
											.setInboundEndDate(ed_cek_flight_TglPulang.getText().toString());

									// Stations are stored as full labels; the airport codes are
									// cut out of them when the request is built.
									Global.reqGetAvaibility.setDepartureStation(spflight_Dari.getSelectedItem().toString());
									Global.reqGetAvaibility.setArrivalStation(spin_cek_flight_Ke.getSelectedItem().toString());
									Global.reqGetAvaibility.setPaxCountADT(Integer.valueOf(spin_cek_flight_Penumpang_Dewasa.getSelectedItem().toString()));
									Global.reqGetAvaibility.setPaxCountCHD(Integer.valueOf(spin_cek_flight_Penumpang_Anak.getSelectedItem().toString()));
									Global.reqGetAvaibility.setPaxCountINF(Integer.valueOf(spin_cek_flight_Penumpang_Bayi.getSelectedItem().toString()));
									// This stored total includes infants, unlike the fiPaxCount
									// sent below.
									Global.reqGetAvaibility.setPaxCount(Global.reqGetAvaibility.getPaxCountADT()
											+ Global.reqGetAvaibility.getPaxCountCHD()
											+ Global.reqGetAvaibility.getPaxCountINF());
									// The radio state at submit time decides the trip type,
									// replacing whatever the radio click listeners set.
									if (radRoundTripOneway.isChecked()) {
										Global.reqGetAvaibility.setInboundOutbound("Outbound");
									} else {
										Global.reqGetAvaibility.setInboundOutbound("Both");
									}

									// Ini ga jadi dicek, karena bisa gak ada
									// tanggal Pulang, kalau Outbound
									if (ed_cek_flight_TglPergi.getText().toString().length() > 0) {
										try {
											// Reuses the shared jsonTemp field, which the search
											// task later overwrites while parsing its reply.
											jsonTemp = new JSONObject();
											jsonTemp.put("fiApplicationId", Global.vStrAppID);
											jsonTemp.put("fiToken", Global.fiToken);
											jsonTemp.put("fiPhone", Global.vStrfiPhone);
											jsonTemp.put("fiProductCode", Global.ProductCode);
											jsonTemp.put("fiOutboundBeginDate",
													Global.reqGetAvaibility.getOutboundBeginDate());
											jsonTemp.put("fiOutboundEndDate",
													Global.reqGetAvaibility.getOutboundEndDate());
											jsonTemp.put("fiInboundBeginDate",
													Global.reqGetAvaibility.getInboundBeginDate());
											jsonTemp.put("fiInboundEndDate",
													Global.reqGetAvaibility.getInboundEndDate());
											// Empty on a first search or after a passenger change;
											// otherwise it is the signature stored from the
											// previous search reply.
											jsonTemp.put("fiSignature", Global.reqGetAvaibility.getSignature());

											StrTemp = Global.reqGetAvaibility.getDepartureStation();
											// Takes the text between the parentheses, e.g. "Jambi
											// (DJB)" gives "DJB"; the blank label has no
											// parentheses, so substring throws and the catch below
											// ends the search silently.
											Global.DepartureCode = StrTemp.substring(StrTemp.indexOf("(") + 1,
													StrTemp.indexOf(")"));
											jsonTemp.put("fiDepartureStation", Global.DepartureCode);

											StrTemp = Global.reqGetAvaibility.getArrivalStation();
											Global.ArrivalCode = StrTemp.substring(StrTemp.indexOf("(") + 1,
													StrTemp.indexOf(")"));
											jsonTemp.put("fiArrivalStation", Global.ArrivalCode);

											// Adults plus children only: 2 adults, 1 child and 1
											// infant send fiPaxCount 3, while the stored PaxCount
											// is 4.
											jsonTemp.put("fiPaxCount",
													(Global.reqGetAvaibility.getPaxCountADT()
															+ Global.reqGetAvaibility.getPaxCountCHD()));
											jsonTemp.put("fiPaxCountADT", Global.reqGetAvaibility.getPaxCountADT());
											jsonTemp.put("fiPaxCountCHD", Global.reqGetAvaibility.getPaxCountCHD());
											jsonTemp.put("fiPaxCountINF", Global.reqGetAvaibility.getPaxCountINF());
											jsonTemp.put("fiInboundOutbound", Global.reqGetAvaibility.getInboundOutbound());

											// Same envelope as the login, but for product/61001;
											// it must be complete before the next task starts.
											Global.vStrTxdData = abah.CreateMsgRegistration("product/61001",
													Global.Domain, "13939", jsonTemp);

											Global.vIntCount = 0L;

											// Started from here so that the search always follows
											// a successful login and carries its token.
											new CekFlightTxRxData().execute();

										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										// Only the departure date is required; the return date is
										// not checked.
										abah.showAlertDialog(getActivity(), "Get Availbility Error",
												"Masih ada data yang kosong", false);
									}

								} else {
									abah.showAlertDialog(getActivity(), "Status", "User: " + StatusCode, false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// Shows the server's own code and message so the user can see why the
						// login failed.
						abah.showAlertDialog(getActivity(), "Info Server",
								"Response Code = " + ResponCode + "\n" + ResponMsg, false);
					}
				}
			} else {
				// An empty reply means nothing arrived from the client.
				abah.showAlertDialog(getActivity(), "Warning", "Server not responding", false);
			}
		}
	}

	/**
	 * Same exchange pattern as LoginTxRxData, but the reply goes through abah.ParseHTTPRest and
	 * the JSON body is flattened into Flight objects.
	 */
	class CekFlightTxRxData extends AsyncTask<Void, Void, String> {

		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Mohon menunggu...");
			pd.setCancelable(true);
			pd.show();
			DataRxd = "";
		}

		@Override
		protected String doInBackground(Void... params) {
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				public void messageReceived(String message) {
					DataRxd += message;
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

			Flight flight;

			int TotalAmount, AmountTemp;

			if (result.length() > 0) {
				// ParseHTTPRest returns "01" when the reply cannot be used, and otherwise the JSON
				// body text.
				String hasil = abah.ParseHTTPRest(getActivity(), "Transaksi CekFlight", result);
				if (hasil.equals("01")) {
				} else// Transaksi berhasil
				{
					try {
						jsonTemp = new JSONObject(hasil);

						// A response code other than "00" ends here silently, and the screen stays
						// as it is.
						if (jsonTemp.getString("fiResponseCode").contentEquals("00")) {

							// Stored so that the next search from this screen sends it back,
							// unless a passenger spinner clears it first.
							Global.reqGetAvaibility.setSignature(jsonTemp.getString("fiSignature"));

							Global.Schedules_Array = jsonTemp.getJSONArray("Schedules");// parent

							// Both lists are cleared before filling, so results never mix with an
							// earlier search.
							Global.ListFlight1.clear();
							Global.ListFlight2.clear();

							// The schedule index picks the list: 0 goes to ListFlight1 and 1 to
							// ListFlight2; later schedules are parsed but not kept.
							for (int i = 0; i < Global.Schedules_Array.length(); i++) {
								// Mengambil nilai Items
								jsonTemp = Global.Schedules_Array.getJSONObject(i);

								Global.Journeys_Array = jsonTemp.getJSONArray("Journeys");// child

								for (int j = 0; j < Global.Journeys_Array.length(); j++) {

									// One Flight per journey; the amount flag and AmountTemp
									// restart for each journey.
									flight = new Flight();
									FlagAdaAmount = false;

									AmountTemp = 0;
									flight.setIndexSchedule(i);

									// Mengambil nilai Items
									jsonTemp = Global.Journeys_Array.getJSONObject(j);

									flight.setJourneySellKey(jsonTemp.getString("JourneySellKey"));

									Global.Segments_Array = jsonTemp.getJSONArray("Segments");// child

									// Any count other than 1 is recorded as 2, including 0 or more
									// than 2 segments.
									if (Global.Segments_Array.length() == 1) {
										flight.setJumlahSegment(1);
									} else {
										flight.setJumlahSegment(2);
									}

									for (int k = 0; k < Global.Segments_Array.length(); k++) {

										jsonTemp = Global.Segments_Array.getJSONObject(k);

										// Segment 0 fills the plain fields and every later segment
										// fills the fields ending in 2, so with three segments the
										// third overwrites the second.
										if (k == 0) {
											flight.setSTA(jsonTemp.getString("STA"));
										} else {
											flight.setSTA2(jsonTemp.getString("STA"));
										}

										if (k == 0) {
											flight.setSTD(jsonTemp.getString("STD"));
										} else {
											flight.setSTD2(jsonTemp.getString("STD"));
										}

										if (k == 0) {
											flight.setArrivalStation(jsonTemp.getString("ArrivalStation"));
										} else {
											flight.setArrivalStation2(jsonTemp.getString("ArrivalStation"));
										}

										if (k == 0) {
											flight.setDepartureStation(jsonTemp.getString("DepartureStation"));
										} else {
											flight.setDepartureStation2(jsonTemp.getString("DepartureStation"));
										}

										// Fares must be read before jsonTemp is reassigned to
										// FlightDesignator on the next line; swapping the two
										// would look up Fares in the wrong object.
										Global.Fares_Array = jsonTemp.getJSONArray("Fares");// child

										jsonTemp = jsonTemp.getJSONObject("FlightDesignator");

										// An empty designator leaves carrier code and flight
										// number unset for that segment.
										if (jsonTemp.length() > 0) {

											if (k == 0) {
												flight.setCarrierCode(jsonTemp.getString("CarrierCode"));
											} else {
												flight.setCarrierCode2(jsonTemp.getString("CarrierCode"));
											}

											if (k == 0) {
												flight.setFlightNumber(jsonTemp.getString("FlightNumber"));
											} else {
												flight.setFlightNumber2(jsonTemp.getString("FlightNumber"));
											}

										}

										for (int l = 0; l < Global.Fares_Array.length(); l++) {

											jsonTemp = Global.Fares_Array.getJSONObject(l);

											// When a segment has several fares, the last one's
											// FareSellKey is kept.
											if (k == 0) {
												flight.setFareSellKey(jsonTemp.getString("FareSellKey"));
											} else {
												flight.setFareSellKey2(jsonTemp.getString("FareSellKey"));
											}

											Global.PaxFares_Array = jsonTemp.getJSONArray("PaxFares");// child

											if (Global.PaxFares_Array.length() > 0) {
												for (int m = 0; m < Global.PaxFares_Array.length(); m++) {

													// Mengambil nilai Items
													jsonTemp = Global.PaxFares_Array.getJSONObject(m);

													String paxtype = jsonTemp.getString("PaxType");

													// Menentukan ServiceCharges

													Global.ServiceCharges_Array = jsonTemp
															.getJSONArray("ServiceCharges");// child

													// Menghitung Total Amount nya

													for (int n = 0; n < Global.ServiceCharges_Array.length(); n++) {
														jsonTemp = Global.ServiceCharges_Array.getJSONObject(n);

														// Menentukan Amount
														if (jsonTemp.length() > 0) {
															// Only adult FarePrice charges set the amount; child
															// and infant fare prices are skipped, and of the
															// other types only Discount is used.
															if (jsonTemp.getString("ChargeType").contentEquals("FarePrice")) {

																if (paxtype.contentEquals("ADT")) {

																	// For two segments, segment 0's adult fare is held
																	// in AmountTemp and added to segment 1's, e.g.
																	// 500000 and 300000 give 800000; if a segment holds
																	// several adult fare prices, the last one wins.
																	if (flight.getJumlahSegment() == 2) {

																		if (k == 0) {
																			AmountTemp = jsonTemp.getInt("Amount");
																			flight.setAmount(AmountTemp);
																		}
																		if (k == 1) {
																			TotalAmount = AmountTemp
																					+ jsonTemp.getInt("Amount");
																			flight.setAmount(TotalAmount);
																		}

																	} else {
																		// With a single segment the amount is that segment's
																		// adult fare, replaced by each later adult FarePrice
																		// seen.
																		flight.setAmount(jsonTemp.getInt("Amount"));
																	}

																	FlagAdaAmount = true;

																}

															} else if (jsonTemp.getString("ChargeType")
																	.contentEquals("Discount")) {
																// A Discount from any passenger type is recorded
																// and, like a fare price, makes the journey
																// listable; the last one seen wins.
																flight.setDiscount(jsonTemp.getInt("Amount"));
																FlagAdaAmount = true;
															}
														}
													}
												}
											}
										}
									}
									// Journeys without any fare price or discount are left out of
									// both lists.
									if (FlagAdaAmount) {
										if (i == 0) {
											Global.ListFlight1.add(flight);
										} else if (i == 1) {
											Global.ListFlight2.add(flight);
										}
									}
								}
							}

							((MainActivity) getActivity()).displayView(28);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Shows a DatePicker dialog; Jenis 1 edits the departure date and 2 the return date, and on
	 * confirm the chosen day is written back as yyyy-MM-dd.
	 */
	public void alertDatePicker(int Jenis) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.date_picker, null, false);
		DatePicker myDatePicker;
		myDatePicker = (DatePicker) layout.findViewById(R.id.qqDatePicker);
		myDatePicker.setCalendarViewShown(true);

		// Only the return picker is preset, from characters 0-3, 5-6 and 8-9 of the field;
		// DatePicker months are zero-based, so month text "07" becomes 6. The departure picker
		// opens at its own default.
		if (Jenis == 2) {
			// ed_cek_flight_TglPulang
			myDatePicker.updateDate(
					Integer.valueOf(ed_cek_flight_TglPulang.getText().toString().substring(0, 4)),
					Integer.valueOf(ed_cek_flight_TglPulang.getText().toString().substring(5, 7)) - 1,
					Integer.valueOf(ed_cek_flight_TglPulang.getText().toString().substring(8, 10)));
		}

		new AlertDialog.Builder(getActivity()).setView(layout).setTitle("Pilih Tanggal")
				.setPositiveButton("Pilih", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Converted back to 1-based and zero-padded, so month index 0 with day 5
						// is written as "-01-05".
						int month = myDatePicker.getMonth() + 1;
						int day = myDatePicker.getDayOfMonth();
						int year = myDatePicker.getYear();

						// Picking a departure date also moves the return date to the same day, so
						// the return never starts out before the departure.
						if (Jenis == 1) {
							ed_cek_flight_TglPergi.setText(
									String.valueOf(year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
							ed_cek_flight_TglPulang.setText(
									String.valueOf(year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
						} else if (Jenis == 2) {
							ed_cek_flight_TglPulang.setText(
									String.valueOf(year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
						}

						// Holds the last date picked through either field.
						DateHasil = String.valueOf(year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);

						dialog.dismiss();
					}
				}).show();
	}
}

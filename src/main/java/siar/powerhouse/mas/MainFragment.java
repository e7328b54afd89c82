/*
 * Shows the signed-in user's main menu and asks the server for the account balance. The view is
 * filled from shared Global fields: name, account and photo. Each button hands navigation to the
 * host MainActivity. When the view is created, CekSaldo builds a request into Global and starts
 * the CekSaldoAkun task. That task collects the raw TCP reply, parses the response code and JSON
 * body from the text, and rewrites the account line with the balance. Both AsyncTask classes share
 * the pd spinner field and the mTcpClient field.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

public class MainFragment extends Fragment {

	TextView txtNama_main_menu, txtAccount_main_menu;
	ImageView ivFoto_main_menu;
	Button btnSignOut_main_menu, btnMenu_main_menu, btnMerchant_main_menu,
			btnPembayaran_main_menu, btnKartu_main_menu, btnSetting_main_menu;

	AbahFunction abah;
	/**
	 * Request code for the image picker; since the activity starts the pick, the picked image
	 * comes back to the activity's onActivityResult, not to this fragment.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	RoundImage roundedImage;

	/**
	 * Created in each task's onPreExecute and dismissed in its onPostExecute, so the field always
	 * refers to the most recently started task's spinner.
	 */
	private TransparentProgressDialog pd;
	TcpClient mTcpClient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records in shared state that the main page is the fragment now shown.
		Global.POSISI_FRAGMENT = Global.FRAGMENT_MAINPAGE;
		View rootView = inflater.inflate(R.layout.main_page, container, false);
		abah = new AbahFunction(getActivity());

		txtNama_main_menu = (TextView) rootView
				.findViewById(R.id.txtNama_main_menu);
		// Global.vStrNamaLengkap must already be set before this view is built, or toUpperCase
		// fails.
		txtNama_main_menu.setText(Global.vStrNamaLengkap.toUpperCase());

		txtAccount_main_menu = (TextView) rootView
				.findViewById(R.id.txtAccount_main_menu);
		txtAccount_main_menu.setText(Global.QioskuAccount);

		ivFoto_main_menu = (ImageView) rootView
				.findViewById(R.id.ivFoto_main_menu);
		ivFoto_main_menu = (ImageView) rootView
				.findViewById(R.id.ivFoto_main_menu);
		// If Global.Photo is still null here, the default below fills it, and the rounded drawable
		// then replaces this plain bitmap.
		ivFoto_main_menu.setImageBitmap(Global.Photo);

		// Set default photo
		if (Global.Photo == null) {
			// The default is stored back into Global, so later views reuse it instead of decoding
			// again.
			Global.Photo = BitmapFactory.decodeResource(getResources(),
					R.drawable.orang);
		}
		roundedImage = new RoundImage(Global.Photo);
		ivFoto_main_menu.setImageDrawable(roundedImage);

		ivFoto_main_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Asks any gallery app to pick an image from external media storage.
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					getActivity().startActivityForResult(i, RESULT_LOAD_IMAGE);
				} catch (Exception e) {
					e.printStackTrace();
					abah.showAlertDialog(getActivity(), "Error",
							"Image proccessing error",
							false);
				}
			}
		});

		btnSignOut_main_menu = (Button) rootView
				.findViewById(R.id.btnSignOut_main_menu);
		btnSignOut_main_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) getActivity()).SignOut();
			}
		});

		// Each menu button casts the host to MainActivity, so this fragment must be attached to
		// that activity, and passes a fixed screen index to displayView.
		btnMenu_main_menu = (Button) rootView
				.findViewById(R.id.btnMenu_main_menu);
		btnMenu_main_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(8);
			}
		});

		btnMerchant_main_menu = (Button) rootView
				.findViewById(R.id.btnMerchant_main_menu);
		btnMerchant_main_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(25);
			}
		});

		btnPembayaran_main_menu = (Button) rootView
				.findViewById(R.id.btnPembayaran_main_menu);
		btnPembayaran_main_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(3);
			}
		});

		btnKartu_main_menu = (Button) rootView
				.findViewById(R.id.btnKartu_main_menu);
		btnKartu_main_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(34);
			}
		});

		btnSetting_main_menu = (Button) rootView
				.findViewById(R.id.btnSetting_main_menu);
		btnSetting_main_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(18);
			}
		});

		// The balance is refreshed every time the view is created.
		CekSaldo();

		return rootView;
	}

	/**
	 * Builds the balance request into Global.vStrTxdData before the task starts, so the message is
	 * ready before the background run; when offline, no task is started and only an alert is
	 * shown.
	 */
	void CekSaldo() {
		try {
			if (abah.isConnectingToInternet()) {

				JSONObject jsonTemp = new JSONObject();
				jsonTemp.put("fiApplicationId", Global.vStrAppID);
				jsonTemp.put("fiToken", Global.fiToken);
				jsonTemp.put("fiPhone", Global.vStrfiPhone);
				Global.vIntCount = 0;

				Global.vStrTxdData = abah.CreateMsgRegistration("acc/10003",
						Global.Domain, "13939", jsonTemp);

				new CekSaldoAkun().execute();

			} else {
				abah.showAlertDialog(getActivity(), "Info Server",
						"Koneksi Internet terputus", false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs one TCP exchange off the UI thread, then reads a text reply made of header lines and a
	 * JSON body on the UI thread.
	 */
	class CekSaldoAkun extends AsyncTask<Void, Void, String> {

		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create your loading screen and start it now
			pd = new TransparentProgressDialog(getActivity(),
					R.drawable.spinner);
			pd.setTitle("Cek saldo...");
			pd.setCancelable(true);
			pd.show();
			// Cleared so each run returns only its own reply.
			DataRxd = "";

		}

		@Override
		protected String doInBackground(Void... params) {
			// Collect the server reply through a TcpClient
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				// here the messageReceived method is implemented
				public void messageReceived(String message) {
					// Each chunk received is appended, so a reply split over several messages is
					// rebuilt in order.
					DataRxd += message;
				}
			});
			mTcpClient.run();

			// Returns whatever has been appended by the time run() returns; an empty string means
			// no reply.
			return DataRxd;
		}

		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			String ResponCode, ResponMsg;
			Date dt = new Date();
			SimpleDateFormat df = new SimpleDateFormat(
					"EEE,d MMM yyyy, HH:mm:ss");
			String DataBody;

			// dismiss progress spinner
			pd.dismiss();

			if (result.length() > 0) {
				// Replies without a responseMessage line fall through with no alert.
				if (result.contains("\nresponseMessage:")) {
					// Skips the label plus one following character; for "responseCode:
					// 00\nresponseMessage: OK\n" this yields "00" and, below, "OK".
					ResponCode = result.substring(
							result.indexOf("responseCode:") + 14,
							result.indexOf("\nresponseMessage:"));
					ResponMsg = result.substring(
							result.indexOf("responseMessage:") + 17,
							result.indexOf("\n", result.indexOf("responseMessage:")));
					// Only code "00" leads to parsing the body; any other code is shown to the
					// user with its message.
					if (ResponCode.contentEquals("00")) {
						// Sukses baca data...
						if (result.contains("\nDate:")
								&& result.contains("Content-Length:") && result.contains("\n\n{")) {
							DataBody = result.substring(
									result.indexOf("Content-Length:") + 16,
									result.indexOf("\n", result.indexOf("Content-Length:")));
							// The body starts at the blank line before the opening brace; the
							// leading newlines are skipped when the JSONObject parses the text.
							DataBody = result.substring(result.indexOf("\n\n{"));
							JSONObject jsonUtama;
							try {
								jsonUtama = new JSONObject(DataBody);
								// getLong throws JSONException if fiBalance is missing, which ends
								// in the "JSon error" alert below.
								Global.LastBalance = jsonUtama
										.getLong("fiBalance");
								// Groups digits in thousands, e.g. 1234567 becomes "1,234,567"
								// with the default locale's separator.
								Global.StrSaldo = new DecimalFormat("##,##0")
										.format(Global.LastBalance);
								// Update balance
								txtAccount_main_menu.setText("Akun: "
										+ Global.QioskuAccount + "\nSaldo: Rp."
										+ Global.StrSaldo);

							} catch (JSONException e) {
								e.printStackTrace();
								abah.showAlertDialog(getActivity(),
										"Cek saldo akun", "JSon error", false);
							}

						}

					} else
						// Error response code
						abah.showAlertDialog(getActivity(), "Cek saldo akun",
								"Response Code = " + ResponCode + "\n"
										+ ResponMsg, false);
				}
			} else
				abah.showAlertDialog(getActivity(), "Cek saldo akun",
						"Tidak ada jawaban dari server...!", false);

		}
	}

	/**
	 * Uses the same TCP collection as CekSaldoAkun, but hands the reply to ParseHTTPRest; on
	 * fiResponseCode "00" it stores the JSON in Global.JsonHasilQuery and switches screens, and
	 * otherwise does nothing.
	 */
	class QueryTxRxData extends AsyncTask<Void, Void, String> {

		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create your loading screen and start it now
			pd = new TransparentProgressDialog(getActivity(),
					R.drawable.spinner);
			pd.setTitle("Please wait...");
			pd.setCancelable(true);
			pd.show();
			DataRxd = "";

		}

		@Override
		protected String doInBackground(Void... params) {
			// Collect the server reply through a TcpClient
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				// here the messageReceived method is implemented
				public void messageReceived(String message) {
					DataRxd += message;
				}
			});
			mTcpClient.run();

			return DataRxd;
		}

		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// dismiss progress spinner
			pd.dismiss();

			if (result.length() > 0) {
				String DataJSON = abah.ParseHTTPRest(getActivity(), "Response",
						result);
				// "01" is the value ParseHTTPRest's result is checked against before any JSON
				// parsing is tried.
				if (!DataJSON.equals("01")) {
					try {
						JSONObject jsonUtama = new JSONObject(DataJSON);
						String ResponCode = jsonUtama
								.getString("fiResponseCode");
						if (ResponCode.contentEquals("00")) {
							Global.JsonHasilQuery = jsonUtama;
							((MainActivity) getActivity()).displayView(15);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}

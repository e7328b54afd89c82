/*
 * Shows the signed-in user's name, account, balance and round photo, and wires buttons that either
 * jump to other screens or start a purchase or payment flow. The purchase and payment buttons
 * reset shared Global query state, choose a product query code, then call ProsesLogin, which
 * builds a registration message into Global.vStrTxdData and starts LoginTxRxData. That task
 * collects the TcpClient reply on a background thread, and onPostExecute parses its header lines
 * and JSON body. An ACTIVE status stores account, token and name in Global, sets the login flag
 * and switches to view 22.
 */
package siar.powerhouse.mas;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.model.ProductDetil;

public class TransaksiFragment extends Fragment {
	static ArrayList<ProductDetil> ListProductDetil;
	static ProductDetil product_detil;

	View rootView;

	AbahFunction abah;

	Button btnPembelian_ppob, btnPembayaran_ppob, btnmasjid_ppob,
			btnCitilink_ppob, btnBack_ppob;
	TextView txtNama_ppob, txtAccount_ppob;
	ImageView ivFoto_ppob;

	RoundImage roundedImage;
	private TransparentProgressDialog pd;
	TcpClient mTcpClient;

	String NoTeleponStr, fiProductQueryCode;
	String HargaDenom, valProvider;
	int HargaPulsa, IndexSelected;
	JSONArray JsonArrayTemp;
	byte Task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.ppob_page, container, false);
		abah = new AbahFunction(getActivity());

		Global.POSISI_FRAGMENT = Global.FRAGMENT_TRANSAKSI;

		txtNama_ppob = (TextView) rootView.findViewById(R.id.txtNama_ppob);
		txtNama_ppob.setText(Global.vStrNamaLengkap.toUpperCase());

		txtAccount_ppob = (TextView) rootView
				.findViewById(R.id.txtAccount_ppob);
		txtAccount_ppob.setText("Akun: " + Global.QioskuAccount + "\nSaldo: Rp."
				+ Global.StrSaldo);

		ivFoto_ppob = (ImageView) rootView.findViewById(R.id.ivFoto_ppob);
		ivFoto_ppob.setImageBitmap(Global.Photo);
		// Falls back to the bundled drawable when no photo is stored, so RoundImage always gets a
		// bitmap and later screens reuse it through Global.Photo.
		if (Global.Photo == null)
			Global.Photo = BitmapFactory.decodeResource(getResources(),
					R.drawable.orang);
		roundedImage = new RoundImage(Global.Photo);
		ivFoto_ppob.setImageDrawable(roundedImage);

		btnPembelian_ppob = (Button) rootView
				.findViewById(R.id.btnPembelian_ppob);
		btnPembelian_ppob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The purchase and payment handlers differ only in this code and in
				// Global.BeliBayar (0 here, 1 for payment); both start the query hierarchy at
				// level 0.
				fiProductQueryCode = "PHQ1";
				Global.HirarkiQuery = 0;
				Global.BeliBayar = 0;
				Global.ProductGroup = 0;
				// A fresh object is needed because a successful login writes fiListCode into
				// Global.JsonHasilQuery before switching view.
				Global.JsonHasilQuery = new JSONObject();

				ProsesLogin();
			}
		});

		btnPembayaran_ppob = (Button) rootView
				.findViewById(R.id.btnPembayaran_ppob);
		btnPembayaran_ppob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fiProductQueryCode = "PHQ0";
				Global.HirarkiQuery = 0;
				Global.BeliBayar = 1;
				Global.ProductGroup = 0;
				Global.JsonHasilQuery = new JSONObject();

				ProsesLogin();
			}
		});

		btnmasjid_ppob = (Button) rootView.findViewById(R.id.btnMasjid_ppob);
		btnmasjid_ppob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(60);
			}
		});

		btnBack_ppob = (Button) rootView.findViewById(R.id.btnBack_ppob);
		btnBack_ppob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(7);
			}
		});

		return rootView;
	}

	private void ProsesLogin() {
		JSONObject jsonTemp;

		try {
			jsonTemp = new JSONObject();
			jsonTemp.put("fiApplicationId", Global.vStrAppID);
			jsonTemp.put("fiPhone", Global.vStrfiPhone);
			jsonTemp.put("fiPassword", Global.vStrMD5Password);
			jsonTemp.put("fiVersion", Global.Version + ".0");

			Global.vStrTxdData = abah.CreateMsgRegistration("app/10001",
					Global.Domain, "13939", jsonTemp);
			// Cleared before the request so that only an ACTIVE reply in onPostExecute sets it
			// back to true.
			Global.vBoolHasLogin = false;
			new LoginTxRxData().execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class LoginTxRxData extends AsyncTask<Void, Void, String> {
		String DataRxd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("LOGIN...");
			pd.setCancelable(true);
			pd.show();

			// Reset on each run because messageReceived appends to it.
			DataRxd = "";
		}

		@Override
		protected String doInBackground(Void... params) {
			// collect every message received from the server
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				public void messageReceived(String message) {
					DataRxd += message;
				}
			});
			// Blocks the background thread until the client returns, so every chunk has been
			// appended before DataRxd is returned.
			mTcpClient.run();

			return DataRxd;
		}

		@Override
		protected void onPostExecute(String result) {
			String StatusCode;
			JSONObject jsonRxd;
			int at;

			super.onPostExecute(result);
			pd.dismiss();
			// The task can finish after the fragment is detached; without this check the alerts
			// and the MainActivity cast would have no activity.
			if (getActivity() == null) return;

			if (result.length() > 0) {
				if (result.contains("\nresponseMessage:")) {
					// "responseCode:" is 13 characters, so +14 also skips one separator; for
					// "responseCode: 00\nresponseMessage: OK\n" this yields "00".
					at = result.indexOf("responseCode:") + 14;
					String ResponCode = result.substring(at,
							result.indexOf("\nresponseMessage:"));

					// "responseMessage:" is 16 characters, so +17 skips the label and one
					// separator, and the message runs to the next newline.
					at = result.indexOf("responseMessage:") + 17;
					String ResponMsg = result.substring(at,
							result.indexOf("\n", at));

					if (ResponCode.contentEquals("00")) {
						// The body is parsed only when these headers and a blank line before "{"
						// are present; otherwise a "00" reply ends with no message.
						if (result.contains("\nDate:")
								&& result.contains("Content-Length:") && result.contains("\n\n{")) {

							at = result.indexOf("Content-Length:") + 16;
							String ContentLen = result.substring(at,
									result.indexOf("\n", at));

							// The substring keeps the two leading newlines; JSONObject skips
							// leading whitespace, so parsing starts at "{".
							String substr = result.substring(result.indexOf("\n\n{"));

							try {
								jsonRxd = new JSONObject(substr);
								StatusCode = jsonRxd.getString("fiStatus");

								if (StatusCode.contentEquals("ACTIVE")) {
									Global.QioskuAccount = jsonRxd
											.getString("fiQioskuAccount");
									Global.fiToken = jsonRxd
											.getString("fiToken");
									Global.vStrNamaLengkap = jsonRxd
											.getString("fiFirstName")
											+ " "
											+ jsonRxd.getString("fiLastName");
									Global.Nama = jsonRxd
											.getString("fiFirstName")
									+ " "
									+ jsonRxd.getString("fiLastName");
									Global.vBoolHasLogin = true;

									// Records list code 0 in the query state that view 22 starts
									// from.
									Global.JsonHasilQuery.put(
											"fiListCode", 0);

									((MainActivity) getActivity())
											.displayView(22);
								} else {
									// A parsed reply with any status other than ACTIVE is shown
									// as-is and leaves the login flag false.
									abah.showAlertDialog(getActivity(),
											"Status", "User: " + StatusCode,
											false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// Any response code other than "00" shows the server's code and message.
						abah.showAlertDialog(getActivity(), "Info Server",
								"Response Code = " + ResponCode + "\n"
										+ ResponMsg, false);
					}
				}
			} else {
				// An empty result means the client returned without receiving any data.
				abah.showAlertDialog(getActivity(), "Warning",
						"Server not responding", false);
			}
		}

	}

}

/*
 * Builds the main menu screen: it shows the user's name, account, balance and photo taken from
 * Global, and wires buttons that either switch screens through MainActivity.displayView or start a
 * server request. The balance-check and history buttons put a JSON request into Global.vStrTxdData
 * and then run an AsyncTask. That task shows a spinner, collects the TcpClient reply on a worker
 * thread and parses it back on the UI thread. Parsed results go into Global (balance, formatted
 * balance text, history rows) before the next screen is opened. Both tasks share the pd and
 * mTcpClient fields.
 */
package siar.powerhouse.mas;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.RoundImage;
import siar.powerhouse.mas.library.TcpClient;
import siar.powerhouse.mas.library.TransparentProgressDialog;

/**
 * Apart from view references and helpers, the data this fragment shows or produces lives in static
 * Global fields rather than in the fragment.
 */
public class MenuFragment extends Fragment{
	Button btnCekSaldo_menu_menu;
	Button btnCashIn_menu;
	Button btnCashOut_menu;
	Button btnTransfer_menu_menu;
	Button btnBack_menu_menu;
	Button btnLaporan_menu_menu;

	AbahFunction abah;
	TextView txtNama_menu_menu, txtAccount_menu_menu;
	ImageView ivFoto_menu_menu;
	RoundImage roundedImage;

	/**
	 * Spinner dialog that each task's onPreExecute creates anew and its onPostExecute dismisses;
	 * only one reference is kept, so it points to the dialog of the most recently started task.
	 */
	private TransparentProgressDialog pd;
	/**
	 * Client of the latest request; each task's doInBackground replaces it.
	 */
	TcpClient mTcpClient;
	byte Task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Records in Global which screen is showing; this menu sets the main-page value, while the
		// masjid and ticket menus set the transaction value.
		Global.POSISI_FRAGMENT = Global.FRAGMENT_MAINPAGE;
		View rootView = inflater.inflate(R.layout.menu_page, container, false);
		abah = new AbahFunction(getActivity());

		txtNama_menu_menu = (TextView) rootView.findViewById(R.id.txtNama_menu_menu);
		// Global.vStrNamaLengkap must be set before this screen is created, since toUpperCase on
		// null throws.
		txtNama_menu_menu.setText(Global.vStrNamaLengkap.toUpperCase());

		// The balance text is read once when the view is built, so a later change to
		// Global.StrSaldo shows only after the view is created again.
		txtAccount_menu_menu = (TextView) rootView.findViewById(R.id.txtAccount_menu_menu);
		txtAccount_menu_menu.setText("Akun: " + Global.QioskuAccount +
                "\n" + "Saldo: Rp." + Global.StrSaldo);

		ivFoto_menu_menu = (ImageView) rootView.findViewById(R.id.ivFoto_menu_menu);
		ivFoto_menu_menu.setImageBitmap(Global.Photo);

		// When Global.Photo is null, a bundled default image is decoded and written back into
		// Global.Photo, so later screens reuse it; the bitmap set just above is replaced by the
		// rounded drawable below either way.
		if (Global.Photo==null)
			Global.Photo = BitmapFactory.decodeResource(getResources(),R.drawable.orang);

		roundedImage = new RoundImage(Global.Photo);
		ivFoto_menu_menu.setImageDrawable(roundedImage);

		btnCekSaldo_menu_menu = (Button) rootView.findViewById(R.id.btnCekSaldo_menu_menu);
		btnCekSaldo_menu_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception while building the request, including a JSONException from put, is
				// printed and the click does nothing further.
				try {
					// Without a connection only an alert is shown and no task starts.
					if (abah.isConnectingToInternet()){
                        JSONObject jsonTemp = new JSONObject();
                        jsonTemp.put("fiApplicationId", Global.vStrAppID);
                        jsonTemp.put("fiToken", Global.fiToken);
                        jsonTemp.put("fiPhone", Global.vStrfiPhone);
                        // Global.vIntCount is reset before each request that this screen starts.
                        Global.vIntCount = 0;
                        // The built message is stored in Global.vStrTxdData instead of being
                        // passed to the task; CekSaldoAkun gives TcpClient no arguments, so the
                        // request has to be in place before execute().
                        Global.vStrTxdData = abah.CreateMsgRegistration("acc/10003", Global.Domain, "13939", jsonTemp);
                        new CekSaldoAkun().execute();
					}else
						abah.showAlertDialog(getActivity(), "Info Server", "Koneksi Internet terputus",false);
				}catch (Exception e) {e.printStackTrace(); }
			}
		});

		// Navigation goes through MainActivity.displayView with a numeric screen index; the cast
		// requires the host activity to be a MainActivity and throws ClassCastException otherwise.
		btnBack_menu_menu = (Button) rootView.findViewById(R.id.btnBack_menu_menu);
		btnBack_menu_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(7);
			} });

		btnLaporan_menu_menu = (Button) rootView.findViewById(R.id.btnLaporan_menu_menu);
		btnLaporan_menu_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (abah.isConnectingToInternet()){
						JSONObject jsonCatatanTrx = new JSONObject();
						jsonCatatanTrx.put("fiApplicationId", Global.vStrAppID);
						jsonCatatanTrx.put("fiToken", Global.fiToken);
						jsonCatatanTrx.put("fiPhone", Global.vStrfiPhone);
						jsonCatatanTrx.put("fiToken", Global.fiToken);
						jsonCatatanTrx.put("fiLimit", 10);
						// Built the same way as the balance request but for endpoint acc/10005
						// with fiLimit fixed at 10; here vIntCount is reset after the message is
						// built rather than before.
						Global.vStrTxdData = abah.CreateMsgRegistration("acc/10005", Global.Domain, "13939", jsonCatatanTrx);
						Global.vIntCount = 0;
						new CatatanTransaksiTxRxData().execute();
					}else
						abah.showAlertDialog(getActivity(), "Info Server", "Koneksi Internet terputus",false);
				}catch (Exception e) {e.printStackTrace(); }
			} });
		// Transfer, cash-in and cash-out only switch screens, to indices 16, 23 and 24, and send
		// nothing themselves.
		btnTransfer_menu_menu = (Button) rootView.findViewById(R.id.btnTransfer_menu_menu);
		btnTransfer_menu_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(16);
			} });

		btnCashIn_menu = (Button) rootView.findViewById(R.id.btnCashIn_menu);
		btnCashIn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(23);
			} });

		btnCashOut_menu = (Button) rootView.findViewById(R.id.btnCashOut_menu);
		btnCashOut_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).displayView(24);
			} });
		return rootView;
	}

	/**
	 * Shows Global.ListTransaksi as a single-choice list in a titleless dialog with a transparent
	 * background; MainActivity.PlaySoundCorrect(true) runs before the dialog appears, and OK only
	 * dismisses it.
	 */
	private void AlertListTrxDialog(final Context ctx, String title, String message) {
		final Dialog dialog = new Dialog(ctx);
		// requestWindowFeature has to come before setContentView, or Android throws an
		// AndroidRuntimeException.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		//hilangkan judul Bar
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_list_transaksi_qva);

		ListView lvListTransaksi = (ListView)dialog.findViewById(R.id.lvListTransaksi);
		Button Btn_OK_List_Transaksi = (Button) dialog.findViewById(R.id.Btn_OK_List_Transaksi);

		lvListTransaksi.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The adapter wraps the Global.ListTransaksi list itself, so that list must be non-null
		// when the dialog opens.
		ArrayAdapter Adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item,
				Global.ListTransaksi);
		lvListTransaksi.setAdapter(Adapter);

		((MainActivity) getActivity()).PlaySoundCorrect(true);

		Btn_OK_List_Transaksi.setOnClickListener(new View.OnClickListener() { @Override  //click OK button
			public void onClick(View arg0) { dialog.dismiss(); } });
		dialog.show();  }

	/**
	 * Fetches the transaction history: it sends the prepared request, parses the reply and fills
	 * Global.HashMapListTransaksi with one map per log entry before opening screen 11.
	 */
	class CatatanTransaksiTxRxData extends AsyncTask<Void, Void, String> {
		/**
		 * Collects reply chunks from the TcpClient callback; onPreExecute resets it to empty so
		 * each run starts clean.
		 */
		String DataRxd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
			pd.setTitle("Request transaction list...");
			// Cancelling closes only the spinner; no shown code cancels the task, so it keeps
			// running and onPostExecute still handles the reply.
			pd.setCancelable(true);
			pd.show();
			DataRxd="";}
		@Override
		protected String doInBackground(Void... args) {
			// run() is called directly on the worker thread, and whatever the callback has
			// appended by the time it returns becomes the result, so the exchange has to finish
			// inside run().
			mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
				@Override
				public void messageReceived(String message) {
					DataRxd += message;}	});
			mTcpClient.run();
			return DataRxd; }
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// An empty reply ends this task with no message at all, unlike the balance check.
			if (result.length()>0){
				// abah.ParseHTTPRest turns the raw reply into a body string; a return of "01"
				// stops handling here, and any other value is parsed as a JSON object.
				String substr = abah.ParseHTTPRest(getActivity(), "Laporan transaksi", result);
				if (substr.equals("01"))
					return;

				try {
					JSONObject jsonTemp = new JSONObject(substr);
					// Only reply code "00" is handled; any other code ends without a message.
					if (jsonTemp.getString("fiReplyCode").contentEquals("00")){
						// This reply updates Global.LastBalance but leaves Global.StrSaldo as it
						// was.
						Global.LastBalance = jsonTemp.getLong("fiBalance");

						// Global.ListTransaksi is reset to a new empty list on each successful
						// reply; the loop below fills only HashMapListTransaksi.
						Global.ListTransaksi = new ArrayList<String>(); // Inisialisasi Array
						Global.ListTransaksi.clear();

						JSONArray ArrayTemp = new JSONArray();
						ArrayTemp = jsonTemp.getJSONArray("fiHistoryLogs");
						// An empty fiHistoryLogs array leads to the "Belum ada transaksi" alert
						// instead of a screen change.
						if (ArrayTemp.length()>0) {
							Global.HashMapListTransaksi = new ArrayList<HashMap<String, String>>();

							// Each log becomes a map with keys Tanggal, Type, Amount and
							// Deskripsi. A log missing transactionDate, creditAmount or
							// debitAmount makes getString or getLong throw, and that ends the
							// whole parse.
							for(int d = 0; d < ArrayTemp.length(); d++){
                                JSONObject jsonLog = ArrayTemp.getJSONObject(d);
                                HashMap<String, String> HashMapTrxQva = new HashMap<String, String>();
                                HashMapTrxQva.put("Tanggal", "Tanggal: " + jsonLog.getString("transactionDate"));

                                String Deskripsi = "";

                                // If both amounts are positive, the debit branch runs second and
                                // overwrites Type and Amount; if neither is, the map has no Type
                                // or Amount. Amounts are grouped by thousands, e.g. 1500000
                                // becomes "Nilai: Rp.1,500,000" under a locale that groups with
                                // commas.
                                if (jsonLog.getLong("creditAmount")>0) {
                                    HashMapTrxQva.put("Type", "Tipe: KREDIT");
                                    HashMapTrxQva.put("Amount", "Nilai: Rp." +
                                            new DecimalFormat("##,##0").format(jsonLog.getLong("creditAmount"))); }
                                if (jsonLog.getLong("debitAmount")>0) {
                                    HashMapTrxQva.put("Type", "Tipe: DEBIT");
                                    HashMapTrxQva.put("Amount", "Nilai: Rp." +
                                            new DecimalFormat("##,##0").format(jsonLog.getLong("debitAmount"))); }

                                // When both accounts are present, the sender line replaces the
                                // receiver line, so only one account is shown.
                                if ( !jsonLog.isNull("accountReceiver"))
                                    Deskripsi = "Akun Penerima: " + jsonLog.getString("accountReceiver");
                                if ( !jsonLog.isNull("accountSender"))
                                    Deskripsi = "Akun Pengirim: " + jsonLog.getString("accountSender");
                                // lastName is read whenever firstName is present, and a missing
                                // lastName leaves it empty.
                                if ( !jsonLog.isNull("firstName")) {
                                    Deskripsi += "\nNama: " + jsonLog.getString("firstName");
                                    Deskripsi += " " + jsonLog.optString("lastName"); }

                                HashMapTrxQva.put("Deskripsi", Deskripsi);
                                Global.HashMapListTransaksi.add(HashMapTrxQva);
                            }
                            ((MainActivity) getActivity()).displayView(11);
                        }else
                            abah.showAlertDialog(getActivity(), "Catatan Transaksi","Belum ada transaksi",false); }
				} catch (JSONException e) {e.printStackTrace(); }
			}}}

	/**
	 * Checks the balance. Unlike the history task, it reads the raw reply text itself: it checks a
	 * responseCode line first, then takes the JSON body.
	 */
	class CekSaldoAkun extends AsyncTask<Void, Void, String> {
        String DataRxd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
            pd.setTitle("Check balance...");
            pd.setCancelable(true);
            pd.show();
            DataRxd="";
        }
        @Override
        protected String doInBackground(Void... args) {
            // Same collection scheme as the history task: chunks arrive through the callback and
            // the text gathered when run() returns becomes the result.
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
            String ResponCode, ResponMsg;
            Date date = new Date();
            SimpleDateFormat s = new SimpleDateFormat("EEE,d MMM yyyy, HH:mm:ss");

            // The spinner is closed before any branch, so it disappears even when no alert
            // follows.
            pd.dismiss();
            // An empty reply gives the no-answer alert, while a reply that lacks a
            // "\nresponseMessage:" line is dropped without any message.
            if (result.length() > 0) {
                if (result.contains("\nresponseMessage:")){
                    // The offsets skip each label plus one following character. For example,
                    // "responseCode: 00\nresponseMessage: OK\nDate:" yields code "00" and message
                    // "OK". The message runs to the end of its line.
                    ResponCode = result.substring(result.indexOf("responseCode:") + 14, result.indexOf("\nresponseMessage:"));
                    ResponMsg = result.substring(result.indexOf("responseMessage:") + 17, result.indexOf("\n", result.indexOf("responseMessage:")));
                    // Code "00" goes on only if the reply also has Date, Content-Length and a
                    // blank line followed by '{'; without them nothing is shown.
                    if (ResponCode.contentEquals("00")) {
                        if (result.contains("\nDate:") && result.contains("Content-Length:") && result.contains("\n\n{")) {
                            result.substring(result.indexOf("Content-Length:") + 16, result.indexOf("\n", result.indexOf("Content-Length:")));
                            // The body is taken from the first blank line onward, and JSONObject
                            // skips the two leading newlines before the brace; for example
                            // "...\n\n{\"fiBalance\":250000}" yields fiBalance 250000.
                            String substr = result.substring(result.indexOf("\n\n{"));
                            try {
                                JSONObject jsonCekSaldo = new JSONObject(substr);
                                ((MainActivity) getActivity()).PlaySoundCorrect(true);
                                Global.LastBalance = jsonCekSaldo.getLong("fiBalance");
                                // StrSaldo is the text the menu headers show after "Saldo: Rp.",
                                // e.g. 250000 is stored as "250,000" under a comma-grouping
                                // locale. Screen 9 opens only after both Global values are set.
                                Global.StrSaldo = new DecimalFormat("##,##0").format(Global.LastBalance);
                                ((MainActivity) getActivity()).displayView(9);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not valid JSON, or one without fiBalance, ends
                                // here with a "JSon error" alert and no screen change.
                                abah.showAlertDialog(getActivity(), "Cek saldo akun","JSon error",false); }
                        }
                    }else
                        abah.showAlertDialog(getActivity(), "Cek saldo akun",
                                "Response Code = " + ResponCode + "\n" + ResponMsg,false);
                }

            }else
                abah.showAlertDialog(getActivity(), "Cek saldo akun",
                        "Tidak ada jawaban dari server...!", false);
        }
    }
}

/*
 * Hosts every screen in one container and swaps fragments by a position number through
 * displayView. onCreate prepares the shared state in Global that those screens read: server and
 * terminal settings, device identity, the stored login phone, fresh shared lists and ticket
 * objects, and the current address. It then shows screen 0. The card screen uses a two-step NFC
 * exchange: TungguKartu arms reader mode for one tap and keeps the card in isoDep, and
 * KirimKeKartu then sends frames to that card and posts each reply to the screen's handler.
 * SignOut and the options menu also navigate through displayView.
 */
package siar.powerhouse.mas;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.AppLocationService;
import siar.powerhouse.mas.library.FileSystem;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.LocationAddress;
import siar.powerhouse.mas.model.ChildExpand;
import siar.powerhouse.mas.model.Flight;
import siar.powerhouse.mas.model.Log_Tiket;
import siar.powerhouse.mas.model.TrainSearch;
import siar.powerhouse.mas.model.Transaksi;

public class MainActivity extends Activity {

	/**
	 * Request code for the image pick. onActivityResult acts only on results that carry this code.
	 */
	private static final int RESULT_LOAD_IMAGE = 1;

	AbahFunction abah;
	/**
	 * Position of the screen that displayView showed last, so that a returning image pick can
	 * rebuild that same screen.
	 */
	int Posisi;
	/**
	 * Card from the latest tap handled by TungguKartu. KirimKeKartu talks to this card, so a tap
	 * must come first.
	 */
	IsoDep isoDep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		abah = new AbahFunction(this);

		// Defaults are set first, and the settings file then overrides them one key at a time.
		Global.directory = getFilesDir();
		Global.Domain = "backend.example";
		Global.vIntPort = 13939;
		Global.MerchantID = Global.vMID;
		Global.TerminalID = Global.vTID;
		// A missing file, or a key that is absent or invalid, throws and stops the reads at that
		// point. Keys read before it stay applied and the rest keep their earlier values. For
		// example, a non-numeric fiPort keeps fiDomain but leaves the default merchant and
		// terminal and the previous vStrAppID.
		try {
			JSONObject jsonSetting = new JSONObject(FileSystem.ReadFileToString("Konfigurasi.txt"));
			Global.Domain = jsonSetting.getString("fiDomain");
			// fiPort is stored in the file as a string and parsed here.
			Global.vIntPort = Integer.valueOf(jsonSetting.getString("fiPort"));
			Global.MerchantID = jsonSetting.getString("fiMerchantID");
			Global.TerminalID = jsonSetting.getString("fiTerminalID");
			Global.vStrAppID = jsonSetting.getString("fiAppID");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When the package info cannot be read, the version falls back to "1".
		try {
			Global.Version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			Global.Version = "1";
		}
		try {
			// Only a SecurityException switches to Build.SERIAL. Any other exception from
			// getDeviceId is not caught here.
			Global.IMEI = abah.getDeviceId(this);
		} catch (SecurityException e) {
			Global.IMEI = Build.SERIAL;
		}
		try {
			// This must run after the settings load, because the preference key includes
			// vStrAppID. The stored value is a JSON login record. An empty or missing one, such as
			// the "" that SignOut stores, fails to parse and leaves the phone empty.
			Global.vStrfiPhone = new JSONObject(abah.ReadStringPreferences("LOGIN_" + Global.vStrAppID)).getString("fiPhone");
		} catch (Exception e) {
			Global.vStrfiPhone = "";
		}
		Global.vStrNamaLengkap = "";
		Global.vCharActivity = Global.cMAIN_ACTIVITY;
		// True only when the device has an NFC adapter.
		Global.fNFC = NfcAdapter.getDefaultAdapter(this) != null;

		// Every creation replaces the shared lists with new empty ones, which drops anything the
		// screens had put in them.
		Global.HashMapListTransaksi = new ArrayList<HashMap<String, String>>();
		Global.ListHashMapProduct = new ArrayList<HashMap<String, String>>();
		Global.ListFlight1 = new ArrayList<Flight>();
		Global.ListFlight2 = new ArrayList<Flight>();
		Global.HashMapFlight1 = new ArrayList<HashMap<String, String>>();
		Global.HashMapFlight2 = new ArrayList<HashMap<String, String>>();
		Global.ChildArrayListSMS = new ArrayList<ChildExpand>();
		Global.ChildArrayListInvoice = new ArrayList<ChildExpand>();
		Global.ChildArrayListTiket = new ArrayList<ChildExpand>();
		Global.ChildArrayListBuktiJasteldanLangganan = new ArrayList<ChildExpand>();
		Global.ChildArrayListBuktiTransaksiNitrogen = new ArrayList<ChildExpand>();
		Global.ChildArrayListBuktiTransaksiPulsa = new ArrayList<ChildExpand>();
		Global.ChildArrayListBuktiTransaksiTokenPLN = new ArrayList<ChildExpand>();
		Global.ChildArrayListPesandariServer = new ArrayList<ChildExpand>();
		Global.ChildArrayListBuktiTransaksiAkunQQ = new ArrayList<ChildExpand>();
		Global.ChildArrayListBuktiTransaksiFinnet = new ArrayList<ChildExpand>();
		abah.loadingSMStoList();
		Global.CariKereta = new TrainSearch();
		Global.CariKereta.setNamaStDari("");
		Global.CariKereta.setNamaStKe("");
		Global.Tiket = new Log_Tiket();
		Global.transaksi = new Transaksi();

		// With no location, the address is never requested and Global.AddressNow keeps its earlier
		// value. The handler runs on the main looper, so the address is written on the UI thread
		// whenever the lookup finishes, which can be after screen 0 is already showing.
		Location location = new AppLocationService(this).getLocation();
		if (location != null) {
			LocationAddress.getAddressFromLocation(location.getLatitude(), location.getLongitude(), this, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Global.AddressNow = msg.getData().getString("address");
				}
			});
		}

		// The activity always starts on screen 0.
		displayView(0);
	}

	public void displayView(final int position) {
		// A call from a background thread is re-posted to the UI thread and returns at once,
		// because fragment changes must happen on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					displayView(position);
				}
			});
			return;
		}
		Fragment fragment = null;
		// Each position maps to one screen. A number with no case, for example 15, 33 or 42,
		// leaves fragment null, so nothing changes and Posisi keeps the previous screen. The
		// options menu ids and the 31 used by CitilinkContactInfoFragment depend on this mapping.
		switch (position) {
		case 0: fragment = new FrontFragment(); break;
		case 1: fragment = new CsFragment(); break;
		case 2: fragment = new Faq(); break;
		case 3: fragment = new TransaksiFragment(); break;
		case 4: fragment = new SignInFragment(); break;
		case 5: fragment = new SignUpFragment(); break;
		case 6: fragment = new GantiPinFragment(); break;
		case 7: fragment = new MainFragment(); break;
		case 8: fragment = new MenuFragment(); break;
		case 9: fragment = new CekSaldoFragment(); break;
		case 10: fragment = new IconoxFragment(); break;
		case 11: fragment = new ListTrxFragment(); break;
		case 12: fragment = new ListReportFragment(); break;
		case 13: fragment = new CreateQrFragment(); break;
		case 14: fragment = new ActivityHome(); break;
		case 16: fragment = new TransferFragment(); break;
		case 17: fragment = new WaitCodeFragment(); break;
		case 18: fragment = new SettingFragment(); break;
		case 19: fragment = new ForgotFragment(); break;
		case 20: fragment = new NfcTopupFragment(); break;
		case 21: fragment = new NfcPaymentFragment(); break;
		case 22: fragment = new QueryProductFragment(); break;
		case 23: fragment = new CashInFragment(); break;
		case 24: fragment = new CashOutFragment(); break;
		case 25: fragment = new PembayaranFragment(); break;
		case 26: fragment = new Info(); break;
		case 27: fragment = new CitilinkMainFragment(); break;
		case 28: fragment = new CitilinkListFlightFragment(); break;
		case 29: fragment = new CitilinkPriceFragment(); break;
		case 30: fragment = new CitilinkContactInfoFragment(); break;
		case 31: fragment = new CitilinkPassengerInfoFragment(); break;
		case 32: fragment = new CitilinkDetailBookingFragment(); break;
		case 34: fragment = new MenuTiketFragment(); break;
		case 35: fragment = new TiketKaMain(); break;
		case 36: fragment = new TiketKaListStasiun(); break;
		case 37: fragment = new TiketKaJadwalBerangkat(); break;
		case 38: fragment = new TiketKeretaForm(); break;
		case 39: fragment = new TiketKaInfo(); break;
		case 40: fragment = new ReportFragment(); break;
		case 41: fragment = new SaldoJHTFragment(); break;
		case 50: fragment = new TiketPesawatMain(); break;
		case 51: fragment = new TiketPesawatJadwal(); break;
		case 52: fragment = new TiketPesawatForm(); break;
		case 60: fragment = new MenuMasjidFragment(); break;
		case 61: fragment = new IbadahFragment(); break;
		}
		if (fragment != null) {
			Posisi = position;
			// Every call builds a new fragment, so the screen starts fresh and reads its state
			// from Global. commitAllowingStateLoss lets the swap go through even after the
			// activity state is saved, for example from onActivityResult. The cost is that the
			// swap can be lost if the activity is recreated.
			getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
		}
	}

	public void PlaySoundCorrect(boolean Correct) {
		abah.PlayingSound(Correct);
	}

	public void SignOut() {
		// Clears the login fields in Global and the stored login record under the same key that
		// onCreate reads, then returns to screen 0.
		Global.vBoolHasLogin = false;
		Global.fiToken = "";
		Global.QioskuAccount = "";
		Global.vStrNamaLengkap = "";
		Global.Nama = "";
		Global.vStrMD5Password = "";
		Global.vStrfiPhone = "";
		Global.UserType = 0;
		abah.SaveStringPreferences("LOGIN_" + Global.vStrAppID, "");
		displayView(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that returns data is handled; anything else is ignored.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
			try {
				Global.Photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				// Rebuilds the current screen so that it picks up the new Global.Photo. If opening
				// or decoding the stream throws, the screen stays as it was.
				displayView(Posisi);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu item ids double as screen positions, because onOptionsItemSelected passes them
		// straight to displayView. They show 10 IconoxFragment, 12 ListReportFragment, 14
		// ActivityHome, 40 ReportFragment and 41 SaldoJHTFragment.
		menu.add(0, 10, 0, "Kartu");
		menu.add(0, 12, 0, "Bukti Transaksi");
		menu.add(0, 14, 0, "Layanan");
		menu.add(0, 40, 0, "Laporan Pesan");
		menu.add(0, 41, 0, "Saldo JHT");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes to screen 7 when the full name has more than one character, and to screen 0
		// otherwise. onCreate and SignOut set the name to "", so a signed-out user lands on 0.
		if (item.getItemId() == android.R.id.home)
			displayView(Global.vStrNamaLengkap.length() > 1 ? 7 : 0);
		else
			displayView(item.getItemId());
		return true;
	}

	public void CekSaldoKartu() {
		TungguKartu(Global.TASK_BALANCE);
	}

	public void FungsiPayment(int Nominal) {
		// The amount is stored before arming, so it is already in place when the card screen runs
		// the payment after the tap.
		Global.Nominal = Nominal;
		TungguKartu(Global.TASK_PURCHASE);
	}

	public void FungsiTopup(int Nominal) {
		// As with payment, the amount is stored first so that the top-up started after the tap can
		// read it.
		Global.Nominal = Nominal;
		TungguKartu(Global.TASK_TOPUP);
	}

	/** Arms the card operation and waits for one card on the phone's NFC; the card screen, when it shows, runs it on the tapped card. */
	void TungguKartu(final byte Task) {
		// Only NFC-A and NFC-B cards are read, and the callback runs off the UI thread.
		NfcAdapter.getDefaultAdapter(this).enableReaderMode(this, new NfcAdapter.ReaderCallback() {
			@Override
			public void onTagDiscovered(Tag tag) {
				// A tag without IsoDep is skipped and reader mode stays on, waiting for another
				// tap.
				isoDep = IsoDep.get(tag);
				if (isoDep == null)
					return;
				// Turning reader mode off after the first IsoDep card means each TungguKartu call
				// serves one tap, so every new operation needs a new call.
				NfcAdapter.getDefaultAdapter(MainActivity.this).disableReaderMode(MainActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The operation runs only if the card screen is still showing. Otherwise
						// the tap is used up with nothing sent, although isoDep still holds the
						// card.
						Fragment layar = getFragmentManager().findFragmentById(R.id.frame_container);
						if (!(layar instanceof IconoxFragment))
							return;
						IconoxFragment kartu = (IconoxFragment) layar;
						// Any task other than balance or top-up runs as a payment, which includes
						// TASK_PURCHASE.
						if (Task == Global.TASK_BALANCE)
							kartu.SendCmdCekSaldo();
						else if (Task == Global.TASK_TOPUP)
							kartu.ProsesTopup();
						else
							kartu.ProsesPayment();
					}
				});
			}
		}, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B, null);
	}

	/** Sends a card screen's frame to the tapped card; the card's reply goes to the screen's handler as the reader's does. */
	void KirimKeKartu(byte[] Frame, int Len, Handler handler) throws IOException {
		// Connects on first use, and later frames reuse the open connection. isoDep must come from
		// an earlier tap, and a lost card surfaces to the caller as the IOException.
		if (!isoDep.isConnected())
			isoDep.connect();
		// Only the first Len bytes of Frame are sent, and transceive blocks until the card
		// replies.
		byte[] Reply = isoDep.transceive(Arrays.copyOf(Frame, Len));
		// The reply goes out as message 1, with the bytes under "mykey" and their count in arg1.
		Message msg = handler.obtainMessage(1);
		Bundle bundle = new Bundle();
		bundle.putByteArray("mykey", Reply);
		msg.setData(bundle);
		msg.arg1 = Reply.length;
		handler.sendMessage(msg);
	}
}

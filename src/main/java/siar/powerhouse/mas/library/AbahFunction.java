/*
 * Gathers helpers that an Android app calls with a Context. They cover private preferences, a
 * transaction log in a database, OK and scroll dialogs with sounds, SMS sending and inbox
 * scanning, hand-built HTTP request text and response parsing, hashing, and hex or BCD encoding.
 * Most instance methods read or rebuild static lists in Global: inbox and receipt loaders append
 * ChildExpand items, RefreshExpParentList groups those lists under headers, and the GetCheckList
 * methods copy the first checked item into Global.ChildExpandStruk. SaveLogTransaksi and
 * DeleteLogDeposit change the database and then reload Global.HashMapListTransaksi, so that list
 * stays in step with the stored rows.
 */
package siar.powerhouse.mas.library;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import siar.powerhouse.mas.R;
import siar.powerhouse.mas.model.ChildExpand;
import siar.powerhouse.mas.model.ParentExpand;
import siar.powerhouse.mas.model.Transaksi;

public class AbahFunction {

	static ActivityManager instance;

	private Context _context;
	Boolean Hasil;
	DatabaseHelper db;

	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Sharedpref file name
	private static final String PREF_NAME = "abah";

	// Shared pref mode
	int PRIVATE_MODE = 0;

	private final static String SENT = "SMS_SENT";

	private final static String DELIVERED = "SMS_DELIVERED";

	private static int MAX_SMS_MESSAGE_LENGTH = 160;

	/**
	 * Opens the database helper and the private "abah" preferences file once, and keeps one editor
	 * that all the Save methods share.
	 */
	public AbahFunction(Context context) {

		this._context = context;
		db = new DatabaseHelper(_context);
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();

	}

	public static ActivityManager getInstance() {
		return instance;
	}

	/**
	 * Writes each kept character into a buffer sized to the input and then trims it to the kept
	 * count; for example "a-b-c" with '-' gives "abc".
	 */
	public static String RemoveCharFromString(String s, char c) {
		StringBuffer r = new StringBuffer(s.length());
		r.setLength(s.length());
		int current = 0;
		for (int i = 0; i < s.length(); i++) {
			char cur = s.charAt(i);
			if (cur != c)
				r.setCharAt(current++, cur);
		}
		r.setLength(current);
		return r.toString();
	}

	/**
	 * Android's log cuts long entries, so this logs 4000-character chunks by recursion; a
	 * 9000-character string logs as 4000, 4000 and then 1000 characters.
	 */
	public static void longInfo(String str) {
		if (str.length() > 4000) {
			Log.i("aaa", str.substring(0, 4000));
			longInfo(str.substring(4000));
		} else
			Log.i("aaa", str);
	}

	/**
	 * The formatter is built without a zone, so it uses the default zone, not the GMT calendar; an
	 * offset of "+0700" is split into "+07:00".
	 */
	public static String timeZone() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
				Locale.getDefault());
		String strTimeZone = new SimpleDateFormat("Z").format(cal.getTime());
		return strTimeZone.substring(0, 3) + ":" + strTimeZone.substring(3, 5);
	}

	/**
	 * Gives a 12-digit local timestamp with a two-digit year, to the second.
	 */
	public String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * Gives a 14-digit local timestamp followed by the offset from timeZone(), so the result is 20
	 * characters, such as "...+07:00".
	 */
	public String getDateTimeZone() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date) + timeZone();
	}

	/**
	 * Copies in 1 KB blocks until read returns -1. It swallows any exception without a trace and
	 * never closes either stream, so the caller owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os)

	{

		try {

			final int buffer_size = 1024;

			byte[] bytes = new byte[buffer_size];

			for (;;) {

				int count = is.read(bytes, 0, buffer_size);

				if (count == -1)

					break;

				os.write(bytes, 0, count);

			}

		} catch (Exception ignored) {

		}

	}

	/**
	 * Integer division truncates to whole minutes: 179 seconds gives 2 and returns true, and 180
	 * seconds gives 3 and returns false. A sign-in time in the future gives a negative value and
	 * also returns true.
	 */
	public Boolean CheckSignInTime(Date SignInTime) {
		long different, secondsInMilli;
		long minutesInMilli;
		long hoursInMilli;

		secondsInMilli = 1000;
		minutesInMilli = secondsInMilli * 60;
		hoursInMilli = minutesInMilli * 60;

		Date TimeNow = new Date();
		different = TimeNow.getTime() - SignInTime.getTime();
		return (different / minutesInMilli) < 3 ? true : false;
	}

	/**
	 * commit() writes synchronously. A failure is only logged, so callers cannot tell that the
	 * value was not saved.
	 */
	public void SaveStringPreferences(String Keyname, String Value) {
		try {
			editor.putString(Keyname, Value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("aaa","gagal SaveStringPreferences: " + e.toString());
		}
	}

	public void SaveIntPreferences(String Keyname, int Value) {
		editor.putInt(Keyname, Value);
		editor.commit();
	}

	/**
	 * A missing key reads as the empty string, and the int reader below gives 0, so "unset" and
	 * "set to empty or zero" look the same.
	 */
	public String ReadStringPreferences(String Keyname) {
		return pref.getString(Keyname, "");
	}

	public int ReadIntPreferences(String Keyname) {
		return pref.getInt(Keyname, 0);
	}

	/**
	 * Each pair of hex digits becomes one byte, high digit first: "0aff" gives {0x0A, 0xFF}. The
	 * input needs an even length, because an odd length reads past the end and throws.
	 */
	public static byte[] hexStringToByteArray(String s) {

		int len = s.length();

		byte[] data = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {

			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
					.digit(s.charAt(i + 1), 16));

		}

		return data;
	}

	/**
	 * Writes the first len bytes as lowercase hex with a trailing space after each, so {0x0A,
	 * 0xFF} gives "0a ff ". len must not be more than bytes.length.
	 */
	public String bytesToHexString(byte[] bytes, int len) {
		StringBuilder sb = new StringBuilder();

		for (int j = 0; j < len; j++) {
			sb.append(String.format("%02x ", bytes[j] & 0xff));

		}

		return sb.toString();

	}

	/**
	 * Same as bytesToHexString but without separators, so {0x0A, 0xFF} gives "0aff".
	 */
	public static String bytesArrayToString(byte[] bytes, int len) {
		StringBuilder sb = new StringBuilder();

		for (int j = 0; j < len; j++) {
			sb.append(String.format("%02x", bytes[j] & 0xff));

		}

		return sb.toString();
	}

	/**
	 * Packs decimal digits two per byte. An odd-length input is padded with a zero nibble at the
	 * front: "123" starts with odd=true, so '1' fills the low nibble of byte 0 (0x01), then "23"
	 * fills byte 1 (0x23). "1234" gives {0x12, 0x34}.
	 */
	public byte[] toBcd(String number) {
		int len = number.length();
		int parity = len % 2;
		boolean odd;
		if (parity != 0)
			odd = true;
		else
			odd = false;
		byte[] bcdResult = new byte[(len + 1) / 2];
		int writeIndex = 0;
		char[] inputChars = number.toCharArray();
		for (char c : inputChars) {
			// Assumes each character is '0' to '9'; any other character gives a nibble outside 0
			// to 9 that bleeds into its neighbour.
			byte nibble = (byte) (c - '0');
			if (odd) {
				bcdResult[writeIndex] |= nibble;
				++writeIndex;
			} else {
				bcdResult[writeIndex] |= (byte) (nibble << 4);
			}
			odd = !odd;
		}
		return bcdResult;
	}

	/**
	 * Pulls the code and message out of a raw response dump. The value starts 14 characters after
	 * "responseCode:" (its 13 characters plus one space) and 17 after "responseMessage:". On
	 * success it returns everything from the first "\n\n{", the two newlines included. Every
	 * failure shows a dialog and returns "01". The message runs to the end of its line.
	 */
	public String ParseHTTPRest(Context ctx, String Title, String InStr) {

		String OutReq = "";
		String ResponCode;
		String ResponMsg;

		if (InStr.contains("\nresponseMessage:")) {
			// The code spans from after the label to the newline before the message label. Both
			// labels must exist, or the indices go wrong.
			ResponCode = InStr.substring(InStr.indexOf("responseCode:") + 14,
					InStr.indexOf("\nresponseMessage:"));
			// If no newline follows the message label, indexOf returns -1 and substring throws.
			ResponMsg = InStr.substring(
					InStr.indexOf("responseMessage:") + 17,
					InStr.indexOf("\n", InStr.indexOf("responseMessage:")));

			// Only an exact "00" counts as success; any other code, the spacing included, shows
			// its code and message in a failure dialog.
			if (ResponCode.contentEquals("00")) {

				if (InStr.contains("\nDate:")
						&& InStr.contains("Content-Length:") && InStr.contains("\n\n{")) {

					InStr.substring(InStr.indexOf("Content-Length:") + 16,
							InStr.indexOf("\n", InStr.indexOf("Content-Length:")));

					OutReq = InStr.substring(InStr.indexOf("\n\n{"));
				} else {
					showAlertDialog(ctx, Title, "Message can not parse",
							false);
					OutReq = "01";
				}

			} else {
				showAlertDialog(ctx, Title, "RC=" + ResponCode
						+ "\n" + ResponMsg, false);
				OutReq = "01";
			}

		} else {
			showAlertDialog(ctx, Title, "Connection Closed from server", false);
			OutReq = "01";
		}

		return OutReq;
	}

	/**
	 * Puts together the full raw text of an HTTP/1.1 POST: CRLF-separated headers, one blank line,
	 * then the JSON body.
	 */
	public String CreateMsgRegistration(String Path, String Host,
			String Port, JSONObject json) {
		String AuthTokenPrefix = "DA01";
		String Employes_Signature = "SIGNATURE_PLACEHOLDER";
		String Employes_Id = "dummy-01";

		Date currentTime = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, d MMM yyyy, HH:mm:ss z");
		// The Date header is formatted in GMT whatever the device zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		String StrHasil;

		StrHasil = "POST /MultiPayment-Service/"
				+ Path
				+ " HTTP/1.1"
				+ "\r\n"
				+ "Date: "
				+ sdf.format(currentTime)
				+ "\r\n"
				+ "Authorization: "
				+ AuthTokenPrefix
				+ " "
				+ Employes_Id
				+ ":"
				+ Employes_Signature
				+ "\r\n"
				+ "Content-Type: application/json"
				+ "\r\n"
				+ "Host: "
				+ Global.Domain
				+ ":"
				+ String.valueOf(Global.vIntPort)
				+ "\r\n"
				+ "Content-Length: "
				+ String.valueOf(json.toString().length())
				+ "\r\n"
				+ "Expect: 100-continue"
				+ "\r\n"
				+ "Connection: Keep-Alive" + "\r\n" + "\r\n"
				+ json.toString();

		return StrHasil;

	}

	/**
	 * Type 2 picks SHA-1 and 3 picks SHA-256; 1 or any other value falls back to MD5. getBytes
	 * uses the platform default charset.
	 */
	public String CreateHashFromString(String StrSource, int Type)
			throws Exception {

		String StrType;
		StrType = "MD5";
		if (Type == 1)
			StrType = "MD5";
		else if (Type == 2)
			StrType = "SHA-1";
		else if (Type == 3)
			StrType = "SHA-256";

		MessageDigest md = MessageDigest.getInstance(StrType);
		md.update(StrSource.getBytes());
		byte[] byteData = md.digest();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteData.length; i++) {
			// Adding 0x100 forces three hex digits, and dropping the first keeps a zero-padded
			// pair: byte 0x0A becomes 0x10A, then "10a", then "0a".
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16)
					.substring(1));

		}

		return sb.toString();
	}

	/**
	 * Returns false only when the hand-off to SmsManager throws; true does not mean the message
	 * was sent or delivered.
	 */
	public static Boolean sendsms(String address, String msgContent) {
		Boolean HasilReturn = true;
		try {
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(address, null, msgContent, null, null);
		} catch (Exception e) {
			HasilReturn = false;
			e.printStackTrace();
		}
		return HasilReturn;
	}

	/**
	 * Returns true as soon as any network the system reports is CONNECTED, whatever its type.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

		}
		return false;
	}

	/**
	 * status true shows the success icon and plays the success sound; false shows the fail icon
	 * and the fail sound. The only button just dismisses.
	 */
	public void showAlertDialog(Context ctx, String title, String message,
			Boolean status) {

		final Dialog dialog = new Dialog(ctx);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A ColorDrawable of 0 is fully transparent, so only the layout's own shape shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.dialog_ok);

		// icon success or failure
		ImageView icon = (ImageView) dialog.findViewById(R.id.abahAppIcon);

		TextView tvtitle = (TextView) dialog.findViewById(R.id.OKTitle);
		TextView tv = (TextView) dialog.findViewById(R.id.OKString);
		Button BtnYa = (Button) dialog.findViewById(R.id.OKYes);

		tvtitle.setText(title);
		tv.setText(message);
		BtnYa.setText("OK");

		if (!status)
			PlayingSound(false);
		else
			PlayingSound(true);
		icon.setImageResource(status ? R.drawable.success : R.drawable.fail);
		BtnYa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void alertScrollView(Context ctx, String title, String message,
			String PositiveBtn) {

		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.scroll_text);
		TextView tvtitle = (TextView) dialog.findViewById(R.id.txt_title_Scroll);
		TextView tv = (TextView) dialog.findViewById(R.id.textViewWithScroll);
		Button BtnYa = (Button) dialog.findViewById(R.id.btnScroll_Ya);
		// Lets a long message scroll inside the text view instead of being cut off.
		tv.setMovementMethod(new ScrollingMovementMethod());
		tvtitle.setText(title);
		tv.setText(message);
		BtnYa.setText(" OK ");
		BtnYa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Points at one of two bundled sound resources by numeric id. It also sets that sound as the
	 * device's default ringtone before playing it, and any failure is only printed.
	 */
	public void PlayingSound(Boolean Correct) {
		try {
			Uri soundFileLocation;
			if (Correct)
				soundFileLocation = Uri
						.parse("android.resource://siar.powerhouse.mas/2131034112");
			else
				soundFileLocation = Uri
						.parse("android.resource://siar.powerhouse.mas/2131034113");

			RingtoneManager.setActualDefaultRingtoneUri(_context,
					RingtoneManager.TYPE_RINGTONE, soundFileLocation);

			Ringtone ringtone = RingtoneManager.getRingtone(_context,
					soundFileLocation);
			ringtone.play();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the telephony device id and falls back to Build.SERIAL when that is null.
	 */
	public String getDeviceId(Context ctx) {
		String deviceId;

		final TelephonyManager mTelephony = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = mTelephony.getDeviceId();
		if (deviceId == null) {
			deviceId = Build.SERIAL;
		}
		return deviceId;
	}

	/**
	 * Messages over MAX_SMS_MESSAGE_LENGTH characters go as multipart, with no sent or delivered
	 * intents. Shorter ones go as one part with the SENT and DELIVERED broadcasts. The success
	 * toast shows once the hand-off returns, not on delivery.
	 */
	public void sendSMS(String phoneNumber, String message) {
		// ---sent message
		try {

			// Both intents use request code 0, but their different actions keep them as separate
			// PendingIntents.
			PendingIntent pi = PendingIntent.getBroadcast(_context, 0,
					new Intent(SENT), 0);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(_context, 0,
					new Intent(DELIVERED), 0);

			SmsManager smsManager = SmsManager.getDefault();
			int length = message.length();

			if (length > MAX_SMS_MESSAGE_LENGTH) {
				ArrayList<String> messagelist = smsManager
						.divideMessage(message);

				smsManager.sendMultipartTextMessage(phoneNumber, null,
						messagelist, null, null);
			} else {
				smsManager.sendTextMessage(phoneNumber, null, message, pi,
						deliveredPI);
			}

			Toast.makeText(_context, "SMS Terkirim", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(_context, "SMS sending failed...",
					Toast.LENGTH_SHORT).show();
		}

	}

	public boolean KirimAktivasi() {
		return true;
	}

	/**
	 * Replaces Global.ParentExpandList with eight groups in a fixed order, each pairing a header
	 * label with one Global child list; the list index of a group depends on this order.
	 */
	public void RefreshExpParentList() {
		Global.ParentExpandList = new ArrayList<ParentExpand>();
		ParentExpand parent = new ParentExpand();
		parent = new ParentExpand();
		parent.setFromMessage("Pesan dari Server");
		parent.setChildren(Global.ChildArrayListPesandariServer);
		Global.ParentExpandList.add(parent);

		parent = new ParentExpand();
		parent.setFromMessage("Pulsa Prabayar");
		parent.setChildren(Global.ChildArrayListBuktiTransaksiPulsa);
		Global.ParentExpandList.add(parent);

		parent = new ParentExpand();
		parent.setFromMessage("Toko");
		parent.setChildren(Global.ChildArrayListBuktiJasteldanLangganan);
		Global.ParentExpandList.add(parent);

		parent = new ParentExpand();
		parent.setFromMessage("Tiket");
		parent.setChildren(Global.ChildArrayListTiket);
		Global.ParentExpandList.add(parent);

		parent = new ParentExpand();
		parent.setFromMessage("Deposit");
		parent.setChildren(Global.ChildArrayListBuktiTransaksiAkunQQ);
		Global.ParentExpandList.add(parent);

		parent = new ParentExpand();
		parent.setFromMessage("Tagihan & Pembayaran Lain");
		parent.setChildren(Global.ChildArrayListInvoice);
		Global.ParentExpandList.add(parent);

		parent = new ParentExpand();
		parent.setFromMessage("SMS Aktivasi");
		parent.setChildren(Global.ChildArrayListSMS);
		Global.ParentExpandList.add(parent);

		parent = new ParentExpand();
		parent.setFromMessage("Token Listrik");
		parent.setChildren(Global.ChildArrayListBuktiTransaksiTokenPLN);
		Global.ParentExpandList.add(parent);
	}

	/**
	 * Each GetCheckList method scans its own Global list, stores the first checked child in
	 * Global.ChildExpandStruk and returns true. If none is checked it returns false and leaves
	 * ChildExpandStruk as it was.
	 */
	public Boolean GetCheckListSMS() {
		int idx;
		Boolean HasilReturn = false;
		idx = Global.ChildArrayListSMS.size();

		for (int i = 0; i < idx; i++) {
			if (Global.ChildArrayListSMS.get(i).isChecked()) {
				Global.ChildExpandStruk = Global.ChildArrayListSMS.get(i);
				HasilReturn = true;
				break;
			}
		}
		return HasilReturn;
	}

	public Boolean GetCheckListPesanDariServer() {
		int idx;
		Boolean HasilReturn = false;
		idx = Global.ChildArrayListPesandariServer.size();

		for (int i = 0; i < idx; i++) {
			if (Global.ChildArrayListPesandariServer.get(i).isChecked()) {
				Global.ChildExpandStruk = Global.ChildArrayListPesandariServer
						.get(i);
				HasilReturn = true;
				break;
			}
		}
		return HasilReturn;

	}

	public Boolean GetCheckListJasteldanLangganan() {
		int idx;
		Boolean HasilReturn = false;
		idx = Global.ChildArrayListBuktiJasteldanLangganan.size();

		for (int i = 0; i < idx; i++) {
			if (Global.ChildArrayListBuktiJasteldanLangganan.get(i).isChecked()) {
				Global.ChildExpandStruk = Global.ChildArrayListBuktiJasteldanLangganan
						.get(i);
				HasilReturn = true;
				break;
			}
		}
		return HasilReturn;
	}

	/**
	 * Scans a list that RefreshExpParentList does not add as a group.
	 */
	public Boolean GetCheckListTransaksiFinnet() {
		int idx;
		Boolean HasilReturn = false;
		idx = Global.ChildArrayListBuktiTransaksiFinnet.size();

		for (int i = 0; i < idx; i++) {
			if (Global.ChildArrayListBuktiTransaksiFinnet.get(i).isChecked()) {
				Global.ChildExpandStruk = Global.ChildArrayListBuktiTransaksiFinnet
						.get(i);
				HasilReturn = true;
				break;
			}
		}
		return HasilReturn;
	}

	public Boolean GetCheckListTransaksiPulsa() {
		int idx;
		Boolean HasilReturn = false;
		idx = Global.ChildArrayListBuktiTransaksiPulsa.size();

		for (int i = 0; i < idx; i++) {
			if (Global.ChildArrayListBuktiTransaksiPulsa.get(i).isChecked()) {
				Global.ChildExpandStruk = Global.ChildArrayListBuktiTransaksiPulsa
						.get(i);
				HasilReturn = true;
				break;
			}
		}
		return HasilReturn;
	}

	public Boolean GetCheckListTransaksiTokenPLN() {
		int idx;
		Boolean HasilReturn = false;
		idx = Global.ChildArrayListBuktiTransaksiTokenPLN.size();

		for (int i = 0; i < idx; i++) {
			if (Global.ChildArrayListBuktiTransaksiTokenPLN.get(i).isChecked()) {
				Global.ChildExpandStruk = Global.ChildArrayListBuktiTransaksiTokenPLN
						.get(i);
				HasilReturn = true;
				break;
			}
		}
		return HasilReturn;
	}

	public Boolean GetCheckListTransaksiAkunQQ() {
		int idx;
		Boolean HasilReturn = false;
		idx = Global.ChildArrayListBuktiTransaksiAkunQQ.size();

		for (int i = 0; i < idx; i++) {
			if (Global.ChildArrayListBuktiTransaksiAkunQQ.get(i).isChecked()) {
				Global.ChildExpandStruk = Global.ChildArrayListBuktiTransaksiAkunQQ
						.get(i);
				HasilReturn = true;
				break;
			}
		}
		return HasilReturn;
	}

	public Boolean GetCheckListInvoce() {
		int idx;
		Boolean HasilReturn = false;
		idx = Global.ChildArrayListInvoice.size();

		for (int i = 0; i < idx; i++) {
			if (Global.ChildArrayListInvoice.get(i).isChecked()) {
				Global.ChildExpandStruk = Global.ChildArrayListInvoice.get(i);
				HasilReturn = true;
				break;
			}
		}
		return HasilReturn;
	}

	public Boolean GetCheckListTiket() {
		int idx;
		Boolean HasilReturn = false;
		idx = Global.ChildArrayListTiket.size();

		for (int i = 0; i < idx; i++) {
			if (Global.ChildArrayListTiket.get(i).isChecked()) {
				Global.ChildExpandStruk = Global.ChildArrayListTiket.get(i);
				HasilReturn = true;
				break;
			}
		}
		return HasilReturn;
	}

	/**
	 * Scans a list that RefreshExpParentList does not add as a group.
	 */
	public Boolean GetCheckListNitrogen() {
		int idx;
		Boolean HasilReturn = false;
		idx = Global.ChildArrayListBuktiTransaksiNitrogen.size();

		for (int i = 0; i < idx; i++) {
			if (Global.ChildArrayListBuktiTransaksiNitrogen.get(i).isChecked()) {
				Global.ChildExpandStruk = Global.ChildArrayListBuktiTransaksiNitrogen
						.get(i);
				HasilReturn = true;
				break;
			}
		}
		return HasilReturn;
	}

	/**
	 * Unchecks every SMS child, so a later GetCheckListSMS returns false until one is checked
	 * again.
	 */
	public void DeleteCheckListSMS() {

		int idx;
		idx = Global.ChildArrayListSMS.size();

		for (int i = 0; i < idx; i++) {
			Global.ChildArrayListSMS.get(i).setChecked(false);
		}

	}

	/**
	 * Walks the whole inbox and keeps only messages whose body contains "QQACT Code:". It appends
	 * to Global.ChildArrayListSMS without clearing it, so a second call adds the same messages
	 * again.
	 */
	public void loadingSMStoList() {
		String tgl;
		long longDate;
		Uri uriSms = Uri.parse("content://sms/inbox");
		Cursor cursor = _context.getContentResolver().query(uriSms, null, null,
				null, null);
		// moveToFirst is false for an empty inbox, so the loop is skipped and only close runs.
		if (cursor.moveToFirst()) { // must check the result to prevent exception
			for (int i = 0; i < cursor.getCount(); i++) {

				ChildExpand child = new ChildExpand();
				String address = cursor.getString(cursor
						.getColumnIndex("address"));
				String body = cursor.getString(cursor
						.getColumnIndexOrThrow("body"));

				longDate = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
				tgl = DateFormat.format("EEEE, dd MMMM yyyy, h:mm:ss aa",
						new Date(longDate)).toString();
				child.setDateTime(tgl + "\n" + "Pengirim: " + address);
				child.setContentMessage("SMS:" + "\n" + body);

				if (body.contains("QQACT Code:")) {
					// The button variant depends on the current screen: 2 when
					// Global.vCharActivity is the main activity, otherwise 1.
					if (Global.vCharActivity == Global.cMAIN_ACTIVITY) {
						child.setSelectButton(2);
					} else {
						child.setSelectButton(1);
					}
					Global.ChildArrayListSMS.add(child);
				}

				cursor.moveToNext();
			}

		}
		cursor.close();
	}

	public void deleteSMSAktivasi() {

		Uri uriSms = Uri.parse("content://sms/inbox");
		Cursor cursor = _context.getContentResolver().query(uriSms, null, null,
				null, null);
		if (cursor.moveToFirst()) { // must check the result to prevent exception
			for (int i = 0; i < cursor.getCount(); i++) {

				cursor.getString(cursor.getColumnIndex("address"));
				String body = cursor.getString(cursor
						.getColumnIndexOrThrow("body"));
				if (body.contains("QQACT Code:")) {
					try {
						String pid = cursor.getString(0);
						String uri = "content://sms/" + pid;
						_context.getContentResolver().delete(
								Uri.parse(uri), null, null);
					} catch (Exception e) {
					}
				}

				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	/**
	 * Appends one receipt stamped with the current time and button variant 1; RefreshExpParentList
	 * shows this list under "Toko".
	 */
	public void loadingBuktiJasteldanLangganan(String Pesannya) {
		Date currentTime = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEEE, dd MMMM yyyy, h:mm:ss aa");
		ChildExpand child = new ChildExpand();
		child.setDateTime(sdf.format(currentTime));
		child.setContentMessage(Pesannya);
		child.setSelectButton(1);
		Global.ChildArrayListBuktiJasteldanLangganan.add(child);
	}

	/**
	 * Plays the system's default notification sound; errors are only printed.
	 */
	public void PlayNotification(Context ctx) {

		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(ctx, notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stamps the receipt with a long readable date, inserts it, and then reloads the in-memory
	 * list so the screen sees the new row.
	 */
	public void SaveLogTransaksi(String Receipt, int TypeTrx) {

		Transaksi trx = new Transaksi();
		Date currentTime = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEEE, dd MMMM yyyy, h:mm:ss aa");
		trx.setReceipt(Receipt);
		trx.setTypeTrx(TypeTrx);
		trx.setCreateAt(sdf.format(currentTime));

		// Inserting transaction to Db

		db.InsertTransaksi(trx);

		LoadFromDb_LogTransaksi();
	}

	/**
	 * Passes the date-time string to the database delete and reloads the list.
	 */
	public void DeleteLogDeposit(String DateTimenya) {
		db.Delete_Transaksi(DateTimenya);
		LoadFromDb_LogTransaksi();

	}

	/**
	 * Clears the list and rebuilds it from an unfiltered query in reverse order, so the last row
	 * returned comes first. Each entry is a map with keys "Tanggal" for the timestamp and
	 * "Message" for the receipt.
	 */
	public void LoadFromDb_LogTransaksi() {
		Global.HashMapListTransaksi.clear();
		List<Transaksi> allTrxs = db.GetTransaksi_Where("");
		if (!allTrxs.isEmpty()) {
			for (int j = allTrxs.size() - 1; j >= 0; j--) {
				Transaksi trx = new Transaksi();
				HashMap<String, String> HashMapTrx = new HashMap<String, String>();
				trx = allTrxs.get(j);
				HashMapTrx.put("Tanggal", trx.getCreateAt());
				HashMapTrx.put("Message", trx.getReceipt());
				Global.HashMapListTransaksi.add(HashMapTrx);

			}
		}
	}

}

/*
 * STAND-IN for the payment back-end (not part of the app). A small TCP server on loopback that
 * speaks the app's wire format: one request per connection ("POST /MultiPayment-Service/<path>",
 * headers, a blank line, one JSON line), one reply ("HTTP/1.1 200 OK", Content-Length,
 * responseCode, responseMessage, Date, a blank line, the JSON body), then the socket is closed.
 * Accounts come from stubs/data/accounts*.json and live in memory; each path does its work on that
 * state. Every group of paths registers itself in the constructor below.
 */
package siar.powerhouse.mas.stub;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

	/** One path of the back-end: takes the request's JSON, answers the reply's JSON. */
	public interface Path {
		JSONObject handle(JSONObject req) throws Exception;
	}

	/** Thrown by a path to answer with a responseCode other than 00. */
	public static class Refused extends Exception {
		final String code;

		public Refused(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static StubServer instance;

	public final Map<String, Path> paths = new HashMap<String, Path>();
	public final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	public final Map<String, String> tokens = new HashMap<String, String>();
	public final SecureRandom random = new SecureRandom();
	public final String dataDir;
	private final ServerSocket socket;
	/** Set by a test to hold the replies of path holdPath until it counts the latch down (a slow network). */
	public volatile java.util.concurrent.CountDownLatch hold;
	public volatile String holdPath;
	/** Set by a test to leave the Date line out of the replies of that path. */
	public volatile String noDatePath;

	/** The one server of this JVM, started on a free loopback port at the first call. */
	public static synchronized StubServer get() throws Exception {
		if (instance == null)
			instance = new StubServer("stubs/data");
		return instance;
	}

	StubServer(String dataDir) throws Exception {
		this.dataDir = dataDir;
		for (File f : new File(dataDir).listFiles()) {
			if (!f.getName().startsWith("accounts"))
				continue;
			JSONArray list = new JSONArray(read(f.getName()));
			for (int i = 0; i < list.length(); i++) {
				JSONObject acc = list.getJSONObject(i);
				acc.put("history", new JSONArray());
				accounts.put(acc.getString("phone"), acc);
			}
		}
		AppPaths.register(this);
		DonasiJhtPaths.register(this);
		CardPaths.register(this);
		RegistrationPaths.register(this);
		MerchantPaths.register(this);
		PpobPaths.register(this);
		KeretaPaths.register(this);
		FlightPaths.register(this);
		AccountPaths.register(this);
		CitilinkPaths.register(this);
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, "stub-server");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** Writes the app's Konfigurasi.txt so that its next start talks to this server. */
	public void pointAppAt(Context ctx) throws Exception {
		JSONObject setting = new JSONObject();
		setting.put("fiDomain", "127.0.0.1");
		setting.put("fiPort", String.valueOf(port()));
		setting.put("fiMerchantID", "MA0000000000001");
		setting.put("fiTerminalID", "TA000001");
		setting.put("fiAppID", "121");
		Writer w = new OutputStreamWriter(new FileOutputStream(new File(ctx.getFilesDir(), "Konfigurasi.txt")), StandardCharsets.UTF_8);
		w.write(setting.toString());
		w.close();
	}

	public String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(dataDir, file)), StandardCharsets.UTF_8);
	}

	private void serve() {
		while (true) {
			try {
				final Socket s = socket.accept();
				new Thread(new Runnable() {
					public void run() {
						answer(s);
					}
				}).start();
			} catch (Exception e) {
				return;
			}
		}
	}

	private void answer(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String first = in.readLine();
			int length = 0;
			String line;
			// Header names are matched case-sensitively, whereas HTTP treats them as
			// case-insensitive, so a lowercase content-length header leaves the length at 0; the
			// empty body then fails to parse as JSON and the connection closes with no reply.
			while ((line = in.readLine()) != null && line.length() > 0) {
				if (line.startsWith("Content-Length:"))
					length = Integer.parseInt(line.substring(15).trim());
			}
			// The length is counted in characters after UTF-8 decoding, whereas HTTP's
			// Content-Length counts bytes; the two agree only for ASCII bodies.
			char[] body = new char[length];
			for (int n = 0; n < length;) {
				int r = in.read(body, n, length - n);
				if (r < 0)
					break;
				n += r;
			}
			String path = first.split(" ")[1].replace("/MultiPayment-Service/", "");
			String code = "00", message = "OK";
			JSONObject reply;
			try {
				Path p = paths.get(path);
				if (p == null)
					throw new Refused("404", "Path tidak dikenal: " + path);
				// Paths run one at a time under the server's lock, so they share accounts and
				// tokens without further locking; the hold wait below comes after it, outside the
				// lock.
				synchronized (this) {
					reply = p.handle(new JSONObject(new String(body)));
				}
			} catch (Refused r) {
				code = r.code;
				message = r.getMessage();
				reply = new JSONObject();
			}
			String json = reply.toString();
			java.util.concurrent.CountDownLatch h = hold;
			if (h != null && path.equals(holdPath))
				h.await();
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			// Lines end in a bare newline rather than HTTP's CRLF, the status line is 200 even for
			// a refusal, and Content-Length is the JSON's character count, leaving out the
			// trailing newline, so it differs from the byte count when the JSON holds non-ASCII
			// text.
			out.write("HTTP/1.1 200 OK\nContent-Length: " + json.length() + "\nresponseCode: " + code
					+ "\nresponseMessage: " + message + (path.equals(noDatePath) ? "" : "\nDate: " + new Date()) + "\n\n" + json + "\n");
			out.flush();
			// Each connection carries one exchange: the socket closes after the reply, with no
			// keep-alive.
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				s.close();
			} catch (Exception ignored) {
			}
		}
	}

	// ---- shared state helpers for the paths ----

	public JSONObject account(String phone) {
		return accounts.get(phone);
	}

	/** The account of the session token the request carries, or a refusal. */
	public JSONObject session(JSONObject req) throws Refused {
		String phone = tokens.get(req.optString("fiToken"));
		if (phone == null)
			throw new Refused("55", "Token tidak dikenal");
		return accounts.get(phone);
	}

	public String newToken(JSONObject acc) throws Exception {
		String token = hex(16);
		tokens.put(token, acc.getString("phone"));
		return token;
	}

	public String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	/** A six-character booking code. */
	public String bookingCode() {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++)
			sb.append(letters.charAt(random.nextInt(letters.length())));
		return sb.toString();
	}

	/** A reply carrying its result in fiResponseCode and fiResponseMessage. */
	public static JSONObject answer(String code, String message) throws Exception {
		return new JSONObject().put("fiResponseCode", code).put("fiResponseMessage", message);
	}

	public String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}

	/** Hash of the app's AbahFunction.CreateHashFromString: 1 MD5, 2 SHA-1, 3 SHA-256, lowercase hex. */
	public static String hash(String s, int type) throws Exception {
		String alg = type == 2 ? "SHA-1" : type == 3 ? "SHA-256" : "MD5";
		StringBuilder sb = new StringBuilder();
		for (byte x : java.security.MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Takes amount from the account's balance, or refuses when it does not cover it. */
	public void debit(JSONObject acc, long amount) throws Exception {
		if (amount <= 0 || acc.getLong("balance") < amount)
			throw new Refused("51", "Saldo tidak cukup");
		acc.put("balance", acc.getLong("balance") - amount);
	}

	public void credit(JSONObject acc, long amount) throws Exception {
		acc.put("balance", acc.getLong("balance") + amount);
	}

	/** Adds a history entry, newest first, to the account. */
	public void record(JSONObject acc, long credit, long debit, JSONObject other, String description) throws Exception {
		JSONObject e = new JSONObject();
		e.put("transactionDate", now());
		e.put("creditAmount", credit);
		e.put("debitAmount", debit);
		e.put("description", description);
		if (other != null) {
			e.put(credit > 0 ? "accountSender" : "accountReceiver", other.getString("account"));
			e.put("firstName", other.getString("firstName"));
			e.put("lastName", other.getString("lastName"));
		}
		JSONArray old = acc.getJSONArray("history");
		JSONArray h = new JSONArray();
		h.put(e);
		for (int i = 0; i < old.length(); i++)
			h.put(old.get(i));
		acc.put("history", h);
	}
}

/*
 * STAND-IN for the prepaid card and the reader's SAM (not part of the app). It answers the frames the
 * card screen sends (02 LEN_hi LEN_lo CODE DATA 03): '0' balance -> 'q', '1' purchase -> 'r',
 * '2' top-up -> 's' with a fresh challenge, '3' authorisation -> '~', '8' cancel. The card's number,
 * SAM serial, balance and the SAM key come from stubs/data/card.json. A top-up is written only when
 * the 88-byte authorisation matches the one computed from the challenge, the amount and the SAM key,
 * which the back-end stand-in computes the same way.
 */
package siar.powerhouse.mas.stub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONObject;

public class Card {

	private static Card instance;

	final byte[] number, sam, key;
	long balance;
	private byte[] challenge;
	private int topupAmount;

	public static synchronized Card get() throws Exception {
		if (instance == null)
			instance = new Card(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/card.json")), "UTF-8")));
		return instance;
	}

	Card(JSONObject data) throws Exception {
		number = hex(data.getString("number"));
		sam = hex(data.getString("sam"));
		key = hex(data.getString("samKey"));
		balance = data.getLong("balance");
	}

	public synchronized long balance() {
		return balance;
	}

	public String number() {
		return toHex(number);
	}

	/** The reply frame to one request frame. */
	public synchronized byte[] answer(byte[] frame) throws Exception {
		byte code = frame[3];
		if (code == '0')
			return reply('q', int4(balance), number);
		if (code == '1') {
			int amount = ByteBuffer.wrap(frame, 10, 4).getInt();
			if (amount <= 0 || amount > balance)
				return reply('z');
			long before = balance;
			balance -= amount;
			byte[] log = new byte[52];
			System.arraycopy(frame, 4, log, 0, 6);
			System.arraycopy(int4(amount), 0, log, 6, 4);
			System.arraycopy(int4(before), 0, log, 10, 4);
			System.arraycopy(int4(balance), 0, log, 14, 4);
			System.arraycopy(number, 0, log, 18, 8);
			System.arraycopy(mac(Arrays.copyOf(log, 26), 26), 0, log, 26, 26);
			return reply('r', sam, number, int4(before), log);
		}
		if (code == '2') {
			topupAmount = ByteBuffer.wrap(frame, 10, 4).getInt();
			challenge = new byte[121];
			new SecureRandom().nextBytes(challenge);
			return reply('s', sam, number, int4(balance), challenge);
		}
		if (code == '3') {
			byte[] auth = Arrays.copyOfRange(frame, 4, 92);
			if (challenge == null || !Arrays.equals(auth, authorisation(key, challenge, topupAmount)))
				return reply('p');
			balance += topupAmount;
			challenge = null;
			return reply('~', number, int4(balance));
		}
		challenge = null;
		return reply('p');
	}

	/** The 88 bytes that authorise a top-up of amount for this challenge: the amount, then a digest chain keyed by the SAM key. */
	public static byte[] authorisation(byte[] key, byte[] challenge, int amount) throws Exception {
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		in.write(challenge);
		in.write(int4(amount));
		byte[] out = new byte[88];
		System.arraycopy(int4(amount), 0, out, 0, 4);
		System.arraycopy(mac(key, in.toByteArray(), 84), 0, out, 4, 84);
		return out;
	}

	private byte[] mac(byte[] data, int length) throws Exception {
		return mac(key, data, length);
	}

	private static byte[] mac(byte[] key, byte[] data, int length) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; out.size() < length; i++) {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(key);
			md.update(data);
			md.update((byte) i);
			out.write(md.digest());
		}
		return Arrays.copyOf(out.toByteArray(), length);
	}

	private static byte[] reply(char code, byte[]... parts) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(code);
		for (byte[] p : parts)
			data.write(p, 0, p.length);
		byte[] out = new byte[data.size() + 4];
		out[0] = 2;
		out[1] = (byte) (data.size() >> 8);
		out[2] = (byte) data.size();
		System.arraycopy(data.toByteArray(), 0, out, 3, data.size());
		out[out.length - 1] = 3;
		return out;
	}

	static byte[] int4(long v) {
		return ByteBuffer.allocate(4).putInt((int) v).array();
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}
}

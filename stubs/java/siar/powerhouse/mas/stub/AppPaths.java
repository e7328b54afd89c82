/*
 * STAND-IN back-end paths (not part of the app): challenge sign-in, re-login and the balance.
 */
package siar.powerhouse.mas.stub;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AppPaths {

	static void register(final StubServer s) {
		final Map<String, String> challenges = new HashMap<String, String>();

		s.paths.put("app/11000", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = known(s, req.optString("fiUserLogin"));
				String challenge = s.hex(16);
				challenges.put(acc.getString("phone"), challenge);
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("fiRandomChallenge", challenge);
				r.put("fiServerDateTime", StubServer.now());
				r.put("fiHashType", acc.getInt("hashType"));
				return r;
			}
		});

		s.paths.put("app/11001", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = known(s, req.optString("fiUserLogin"));
				String challenge = challenges.remove(acc.getString("phone"));
				if (challenge == null || !StubServer.hash(challenge + acc.getString("pinHash"), acc.getInt("hashType")).equals(req.optString("fiChallenge")))
					throw new StubServer.Refused("14", "PIN salah");
				return login(s, acc, "fiVirtualAccount");
			}
		});

		s.paths.put("app/10001", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = known(s, req.optString("fiPhone"));
				if (!acc.getString("pinHash").equals(req.optString("fiPassword")))
					throw new StubServer.Refused("14", "PIN salah");
				return login(s, acc, "fiQioskuAccount");
			}
		});

		s.paths.put("acc/10003", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("fiBalance", s.session(req).getLong("balance"));
				return r;
			}
		});
	}

	static JSONObject known(StubServer s, String phone) throws Exception {
		JSONObject acc = s.account(phone);
		if (acc == null)
			throw new StubServer.Refused("14", "Nomor tidak terdaftar");
		return acc;
	}

	/** The reply of a checked login: the account's status and, when it is active, a new session token. */
	static JSONObject login(StubServer s, JSONObject acc, String accountKey) throws Exception {
		JSONObject r = new JSONObject();
		r.put("fiResponseCode", "00");
		r.put("fiStatus", acc.getString("status"));
		r.put(accountKey, acc.getString("account"));
		r.put("fiFirstName", acc.getString("firstName"));
		r.put("fiLastName", acc.getString("lastName"));
		r.put("fiUserType", acc.getInt("userType"));
		r.put("fiToken", acc.getString("status").equals("ACTIVE") ? s.newToken(acc) : "");
		return r;
	}
}

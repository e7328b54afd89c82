/*
 * STAND-IN back-end paths (not part of the app): sign-up with an activation code sent as a text
 * message (kept in the account's "sms" list and printed; a phone already registered is answered with
 * its status, and one still PENDING gets a new code), activation, forgotten PIN and change PIN.
 */
package siar.powerhouse.mas.stub;

import org.json.JSONArray;
import org.json.JSONObject;

class RegistrationPaths {

	static void register(final StubServer s) {

		s.paths.put("acc/50003", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				String phone = req.optString("fiPhone");
				JSONObject acc = s.account(phone);
				// A phone already registered is answered with its status; a PENDING one gets a new code.
				if (acc != null) {
					if (acc.getString("status").equals("PENDING"))
						code(s, acc);
					JSONObject r = new JSONObject();
					r.put("fiResponseCode", "00");
					r.put("fiStatus", acc.getString("status"));
					return r;
				}
				acc = new JSONObject();
				acc.put("phone", phone);
				acc.put("firstName", req.optString("fiFirstName"));
				acc.put("lastName", req.optString("fiLastName"));
				acc.put("account", "16799962" + phone.replaceFirst("^0", ""));
				acc.put("userType", 1);
				acc.put("status", "PENDING");
				acc.put("balance", 0);
				acc.put("pinHash", req.optString("fiPassword"));
				acc.put("hashType", 2);
				acc.put("email", req.optString("fiEmail"));
				acc.put("distributor", req.optString("fiDistributor"));
				acc.put("birthPlace", req.optString("fiBirthPlace"));
				acc.put("birthDate", req.optString("fiBirthDate"));
				acc.put("motherName", req.optString("fiMotherName"));
				acc.put("history", new JSONArray());
				code(s, acc);
				s.accounts.put(phone, acc);
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("fiStatus", "PENDING");
				return r;
			}
		});

		s.paths.put("acc/50004", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.account(req.optString("fiPhone"));
				if (acc == null || !acc.getString("status").equals("PENDING")
						|| !acc.optString("activationCode").equals(req.optString("fiRegistrationCode")))
					throw new StubServer.Refused("14", "Kode aktivasi salah");
				acc.put("status", "ACTIVE");
				acc.remove("activationCode");
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("fiStatus", "ACTIVE");
				return r;
			}
		});

		s.paths.put("app/10004", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.account(req.optString("fiUserPhone"));
				if (acc == null
						|| !acc.optString("firstName").equalsIgnoreCase(req.optString("fiFirstName"))
						|| !acc.optString("lastName").equalsIgnoreCase(req.optString("fiLastName"))
						|| !acc.optString("birthPlace").equalsIgnoreCase(req.optString("fiBirthPlace"))
						|| !acc.optString("birthDate").equals(req.optString("fiBirthDate"))
						|| !acc.optString("motherName").equalsIgnoreCase(req.optString("fiMotherName")))
					throw new StubServer.Refused("14", "Data tidak sesuai");
				String pin = s.digits(6);
				acc.put("pinHash", StubServer.hash(pin, acc.getInt("hashType")));
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("fiFlatPassword", pin);
				return r;
			}
		});

		s.paths.put("app/10003", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				if (!acc.getString("phone").equals(req.optString("fiPhone"))
						|| !acc.getString("pinHash").equals(req.optString("fiPassword")))
					throw new StubServer.Refused("14", "PIN lama salah");
				acc.put("pinHash", req.optString("fiNewPassword"));
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				return r;
			}
		});
	}

	/** A new activation code, sent to the account's phone. */
	static void code(StubServer s, JSONObject acc) throws Exception {
		acc.put("activationCode", s.digits(6));
		sms(acc, "Kode aktivasi anda: " + acc.getString("activationCode"));
	}

	/** The server's text message to the account's phone: kept on the account and printed. */
	static void sms(JSONObject acc, String text) throws Exception {
		if (!acc.has("sms"))
			acc.put("sms", new JSONArray());
		acc.getJSONArray("sms").put(text);
		System.out.println("SMS ke " + acc.getString("phone") + ": " + text);
	}
}

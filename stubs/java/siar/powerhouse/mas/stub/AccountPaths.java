/*
 * STAND-IN back-end paths (not part of the app): the account menu's history, name lookup, transfer,
 * cash-in and cash-out, each working on the balances and histories the server keeps. A transfer to
 * the sender's own phone is refused in the reply's fiReplyCode.
 */
package siar.powerhouse.mas.stub;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountPaths {

	/** The admin fee of a cash-in or cash-out. */
	static final long ADMIN_FEE = 2500;

	static void register(final StubServer s) {
		/** Cash-out tokens not yet redeemed, by token: the customer's phone. */
		final Map<String, String> cashoutTokens = new HashMap<String, String>();

		s.paths.put("acc/10005", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				JSONArray h = acc.getJSONArray("history");
				int limit = req.optInt("fiLimit", h.length());
				JSONArray logs = new JSONArray();
				for (int i = 0; i < h.length() && i < limit; i++)
					logs.put(h.get(i));
				JSONObject r = new JSONObject();
				r.put("fiReplyCode", "00");
				r.put("fiBalance", acc.getLong("balance"));
				r.put("fiHistoryLogs", logs);
				return r;
			}
		});

		s.paths.put("acc/10009", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				s.session(req);
				JSONObject other = AppPaths.known(s, req.optString("fiQueryPhone"));
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("fiFirstName", other.getString("firstName"));
				r.put("fiLastName", other.getString("lastName"));
				return r;
			}
		});

		s.paths.put("acc/30001", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				JSONObject target = AppPaths.known(s, req.optString("fiTargetPhone"));
				if (target == acc)
					return new JSONObject().put("fiReplyCode", "16");
				long amount = req.optLong("fiAmount");
				s.debit(acc, amount);
				s.credit(target, amount);
				s.record(acc, 0, amount, target, "Transfer");
				s.record(target, amount, 0, acc, "Transfer");
				JSONObject r = new JSONObject();
				r.put("fiReplyCode", "00");
				r.put("fiAmount", amount);
				r.put("fiBalance", acc.getLong("balance"));
				return r;
			}
		});

		// Cash-in: the customer hands the agent cash, the agent's account pays the deposit in. With
		// fiFeeIncluded the fee comes out of the deposit (the customer bears it); otherwise the agent
		// pays it on top. fiAmount is what the customer receives, fiAmount + fiAdminFee what the
		// agent's account gives.
		s.paths.put("acc/30002", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				JSONObject agent = AppPaths.known(s, req.optString("fiAgentPhone"));
				long amount = req.optLong("fiAmount");
				if (req.optBoolean("fiFeeIncluded"))
					amount -= ADMIN_FEE;
				if (amount <= 0)
					throw new StubServer.Refused("13", "Nilai tidak valid");
				s.debit(agent, amount + ADMIN_FEE);
				s.credit(acc, amount);
				s.record(agent, 0, amount + ADMIN_FEE, acc, "Cash-in");
				s.record(acc, amount, 0, agent, "Cash-in");
				JSONObject r = new JSONObject();
				r.put("fiReplyCode", "00");
				r.put("fiAdminFee", ADMIN_FEE);
				r.put("fiAmount", amount);
				r.put("fiAgentPhone", agent.getString("phone"));
				return r;
			}
		});

		// Cash-out: the customer's account pays the amount to the agent plus the fee, and gets a
		// one-time token to show the agent for the cash.
		s.paths.put("acc/30003", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				JSONObject agent = AppPaths.known(s, req.optString("fiAgentPhone"));
				long amount = req.optLong("fiAmount");
				if (amount <= 0)
					throw new StubServer.Refused("13", "Nilai tidak valid");
				s.debit(acc, amount + ADMIN_FEE);
				s.credit(agent, amount);
				String token = s.digits(6);
				while (cashoutTokens.containsKey(token))
					token = s.digits(6);
				cashoutTokens.put(token, acc.getString("phone"));
				s.record(acc, 0, amount + ADMIN_FEE, agent, "Cash-out");
				s.record(agent, amount, 0, acc, "Cash-out");
				JSONObject r = new JSONObject();
				r.put("fiReplyCode", "00");
				r.put("fiAdminFee", ADMIN_FEE);
				r.put("fiAmount", amount);
				r.put("fiAgentPhone", agent.getString("phone"));
				r.put("fiTokenPin", token);
				return r;
			}
		});
	}
}

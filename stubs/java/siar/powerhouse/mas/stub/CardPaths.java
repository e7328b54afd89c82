/*
 * STAND-IN back-end paths (not part of the app) for the card screen: the purchase settlement and the
 * top-up authorisation, which checks the PIN hash, takes the amount from the user's account and answers
 * the 88 bytes the card accepts for that challenge (Card.authorisation, with the SAM key of stubs/data/card.json).
 */
package siar.powerhouse.mas.stub;

import org.json.JSONObject;

class CardPaths {

	static void register(final StubServer s) {
		s.paths.put("product/21006", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				long amount = req.getLong("fiTotalAmount");
				s.credit(acc, amount);
				s.record(acc, amount, 0, null, "Settlement kartu " + req.getString("fiUserCardNumber"));
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				return r;
			}
		});

		s.paths.put("product/21009", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				if (!acc.getString("pinHash").equals(req.optString("fiPassword")))
					return StubServer.answer("14", "PIN salah");
				int amount = req.getInt("fiAmount");
				if (amount <= 0 || acc.getLong("balance") < amount)
					return StubServer.answer("51", "Saldo tidak cukup");
				s.debit(acc, amount);
				s.record(acc, 0, amount, null, "Topup kartu " + req.getString("fiUserCardNumber"));
				byte[] challenge = Card.hex(req.getJSONObject("fiAdditional").getString("fiCardChallenge"));
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("fiPrivateData", Card.toHex(Card.authorisation(Card.get().key, challenge, amount)));
				return r;
			}
		});
	}
}

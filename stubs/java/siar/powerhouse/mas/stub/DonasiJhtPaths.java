/*
 * STAND-IN back-end paths (not part of the app): mosque donations (productV3/15001) from the
 * products in stubs/data/donasi.json, checking the PIN, and the JHT balance query (product/52001)
 * from the members in stubs/data/jht.json.
 */
package siar.powerhouse.mas.stub;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class DonasiJhtPaths {

	static void register(final StubServer s) throws Exception {
		final Map<String, String> products = new HashMap<String, String>();
		JSONArray list = new JSONArray(s.read("donasi.json"));
		for (int i = 0; i < list.length(); i++)
			products.put(list.getJSONObject(i).getString("code"), list.getJSONObject(i).getString("name"));

		final Map<String, JSONObject> members = new HashMap<String, JSONObject>();
		list = new JSONArray(s.read("jht.json"));
		for (int i = 0; i < list.length(); i++)
			members.put(list.getJSONObject(i).getString("kpj"), list.getJSONObject(i));

		s.paths.put("productV3/15001", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				if (!acc.getString("pinHash").equals(req.optString("fiPassword")))
					throw new StubServer.Refused("14", "PIN salah");
				String code = req.optString("fiProductCode");
				String name = products.get(code);
				if (name == null)
					throw new StubServer.Refused("13", "Produk tidak dikenal");
				long amount = req.optLong("fiAmount");
				s.debit(acc, amount);
				String number = s.digits(12);
				s.record(acc, 0, amount, null, name + " " + number);
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("TransactionNumber", number);
				return r;
			}
		});

		s.paths.put("product/52001", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				String kpj = req.optString("fiNoKPS");
				JSONObject m = members.get(kpj);
				JSONObject r = new JSONObject();
				if (m == null) {
					r.put("fiKode", "14");
					r.put("fiMessage", "No. KPJ " + kpj + " tidak dikenal");
				} else {
					r.put("fiKode", "00");
					r.put("fiMessage", "No. KPJ: " + kpj + "\nNama: " + m.getString("name")
							+ "\nSaldo JHT: Rp." + new DecimalFormat("##,##0").format(m.getLong("balance")));
				}
				return r;
			}
		});
	}
}

/*
 * STAND-IN back-end paths (not part of the app): the PPOB product tree (product/11000) from
 * stubs/data/ppob-catalogue.json, and the purchases and payments (product/10001): phone credit,
 * electricity token (meters from stubs/data/ppob-meters.json) and bills (stubs/data/ppob-bills.json).
 * Balances are taken from the signed-in account; bills paid here stay paid while the server runs.
 */
package siar.powerhouse.mas.stub;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PpobPaths {

	static void register(final StubServer s) throws Exception {
		final Map<String, JSONObject> nodes = new HashMap<String, JSONObject>();
		final Map<String, String> kinds = new HashMap<String, String>();
		JSONArray roots = new JSONArray(s.read("ppob-catalogue.json"));
		for (int i = 0; i < roots.length(); i++)
			index(roots.getJSONObject(i), null, nodes, kinds);
		final JSONArray meters = new JSONArray(s.read("ppob-meters.json"));
		final JSONArray bills = new JSONArray(s.read("ppob-bills.json"));
		// bill references handed out by an inquiry, waiting for their payment
		final Map<String, JSONObject> pending = new HashMap<String, JSONObject>();

		s.paths.put("product/11000", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				s.session(req);
				JSONObject node = nodes.get(req.optString("fiProductQueryCode"));
				JSONObject r = new JSONObject();
				if (node == null || !node.has("items")) {
					r.put("fiResponseCode", "14");
					r.put("fiResponseMessage", "Produk tidak dikenal");
					return r;
				}
				JSONArray list = new JSONArray();
				JSONArray items = node.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					JSONObject e = new JSONObject();
					e.put("fiItemCode", item.getString("code"));
					e.put("fiItemName", item.getString("name"));
					if (item.has("price")) {
						JSONObject details = new JSONObject();
						details.put("fiPrice", item.getLong("price"));
						details.put("fiDescription", item.getString("description"));
						e.put("fiItemDetails", details.toString());
					}
					list.put(e);
				}
				r.put("fiResponseCode", "00");
				r.put("fiListCode", node.getInt("listCode"));
				r.put("fiProductQueryList", list);
				return r;
			}
		});

		s.paths.put("product/10001", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				String code = req.optString("fiProductCode");
				JSONObject product = nodes.get(code);
				String kind = kinds.get(code);
				String customer = req.optString("fiCustomerNumber");
				boolean inquiry = req.optString("fiRequestCode").equals("00");
				if (product == null || kind == null || product.has("items"))
					return refusal("14", "Produk tidak dikenal");
				try {
					if (kind.equals("pulsa") && !inquiry) {
						long price = product.getLong("price");
						s.debit(acc, price);
						s.record(acc, 0, price, null, product.getString("name") + " " + customer);
						JSONObject r = reply("00", product.getString("description") + " ke " + customer + " berhasil");
						r.put("fiTrxNumber", s.digits(8));
						r.put("fiTransactionId", s.digits(12));
						r.put("fiAmount", price);
						return r;
					}
					if (kind.equals("token")) {
						if (inquiry) {
							JSONObject meter = find(meters, "meter", customer, null, null);
							if (meter == null)
								return refusal("14", "Nomor meter " + customer + " tidak dikenal");
							JSONObject bill = new JSONObject();
							bill.put("product", code);
							bill.put("customer", customer);
							bill.put("amount", product.getLong("price"));
							String reff = s.digits(16);
							pending.put(reff, bill);
							JSONObject r = reply("00", "No.Meter: " + customer + "|Nama: " + meter.getString("name") + "|Tarif/Daya: "
									+ meter.getString("tariff") + "|" + product.getString("name") + "|Bayar: Rp." + rp(product.getLong("price")));
							r.put("fiAmount", product.getLong("price"));
							r.getJSONObject("fiPrivateData").put("fiBillerBillReff", reff);
							return r;
						}
						JSONObject bill = pending.get(req.optJSONObject("fiAdditional") == null ? "" : req.optJSONObject("fiAdditional").optString("fiBillReff"));
						if (bill == null || !bill.getString("product").equals(code) || !bill.getString("customer").equals(customer))
							return refusal("14", "Inquiry token tidak dikenal");
						JSONObject meter = find(meters, "meter", customer, null, null);
						s.debit(acc, bill.getLong("amount"));
						pending.values().remove(bill);
						String token = s.digits(20).replaceAll("(\\d{4})(?!$)", "$1-");
						s.record(acc, 0, bill.getLong("amount"), null, product.getString("name") + " " + customer);
						JSONObject r = reply("00", "STRUK PEMBELIAN TOKEN LISTRIK|No.Meter: " + customer + "|Nama: " + meter.getString("name")
								+ "|Tarif/Daya: " + meter.getString("tariff") + "|" + product.getString("name") + "|Bayar: Rp."
								+ rp(bill.getLong("amount")) + "|TOKEN: " + token);
						r.put("fiTrxNumber", s.digits(8));
						r.put("fiAmount", bill.getLong("amount"));
						return r;
					}
					if (kind.equals("bill")) {
						JSONObject bill;
						if (inquiry) {
							bill = find(bills, "product", code, "customer", customer);
							if (bill == null)
								return refusal("14", "Nomor pelanggan " + customer + " tidak dikenal");
						} else {
							bill = pending.get(req.optJSONObject("fiAdditional") == null ? "" : req.optJSONObject("fiAdditional").optString("fiBillReff"));
							if (bill == null || !bill.getString("customer").equals(customer))
								return refusal("14", "Inquiry tagihan tidak dikenal");
						}
						if (bill.optBoolean("paid"))
							return refusal("88", "Tagihan " + customer + " periode " + bill.getString("period") + " sudah lunas");
						long amount = bill.getLong("amount"), fee = bill.getLong("fee");
						String text = product.getString("name") + "|ID Pelanggan: " + customer + "|Nama: " + bill.getString("name") + "|Periode: "
								+ bill.getString("period") + "|Tagihan: Rp." + rp(amount) + "|Admin: Rp." + rp(fee) + "|Total: Rp." + rp(amount + fee);
						if (inquiry) {
							String reff = s.digits(16);
							pending.put(reff, bill);
							JSONObject r = reply("00", text);
							r.put("fiTrxNumber", s.digits(8));
							r.put("fiAmount", amount);
							r.put("fiAdminFee", fee);
							r.getJSONObject("fiPrivateData").put("fiBillerTrxId", s.digits(10));
							r.getJSONObject("fiPrivateData").put("fiBillerBillReff", reff);
							return r;
						}
						s.debit(acc, amount + fee);
						bill.put("paid", true);
						pending.values().remove(bill);
						s.record(acc, 0, amount + fee, null, product.getString("name") + " " + customer);
						JSONObject r = reply("00", "STRUK PEMBAYARAN|" + text + "|LUNAS|Ref: " + s.digits(12));
						r.put("fiTrxNumber", s.digits(8));
						r.put("fiAmount", amount);
						r.put("fiAdminFee", fee);
						return r;
					}
					return refusal("12", "Transaksi tidak dikenal");
				} catch (StubServer.Refused e) {
					return refusal(e.code, e.getMessage());
				}
			}
		});
	}

	/** Indexes the catalogue by item code; "kind" (pulsa, token, bill) passes down to the items below. */
	static void index(JSONObject node, String kind, Map<String, JSONObject> nodes, Map<String, String> kinds) throws Exception {
		kind = node.optString("kind", kind);
		nodes.put(node.getString("code"), node);
		if (kind != null)
			kinds.put(node.getString("code"), kind);
		JSONArray items = node.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++)
			index(items.getJSONObject(i), kind, nodes, kinds);
	}

	static JSONObject find(JSONArray list, String key, String value, String key2, String value2) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (o.getString(key).equals(value) && (key2 == null || o.getString(key2).equals(value2)))
				return o;
		}
		return null;
	}

	/** A reply with its text in fiPrivateData.fiMessage ("|" starts a new line on the phone). */
	static JSONObject reply(String code, String message) throws Exception {
		JSONObject r = new JSONObject();
		r.put("fiResponseCode", code);
		JSONObject data = new JSONObject();
		data.put("fiMessage", message);
		r.put("fiPrivateData", data);
		return r;
	}

	/** A refused transaction: the fields the app reads before it looks at the code are there, empty. */
	static JSONObject refusal(String code, String message) throws Exception {
		JSONObject r = reply(code, message);
		r.put("fiTrxNumber", "");
		r.getJSONObject("fiPrivateData").put("fiBillerBillReff", "");
		return r;
	}

	static String rp(long amount) {
		return NumberFormat.getInstance(new Locale("in", "ID")).format(amount);
	}
}

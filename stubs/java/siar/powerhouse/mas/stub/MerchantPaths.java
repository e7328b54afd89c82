/*
 * STAND-IN back-end paths (not part of the app): a merchant's invoice to a customer. The admin fee
 * of each invoice product is in stubs/data/invoice-fees.json; the invoice is kept on the customer's
 * account under "invoices".
 */
package siar.powerhouse.mas.stub;

import org.json.JSONArray;
import org.json.JSONObject;

class MerchantPaths {

	static void register(final StubServer s) throws Exception {
		final JSONObject fees = new JSONObject(s.read("invoice-fees.json"));

		s.paths.put("acc/30004", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject merchant = s.session(req);
				JSONObject customer = s.account(req.optString("fiCustomerPhone"));
				String product = req.optString("fiProductCode");
				long amount = req.optLong("fiAmount");
				if (customer == null)
					return StubServer.answer("14", "Nomor pelanggan tidak terdaftar");
				if (!fees.has(product))
					return StubServer.answer("12", "Produk tidak dikenal");
				if (amount <= 0)
					return StubServer.answer("13", "Nilai invoice tidak valid");
				JSONObject invoice = new JSONObject();
				invoice.put("invoiceNumber", req.optString("fiInvoiceNumber"));
				invoice.put("merchantPhone", merchant.getString("phone"));
				invoice.put("amount", amount);
				invoice.put("adminFee", fees.getLong(product));
				invoice.put("productCode", product);
				invoice.put("invoiceDateTime", req.optString("fiInvoiceDateTime"));
				invoice.put("description", req.optString("fiDescription"));
				invoice.put("footerNote", req.optString("fiFooterNote"));
				invoice.put("status", "UNPAID");
				if (!customer.has("invoices"))
					customer.put("invoices", new JSONArray());
				customer.getJSONArray("invoices").put(invoice);
				return StubServer.answer("00", "Invoice terkirim").put("fiAdminFee", fees.getLong(product));
			}
		});
	}
}

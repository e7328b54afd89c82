/*
 * STAND-IN back-end paths (not part of the app): train tickets. Stations, trains, classes, seats and
 * fares come from stubs/data/kereta.json; the server keeps each search session, the seats left per
 * train, class and date, and each booking with its payment.
 */
package siar.powerhouse.mas.stub;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class KeretaPaths {

	static void register(final StubServer s) throws Exception {
		final JSONObject data = new JSONObject(s.read("kereta.json"));
		final JSONArray stations = data.getJSONArray("stations");
		final JSONArray trains = data.getJSONArray("trains");
		final Map<String, String> stationNames = new HashMap<String, String>();
		for (int i = 0; i < stations.length(); i++) {
			JSONArray list = stations.getJSONObject(i).getJSONArray("station_list");
			for (int j = 0; j < list.length(); j++)
				stationNames.put(list.getJSONObject(j).getString("station_code"), list.getJSONObject(j).getString("station_name"));
		}
		final Map<String, Integer> seats = new HashMap<String, Integer>();
		final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
		final Map<String, JSONObject> bookings = new HashMap<String, JSONObject>();

		s.paths.put("productV3/10101", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				s.session(req);
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("fiStationList", stations);
				return r;
			}
		});

		s.paths.put("productV3/10102", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				String from = req.optString("fiCityFrom"), to = req.optString("fiCityTo"), date = req.optString("fiDepartDate");
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
				f.setLenient(false);
				try {
					f.parse(date);
				} catch (Exception e) {
					throw new StubServer.Refused("30", "Tanggal tidak valid");
				}
				if (req.optInt("fiAdultCount") < 1)
					throw new StubServer.Refused("30", "Jumlah penumpang tidak valid");
				JSONArray depart = new JSONArray();
				for (int i = 0; i < trains.length(); i++) {
					JSONObject t = trains.getJSONObject(i);
					if (!t.getString("from").equals(from) || !t.getString("to").equals(to))
						continue;
					JSONArray avail = new JSONArray();
					for (int j = 0; j < t.getJSONArray("classes").length(); j++) {
						JSONObject c = new JSONObject(t.getJSONArray("classes").getJSONObject(j).toString());
						c.put("seat", seatsLeft(seats, date, t, c));
						avail.put(c);
					}
					JSONObject d = new JSONObject();
					d.put("train_no", t.getString("train_no"));
					d.put("train_name", t.getString("train_name"));
					d.put("ETD", t.getString("ETD"));
					d.put("ETA", t.getString("ETA"));
					d.put("Availability", avail);
					depart.put(d);
				}
				if (depart.length() == 0)
					throw new StubServer.Refused("14", "Tidak ada kereta dari " + name(stationNames, from) + " ke " + name(stationNames, to));
				JSONObject session = new JSONObject();
				session.put("phone", acc.getString("phone"));
				session.put("from", from);
				session.put("to", to);
				session.put("date", date);
				String id = s.hex(8);
				sessions.put(id, session);
				JSONObject schedule = new JSONObject();
				schedule.put("depart", depart);
				JSONObject schedules = new JSONObject();
				schedules.put("session_id", id);
				schedules.put("schedule", schedule);
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("Schedules", schedules);
				return r;
			}
		});

		s.paths.put("productV3/10103", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject session = session(s, sessions, req);
				JSONObject train = null, cls = null;
				for (int i = 0; i < trains.length() && cls == null; i++) {
					JSONObject t = trains.getJSONObject(i);
					if (!t.getString("train_no").equals(req.optString("fiTrainNumber")) || !t.getString("from").equals(session.getString("from"))
							|| !t.getString("to").equals(session.getString("to")))
						continue;
					for (int j = 0; j < t.getJSONArray("classes").length(); j++)
						if (t.getJSONArray("classes").getJSONObject(j).getString("sub_class").equals(req.optString("fiSubClass"))) {
							train = t;
							cls = t.getJSONArray("classes").getJSONObject(j);
						}
				}
				if (cls == null)
					throw new StubServer.Refused("14", "Kereta atau kelas tidak ditemukan");
				session.put("train", train);
				session.put("class", cls);
				JSONObject price = new JSONObject();
				price.put("train_no", train.getString("train_no"));
				price.put("train_name", train.getString("train_name"));
				price.put("class", cls.getString("class"));
				price.put("sub_class", cls.getString("sub_class"));
				price.put("seat", seatsLeft(seats, session.getString("date"), train, cls));
				price.put("adult_price", cls.getLong("adult_price"));
				price.put("child_price", cls.getLong("child_price"));
				price.put("infant_price", cls.getLong("infant_price"));
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("PriceInfo", price);
				return r;
			}
		});

		s.paths.put("productV3/10104", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject session = session(s, sessions, req);
				if (!session.has("class"))
					throw new StubServer.Refused("14", "Kereta belum dipilih");
				JSONObject train = session.getJSONObject("train"), cls = session.getJSONObject("class");
				JSONArray list = req.optJSONArray("fiPassengerList");
				if (list == null || list.length() == 0)
					throw new StubServer.Refused("30", "Data penumpang kosong");
				long total = 0;
				int needed = 0;
				JSONArray passengers = new JSONArray();
				for (int i = 0; i < list.length(); i++) {
					JSONObject p = list.getJSONObject(i);
					String type = p.optString("PassengerType");
					if (p.optString("PassengerName").trim().length() == 0)
						throw new StubServer.Refused("30", "Nama penumpang kosong");
					total += cls.getLong(type.equals("child") ? "child_price" : type.equals("infant") ? "infant_price" : "adult_price");
					if (!type.equals("infant"))
						needed++;
					JSONObject pax = new JSONObject();
					pax.put("name", p.optString("PassengerName"));
					pax.put("type", type);
					pax.put("id_card", p.optString("PassengerIDCardNumber"));
					pax.put("birthdate", p.optString("PassengerBirthOfDate"));
					pax.put("hp", p.optString("PassengerMobilePhoneNumber"));
					passengers.put(pax);
				}
				String date = session.getString("date");
				int left = seatsLeft(seats, date, train, cls);
				if (left < needed)
					throw new StubServer.Refused("14", "Kursi tidak cukup, sisa " + left);
				seats.put(seatKey(date, train, cls), left - needed);

				String code = "KA" + s.hex(3).toUpperCase();
				JSONObject booking = new JSONObject();
				booking.put("book_code", code);
				booking.put("phone", session.getString("phone"));
				booking.put("total", total);
				booking.put("paid", false);
				bookings.put(code, booking);
				sessions.remove(req.optString("fiSessionID"));

				JSONObject book = new JSONObject();
				book.put("book_code", code);
				book.put("train_no", train.getString("train_no"));
				JSONObject info = new JSONObject();
				info.put("from_st_name", name(stationNames, train.getString("from")));
				info.put("to", name(stationNames, train.getString("to")));
				info.put("train_name", train.getString("train_name"));
				info.put("train_no", train.getString("train_no"));
				info.put("class", cls.getString("class"));
				info.put("sub_class", cls.getString("sub_class"));
				info.put("AD", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8));
				info.put("ETD", train.getString("ETD"));
				info.put("ETA", train.getString("ETA"));
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("BookingInfo", new JSONObject()
						.put("detail_data", new JSONObject().put("depart", new JSONObject().put("schedule", book)))
						.put("detail_info", new JSONObject().put("depart", info))
						.put("res_inquiry", "Total: Rp." + new DecimalFormat("##,##0").format(total) + " (" + passengers.length() + " penumpang)")
						.put("passengers", passengers));
				return r;
			}
		});

		s.paths.put("productV3/10105", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject booking = booking(s, bookings, req);
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("InquiryInfo", new JSONObject().put("book_code", booking.getString("book_code"))
						.put("tagihan", booking.getLong("total")).put("status", booking.getBoolean("paid") ? "LUNAS" : "BELUM BAYAR"));
				return r;
			}
		});

		s.paths.put("productV3/10106", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject booking = booking(s, bookings, req);
				JSONObject acc = s.session(req);
				if (booking.getBoolean("paid"))
					throw new StubServer.Refused("94", "Booking " + booking.getString("book_code") + " sudah dibayar");
				if (req.optLong("fiAmount") != booking.getLong("total"))
					throw new StubServer.Refused("13", "Jumlah pembayaran tidak sesuai");
				s.debit(acc, booking.getLong("total"));
				booking.put("paid", true);
				s.record(acc, 0, booking.getLong("total"), null, "Tiket KA " + booking.getString("book_code"));
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("PaymentInfo", new JSONObject().put("book_code", booking.getString("book_code"))
						.put("amount", booking.getLong("total")).put("fiBalance", acc.getLong("balance")).put("status", "LUNAS"));
				return r;
			}
		});
	}

	static String seatKey(String date, JSONObject train, JSONObject cls) throws Exception {
		return date + "|" + train.getString("train_no") + "|" + cls.getString("sub_class");
	}

	static int seatsLeft(Map<String, Integer> seats, String date, JSONObject train, JSONObject cls) throws Exception {
		Integer left = seats.get(seatKey(date, train, cls));
		return left != null ? left : cls.getInt("seat");
	}

	static String name(Map<String, String> names, String code) {
		return names.containsKey(code) ? names.get(code) : code;
	}

	/** The search session the request names, kept for the account that made it. */
	static JSONObject session(StubServer s, Map<String, JSONObject> sessions, JSONObject req) throws Exception {
		JSONObject acc = s.session(req);
		JSONObject session = sessions.get(req.optString("fiSessionID"));
		if (session == null || !session.getString("phone").equals(acc.getString("phone")))
			throw new StubServer.Refused("14", "Sesi pencarian tidak dikenal");
		return session;
	}

	/** The booking the request names, made by the requesting account. */
	static JSONObject booking(StubServer s, Map<String, JSONObject> bookings, JSONObject req) throws Exception {
		JSONObject acc = s.session(req);
		JSONObject booking = bookings.get(req.optString("fiBookingCode"));
		if (booking == null || !booking.getString("phone").equals(acc.getString("phone")))
			throw new StubServer.Refused("14", "Kode booking tidak dikenal");
		return booking;
	}
}

/*
 * STAND-IN back-end paths (not part of the app): flight tickets. The flights, their weekdays, fares
 * and seats come from stubs/data/flights.json; seats left per departure date and the bookings live
 * in this server. 10112 lists the flights of a route and date, 10113 prices a flight for the
 * passenger counts, 10114 books it (seats go down), 10115 pays a booking from the balance.
 */
package siar.powerhouse.mas.stub;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class FlightPaths {

	static void register(final StubServer s) throws Exception {
		final JSONArray flights = new JSONObject(s.read("flights.json")).getJSONArray("flights");
		final Map<String, Integer> seatsLeft = new HashMap<String, Integer>();
		final Map<String, JSONObject> bookings = new HashMap<String, JSONObject>();

		s.paths.put("productV3/10112", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				s.session(req);
				Date date = date(req);
				JSONArray list = new JSONArray();
				for (int i = 0; i < flights.length(); i++) {
					JSONObject f = flights.getJSONObject(i);
					if (!flies(f, req, date))
						continue;
					JSONObject o = new JSONObject();
					o.put("flight", f.getString("flight"));
					o.put("flight_price", String.valueOf(f.getLong("price")));
					o.put("flight_baggage", f.getString("baggage"));
					o.put("flight_infotransit", f.getString("infotransit"));
					o.put("flight_transit", f.getString("transit"));
					o.put("flight_route", f.getString("route"));
					o.put("flight_facilities", f.getString("facilities"));
					o.put("flight_code", f.getString("code"));
					o.put("flight_datetime", new SimpleDateFormat("yyyy-MM-dd").format(date) + " " + f.getString("depart") + " - " + f.getString("arrive"));
					list.put(o);
				}
				if (list.length() == 0)
					throw new StubServer.Refused("25", "Tidak ada penerbangan pada tanggal tersebut");
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("Schedules", list);
				return r;
			}
		});

		s.paths.put("productV3/10113", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				s.session(req);
				Date date = date(req);
				JSONObject f = flight(flights, req, date);
				int left = seats(seatsLeft, f, req);
				JSONObject p = fare(f, req, date);
				p.put("adult", String.valueOf(req.optInt("fiAdultCount")));
				p.put("child", String.valueOf(req.optInt("fiChildCount")));
				p.put("flight_seat", String.valueOf(left));
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("PriceAndSeat", p);
				return r;
			}
		});

		s.paths.put("productV3/10114", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				Date date = date(req);
				JSONObject f = flight(flights, req, date);
				int left = seats(seatsLeft, f, req);
				JSONArray pax = req.optJSONArray("fiPassengerList");
				if (pax == null || pax.length() != req.optInt("fiAdultCount") + req.optInt("fiChildCount") + req.optInt("fiInfantCount"))
					throw new StubServer.Refused("30", "Data penumpang tidak lengkap");
				for (int i = 0; i < pax.length(); i++)
					if (pax.getJSONObject(i).optString("fiName").replaceFirst("^(Mr|Mstr)\\.", "").trim().length() == 0)
						throw new StubServer.Refused("30", "Nama penumpang belum diisi");
				seatsLeft.put(f.getString("code") + "/" + req.getString("fiDepartureDate"), left - req.optInt("fiAdultCount") - req.optInt("fiChildCount"));

				JSONObject b = fare(f, req, date);
				String code;
				do {
					code = s.bookingCode();
				} while (bookings.containsKey(code));
				b.put("booking_code", code);
				b.put("flight_code", f.getString("code"));
				Calendar limit = Calendar.getInstance();
				limit.add(Calendar.HOUR_OF_DAY, 3);
				b.put("timelimit", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(limit.getTime()));
				JSONObject kept = new JSONObject(b.toString());
				kept.put("phone", acc.getString("phone"));
				kept.put("passengers", pax);
				kept.put("paid", false);
				bookings.put(code, kept);
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("BookingInfo", b);
				return r;
			}
		});

		s.paths.put("productV3/10115", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				JSONObject b = bookings.get(req.optString("fiBookingCode"));
				if (b == null || !b.getString("phone").equals(acc.getString("phone")))
					throw new StubServer.Refused("14", "Kode booking tidak dikenal");
				if (b.getBoolean("paid"))
					throw new StubServer.Refused("94", "Booking sudah dibayar");
				if (req.optLong("fiAmount") != b.getLong("totalfare"))
					throw new StubServer.Refused("13", "Jumlah pembayaran tidak sesuai");
				s.debit(acc, b.getLong("totalfare"));
				b.put("paid", true);
				s.record(acc, 0, b.getLong("totalfare"), null, "Tiket pesawat " + b.getString("booking_code"));
				JSONObject r = new JSONObject();
				r.put("fiResponseCode", "00");
				r.put("fiBookingCode", b.getString("booking_code"));
				r.put("fiBalance", acc.getLong("balance"));
				return r;
			}
		});
	}

	/** The departure date of the request (yyyyMMdd), or a refusal. */
	static Date date(JSONObject req) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			return f.parse(req.getString("fiDepartureDate"));
		} catch (Exception e) {
			throw new StubServer.Refused("30", "Tanggal berangkat tidak valid");
		}
	}

	/** Whether the flight goes the request's route on the weekday of that date. */
	static boolean flies(JSONObject f, JSONObject req, Date date) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int day = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		return f.getString("from").equals(req.optString("fiDepartureStation"))
				&& f.getString("to").equals(req.optString("fiArrivalStation"))
				&& f.getString("days").contains(String.valueOf(day));
	}

	static JSONObject flight(JSONArray flights, JSONObject req, Date date) throws Exception {
		for (int i = 0; i < flights.length(); i++) {
			JSONObject f = flights.getJSONObject(i);
			if (f.getString("code").equals(req.optString("fiFlightCode")) && flies(f, req, date))
				return f;
		}
		throw new StubServer.Refused("25", "Penerbangan tidak ditemukan");
	}

	/** Seats left on the flight that date, or a refusal when they do not cover the passengers. */
	static int seats(Map<String, Integer> seatsLeft, JSONObject f, JSONObject req) throws Exception {
		int adult = req.optInt("fiAdultCount"), child = req.optInt("fiChildCount"), infant = req.optInt("fiInfantCount");
		if (adult < 1 || child < 0 || infant < 0 || infant > adult)
			throw new StubServer.Refused("30", "Jumlah penumpang tidak valid");
		String key = f.getString("code") + "/" + req.getString("fiDepartureDate");
		if (!seatsLeft.containsKey(key))
			seatsLeft.put(key, f.getInt("seats"));
		int left = seatsLeft.get(key);
		if (left < adult + child)
			throw new StubServer.Refused("26", "Kursi tidak cukup, sisa " + left);
		return left;
	}

	/** Date, time, class and fares of the flight for the passenger counts. */
	static JSONObject fare(JSONObject f, JSONObject req, Date date) throws Exception {
		long price = f.getLong("price");
		long publish = req.optInt("fiAdultCount") * price + req.optInt("fiChildCount") * (price * 3 / 4)
				+ req.optInt("fiInfantCount") * (price / 10);
		long tax = publish / 10;
		JSONObject p = new JSONObject();
		p.put("flight_date", new SimpleDateFormat("yyyy-MM-dd").format(date));
		p.put("flight_time", f.getString("depart") + " - " + f.getString("arrive"));
		p.put("flight_class", f.getString("class"));
		p.put("tax", String.valueOf(tax));
		p.put("publish", String.valueOf(publish));
		p.put("totalfare", String.valueOf(publish + tax));
		return p;
	}
}

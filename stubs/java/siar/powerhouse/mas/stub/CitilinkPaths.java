/*
 * STAND-IN back-end paths (not part of the app): airline booking. Journeys and fares come from
 * stubs/data/citilink.json, keyed by "FROM-TO" station codes; a journey with "days" (ISO weekdays,
 * 1 = Monday) flies only on those days, and no journey is offered on a past date. fiSignature is
 * the booking session the server keeps from the search (product/61001) through the sell
 * (61007), the passengers (61004) and the add payment (61005) to the commit (61006), which checks
 * the PIN and takes the total from the balance.
 */
package siar.powerhouse.mas.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CitilinkPaths {

	/** One booking from search to commit. */
	static class Booking {
		String phone;
		List<JSONObject> outbound = new ArrayList<JSONObject>(), inbound = new ArrayList<JSONObject>();
		/** The data file's entry of each offered journey, by its sell key. */
		Map<String, JSONObject> entries = new HashMap<String, JSONObject>();
		long total = -1;
		JSONObject contact;
		JSONArray passengers;
		int adults, children, infantCount;
		boolean paid;
	}

	static void register(final StubServer s) throws Exception {
		final JSONObject data = new JSONObject(s.read("citilink.json"));
		final Map<String, Booking> bookings = new HashMap<String, Booking>();

		s.paths.put("product/61001", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				String sig = req.optString("fiSignature");
				Booking b = bookings.get(sig);
				if (b == null || !b.phone.equals(acc.getString("phone"))) {
					sig = s.hex(12);
					b = new Booking();
					b.phone = acc.getString("phone");
					bookings.put(sig, b);
				}
				String from = req.optString("fiDepartureStation"), to = req.optString("fiArrivalStation");
				b.entries.clear();
				b.outbound = journeys(data, from, to, req.optString("fiOutboundBeginDate"), b.entries);
				b.inbound = new ArrayList<JSONObject>();
				b.total = -1;
				b.paid = false;
				JSONArray schedules = new JSONArray();
				schedules.put(new JSONObject().put("Journeys", new JSONArray(b.outbound)));
				if (req.optString("fiInboundOutbound").equals("Both")) {
					b.inbound = journeys(data, to, from, req.optString("fiInboundBeginDate"), b.entries);
					schedules.put(new JSONObject().put("Journeys", new JSONArray(b.inbound)));
				}
				JSONObject r = ok();
				r.put("fiSignature", sig);
				r.put("Schedules", schedules);
				return r;
			}
		});

		s.paths.put("product/61007", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject acc = s.session(req);
				Booking b = bookings.get(req.optString("fiSignature"));
				if (b == null || !b.phone.equals(acc.getString("phone")))
					return refused("Sesi pemesanan tidak dikenal");
				List<JSONObject> chosen = new ArrayList<JSONObject>();
				JSONObject out = find(b.outbound, req.optString("fiJourneySellKeyOutbound"), req.optJSONArray("fiFareSellKeyOutbound"));
				if (out == null)
					return refused("Penerbangan berangkat tidak ditemukan");
				chosen.add(out);
				if (req.has("fiJourneySellKeyInbound")) {
					JSONObject in = find(b.inbound, req.optString("fiJourneySellKeyInbound"), req.optJSONArray("fiFareSellKeyInbound"));
					if (in == null)
						return refused("Penerbangan kembali tidak ditemukan");
					chosen.add(in);
				}
				int adt = req.optInt("fiPaxCountADT"), chd = req.optInt("fiPaxCountCHD"), inf = req.optInt("fiInfantCount");
				if (adt < 1 || inf > adt)
					return refused("Jumlah penumpang tidak sesuai");
				JSONObject infant = data.getJSONObject("infant");
				JSONArray details = new JSONArray();
				long total = 0, totalINF = 0;
				for (JSONObject j : chosen) {
					JSONObject fare = b.entries.get(j.getString("JourneySellKey"));
					JSONArray segs = fare.getJSONArray("segments");
					long adtFare = 0;
					for (int k = 0; k < segs.length(); k++)
						adtFare += segs.getJSONObject(k).getLong("fare");
					long adtVat = adtFare / 10, child = fare.getLong("child"), chdVat = child / 10;
					long psc = fare.getLong("psc"), iwjr = fare.getLong("iwjr"), fs = fare.getLong("fs");
					// Fares per segment; the journey's taxes and the child fare go with its last segment.
					JSONArray journey = new JSONArray();
					for (int k = 0; k < segs.length(); k++) {
						boolean last = k == segs.length() - 1;
						JSONArray adtCharges = new JSONArray().put(charge("FarePrice", "", segs.getJSONObject(k).getLong("fare")));
						JSONArray pax = new JSONArray();
						if (last) {
							adtCharges.put(charge("Tax", "PSC", psc)).put(charge("Tax", "IWJR", iwjr)).put(charge("Tax", "VAT", adtVat));
							if (fs > 0)
								adtCharges.put(charge("Tax", "FS1", fs));
						}
						pax.put(new JSONObject().put("PaxType", "ADT").put("ServiceCharges", adtCharges));
						if (last && chd > 0)
							pax.put(new JSONObject().put("PaxType", "CHD").put("ServiceCharges", new JSONArray()
									.put(charge("FarePrice", "", child)).put(charge("Tax", "VAT", chdVat))));
						journey.put(new JSONObject().put("SegmentPriceDetails", pax));
					}
					details.put(journey);
					long cost = adt * (adtFare + adtVat) + chd * (child + chdVat) + (adt + chd) * (iwjr + psc + fs);
					total += cost;
					totalINF += cost + inf * (infant.getLong("fare") + infant.getLong("vat") + iwjr);
				}
				b.adults = adt;
				b.children = chd;
				b.infantCount = inf;
				b.total = inf > 0 ? totalINF : total;
				b.paid = false;
				b.passengers = null;
				JSONObject price = new JSONObject().put("PriceDetails", details);
				if (inf > 0)
					price.put("PriceDetailINF", new JSONObject().put("ServiceCharges", new JSONArray()
							.put(charge("ServiceCharge", "INF", infant.getLong("fare"))).put(charge("Tax", "VAT", infant.getLong("vat")))));
				JSONObject r = ok();
				r.put("fiAgentBalance", acc.getLong("balance"));
				r.put("fiPriceDetails", price);
				r.put("fiSellRequest", pnr(total));
				if (inf > 0)
					r.put("fiSellRequestINF", pnr(totalINF));
				return r;
			}
		});

		s.paths.put("product/61004", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				Booking b = sold(s, bookings, req);
				if (b == null)
					return refused("Sesi pemesanan tidak dikenal");
				JSONArray pax = req.optJSONArray("fiPassengers"), inf = req.optJSONArray("fiPassengersINF");
				JSONObject contact = req.optJSONObject("fiContactPerson");
				if (contact == null || contact.optString("fiContactFirstName").isEmpty())
					return refused("Data kontak belum diisi");
				if (pax == null || pax.length() != b.adults + b.children || (inf == null ? 0 : inf.length()) != b.infantCount)
					return refused("Jumlah penumpang tidak sesuai");
				for (int i = 0; i < pax.length(); i++)
					if (pax.optJSONObject(i) == null || pax.getJSONObject(i).optString("FirstName").isEmpty())
						return refused("Nama penumpang belum diisi");
				b.contact = contact;
				b.passengers = pax;
				b.paid = false;
				return ok();
			}
		});

		s.paths.put("product/61005", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				Booking b = sold(s, bookings, req);
				if (b == null)
					return refused("Sesi pemesanan tidak dikenal");
				if (b.passengers == null)
					return refused("Data penumpang belum dikirim");
				if (req.optLong("fiTotalAmount") != b.total)
					return refused("Jumlah pembayaran tidak sesuai");
				if (s.session(req).getLong("balance") < b.total)
					return refused("Saldo tidak cukup");
				b.paid = true;
				return ok();
			}
		});

		s.paths.put("product/61006", new StubServer.Path() {
			public JSONObject handle(JSONObject req) throws Exception {
				Booking b = sold(s, bookings, req);
				if (b == null)
					return refused("Sesi pemesanan tidak dikenal");
				JSONObject acc = s.session(req);
				if (!acc.getString("pinHash").equals(req.optString("fiPassword")))
					return refused("PIN salah");
				if (!b.paid)
					return refused("Pembayaran belum ditambahkan");
				if (acc.getLong("balance") < b.total)
					return refused("Saldo tidak cukup");
				s.debit(acc, b.total);
				String locator = s.bookingCode();
				s.record(acc, 0, b.total, null, "Tiket pesawat " + locator);
				bookings.remove(req.optString("fiSignature"));
				JSONObject c = b.contact;
				JSONObject person = new JSONObject();
				person.put("Title", c.optString("fiContactTitle"));
				person.put("FirstName", c.optString("fiContactFirstName"));
				person.put("LastName", c.optString("fiContactLastName"));
				person.put("AddressLine1", c.optString("fiContactAddressLine1"));
				person.put("City", c.optString("fiContactCity"));
				person.put("HomePhone", c.optString("fiContactHomePhone"));
				person.put("EmailAddress", c.optString("fiContactEmailAddress"));
				JSONObject r = ok();
				r.put("Success", new JSONObject().put("RecordLocator", locator).put("PNRAmount", new JSONObject().put("TotalCost", b.total)));
				r.put("Booking", new JSONObject().put("BookingID", s.digits(9)).put("ContactPerson", person));
				return r;
			}
		});
	}

	/** The journeys of the route on that date, in the reply's shape; their data entries go into entries by sell key. */
	static List<JSONObject> journeys(JSONObject data, String from, String to, String date, Map<String, JSONObject> entries) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray route = data.getJSONObject("routes").optJSONArray(from + "-" + to);
		Date day;
		try {
			day = new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (Exception e) {
			return list;
		}
		if (route == null || day.before(new SimpleDateFormat("yyyy-MM-dd").parse(StubServer.now().substring(0, 10))))
			return list;
		Calendar cal = Calendar.getInstance();
		cal.setTime(day);
		String weekday = String.valueOf((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
		for (int i = 0; i < route.length(); i++) {
			JSONObject entry = route.getJSONObject(i);
			if (entry.has("days") && !entry.getString("days").contains(weekday))
				continue;
			JSONArray segs = entry.getJSONArray("segments");
			JSONArray segments = new JSONArray();
			String sellKey = "";
			for (int k = 0; k < segs.length(); k++) {
				JSONObject sg = segs.getJSONObject(k);
				String flight = sg.getString("carrier") + sg.getString("number");
				sellKey += (k > 0 ? "^" : "") + flight + "~" + sg.getString("from") + "~" + sg.getString("to") + "~" + date;
				JSONArray pax = new JSONArray().put(new JSONObject().put("PaxType", "ADT")
						.put("ServiceCharges", new JSONArray().put(charge("FarePrice", "", sg.getLong("fare")))));
				JSONObject seg = new JSONObject();
				seg.put("STD", date + "T" + sg.getString("dep") + ":00");
				seg.put("STA", date + "T" + sg.getString("arr") + ":00");
				seg.put("DepartureStation", sg.getString("from"));
				seg.put("ArrivalStation", sg.getString("to"));
				seg.put("FlightDesignator", new JSONObject().put("CarrierCode", sg.getString("carrier")).put("FlightNumber", sg.getString("number")));
				seg.put("Fares", new JSONArray().put(new JSONObject().put("FareSellKey", "Y~" + flight + "~" + date).put("PaxFares", pax)));
				segments.put(seg);
			}
			JSONObject j = new JSONObject();
			j.put("JourneySellKey", sellKey);
			j.put("Segments", segments);
			entries.put(sellKey, entry);
			list.add(j);
		}
		return list;
	}

	/** The offered journey with that sell key whose fare sell keys are those sent, segment by segment. */
	static JSONObject find(List<JSONObject> offered, String sellKey, JSONArray fareKeys) throws Exception {
		for (JSONObject j : offered) {
			if (!j.getString("JourneySellKey").equals(sellKey))
				continue;
			JSONArray segs = j.getJSONArray("Segments");
			if (fareKeys == null || fareKeys.length() != segs.length())
				return null;
			for (int k = 0; k < segs.length(); k++)
				if (!segs.getJSONObject(k).getJSONArray("Fares").getJSONObject(0).getString("FareSellKey").equals(fareKeys.optString(k)))
					return null;
			return j;
		}
		return null;
	}

	/** The session's booking once its journeys are sold, or null. */
	static Booking sold(StubServer s, Map<String, Booking> bookings, JSONObject req) throws Exception {
		JSONObject acc = s.session(req);
		Booking b = bookings.get(req.optString("fiSignature"));
		return b != null && b.phone.equals(acc.getString("phone")) && b.total >= 0 ? b : null;
	}

	static JSONObject charge(String type, String code, long amount) throws Exception {
		return new JSONObject().put("ChargeType", type).put("ChargeCode", code).put("Amount", amount);
	}

	static JSONObject pnr(long total) throws Exception {
		return new JSONObject().put("Success", new JSONObject().put("PNRAmount", new JSONObject().put("TotalCost", total)));
	}

	static JSONObject ok() throws Exception {
		return StubServer.answer("00", "OK");
	}

	static JSONObject refused(String message) throws Exception {
		return StubServer.answer("14", message);
	}
}

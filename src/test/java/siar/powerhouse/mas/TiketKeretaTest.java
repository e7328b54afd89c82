/*
 * Walks the train ticket flow through the UI against the stub server: station picking, schedule
 * search, class choice, the passenger form, booking and payment. toSearch, search, chooseClass and
 * toForm each build on the previous step to reach a given screen. seats calls the server's search
 * handler directly, so seat counts can be compared before and after a booking. PAYER is used only
 * by the test that pays, which keeps its balance checks apart from OTHER.
 */
package siar.powerhouse.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import siar.powerhouse.mas.library.DatabaseHelper;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.model.Transaksi;

public class TiketKeretaTest extends AppTest {

	static final String PAYER = "081290090001", OTHER = "081290090002";

	/** From the main page to the train search screen (34, then 35). */
	void toSearch(String phone) {
		signIn(phone, "123456");
		click(R.id.btnKartu_main_menu);
		assertTrue(screen() instanceof MenuTiketFragment);
		click(R.id.btnPembayaran_tiket);
		assertTrue(screen() instanceof TiketKaMain);
	}

	/** Opens the station list from the given button and taps the station of that name. */
	void pickStation(int button, String name) {
		click(button);
		// Waits until the station list has rows before searching it by name.
		await(() -> screen() instanceof TiketKaListStasiun && ((ListView) view(R.id.lvtiket_ka_list_st_asal)).getCount() > 0);
		ListView list = (ListView) view(R.id.lvtiket_ka_list_st_asal);
		for (int i = 0; i < list.getCount(); i++)
			if (((Map<?, ?>) list.getItemAtPosition(i)).get("StasiunAsal").equals("Stasiun: " + name)) {
				list.performItemClick(null, i, i);
				idle();
				assertTrue(screen() instanceof TiketKaMain);
				return;
			}
		throw new AssertionError("no station " + name);
	}

	/** Picks the route, today's date in the date dialog and two adults, then searches. */
	void search(String from, String to) {
		pickStation(R.id.Button_Tiket_main__Dari, from);
		pickStation(R.id.Button_Tiket_main__Ke, to);
		click(R.id.Button_Tiket_main_Pergi);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		((Spinner) view(R.id.spin_main_ka_Penumpang_Dewasa)).setSelection(1);
		idle();
		click(R.id.btnProsesCariTiket);
	}

	/** Taps the schedule row of the train number and sub-class. */
	void chooseClass(String trainNo, String subClass) {
		ExpandableListView list = (ExpandableListView) view(R.id.lvExp);
		// Assumes group g of Global.JadwalKereta lines up with group g of the adapter.
		for (int g = 0; g < Global.JadwalKereta.size(); g++)
			for (int c = 0; c < Global.JadwalKereta.get(g).getAvailability().size(); c++)
				if (Global.JadwalKereta.get(g).getNumber().equals(trainNo)
						&& ((String) list.getExpandableListAdapter().getChild(g, c)).contains("Subclass " + subClass)) {
					// An expandable list's performItemClick needs a flat position, so the child's
					// packed position is converted first.
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
					await(() -> screen() instanceof TiketKeretaForm);
					return;
				}
		throw new AssertionError("no class " + subClass + " on train " + trainNo);
	}

	void toForm(String phone) {
		toSearch(phone);
		search("Gambir", "Bandung");
		await(() -> screen() instanceof TiketKaJadwalBerangkat);
		chooseClass("20", "A");
	}

	int seats(String trainNo, String subClass) throws Exception {
		// Builds a one-adult search for the booked date on the GMR to BD route, in the shape the
		// app's own request uses.
		JSONObject req = new JSONObject().put("fiToken", Global.fiToken).put("fiCityFrom", "GMR").put("fiCityTo", "BD")
				.put("fiDepartDate", Global.BookingBuffer.getTglBerangkat()).put("fiAdultCount", 1);
		JSONArray depart;
		// The handler is called directly under the server's lock rather than over the network.
		synchronized (server) {
			depart = server.paths.get("productV3/10102").handle(req).getJSONObject("Schedules").getJSONObject("schedule").getJSONArray("depart");
		}
		for (int i = 0; i < depart.length(); i++)
			if (depart.getJSONObject(i).getString("train_no").equals(trainNo))
				for (int j = 0; j < depart.getJSONObject(i).getJSONArray("Availability").length(); j++) {
					JSONObject a = depart.getJSONObject(i).getJSONArray("Availability").getJSONObject(j);
					if (a.getString("sub_class").equals(subClass))
						return a.getInt("seat");
				}
		throw new AssertionError("no seats");
	}

	@Test
	public void stationListComesFromServerAndPickFillsRoute() {
		// Emptying the station array makes this test fill the list afresh rather than reuse
		// earlier state.
		Global.jsonArrayStation = new JSONArray();
		toSearch(OTHER);
		pickStation(R.id.Button_Tiket_main__Dari, "Gambir");
		pickStation(R.id.Button_Tiket_main__Ke, "Surabaya Pasar Turi");
		assertEquals("Gambir, Jakarta", text(R.id.ed_Tiket_main__Dari));
		assertEquals("Surabaya Pasar Turi, Surabaya", text(R.id.ed_Tiket_main__Ke));
		assertEquals("SBI", Global.CariKereta.getKodeStKe());
	}

	@Test
	public void searchShowsTheScheduleWithClassesAndSeats() throws Exception {
		toSearch(OTHER);
		search("Gambir", "Bandung");
		await(() -> screen() instanceof TiketKaJadwalBerangkat);
		assertEquals(2, Global.BookingBuffer.getAdult());
		ExpandableListAdapter list = ((ExpandableListView) view(R.id.lvExp)).getExpandableListAdapter();
		assertEquals(2, list.getGroupCount());
		assertEquals("20 - ARGO PARAHYANGAN", list.getGroup(0));
		assertEquals("28 - ARGO PARAHYANGAN", list.getGroup(1));
		// The seats shown must equal what the server reports for train 20, subclass A.
		assertTrue(((String) list.getChild(0, 0)).startsWith("Eksekutif - Subclass A\nSisa kursi: " + seats("20", "A")));
		assertTrue(((String) list.getChild(0, 0)).endsWith("Harga: Rp.150,000"));
		assertTrue(shown().contains("Gambir"));
	}

	@Test
	public void routeWithNoTrainsIsRefused() {
		toSearch(OTHER);
		search("Bandung", "Surabaya Gubeng");
		assertTrue(awaitDialog("Tidak ada kereta").contains("Tidak ada kereta dari Bandung ke Surabaya Gubeng"));
		assertTrue(screen() instanceof TiketKaMain);
	}

	@Test
	public void chosenClassIsPricedAndOpensTheForm() throws Exception {
		toForm(OTHER);
		assertEquals("A", Global.jsonPriceInfo.getString("sub_class"));
		assertEquals(150000, Global.jsonPriceInfo.getLong("adult_price"));
		// With two adults the second name row shows and the third stays hidden.
		assertTrue(view(R.id.Layout_Nama_form_ka_dewasa2).isShown());
		assertTrue(!view(R.id.Layout_Nama_form_ka_dewasa3).isShown());
	}

	@Test
	public void formChecksSendNothing() throws Exception {
		toForm(OTHER);
		int before = seats("20", "A");
		type(R.id.edNama_form_ka_dewasa1, "Dedi Kereta");
		type(R.id.edNama_form_ka_dewasa2, "Sari Kereta");
		// An email without @ is refused first; a phone number that is too short is refused next.
		type(R.id.edEmail_form_ka_dewasa1, "dedi.example.com");
		type(R.id.edNoHP_form_ka_dewasa1, "081290090002");
		click(R.id.btn_send_form_ka);
		assertTrue(shown().contains("Mohon isi email dengan benar"));
		type(R.id.edEmail_form_ka_dewasa1, "dedi@example.com");
		type(R.id.edNoHP_form_ka_dewasa1, "0812345");
		click(R.id.btn_send_form_ka);
		assertTrue(shown().contains("Mohon isi nomor HP dengan benar"));
		// A short pause and idle let any stray request finish; unchanged seats then show that no
		// booking was sent.
		Thread.sleep(300);
		idle();
		assertTrue(screen() instanceof TiketKeretaForm);
		assertEquals(before, seats("20", "A"));
	}

	/** Fills the form's two adults and the buyer. */
	void fillForm(String phone) {
		type(R.id.edNama_form_ka_dewasa1, "Rina Kereta");
		type(R.id.edNoID_form_ka_dewasa1, "3174000000000001");
		type(R.id.edTglLahir_form_ka_dewasa1, "1990-01-01");
		type(R.id.edEmail_form_ka_dewasa1, "rina@example.com");
		type(R.id.edNoHP_form_ka_dewasa1, phone);
		type(R.id.edNama_form_ka_dewasa2, "Budi Kereta");
	}

	@Test
	public void leavingBeforeTheBookingReplyDropsIt() throws Exception {
		toForm(OTHER);
		fillForm(OTHER);
		slowReply("productV3/10104", () -> {
			click(R.id.btn_send_form_ka);
			leaveWhileWaiting("Booking\nPlease wait...", 35);
		});
		assertTrue(screen() instanceof TiketKaMain);
	}

	@Test
	public void leavingBeforeThePaymentReplyDropsIt() throws Exception {
		toForm(OTHER);
		fillForm(OTHER);
		click(R.id.btn_send_form_ka);
		await(() -> screen() instanceof TiketKaInfo);
		slowReply("productV3/10106", () -> {
			click(R.id.btnNext_info);
			leaveWhileWaiting("Payment\nPlease wait...", 7);
		});
		assertTrue(screen() instanceof MainFragment);
	}

	@Test
	public void bookAndPayThenSecondPaymentIsRefused() throws Exception {
		toForm(PAYER);
		int seatsBefore = seats("20", "A");
		type(R.id.edNama_form_ka_dewasa1, "Rina Kereta");
		type(R.id.edNoID_form_ka_dewasa1, "3174000000000001");
		type(R.id.edTglLahir_form_ka_dewasa1, "1990-01-01");
		type(R.id.edEmail_form_ka_dewasa1, "rina@example.com");
		type(R.id.edNoHP_form_ka_dewasa1, "081290090001");
		type(R.id.edNama_form_ka_dewasa2, "Budi Kereta");
		click(R.id.btn_send_form_ka);
		await(() -> screen() instanceof TiketKaInfo);
		String code = Global.BookingBuffer.getBook_id();
		// Two adults at 150000 each make a total of 300000, which the info text shows as
		// Rp.300,000.
		long total = 2 * Global.jsonPriceInfo.getLong("adult_price");
		assertTrue(text(R.id.txt_info).contains("Kode Booking: " + code));
		assertTrue(text(R.id.txt_info).contains("Total: Rp.300,000"));
		assertTrue(text(R.id.txt_info).contains("Nama: Budi Kereta"));
		// The booking takes two seats from subclass A.
		assertEquals(seatsBefore - 2, seats("20", "A"));

		long balance = server.account(PAYER).getLong("balance");
		click(R.id.btnNext_info);
		awaitDialog("Payment sukses");
		assertEquals(balance - total, server.account(PAYER).getLong("balance"));
		boolean saved = false;
		// Scans the stored transactions for a receipt carrying the booking code.
		for (Transaksi t : new DatabaseHelper(activity).GetTransaksi_Where(""))
			saved |= t.getReceipt().contains("Kode Booking: " + code);
		assertTrue(saved);

		click(R.id.OKYes);
		click(R.id.btnNext_info);
		// Paying the same booking again is refused with RC=94, and the balance is charged only
		// once.
		assertTrue(awaitDialog("sudah dibayar").contains("RC=94"));
		assertEquals(balance - total, server.account(PAYER).getLong("balance"));
	}
}

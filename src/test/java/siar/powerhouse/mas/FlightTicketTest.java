/*
 * Tests the second flight ticket flow. It covers a search screen with date picker dialogs, a
 * schedule list, and a shared Info screen that shows first the price and seat check and later the
 * booking detail. It also covers a passenger form and payment from the Info screen's Next button.
 * The helpers chain in the order a user acts (toSearch, fill, search, checkPrice, fillForm, book),
 * each waiting for the screen it ends on, so later helpers redo every earlier step from sign-in.
 * Balances and seat counts are read from the test server before and after an action and then
 * compared.
 */
package siar.powerhouse.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import siar.powerhouse.mas.library.DatabaseHelper;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.model.Transaksi;

/** Flight tickets: search (50), list (51), price and seats (26), passenger form (52), booking and payment (26). */
public class FlightTicketTest extends AppTest {

	/**
	 * Account signed in for every test; payments are checked against its server balance.
	 */
	static final String PHONE = "081210100001";

	@Test
	public void searchListsTheFlightsOfTheDate() {
		search("CGK", "DPS", Calendar.WEDNESDAY);
		assertEquals(2, ((ListView) view(R.id.lvListFlight1)).getAdapter().getCount());
		// Spinner entries are picked by code prefix, and the schedule header begins with the
		// departure code.
		assertTrue(text(R.id.Header_Rute1).startsWith("CGK  :    Jakarta"));
		assertTrue(shown().contains("Nusa Air   NA-101"));
		assertTrue(shown().contains("Rp.1,250,000"));
		assertTrue(shown().contains("Elang Air   EA-311"));
	}

	@Test
	public void prefilledDateIsSearched() {
		toSearch();
		pick(R.id.spin_cek_pesawat_Dari, "CGK");
		pick(R.id.spin_cek_pesawat_Ke, "SUB");
		click(R.id.btnKirimcek_pesawat);
		await(() -> screen() instanceof TiketPesawatJadwal);
		// No date is picked here, so the schedule must show the date the search screen was filled
		// with: today, in yyyy-MM-dd form.
		assertTrue(shown().contains("Time: " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
	}

	@Test
	public void returnDateLeavesTheDepartureDate() throws Exception {
		toSearch();
		fill("CGK", "DPS", Calendar.WEDNESDAY);
		String departure = text(R.id.ed_cek_pesawat_TglPergi);
		click(R.id.radRoundTripTwoway);
		click(R.id.image_cek_pesawat_Date_Pulang);
		Calendar back = Calendar.getInstance();
		// The return date is set three days after the departure text, parsed in the same
		// yyyy-MM-dd form. The check after the search shows that the departure field kept its
		// value.
		back.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(departure));
		back.add(Calendar.DATE, 3);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.qqDatePicker)).updateDate(back.get(Calendar.YEAR), back.get(Calendar.MONTH), back.get(Calendar.DAY_OF_MONTH));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		click(R.id.btnKirimcek_pesawat);
		await(() -> screen() instanceof TiketPesawatJadwal);
		assertTrue(shown().contains("Time: " + departure));
	}

	@Test
	public void infantChoiceFollowsTheAdultCount() {
		toSearch();
		pick(R.id.spin_cek_pesawat_Penumpang_Dewasa, "3");
		pick(R.id.spin_cek_pesawat_Penumpang_Bayi, "3");
		// Choosing 3 infants succeeds only if the infant spinner offers 3 after 3 adults are
		// chosen; otherwise pick fails.
		assertEquals("3", ((Spinner) view(R.id.spin_cek_pesawat_Penumpang_Bayi)).getSelectedItem());
	}

	@Test
	public void leavingBeforeTheScheduleDropsIt() throws Exception {
		toSearch();
		fill("CGK", "DPS", Calendar.WEDNESDAY);
		slowReply("productV3/10112", () -> {
			click(R.id.btnKirimcek_pesawat);
			// The second argument to leaveWhileWaiting is the screen left for, and the final check
			// names the fragment expected on it.
			leaveWhileWaiting("Please wait...", 34);
		});
		assertTrue(screen() instanceof MenuTiketFragment);
	}

	@Test
	public void dateWithNoFlightsIsRefused() {
		toSearch();
		fill("SUB", "UPG", Calendar.TUESDAY);
		click(R.id.btnKirimcek_pesawat);
		// SUB to UPG on the next Tuesday has no flights, so the refusal carries RC=25 and the
		// search screen stays.
		assertTrue(awaitDialog("Tidak ada penerbangan pada tanggal tersebut").contains("RC=25"));
		assertTrue(screen() instanceof TiketPesawatMain);
	}

	@Test
	public void priceCheckShowsFareAndSeatsThenBackToList() {
		checkPrice();
		assertEquals("PRICE AND SEAT CHECK", text(R.id.txtHeader_info));
		String info = text(R.id.txt_info);
		assertTrue(info.contains("Flight: Nusa Air, NA-101"));
		assertTrue(info.contains("Adult: 1\nChild: 1"));
		// The one adult and one child set by fill give a total fare of 2406250, shown without
		// grouping separators on this screen.
		assertTrue(info.contains("Total Fare: Rp.2406250"));
		click(R.id.btnBack_info);
		assertTrue(screen() instanceof TiketPesawatJadwal);
	}

	@Test
	public void leavingBeforeThePriceDropsIt() throws Exception {
		search("CGK", "DPS", Calendar.WEDNESDAY);
		ListView list = (ListView) view(R.id.lvListFlight1);
		slowReply("productV3/10113", () -> {
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			leaveWhileWaiting("Price and seat check\nPlease wait...", 50);
		});
		assertTrue(screen() instanceof TiketPesawatMain);
	}

	@Test
	public void bookingShowsDetailAndTakesSeats() throws Exception {
		checkPrice();
		int before = seats();
		book();
		String info = text(R.id.txt_info);
		assertTrue(info.startsWith("Booking Code: " + Global.BookingBuffer.getBook_id()));
		assertTrue(info.contains("Total Fare: Rp.2406250"));
		assertTrue(info.contains("Name: Mr.Budi Hartono"));
		assertTrue(info.contains("Name: Mstr.Rina Hartono"));
		// Booking one adult and one child takes two seats, counted by seats before and after the
		// booking.
		assertEquals(before - 2, seats());
	}

	@Test
	public void leavingBeforeTheBookingDropsIt() throws Exception {
		checkPrice();
		fillForm();
		slowReply("productV3/10114", () -> {
			click(R.id.btn_send_form_pesawat);
			leaveWhileWaiting("Airline Booking\nPlease wait...", 50);
		});
		assertTrue(screen() instanceof TiketPesawatMain);
	}

	@Test
	public void nextFormIsFilledWithTheSavedPassenger() {
		checkPrice();
		book();
		// A second price check after a booking opens a passenger form already filled from the
		// saved first passenger.
		checkPrice();
		click(R.id.btnNext_info);
		assertEquals("Budi Hartono", text(R.id.edNama_form_pesawat_dewasa1));
		assertEquals("budi@contoh.id", text(R.id.edEmail_form_pesawat_dewasa1));
	}

	@Test
	public void paymentTakesTheFareAndSavesTheReceipt() throws Exception {
		checkPrice();
		book();
		long before = server.account(PHONE).getLong("balance");
		click(R.id.btnNext_info);
		awaitDialog("BERHASIL");
		// Payment must take exactly the 2406250 fare.
		assertEquals(before - 2406250, server.account(PHONE).getLong("balance"));
		boolean saved = false;
		// Every transaction the helper returns is scanned; |= keeps saved true once any receipt
		// starts with this booking code.
		for (Transaksi t : new DatabaseHelper(activity).GetTransaksi_Where(""))
			saved |= t.getReceipt().startsWith("Booking Code: " + Global.BookingBuffer.getBook_id());
		assertTrue(saved);
	}

	@Test
	public void secondPaymentIsRefused() throws Exception {
		checkPrice();
		book();
		click(R.id.btnNext_info);
		awaitDialog("BERHASIL");
		long before = server.account(PHONE).getLong("balance");
		click(R.id.btnNext_info);
		// Paying the same booking again is refused with RC=94, and the balance stays where the
		// first payment left it.
		assertTrue(awaitDialog("Booking sudah dibayar").contains("RC=94"));
		assertEquals(before, server.account(PHONE).getLong("balance"));
	}

	// ---- steps of the flow, as a user takes them ----

	void toSearch() {
		signIn(PHONE, "123456");
		click(R.id.btnKartu_main_menu);
		click(R.id.btnPembelian_tiket);
		assertTrue(screen() instanceof TiketPesawatMain);
	}

	void fill(String from, String to, int weekday) {
		pick(R.id.spin_cek_pesawat_Dari, from);
		pick(R.id.spin_cek_pesawat_Ke, to);
		pick(R.id.spin_cek_pesawat_Penumpang_Dewasa, "1");
		pick(R.id.spin_cek_pesawat_Penumpang_Anak, "1");
		Calendar day = Calendar.getInstance();
		// The do-while always moves at least one day before testing the weekday, so the date is
		// strictly in the future. Asked for Wednesday, a Monday gives two days ahead and a
		// Wednesday gives seven.
		do
			day.add(Calendar.DATE, 1);
		while (day.get(Calendar.DAY_OF_WEEK) != weekday);
		click(R.id.image_cek_pesawat_Date);
		// The date picker opens as an alert dialog. The date is set on its DatePicker and
		// confirmed with the positive button, then idle lets the search screen take it up.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.qqDatePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	void search(String from, String to, int weekday) {
		toSearch();
		fill(from, to, weekday);
		click(R.id.btnKirimcek_pesawat);
		await(() -> screen() instanceof TiketPesawatJadwal);
	}

	void checkPrice() {
		search("CGK", "DPS", Calendar.WEDNESDAY);
		ListView list = (ListView) view(R.id.lvListFlight1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The Info screen serves several steps, so its header text is also checked to tell the
		// price check apart from the booking detail.
		await(() -> screen() instanceof Info && text(R.id.txtHeader_info).equals("PRICE AND SEAT CHECK"));
	}

	void book() {
		fillForm();
		click(R.id.btn_send_form_pesawat);
		await(() -> screen() instanceof Info && text(R.id.txtHeader_info).equals("BOOKING DETAIL"));
	}

	void fillForm() {
		click(R.id.btnNext_info);
		assertTrue(screen() instanceof TiketPesawatForm);
		type(R.id.edEmail_form_pesawat_dewasa1, "budi@contoh.id");
		type(R.id.edNoHP_form_pesawat_dewasa1, "081298765432");
		type(R.id.edNama_form_pesawat_dewasa1, "Budi Hartono");
		type(R.id.edTglLahir_form_pesawat_dewasa1, "1985-04-12");
		type(R.id.edbagasi_dewasa1, "20");
		type(R.id.edNama_form_pesawat_child1, "Rina Hartono");
		type(R.id.edTglLahir_form_pesawat_child1, "2016-08-30");
	}

	void pick(int spinner, String prefix) {
		Spinner s = (Spinner) view(spinner);
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).toString().startsWith(prefix)) {
				s.setSelection(i);
				idle();
				return;
			}
		// Reached only when nothing matched; assertFalse on true always fails and names the
		// missing prefix.
		assertFalse("no " + prefix, true);
	}

	/** Seats left on the chosen flight, from the server's price check. */
	int seats() throws Exception {
		JSONObject req = new JSONObject();
		req.put("fiToken", Global.fiToken);
		req.put("fiDepartureStation", "CGK");
		req.put("fiArrivalStation", "DPS");
		req.put("fiDepartureDate", Global.DateHasil);
		req.put("fiFlightCode", Global.PlaneScheduleSelected.getCode());
		req.put("fiAdultCount", 1);
		return server.paths.get("productV3/10113").handle(req).getJSONObject("PriceAndSeat").getInt("flight_seat");
	}
}

/*
 * Walks the airline booking flow: from the ticket menu through search, flight choice, pricing, the
 * contact and passenger forms, and payment with a PIN. The shared helpers each stop on a known
 * screen. search waits for the flight list, price waits for the price screen, toLastPassenger
 * stops on the filled second passenger form, and toBooking submits it. Each helper calls the
 * earlier ones, so every test starts again from sign-in. Tests that leave during a request cancel
 * the progress dialog, jump to screen 34, and then assert that MenuTiketFragment is still shown.
 */
package siar.powerhouse.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.text.DecimalFormat;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import siar.powerhouse.mas.library.Global;

/** Airline booking, screens 27 to 32: search, choose and sell, price, contact and passengers, pay. */
public class FlightBookingTest extends AppTest {

	/**
	 * Account used by every test here; booking payments are checked against its server balance.
	 */
	static final String PHONE = "081211001101";

	@Test
	public void searchListsTheRouteFlights() {
		search(2, 0, 0, false);
		ListView list = (ListView) view(R.id.lvListFlight1);
		assertTrue(list.getAdapter().getCount() >= 3);
		// Row maps use the keys Flight_Number, Amount and Berangkat. The third row joins two
		// flight numbers with a comma and is priced at 830,000, against the first row's 850,000.
		assertEquals("QG690", row(list, 0).get("Flight_Number"));
		assertEquals("Harga: Rp.850,000", row(list, 0).get("Amount"));
		assertTrue(row(list, 0).get("Berangkat").startsWith("CGK - DPS    06:00 - 08:50"));
		assertEquals("QG712, QG688", row(list, 2).get("Flight_Number"));
		assertEquals("Harga: Rp.830,000", row(list, 2).get("Amount"));
		// A one way search keeps the container of the second flight list hidden.
		assertEquals(View.GONE, view(R.id.ListFlightList2).getVisibility());
	}

	@Test
	public void reLoginWithoutDateLineSearchesNothing() throws Exception {
		// noDatePath is set to app/10001 before signIn. The search that follows must then leave
		// the app on the search screen.
		server.noDatePath = "app/10001";
		signIn(PHONE, "123456");
		click(R.id.btnKartu_main_menu);
		click(R.id.btnCitilink_tiket);
		click(R.id.btnKirimcek_flight);
		// No screen change can be awaited when none is expected. The test therefore sleeps half a
		// second to let any background reply arrive, then idles to run what it posted before
		// checking the screen.
		Thread.sleep(500);
		idle();
		assertTrue(screen() instanceof CitilinkMainFragment);
	}

	@Test
	public void searchReplyAfterLeavingIsDropped() throws Exception {
		signIn(PHONE, "123456");
		click(R.id.btnKartu_main_menu);
		click(R.id.btnCitilink_tiket);
		select(R.id.spin_cek_flight_Dari, "(CGK)");
		select(R.id.spin_cek_flight_Ke, "(DPS)");
		slowReply("product/61001", () -> {
			click(R.id.btnKirimcek_flight);
			// Waiting until product/61001 appears in Global.vStrTxdData makes sure the request was
			// sent before the dialog is cancelled. Without this wait, the cancel could come first
			// and no late reply would be exercised.
			await(() -> Global.vStrTxdData.contains("product/61001"));
			ShadowDialog.getLatestDialog().cancel();
			activity.displayView(34);
			idle();
		});
		assertTrue(screen() instanceof MenuTiketFragment);
	}

	@Test
	public void infantChoicesFollowTheAdults() {
		signIn(PHONE, "123456");
		click(R.id.btnKartu_main_menu);
		click(R.id.btnCitilink_tiket);
		select(R.id.spin_cek_flight_Penumpang_Dewasa, "3");
		Spinner infants = (Spinner) view(R.id.spin_cek_flight_Penumpang_Bayi);
		// With 3 adults, the infant spinner offers one entry for each count from 0 to 3. It
		// therefore has 4 items, and position 3 holds "3".
		assertEquals(4, infants.getCount());
		assertEquals("3", infants.getItemAtPosition(3));
	}

	@Test
	public void searchWithNoJourneysListsNoRows() {
		search(2, 0, 0, false);
		// Menu item 12 and then btn_back_trx return the app to the main page, so the second search
		// starts again from its ticket button. This time it searches to (AMQ), which must give an
		// empty list.
		shadowOf(activity).clickMenuItem(12);
		idle();
		click(R.id.btn_back_trx);
		search("(AMQ)", 2, 0, 0, false);
		assertEquals(0, ((ListView) view(R.id.lvListFlight1)).getAdapter().getCount());
	}

	@Test
	public void chosenFlightIsSoldAndPriced() {
		search(2, 0, 0, false);
		price(0, -1);
		assertEquals("2 x 850,000 = 1,700,000", text(R.id.PriceADT));
		// 2 x (850,000 + 85,000 PPN + 5,000 IWJR + 40,000 PSC)
		assertEquals("Rp.1,960,000", text(R.id.PriceGrandTotal));
		// On a one way trip, the grand total in Global must equal the outbound leg's total alone.
		assertEquals(Global.GrandTotal, Global.PriceOutbond.getHargaTotal());
	}

	@Test
	public void sellReplyAfterLeavingIsDropped() throws Exception {
		search(2, 0, 0, false);
		choose(R.id.lvListFlight1, 0);
		slowReply("product/61007", () -> leave(R.id.btnListFlightNext));
		assertTrue(screen() instanceof MenuTiketFragment);
	}

	@Test
	public void roundTripWithChildAndInfantIsPriced() {
		// One adult, one child and one infant on a two way trip, pricing outbound row 1 and
		// inbound row 0. Both price panels then show, and the grand total is the sum of both legs,
		// formatted with grouping separators.
		search(1, 1, 1, true);
		assertTrue(((ListView) view(R.id.lvListFlight2)).getAdapter().getCount() >= 2);
		price(1, 0);
		assertEquals(View.VISIBLE, view(R.id.PanelPricePulang).getVisibility());
		assertEquals("1 x 150,000 = 150,000", text(R.id.PriceINF2));
		assertEquals("2 x 20,000 = 40,000", text(R.id.Surcharge));
		assertEquals(Global.GrandTotal, Global.PriceOutbond.getHargaTotal() + Global.PriceInbond.getHargaTotal());
		assertEquals("Rp." + new DecimalFormat("##,##0").format(Global.GrandTotal), text(R.id.PriceGrandTotal));
	}

	@Test
	public void roundTripNeedsAnInboundFlight() {
		search(1, 0, 0, true);
		// Only an outbound flight is chosen, so Next must show the warning and stay on the flight
		// list.
		choose(R.id.lvListFlight1, 0);
		click(R.id.btnListFlightNext);
		assertTrue(shown().contains("Anda belum memilih salah satu dari daftar penerbangan"));
		assertTrue(screen() instanceof CitilinkListFlightFragment);
	}

	@Test
	public void contactAndPassengersAreSent() {
		toBooking();
		assertTrue(text(R.id.LblListPenumpang).contains("Dewasa: Dewi Lestari ,Mrs\nDewasa: Bayu Pratama ,Mr"));
		assertEquals("Rp.1,960,000", text(R.id.DetailBookingGrandTotal));
		assertEquals("Lestari", Global.contact.getLastName());
		// Country is never typed in toLastPassenger, so "ID" shows that the app fills it in
		// itself.
		assertEquals("ID", Global.contact.getCountry());
	}

	@Test
	public void passengerReplyAfterLeavingIsDropped() throws Exception {
		toLastPassenger();
		slowReply("product/61004", () -> leave(R.id.btnPaxNext));
		assertTrue(screen() instanceof MenuTiketFragment);
	}

	@Test
	public void passengerTitleIsKeptOnTheWayBack() {
		toBooking();
		// Back from the booking screen returns to the contact form. Next from there reopens the
		// first passenger's form, which must still hold the copied first name and the Mrs title.
		click(R.id.btnDetailBookingBack);
		assertTrue(screen() instanceof CitilinkContactInfoFragment);
		click(R.id.btnContactNext);
		assertEquals("Dewi", text(R.id.edPaxFirstName));
		assertTrue(((RadioButton) view(R.id.radPaxMrs)).isChecked());
	}

	@Test
	public void bookingIsPaidWithPin() throws Exception {
		toBooking();
		long before = server.account(PHONE).getLong("balance");
		pay("123456");
		String ticket = awaitDialog("Booking Number: ");
		String locator = Global.Tiket.getRecordLocator();
		// The record locator must be six characters and appear in both the ticket dialog and the
		// newest saved transaction. The balance must drop by the full 1,960,000 grand total.
		assertEquals(6, locator.length());
		assertTrue(ticket.contains("Booking Number: " + locator + "\n"));
		assertTrue(ticket.contains("Total Cost: 1,960,000"));
		assertTrue(ticket.contains("Nama: Mrs.Dewi Lestari"));
		assertEquals(before - 1960000, server.account(PHONE).getLong("balance"));
		assertTrue(Global.HashMapListTransaksi.get(0).get("Message").contains("Booking Number: " + locator));
		click(R.id.btnScroll_Ya);
		assertTrue(screen() instanceof CitilinkMainFragment);
	}

	@Test
	public void addPaymentReplyAfterLeavingIsDropped() throws Exception {
		toBooking();
		slowReply("product/61005", () -> leave(R.id.btnDetailBookingNext));
		assertTrue(screen() instanceof MenuTiketFragment);
	}

	@Test
	public void ticketOfAPaymentLeftBeforeItsReplyCloses() throws Exception {
		toBooking();
		// Unlike the other leave tests, this one leaves during the payment and still expects the
		// ticket dialog afterwards; confirming it returns to the search screen.
		slowReply("product/61006", () -> {
			pay("123456");
			ShadowDialog.getLatestDialog().cancel();
			activity.displayView(34);
			idle();
		});
		awaitDialog("Booking Number: ");
		click(R.id.btnScroll_Ya);
		assertTrue(screen() instanceof CitilinkMainFragment);
	}

	@Test
	public void wrongPinIsRefusedAndTakesNothing() throws Exception {
		toBooking();
		long before = server.account(PHONE).getLong("balance");
		pay("999999");
		assertTrue(awaitDialog("Info dari server:\nPIN salah").contains("PIN salah"));
		// A wrong PIN leaves the balance unchanged and keeps the booking screen open.
		assertEquals(before, server.account(PHONE).getLong("balance"));
		assertTrue(screen() instanceof CitilinkDetailBookingFragment);
	}

	/** Signs in and searches CGK to DPS for today. */
	void search(int adults, int children, int infants, boolean twoWay) {
		signIn(PHONE, "123456");
		search("(DPS)", adults, children, infants, twoWay);
	}

	/** From the main page: the ticket menu's airline button, then a search from CGK for today. */
	void search(String to, int adults, int children, int infants, boolean twoWay) {
		click(R.id.btnKartu_main_menu);
		click(R.id.btnCitilink_tiket);
		assertTrue(screen() instanceof CitilinkMainFragment);
		select(R.id.spin_cek_flight_Dari, "(CGK)");
		select(R.id.spin_cek_flight_Ke, to);
		select(R.id.spin_cek_flight_Penumpang_Dewasa, String.valueOf(adults));
		select(R.id.spin_cek_flight_Penumpang_Anak, String.valueOf(children));
		select(R.id.spin_cek_flight_Penumpang_Bayi, String.valueOf(infants));
		if (twoWay)
			click(R.id.radRoundTripTwoway);
		click(R.id.btnKirimcek_flight);
		await(() -> screen() instanceof CitilinkListFlightFragment);
	}

	/** Chooses the outbound row (and the inbound one unless -1), sells them and waits for the price screen. */
	void price(int outbound, int inbound) {
		choose(R.id.lvListFlight1, outbound);
		if (inbound >= 0)
			choose(R.id.lvListFlight2, inbound);
		click(R.id.btnListFlightNext);
		await(() -> screen() instanceof CitilinkPriceFragment);
	}

	/** One way, two adults, the first flight, the contact and both passengers, up to the booking screen. */
	void toBooking() {
		toLastPassenger();
		click(R.id.btnPaxNext);
		await(() -> screen() instanceof CitilinkDetailBookingFragment);
	}

	/** Up to the second passenger's form, filled in. */
	void toLastPassenger() {
		search(2, 0, 0, false);
		price(0, -1);
		click(R.id.btnPriceNext);
		assertTrue(screen() instanceof CitilinkContactInfoFragment);
		click(R.id.radContactMrs);
		type(R.id.edContactFirstName, "Dewi");
		type(R.id.edContactLastName, "Lestari");
		type(R.id.edContactAlamat, "Jl. Melati 5");
		type(R.id.edContactKota, "Bogor");
		type(R.id.edContactTelpon, "081211001101");
		type(R.id.edContactEmail, "dewi@contoh.id");
		click(R.id.btnContactNext);
		assertEquals("Dewasa 1", text(R.id.TxtHeaderPax));
		// checkDataContact copies the contact into the first passenger's form, as the first name
		// check shows, so only the birth date is typed for that passenger.
		click(R.id.checkDataContact);
		assertEquals("Dewi", text(R.id.edPaxFirstName));
		type(R.id.edPaxTglLahir, "1990-04-12");
		click(R.id.btnPaxNext);
		assertEquals("Dewasa 2", text(R.id.TxtHeaderPax));
		type(R.id.edPaxFirstName, "Bayu");
		type(R.id.edPaxLastName, "Pratama");
		// The second passenger's form is left unsubmitted, so each caller chooses whether Next
		// goes ahead or is left during its request.
		type(R.id.edPaxTglLahir, "1988-11-02");
	}

	/** Next on the booking screen adds the payment; the PIN is typed in the dialog that follows. */
	void pay(String pin) {
		click(R.id.btnDetailBookingNext);
		// The PIN field belongs to a dialog that opens after Next, so the helper waits for the
		// field to exist before typing.
		await(() -> view(R.id.ed_dlg_Psw_Ya_tidak) != null);
		type(R.id.ed_dlg_Psw_Ya_tidak, pin);
		click(R.id.btnYA_dlg_Psw_Ya_tidak);
	}

	/** Taps the button, cancels its request's dialog and leaves for the ticket menu before the reply. */
	void leave(int button) {
		click(button);
		// Cancels the newest dialog, which is the request's progress dialog, then shows screen 34
		// and idles so the switch is complete when the helper returns.
		ShadowDialog.getLatestDialog().cancel();
		activity.displayView(34);
		idle();
	}

	void select(int id, String item) {
		Spinner s = (Spinner) view(id);
		for (int i = 0; i < s.getCount(); i++) {
			// An item matches when it equals the text or ends with it, so "(CGK)" picks the first
			// entry ending in that code. setSelection with false skips animation, and idle runs
			// whatever the selection triggers, such as the infant choices following the adult
			// count.
			if (s.getItemAtPosition(i).toString().equals(item) || s.getItemAtPosition(i).toString().endsWith(item)) {
				s.setSelection(i, false);
				idle();
				return;
			}
		}
		// Reached only when no item matched; the test fails and names the missing text.
		fail("no " + item);
	}

	void choose(int id, int row) {
		ListView list = (ListView) view(id);
		// The row's view is built fresh from the adapter and passed with the row index as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> row(ListView list, int i) {
		// Unchecked cast: the flight list adapters hold one string map per row.
		return (Map<String, String>) list.getAdapter().getItem(i);
	}
}

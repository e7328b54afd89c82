/*
 * Drives the PPOB flows through the UI against the stub server: browsing the product tree, buying
 * phone credit and tokens, paying bills, and handling saved receipts. openProducts brings each
 * test to the first product level. pick then walks down the tree by row name, using
 * Global.HirarkiQuery as a level counter that must rise by one for each group tapped. Balances are
 * read from the server account before and after a confirmation, so each test checks the exact
 * charge or that nothing was charged. Receipts are then checked on the saved list, and its
 * long-press menu is exercised for SMS, printing and deletion.
 */
package siar.powerhouse.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.telephony.SmsManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.library.TransparentProgressDialog;
import siar.powerhouse.mas.stub.RppPrinter;

/** PPOB: the product browser, phone credit, electricity token, bills and the saved receipts (screen 12). */
@Config(shadows = RppPrinter.class)
public class PpobTest extends AppTest {

	static final String PHONE = "081277700001", PIN = "135790";

	/**
	 * Reads the balance the stub server holds rather than the one the app shows, so charges are
	 * checked where they are made.
	 */
	long balance() throws Exception {
		return server.account(PHONE).getLong("balance");
	}

	/** Signs in, opens screen 3 and its Pembelian or Pembayaran button, and waits for the first level of products. */
	void openProducts(int button) {
		signIn(PHONE, PIN);
		click(R.id.btnPembayaran_main_menu);
		assertTrue(screen() instanceof TransaksiFragment);
		click(button);
		// Level 1 means the first product list has arrived; pick counts its later levels up from
		// this value.
		await(() -> screen() instanceof QueryProductFragment && Global.HirarkiQuery == 1);
	}

	/**
	 * Returns product names in adapter order, read from the ProductGroupName key of each row's
	 * map. It is used both to find a row's index and to compare a whole level.
	 */
	List<String> rows() {
		List<String> names = new ArrayList<String>();
		ListView lv = (ListView) activity.findViewById(R.id.lvListQueryProduct);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			names.add((String) ((Map<?, ?>) lv.getAdapter().getItem(i)).get("ProductGroupName"));
		return names;
	}

	/** Taps the product row of that name; a group opens the next level, a product its dialog. */
	void pick(String name) {
		ListView lv = (ListView) activity.findViewById(R.id.lvListQueryProduct);
		// indexOf gives -1 for an unknown name, and the next assertion reports that name as its
		// message.
		int i = rows().indexOf(name);
		assertTrue(name, i >= 0);
		// The screen and level are captured before the tap, so the wait below can tell a new level
		// from the current one.
		final Fragment before = screen();
		final int level = Global.HirarkiQuery;
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		idle();
		// A showing dialog that is not the progress dialog means a product was tapped and its
		// purchase dialog is open, so there is no deeper level to wait for.
		if (!(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog) && ShadowDialog.getLatestDialog().isShowing())
			return;
		// For a group, waits for a different fragment exactly one level deeper; for example,
		// tapping PULSA at level 1 waits until HirarkiQuery is 2.
		await(() -> screen() != before && Global.HirarkiQuery == level + 1);
	}

	String savedReceipts() {
		// Activity menu item 12 opens the saved-receipts list, and the text shown there is
		// returned for content checks.
		shadowOf(activity).clickMenuItem(12);
		idle();
		assertTrue(screen() instanceof ListReportFragment);
		return shown();
	}

	@Test
	public void browseLevelByLevelAndBack() {
		openProducts(R.id.btnPembelian_ppob);
		assertTrue(rows().contains("PULSA") && rows().contains("TOKEN LISTRIK PLN"));
		pick("PULSA");
		// The level under PULSA holds exactly these three operators, in this order.
		assertEquals("[TELKOMSEL, INDOSAT, XL]", rows().toString());
		pick("TELKOMSEL");
		assertTrue(rows().contains("Telkomsel 10.000"));
		// The row shows the selling price 10500 for the 10.000 product, the same amount the
		// purchase test sees charged.
		assertTrue(shown().contains("Harga: 10500 Pulsa Telkomsel Rp.10.000"));
		click(R.id.btn_back_list_query_product);
		assertTrue(screen() instanceof TransaksiFragment);
	}

	String title() {
		// String.valueOf turns a missing title into "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void leavingBeforeTheLoginReplyDropsIt() throws Exception {
		signIn(PHONE, PIN);
		click(R.id.btnPembayaran_main_menu);
		// The PPOB button is pressed inside slowReply for the login path, and the screen is left
		// during the wait. The final check requires MainFragment, so the late reply must not move
		// the app.
		slowReply("app/10001", () -> {
			click(R.id.btnPembelian_ppob);
			leaveWhileWaiting("LOGIN...", 7);
		});
		assertTrue(screen() instanceof MainFragment);
	}

	@Test
	public void leavingBeforeTheProductListDropsIt() throws Exception {
		signIn(PHONE, PIN);
		click(R.id.btnPembayaran_main_menu);
		slowReply("product/11000", () -> {
			click(R.id.btnPembelian_ppob);
			await(() -> screen() instanceof QueryProductFragment && "Please wait...".equals(title()));
			// Cancelling the loading dialog and switching to view 7 leaves the product screen
			// before the list reply arrives.
			ShadowDialog.getLatestDialog().cancel();
			activity.displayView(7);
			idle();
		});
		assertTrue(screen() instanceof MainFragment);
	}

	@Test
	public void firstLevelRowTappedWhileTheListLoadsAsksForItsGroup() throws Exception {
		signIn(PHONE, PIN);
		click(R.id.btnPembayaran_main_menu);
		slowReply("product/11000", () -> {
			click(R.id.btnPembayaran_ppob);
			await(() -> screen() instanceof QueryProductFragment && "Please wait...".equals(title()));
			ShadowDialog.getLatestDialog().cancel();
			// tap is used instead of pick because the list is still loading, and pick would assert
			// the row and wait for a level change.
			tap("PEMBAYARAN");
		});
		await(() -> screen() instanceof QueryProductFragment && Global.HirarkiQuery > 0);
		assertTrue(rows().contains("TAGIHAN AIR PDAM"));
	}

	@Test
	public void reLoginWithoutDateLineStaysOnTheMenu() throws Exception {
		// Marks the login path app/10001 as the stub server's noDatePath.
		server.noDatePath = "app/10001";
		signIn(PHONE, PIN);
		click(R.id.btnPembayaran_main_menu);
		click(R.id.btnPembelian_ppob);
		// A fixed half-second pause and then idle give the background reply time to land before
		// checking that the app stayed on TransaksiFragment.
		Thread.sleep(500);
		idle();
		assertTrue(screen() instanceof TransaksiFragment);
	}

	@Test
	public void ticketGroupsOpenTheTrainAndFlightSearch() {
		openProducts(R.id.btnPembelian_ppob);
		// Ticket groups leave the product browser for their own search screens, so openProducts is
		// run again before the second group.
		tap("TIKET KA");
		assertTrue(screen() instanceof TiketKaMain);
		openProducts(R.id.btnPembelian_ppob);
		tap("TIKET PESAWAT AIRLINE");
		assertTrue(screen() instanceof TiketPesawatMain);
	}

	/**
	 * Taps a row by name without pick's checks or waiting. It serves taps that leave the browser
	 * or happen while a list is loading.
	 */
	void tap(String name) {
		ListView lv = (ListView) activity.findViewById(R.id.lvListQueryProduct);
		int i = rows().indexOf(name);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		idle();
	}

	@Test
	public void buyPhoneCredit() throws Exception {
		openProducts(R.id.btnPembelian_ppob);
		pick("PULSA");
		pick("TELKOMSEL");
		pick("Telkomsel 10.000");
		// The balance is read after the product dialog opens and before confirming, so the
		// difference covers only this purchase.
		long before = balance();
		type(R.id.edNomorHPTrxPulsa, "081399998888");
		click(R.id.btnYA_Trx_Pulsa);
		assertTrue(awaitDialog("Apakah transaksi akan diproses?").contains("No.Telepon: 081399998888"));
		click(R.id.YesNoKiriYes);
		String receipt = awaitDialog("#Transaksi:");
		assertTrue(receipt.contains("No.HP: 081399998888") && receipt.contains("Harga Voucher: 10,500"));
		// The price 10500 is charged in full; for example, a balance of 100000 becomes 89500.
		assertEquals(before - 10500, balance());
		click(R.id.btnScroll_Ya);
		assertTrue(savedReceipts().contains("No.HP: 081399998888"));
	}

	@Test
	public void buyElectricityToken() throws Exception {
		openProducts(R.id.btnPembelian_ppob);
		pick("TOKEN LISTRIK PLN");
		pick("Token Listrik 20.000");
		long before = balance();
		type(R.id.edIDtrxTokenPLN, "32100000001");
		click(R.id.btnYA_Dlg_Trx_token_pln);
		assertTrue(awaitDialog("Apakah transaksi akan diproses?").contains("Nama: SUSILO HADI"));
		click(R.id.YesNoKiriYes);
		String receipt = awaitDialog("TOKEN: ");
		// A 20.000 token costs 21.500 in total, and exactly 21500 leaves the balance.
		assertTrue(receipt.contains("Bayar: Rp.21.500"));
		assertEquals(before - 21500, balance());
		click(R.id.btnScroll_Ya);
		assertTrue(savedReceipts().contains("No.Meter: 32100000001"));
	}

	@Test
	public void unknownMeterIsRefused() throws Exception {
		openProducts(R.id.btnPembelian_ppob);
		pick("TOKEN LISTRIK PLN");
		pick("Token Listrik 50.000");
		long before = balance();
		type(R.id.edIDtrxTokenPLN, "99999999999");
		click(R.id.btnYA_Dlg_Trx_token_pln);
		// The server refuses this meter with code 14, naming the meter, and the balance is
		// untouched.
		assertTrue(awaitDialog("ResponseCode=14").contains("Nomor meter 99999999999 tidak dikenal"));
		assertEquals(before, balance());
	}

	@Test
	public void payBillOnceThenSecondPaymentIsRefused() throws Exception {
		openProducts(R.id.btnPembayaran_ppob);
		pick("TAGIHAN AIR PDAM");
		pick("PDAM Kota Bandung");
		long before = balance();
		type(R.id.ed_Dlg_NoTag_BayarTagihan, "110022334455");
		click(R.id.btnYA_Dlg_BayarTagihan);
		assertTrue(awaitDialog("Total: Rp.90.000").contains("Nama: DEDI KURNIA"));
		click(R.id.YesNoKiriYes);
		awaitDialog("LUNAS");
		assertEquals(before - 90000, balance());
		click(R.id.btnScroll_Ya);

		// The same customer ID is entered again from the product level, where pick on a product
		// only opens its dialog.
		pick("PDAM Kota Bandung");
		type(R.id.ed_Dlg_NoTag_BayarTagihan, "110022334455");
		click(R.id.btnYA_Dlg_BayarTagihan);
		// The second payment is refused with code 88, and the balance still shows a single 90000
		// charge.
		assertTrue(awaitDialog("Kode Respon=88").contains("sudah lunas"));
		assertEquals(before - 90000, balance());
		click(R.id.OKYes);
		assertTrue(savedReceipts().contains("ID Pelanggan: 110022334455"));
	}

	@Test
	public void payHomePhoneBillAfterItsInquiry() throws Exception {
		openProducts(R.id.btnPembayaran_ppob);
		pick("TAGIHAN TELKOM");
		pick("Telpon Rumah PSTN");
		long before = balance();
		type(R.id.edKodeAreaTelpon, "022");
		type(R.id.ed_Dlg_NoTag_BayarTagihan, "7301234");
		click(R.id.btnYA_Dlg_BayarTagihan);
		// Area code and number are joined into one customer ID: 022 and 7301234 give 0227301234.
		assertTrue(awaitDialog("Total: Rp.127.500").contains("ID Pelanggan: 0227301234"));
		click(R.id.YesNoKiriYes);
		awaitDialog("LUNAS");
		assertEquals(before - 127500, balance());
	}

	/** Two receipts saved a second apart (the app tells receipts apart by their time), then screen 12 opened. */
	ListView receipts() throws Exception {
		start();
		// Receipts are written directly through AbahFunction, without signing in or buying.
		new AbahFunction(activity).SaveLogTransaksi("Struk lama\nNo.HP: 081311110000", 1);
		Thread.sleep(1100);
		new AbahFunction(activity).SaveLogTransaksi("Struk baru\nNo.HP: 081322220000", 1);
		savedReceipts();
		return (ListView) activity.findViewById(R.id.lvListTransaksi);
	}

	/** Long-presses the first (newest) receipt and picks an entry of the menu it offers. */
	void longPressNewest(ListView lv, int entry) {
		// getChildAt(0) is the top row, which holds the newest receipt because the list is ordered
		// newest first.
		assertTrue(lv.getChildAt(0).performLongClick());
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Menu entries are chosen by index: 0 sends by SMS, 1 prints and 2 deletes, as the tests
		// below use them.
		menu.getListView().performItemClick(null, entry, entry);
		idle();
	}

	@Test
	public void receiptSentBySms() throws Exception {
		ListView lv = receipts();
		assertTrue(shown().indexOf("Struk baru") < shown().indexOf("Struk lama"));
		longPressNewest(lv, 0);
		type(R.id.KirimSms_ed_noHp, "081355556666");
		click(R.id.KirimSmsYes);
		// Robolectric's SmsManager shadow records the last message sent, so its destination and
		// text can be checked directly.
		assertEquals("081355556666", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Struk baru\nNo.HP: 081322220000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void longBillReceiptSentBySmsInParts() throws Exception {
		openProducts(R.id.btnPembayaran_ppob);
		pick("TAGIHAN AIR PDAM");
		pick("PDAM Kota Bandung");
		type(R.id.ed_Dlg_NoTag_BayarTagihan, "110022334466");
		click(R.id.btnYA_Dlg_BayarTagihan);
		awaitDialog("Nama: YANTI SUSANTI");
		click(R.id.YesNoKiriYes);
		awaitDialog("LUNAS");
		click(R.id.btnScroll_Ya);
		String receipt = Global.HashMapListTransaksi.get(0).get("Message");
		// Over 160 characters, the limit of one plain SMS, so the receipt has to go out as a
		// multipart message.
		assertTrue(receipt.length() > 160);
		savedReceipts();
		longPressNewest((ListView) activity.findViewById(R.id.lvListTransaksi), 0);
		type(R.id.KirimSms_ed_noHp, "081355556666");
		click(R.id.KirimSmsYes);
		List<String> parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts();
		assertTrue(parts.size() > 1);
		// Joining the parts must give back the exact receipt, with nothing lost or added at the
		// splits.
		assertEquals(receipt, String.join("", parts));
	}

	@Test
	public void receiptPrinted() throws Exception {
		RppPrinter.pair();
		ListView lv = receipts();
		longPressNewest(lv, 1);
		// Polls until the printer stub holds exactly the receipt followed by three newlines.
		await(() -> RppPrinter.printed().equals("Struk baru\nNo.HP: 081322220000\n\n\n"));
	}

	@Test
	public void receiptDeleted() throws Exception {
		ListView lv = receipts();
		longPressNewest(lv, 2);
		assertTrue(awaitDialog("Akan dihapus?").contains("Struk baru"));
		click(R.id.YesNoYes);
		// Only the older receipt remains, both in the adapter and on screen.
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(!shown().contains("Struk baru") && shown().contains("Struk lama"));
	}
}

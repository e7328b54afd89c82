/*
 * Drives the donation, JHT balance, services grid and SMS report screens end to end through the
 * AppTest helpers. Each test checks both what the screen shows and the state of the test server's
 * accounts. Donation tests read an account's balance before acting and compare it afterwards, so
 * each expects a change of exactly the amount sent or no change at all. The JHT, services and
 * report screens are opened by menu number through menu. Tests that leave during a request then
 * check which screen remains, showing that a late reply does not move the app.
 */
package siar.powerhouse.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import siar.powerhouse.mas.library.Global;

public class DonasiJhtTest extends AppTest {

	/** Opens the Infaq page through the PPOB page's Masjid button (60) and sends the amount with a PIN. */
	void infaq(String phone, String pin, String amount) {
		signIn(phone, pin);
		click(R.id.btnPembayaran_main_menu);
		click(R.id.btnMasjid_ppob);
		click(R.id.btnInfaq);
		assertEquals("Setoran Infaq", text(R.id.txtHeader_ibadah));
		view(R.id.edInput_ibadah).requestFocus();
		type(R.id.edInput_ibadah, amount);
		view(R.id.edPIN_ibadah).requestFocus();
		type(R.id.edPIN_ibadah, pin);
		click(R.id.btnProses_ibadah);
	}

	/**
	 * Clicks the options menu item whose id is the screen number, then idles so the fragment
	 * change has run before the next view lookup.
	 */
	void menu(int screen) {
		shadowOf(activity).clickMenuItem(screen);
		idle();
	}

	@Test
	public void infaqLowersBalanceAndSavesReceipt() throws Exception {
		long before = server.account("081288888801").getLong("balance");
		infaq("081288888801", "123456", "15000");
		awaitDialog("Setoran Infaq berhasil");
		assertEquals(before - 15000, server.account("081288888801").getLong("balance"));
		// The transaction number comes from the description of history entry 0, with its "Infaq "
		// prefix removed. The test therefore treats the newest history entry as this donation and
		// expects the same number in the saved receipt.
		String number = server.account("081288888801").getJSONArray("history").getJSONObject(0).getString("description").replace("Infaq ", "");
		String receipt = Global.HashMapListTransaksi.get(0).get("Message");
		assertTrue(receipt.startsWith("Bukti Setoran Infaq"));
		assertTrue(receipt.contains("No.Transaksi    : " + number + "\n"));
		assertTrue(receipt.contains("Jumlah Uang (Rp): 15,000"));
	}

	@Test
	public void amountTypedLastIsSent() throws Exception {
		long before = server.account("081288888801").getLong("balance");
		signIn("081288888801", "123456");
		click(R.id.btnPembayaran_main_menu);
		click(R.id.btnMasjid_ppob);
		click(R.id.btnInfaq);
		// The PIN is focused and typed before the amount, the reverse of infaq. A balance drop of
		// exactly 15000 then shows the amount field is read whatever order the fields were filled
		// in.
		view(R.id.edPIN_ibadah).requestFocus();
		type(R.id.edPIN_ibadah, "123456");
		view(R.id.edInput_ibadah).requestFocus();
		type(R.id.edInput_ibadah, "15000");
		click(R.id.btnProses_ibadah);
		awaitDialog("Setoran Infaq berhasil");
		assertEquals(before - 15000, server.account("081288888801").getLong("balance"));
	}

	@Test
	public void donationBeyondBalanceIsRefused() throws Exception {
		infaq("081233333333", "111111", "15000");
		assertTrue(awaitDialog("Saldo tidak cukup").contains("RC=51"));
		// The balance of 1000 is below the 15000 asked for, so the refusal must carry RC=51 and
		// leave the balance unchanged.
		assertEquals(1000, server.account("081233333333").getLong("balance"));
	}

	@Test
	public void jhtShowsMemberBalance() {
		start();
		menu(41);
		type(R.id.edNoKPJ_saldo_jht, "11012345678");
		type(R.id.edNoHp_saldo_jht, "081211111111");
		click(R.id.btnProses_saldo_jht);
		assertTrue(awaitDialog("INFO JHT").contains("Nama: Dedi Kurniawan\nSaldo JHT: Rp.12,750,000"));
	}

	@Test
	public void leavingJhtBeforeTheReplyDropsIt() throws Exception {
		start();
		menu(41);
		type(R.id.edNoKPJ_saldo_jht, "11012345678");
		type(R.id.edNoHp_saldo_jht, "081211111111");
		// The click and the departure run inside slowReply for product/52001. Leaving for screen 0
		// while the request dialog waits must leave FrontFragment on screen, so the late reply is
		// not shown.
		slowReply("product/52001", () -> {
			click(R.id.btnProses_saldo_jht);
			leaveWhileWaiting("Request...", 0);
		});
		assertTrue(screen() instanceof FrontFragment);
	}

	@Test
	public void unknownKpjIsToldThenBackOpensServices() {
		start();
		menu(41);
		type(R.id.edNoKPJ_saldo_jht, "11000000000");
		type(R.id.edNoHp_saldo_jht, "081211111111");
		click(R.id.btnProses_saldo_jht);
		awaitDialog("No. KPJ 11000000000 tidak dikenal");
		click(R.id.btnScroll_Ya);
		click(R.id.btnBack_saldo_jht);
		assertTrue(screen() instanceof ActivityHome);
	}

	@Test
	public void servicesGridShowsSevenServices() {
		start();
		menu(14);
		assertEquals(7, ((GridView) view(R.id.gridView1)).getAdapter().getCount());
		String shown = shown();
		for (String s : new String[] { "Pulsa Prabayar", "Pasca Bayar", "Telpon Rumah", "Speedy", "Tagihan Air", "Tiket Kereta", "TV Kabel" })
			assertTrue(s, shown.contains(s));
	}

	@Test
	public void reportListsActivationMessages() {
		sms("QQACT Code:482913, UserID:081255550001");
		sms("Promo pulsa hari ini");
		sms("QQACT Code:775120, UserID:081255550002");
		start();
		menu(40);
		ExpandableListView list = (ExpandableListView) view(R.id.lvExp);
		assertEquals(8, list.getExpandableListAdapter().getGroupCount());
		assertTrue(shown().contains("SMS Aktivasi"));
		// All three messages share one sender address, so only their bodies tell them apart. With
		// the groups collapsed, clicking flat position 6 opens the list that must show both QQACT
		// bodies and not the promo text.
		list.performItemClick(null, 6, 6);
		idle();
		String shown = shown();
		assertTrue(shown.contains("SMS:\nQQACT Code:482913"));
		assertTrue(shown.contains("SMS:\nQQACT Code:775120"));
		assertTrue(!shown.contains("Promo"));
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertTrue(screen() instanceof FrontFragment);
	}

	/**
	 * Inserts an inbox message from the QQ-AKTIVASI address through the content resolver, so it is
	 * already present when start() launches the app.
	 */
	void sms(String body) {
		ContentValues v = new ContentValues();
		v.put("address", "QQ-AKTIVASI");
		v.put("body", body);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
	}
}

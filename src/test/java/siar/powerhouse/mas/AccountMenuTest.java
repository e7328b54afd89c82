/*
 * Robolectric tests of the account menu, driven through the real views against the stub server.
 * Each test signs in, opens a form from the menu, fills it and checks both the dialogs shown and
 * the balances the server reports before and after. Balances are read from the server rather than
 * the screen, so a refused operation is proven by an unchanged server balance. The helpers
 * reproduce the order in which a user enters fields, because the tests check that the forms take
 * the amount both when its field loses focus and when it is typed last.
 */
package siar.powerhouse.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class AccountMenuTest extends AppTest {

	/**
	 * Fixture accounts on the stub server. menu() signs every one of them in with the PIN 123456,
	 * and AGEN is the counterpart in the cash-in and cash-out tests.
	 */
	static final String RINA = "085751500501", DEWI = "085751500502", EKO = "085751500503", WATI = "085751500504", AGEN = "085751500505";

	void menu(String phone) {
		// signIn returns only after the main page shows its balance text, so the menu button is
		// already in place.
		signIn(phone, "123456");
		click(R.id.btnMenu_main_menu);
		assertTrue(screen() instanceof MenuFragment);
	}

	long balance(String phone) throws Exception {
		// Reads the stub server's own account record, so these numbers do not depend on what the
		// app displays.
		return server.account(phone).getLong("balance");
	}

	static String rp(long n) {
		// Formats with the default locale's grouping separator. The assertions expect a comma, for
		// example 25000 becomes "Rp.25,000".
		return "Rp." + new DecimalFormat("##,##0").format(n);
	}

	static long rupiah(String shown, String label) {
		// The label is placed into the pattern unescaped. A missing label fails the assertion with
		// the label as its message. For example, "Admin Fee: Rp.1,500" gives 1500 once the commas
		// and dots are stripped.
		Matcher m = Pattern.compile(label + ": Rp\\.([\\d,.]+)").matcher(shown);
		assertTrue(label, m.find());
		return Long.parseLong(m.group(1).replaceAll("[,.]", ""));
	}

	/** Fills a money form as a user would: the amount field loses focus before the phone is typed. */
	void fill(int amountId, String amount, int phoneId, String phone, int pinId) {
		// Focus is moved before each field is typed, because setText alone does not move focus,
		// and the forms react when the amount field loses it.
		view(amountId).requestFocus();
		type(amountId, amount);
		view(phoneId).requestFocus();
		type(phoneId, phone);
		type(pinId, "123456");
	}

	void back(int id) {
		click(id);
		assertTrue(screen() instanceof MenuFragment);
	}

	@Test
	public void balanceScreenShowsServerBalance() throws Exception {
		menu(EKO);
		click(R.id.btnCekSaldo_menu_menu);
		await(() -> screen() instanceof CekSaldoFragment);
		assertEquals(rp(balance(EKO)), text(R.id.txtHasil_cek_saldo));
		back(R.id.btnBack_cek_saldo);
	}

	@Test
	public void balanceReplyWithoutDateLineShowsNothing() throws Exception {
		// Makes the stub reply to this path without its date line. The screen is then expected to
		// stay on the menu.
		server.noDatePath = "acc/10003";
		// Signs in step by step and waits only for MainFragment, not for the balance text that
		// signIn waits for.
		start();
		click(R.id.btnSignIn_Front);
		type(R.id.edUserName_SignIn, EKO);
		type(R.id.edPassword_SignIn, "123456");
		click(R.id.btn_signin);
		await(() -> screen() instanceof MainFragment);
		click(R.id.btnMenu_main_menu);
		click(R.id.btnCekSaldo_menu_menu);
		// There is no change to await when the app stays on the menu, so a fixed pause followed by
		// draining the looper stands in for waiting on the reply.
		Thread.sleep(500);
		idle();
		assertTrue(screen() instanceof MenuFragment);
	}

	@Test
	public void emptyHistoryShowsNoTransactions() {
		menu(EKO);
		click(R.id.btnLaporan_menu_menu);
		awaitDialog("Belum ada transaksi");
		assertTrue(screen() instanceof MenuFragment);
	}

	@Test
	public void transferMovesMoneyAndShowsInBothHistories() throws Exception {
		// Both balances are taken from the server before signing in, so the exact 25,000 change
		// can be checked on each side.
		long from = balance(RINA), to = balance(DEWI);
		menu(RINA);
		click(R.id.btnTransfer_menu_menu);
		fill(R.id.edInput_transfer, "25000", R.id.edNoHp_transfer, DEWI, R.id.edPIN_transfer);
		click(R.id.btnProses_transfer);
		assertTrue(awaitDialog("Konfirmasi").contains("Dewi Kartika"));
		assertTrue(shown().contains("Sejumlah: Rp.25,000"));
		click(R.id.YesNoKiriYes);
		awaitDialog("Transfer Berhasil");
		// The server balances are checked as soon as the success dialog shows, before it is
		// dismissed.
		assertEquals(from - 25000, balance(RINA));
		assertEquals(to + 25000, balance(DEWI));
		click(R.id.OKYes);
		back(R.id.btnBack_transfer);

		click(R.id.btnLaporan_menu_menu);
		await(() -> screen() instanceof ListTrxFragment);
		String rows = shown();
		// The lines are joined by newlines because shown() appends '\n' after every non-empty text
		// view, so a history row reads as consecutive labelled lines.
		assertTrue(rows.contains("Tipe: DEBIT\nNilai: Rp.25,000\nAkun Penerima: 1679996285751500502\nNama: Dewi Kartika"));
		back(R.id.btn_back_trx_qva);

		menu(DEWI);
		click(R.id.btnLaporan_menu_menu);
		await(() -> screen() instanceof ListTrxFragment);
		assertTrue(shown().contains("Tipe: KREDIT\nNilai: Rp.25,000\nAkun Pengirim: 1679996285751500501\nNama: Rina Lestari"));
		back(R.id.btn_back_trx_qva);
		click(R.id.btnCekSaldo_menu_menu);
		await(() -> screen() instanceof CekSaldoFragment);
		assertEquals(rp(to + 25000), text(R.id.txtHasil_cek_saldo));
	}

	@Test
	public void transferToUnknownPhoneIsRefused() throws Exception {
		long from = balance(RINA);
		menu(RINA);
		click(R.id.btnTransfer_menu_menu);
		fill(R.id.edInput_transfer, "25000", R.id.edNoHp_transfer, "089999999999", R.id.edPIN_transfer);
		click(R.id.btnProses_transfer);
		// The unknown number is refused with RC=14 before any confirmation is clicked, and the
		// sender's balance does not move.
		assertTrue(awaitDialog("RC=14").contains("Nomor tidak terdaftar"));
		assertEquals(from, balance(RINA));
	}

	@Test
	public void transferToOwnPhoneIsToldItFailed() throws Exception {
		long from = balance(RINA);
		menu(RINA);
		click(R.id.btnTransfer_menu_menu);
		fill(R.id.edInput_transfer, "25000", R.id.edNoHp_transfer, RINA, R.id.edPIN_transfer);
		click(R.id.btnProses_transfer);
		awaitDialog("Konfirmasi");
		click(R.id.YesNoKiriYes);
		// The own-number transfer gets past confirmation and only then fails with RC=16, leaving
		// the balance unchanged.
		awaitDialog("Transfer Gagal, RC=16");
		assertEquals(from, balance(RINA));
	}

	@Test
	public void transferAboveBalanceIsRefused() throws Exception {
		long from = balance(EKO), to = balance(DEWI);
		menu(EKO);
		click(R.id.btnTransfer_menu_menu);
		// The amount is the current balance plus 1000, so it always exceeds what the account
		// holds, whatever the fixture balance is.
		fill(R.id.edInput_transfer, String.valueOf(from + 1000), R.id.edNoHp_transfer, DEWI, R.id.edPIN_transfer);
		click(R.id.btnProses_transfer);
		awaitDialog("Konfirmasi");
		click(R.id.YesNoKiriYes);
		assertTrue(awaitDialog("Transfer Gagal, RC=51").contains("Saldo tidak cukup"));
		assertEquals(from, balance(EKO));
		assertEquals(to, balance(DEWI));
	}

	@Test
	public void leavingTransferBeforeTheReplyDropsIt() throws Exception {
		menu(RINA);
		click(R.id.btnTransfer_menu_menu);
		fill(R.id.edInput_transfer, "25000", R.id.edNoHp_transfer, DEWI, R.id.edPIN_transfer);
		click(R.id.btnProses_transfer);
		awaitDialog("Konfirmasi");
		// The stub holds this path's reply while the user confirms and then leaves.
		// leaveWhileWaiting cancels the progress dialog and opens screen 8, and the late reply
		// must not move the app off MenuFragment.
		slowReply("acc/30001", () -> {
			click(R.id.YesNoKiriYes);
			leaveWhileWaiting("Please wait...", 8);
		});
		assertTrue(screen() instanceof MenuFragment);
	}

	@Test
	public void transferChecksItsFieldsBeforeSending() {
		menu(RINA);
		click(R.id.btnTransfer_menu_menu);
		// Three invalid inputs in turn: a too-short number, then an emptied amount, both giving
		// the first message, then a full-length number in another form, giving the second message.
		fill(R.id.edInput_transfer, "25000", R.id.edNoHp_transfer, "0812", R.id.edPIN_transfer);
		click(R.id.btnProses_transfer);
		assertTrue(shown().contains("Harap memasukkan nilai uang dan nomor HP tujuan transfer"));
		click(R.id.OKYes);
		type(R.id.edNoHp_transfer, DEWI);
		// The amount field is focused before it is cleared, so the form sees the empty value when
		// focus leaves it.
		view(R.id.edInput_transfer).requestFocus();
		type(R.id.edInput_transfer, "");
		click(R.id.btnProses_transfer);
		assertTrue(shown().contains("Harap memasukkan nilai uang dan nomor HP tujuan transfer"));
		click(R.id.OKYes);
		fill(R.id.edInput_transfer, "25000", R.id.edNoHp_transfer, "628575150050", R.id.edPIN_transfer);
		click(R.id.btnProses_transfer);
		assertTrue(shown().contains("Harap memasukkan nomor HP tujuan dengan benar"));
		click(R.id.OKYes);
		// None of the three attempts may reach the confirmation dialog.
		assertFalse(shown().contains("Konfirmasi"));
	}

	@Test
	public void cashInMovesDepositFromAgentWithFee() throws Exception {
		long user = balance(WATI), agent = balance(AGEN);
		menu(WATI);
		click(R.id.btnCashIn_menu);
		fill(R.id.edInput_cashin, "100000", R.id.edNoHp_cashin, AGEN, R.id.edPIN_cashin);
		// With the fee box ticked, the receipt's Total equals the typed 100000. The user gains
		// Nilai, and the agent loses Nilai plus the Admin Fee, both read back from the receipt.
		click(R.id.checkBox_IncludeFee);
		click(R.id.btnProses_cashin);
		assertTrue(awaitDialog("Konfirmasi").contains("Agen Setia"));
		click(R.id.YesNoKiriYes);
		String receipt = awaitDialog("Isi Deposit");
		assertTrue(receipt.contains("HP Agen: " + AGEN));
		long amount = rupiah(receipt, "Nilai"), fee = rupiah(receipt, "Admin Fee");
		assertEquals(100000, rupiah(receipt, "Total"));
		assertEquals(user + amount, balance(WATI));
		assertEquals(agent - amount - fee, balance(AGEN));
		click(R.id.OKYes);
		back(R.id.btnBack_cashin);
	}

	@Test
	public void cashOutGivesTokenAndMovesAmountWithFee() throws Exception {
		long user = balance(WATI), agent = balance(AGEN);
		menu(WATI);
		click(R.id.btnCashOut_menu);
		fill(R.id.edInput_cashout, "50000", R.id.edNoHp_cashout, AGEN, R.id.edPIN_cashout);
		click(R.id.btnProses_cashout);
		assertTrue(awaitDialog("Konfirmasi").contains("Agen Setia"));
		click(R.id.YesNoKiriYes);
		String receipt = awaitDialog("Konfirmasi Ambil Deposit");
		// The receipt must show a six-digit token.
		assertTrue(Pattern.compile("Token: \\d{6}").matcher(receipt).find());
		long amount = rupiah(receipt, "Nilai"), fee = rupiah(receipt, "Admin Fee");
		assertEquals(50000, amount);
		// In cash-out the user pays the amount plus the fee and the agent gains only the amount,
		// the reverse of cash-in.
		assertEquals(user - amount - fee, balance(WATI));
		assertEquals(agent + amount, balance(AGEN));
		click(R.id.OKYes);
		back(R.id.btnBack_cashout);
	}

	@Test
	public void amountTypedLastIsConfirmedOnTransferCashInAndCashOut() {
		menu(WATI);
		// Each row is the menu button, amount field, phone field, PIN field, process button and
		// back button, in the column order both loops index.
		int[][] forms = {
				{ R.id.btnTransfer_menu_menu, R.id.edInput_transfer, R.id.edNoHp_transfer, R.id.edPIN_transfer, R.id.btnProses_transfer, R.id.btnBack_transfer },
				{ R.id.btnCashIn_menu, R.id.edInput_cashin, R.id.edNoHp_cashin, R.id.edPIN_cashin, R.id.btnProses_cashin, R.id.btnBack_cashin },
				{ R.id.btnCashOut_menu, R.id.edInput_cashout, R.id.edNoHp_cashout, R.id.edPIN_cashout, R.id.btnProses_cashout, R.id.btnBack_cashout } };
		for (int[] form : forms) {
			click(form[0]);
			// The phone and PIN are typed first and the amount last, with focus left on it, and
			// the confirmation must still show Rp.50,000.
			type(form[2], AGEN);
			type(form[3], "123456");
			view(form[1]).requestFocus();
			type(form[1], "50000");
			click(form[4]);
			assertTrue(awaitDialog("Konfirmasi").contains("Sejumlah: Rp.50,000"));
			// Declining the confirmation sends nothing, so the forms can be tried one after
			// another without changing balances.
			click(R.id.YesNoKiriNo);
			back(form[5]);
		}
	}

	@Test
	public void wrongPinIsRefusedOnTransferCashInAndCashOut() throws Exception {
		long user = balance(WATI), agent = balance(AGEN);
		menu(WATI);
		int[][] forms = {
				{ R.id.btnTransfer_menu_menu, R.id.edInput_transfer, R.id.edNoHp_transfer, R.id.edPIN_transfer, R.id.btnProses_transfer, R.id.btnBack_transfer },
				{ R.id.btnCashIn_menu, R.id.edInput_cashin, R.id.edNoHp_cashin, R.id.edPIN_cashin, R.id.btnProses_cashin, R.id.btnBack_cashin },
				{ R.id.btnCashOut_menu, R.id.edInput_cashout, R.id.edNoHp_cashout, R.id.edPIN_cashout, R.id.btnProses_cashout, R.id.btnBack_cashout } };
		for (int[] form : forms) {
			click(form[0]);
			fill(form[1], "50000", form[2], AGEN, form[3]);
			// "0000" replaces the PIN that fill typed. Each form is refused with Response Code =
			// 14 and shows no confirmation, and the balances are compared only after all three
			// forms.
			type(form[3], "0000");
			click(form[4]);
			assertTrue(awaitDialog("Response Code = 14").contains("PIN salah"));
			click(R.id.OKYes);
			assertFalse(shown().contains("Konfirmasi"));
			back(form[5]);
		}
		assertEquals(user, balance(WATI));
		assertEquals(agent, balance(AGEN));
	}
}

/*
 * Tests of the card screen in two modes: with a paired Bluetooth reader (the CardReader shadow)
 * and with the phone's own NFC (the NfcCard shadow, which dispatches a tag). The Card fixture
 * holds the card's balance and number, and each operation compares it and the server's account
 * balance before and after. openCard sets up the NFC hardware before sign-in and then checks that
 * Global.fNFC agrees. Global is static and outlives a test, so BtConneted is reset before each
 * one.
 */
package siar.powerhouse.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.stub.Card;
import siar.powerhouse.mas.stub.CardReader;
import siar.powerhouse.mas.stub.NfcCard;

/** The card screen with the paired reader (fNFC false) and with the phone's own NFC (fNFC true). */
@Config(shadows = { NfcCard.class, CardReader.class })
public class CardTest extends AppTest {

	Card card;
	boolean nfc, amountLast;

	@Before
	public void grant() throws Exception {
		// The reader mode needs both Bluetooth permissions granted before the card screen tries to
		// connect.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		card = Card.get();
		Global.BtConneted = false;
	}

	void openCard(String phone, String pin, boolean withNfc) throws Exception {
		nfc = withNfc;
		// The NFC hardware and system feature are both set before sign-in, and the reader is
		// paired only in reader mode.
		ShadowNfcAdapter.setNfcHardwareExists(withNfc);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, withNfc);
		if (!withNfc)
			CardReader.pair();
		signIn(phone, pin);
		cardScreen();
		assertEquals(withNfc, Global.fNFC);
	}

	/** The options menu's "Kartu"; in reader mode the screen first links to the reader. */
	void cardScreen() {
		// Menu item 10 opens the card screen. In reader mode the test waits until the link is up
		// and the connecting text has gone.
		shadowOf(activity).clickMenuItem(10);
		idle();
		assertTrue(screen() instanceof IconoxFragment);
		if (!nfc)
			await(() -> Global.BtConneted && !shown().contains("Menghubungi reader"));
	}

	/** In NFC mode the card is held to the phone once the operation is armed. */
	void tap() throws Exception {
		if (nfc) {
			idle();
			// Only NFC mode needs a tap; in reader mode the CardReader shadow answers without one.
			shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(NfcCard.tag());
		}
	}

	void balance() throws Exception {
		click(R.id.btnInfo_kartu);
		tap();
		String s = awaitDialog("Informasi Kartu");
		// The balance line must match the screen's spacing exactly, and the card number must show
		// its first four digits followed by a dash.
		assertTrue(s.contains("Saldo      : Rp." + new java.text.DecimalFormat("##,##0").format(card.balance())));
		assertTrue(s.contains(card.number().substring(0, 4) + "-"));
	}

	void purchase() throws Exception {
		long before = card.balance();
		if (nfc) {
			click(R.id.btnPayment_kartu);
			enterAmount(R.id.edInput_nfc_payment, R.id.edPassword_nfc_payment, R.id.btnProses_nfc_payment);
		} else {
			click(R.id.btnPayment_kartu);
			type(R.id.edInput_dialog_card_payment, "5000");
			click(R.id.btnProses_dialog_card_payment);
		}
		tap();
		awaitDialog("Settlement berhasil");
		assertEquals(before - 5000, card.balance());
		// The newest transaction is expected at index 0 of the list.
		assertTrue(Global.HashMapListTransaksi.get(0).get("Message").contains("BELANJA DENGAN KARTU"));
	}

	void topup(String phone) throws Exception {
		long before = card.balance(), account = server.account(phone).getLong("balance");
		click(R.id.btnTopup_kartu);
		if (nfc) {
			enterAmount(R.id.edInput_nfc_topup, R.id.edPassword_nfc_topup, R.id.btnProses_nfc_topup);
		} else {
			type(R.id.edInput_dialog_card_topup, "20000");
			type(R.id.edPassword_dialog_card_topup, "123456");
			click(R.id.btnProses_dialog_card_topup);
		}
		tap();
		// The card balance is polled because it changes before the receipt dialog shows. The
		// server account must drop by the same 20000.
		await(() -> card.balance() == before + 20000);
		awaitDialog("TOPUP KARTU");
		assertEquals(account - 20000, server.account(phone).getLong("balance"));
		assertTrue(Global.HashMapListTransaksi.get(0).get("Message").contains("Saldo akhir: Rp."));
	}

	/** The NFC screens take the amount when its field loses focus, then the PIN, then the confirmation. */
	void enterAmount(int amount, int pin, int proses) {
		// The top-up confirmation expects 20000 and the payment 5000, chosen by which process
		// button is passed.
		String value = proses == R.id.btnProses_nfc_topup ? "20000" : "5000";
		// When amountLast is set, the PIN goes in first and the amount last, with focus left on
		// the amount field; the confirmation must still show that amount.
		if (amountLast) {
			view(pin).requestFocus();
			type(pin, "123456");
		}
		view(amount).requestFocus();
		type(amount, value);
		if (!amountLast) {
			view(pin).requestFocus();
			type(pin, "123456");
		}
		click(proses);
		// The same confirmation view shows the amount for both payment and top-up, for example
		// "Rp.5,000".
		assertEquals("Rp." + new java.text.DecimalFormat("##,##0").format(Long.parseLong(value)), text(R.id.ConfirmTopupValue));
		click(R.id.ConfirmTopupYes);
		assertTrue(screen() instanceof IconoxFragment);
	}

	@Test
	public void readerBalance() throws Exception {
		openCard("081211111111", "123456", false);
		balance();
	}

	@Test
	public void readerPurchase() throws Exception {
		openCard("081211111111", "123456", false);
		purchase();
	}

	@Test
	public void leavingBeforeTheSettlementReplyDropsIt() throws Exception {
		openCard("081211111111", "123456", false);
		click(R.id.btnPayment_kartu);
		type(R.id.edInput_dialog_card_payment, "5000");
		// The settlement reply is held while the progress dialog is cancelled and screen 7 is
		// opened. The late reply must leave MainFragment in place.
		slowReply("product/21006", () -> {
			click(R.id.btnProses_dialog_card_payment);
			leaveWhileWaiting("Send Settlement...", 7);
		});
		assertTrue(screen() instanceof MainFragment);
	}

	@Test
	public void readerTopup() throws Exception {
		openCard("081244444444", "123456", false);
		topup("081244444444");
	}

	@Test
	public void readerLinkOpensAgainAfterLeavingThroughTheMenu() throws Exception {
		openCard("081211111111", "123456", false);
		// Menu item 12 drops the Bluetooth link. Reopening the card screen must reconnect, and
		// balance, purchase and back must all work again.
		shadowOf(activity).clickMenuItem(12);
		idle();
		assertFalse(Global.BtConneted);
		cardScreen();
		balance();
		purchase();
		click(R.id.btnBack_kartu);
		assertTrue(screen() instanceof MainFragment);
	}

	@Test
	public void topupRefusedForTooLittleBalance() throws Exception {
		openCard("081233333333", "111111", false);
		long before = card.balance();
		click(R.id.btnTopup_kartu);
		type(R.id.edInput_dialog_card_topup, "20000");
		type(R.id.edPassword_dialog_card_topup, "111111");
		click(R.id.btnProses_dialog_card_topup);
		// This fixture account is refused with RC=51 and the card balance does not change.
		assertTrue(awaitDialog("Gagal otentikasi").contains("RC=51"));
		assertEquals(before, card.balance());
	}

	@Test
	public void topupRefusedForAWrongPin() throws Exception {
		openCard("081244444444", "123456", false);
		long before = card.balance(), account = server.account("081244444444").getLong("balance");
		click(R.id.btnTopup_kartu);
		type(R.id.edInput_dialog_card_topup, "20000");
		type(R.id.edPassword_dialog_card_topup, "654321");
		click(R.id.btnProses_dialog_card_topup);
		// A wrong PIN gives RC=14, and neither the card nor the server account moves.
		assertTrue(awaitDialog("Gagal otentikasi").contains("RC=14"));
		assertEquals(before, card.balance());
		assertEquals(account, server.account("081244444444").getLong("balance"));
	}

	@Test
	public void nfcBalance() throws Exception {
		openCard("081211111111", "123456", true);
		balance();
	}

	@Test
	public void nfcPurchase() throws Exception {
		openCard("081211111111", "123456", true);
		purchase();
	}

	@Test
	public void nfcPurchaseTakesTheAmountStillInItsField() throws Exception {
		amountLast = true;
		nfcPurchase();
	}

	@Test
	public void nfcTapRunsOneArmedActionAndOnlyOnTheCardScreen() throws Exception {
		openCard("081211111111", "123456", true);
		purchase();
		long before = card.balance(), account = server.account("081211111111").getLong("balance");
		// Once the purchase has finished, another tap must change neither the card nor the
		// account. After leaving the card screen, a tap must not bring the app back to it.
		tap();
		settle();
		assertEquals(before, card.balance());
		assertEquals(account, server.account("081211111111").getLong("balance"));
		click(R.id.OKYes);
		click(R.id.btnInfo_kartu);
		click(R.id.btnBack_kartu);
		assertTrue(screen() instanceof MainFragment);
		tap();
		settle();
		assertTrue(screen() instanceof MainFragment);
	}

	/** Lets a second go by, long enough for a card operation and its server request. */
	void settle() throws Exception {
		// There is no event to await when nothing should happen, so the looper is drained for a
		// fixed second.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20))
			idle();
	}

	@Test
	public void nfcTopup() throws Exception {
		openCard("081244444444", "123456", true);
		topup("081244444444");
	}

	@Test
	public void nfcTopupTakesTheAmountStillInItsField() throws Exception {
		amountLast = true;
		nfcTopup();
	}
}

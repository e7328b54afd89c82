/*
 * Exercises the merchant menu with two test accounts: the merchant sends invoices and scans codes,
 * and the customer creates a payment QR code. Invoice tests fill the invoice dialog, then check
 * either the confirmation and the invoice held on the customer's server account, or that nothing
 * changed. QR tests capture the intent the app starts and build that activity with Robolectric to
 * get its bitmap. They then either decode the bitmap with ZXing or feed it to the scanner activity
 * through QrCamera. The same menu button reads "Create QRcode" or "Scan QRcode" depending on which
 * account is signed in.
 */
package siar.powerhouse.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import siar.powerhouse.mas.qrcode.CaptureActivity;
import siar.powerhouse.mas.qrcode.EncoderActivity;
import siar.powerhouse.mas.stub.QrCamera;

public class MerchantTest extends AppTest {

	/**
	 * Both accounts share one PIN; which one signs in decides what the QR button does.
	 */
	static final String MERCHANT = "081260600001", CUSTOMER = "081260600002", PIN = "123456";

	private void invoice(String customer, String number, String amount) {
		signIn(MERCHANT, PIN);
		click(R.id.btnMerchant_main_menu);
		click(R.id.btnInvoice_transaksi);
		// The invoice fields live in a dialog, so the helper waits until its first field exists.
		await(() -> view(R.id.ed_Dlg_NoTujuan) != null);
		type(R.id.ed_Dlg_NoTujuan, customer);
		type(R.id.ed_Dlg_Nomor_Invoice, number);
		type(R.id.ed_Dlg_Nilai_SendInvoice, amount);
		type(R.id.ed_deskripsi_invoice, "Belanja");
		click(R.id.btnYA_Dlg_SendInvoice);
	}

	@Test
	public void invoiceShowsAdminFeeAndServerHoldsIt() throws Exception {
		// nanoTime makes each invoice number differ from those held earlier. The checks read the
		// last held invoice, where the test expects the new one to be.
		String number = "INV" + System.nanoTime();
		invoice(CUSTOMER, number, "50000");
		// The expected admin fee on a 50000 invoice is 2500, which formats with grouping as 2,500.
		assertTrue(awaitDialog("Invoice telah terkirim").contains("Admin fee : Rp." + new DecimalFormat("##,##0").format(2500)));
		JSONArray held = server.account(CUSTOMER).getJSONArray("invoices");
		assertEquals(number, held.getJSONObject(held.length() - 1).getString("invoiceNumber"));
		assertEquals(50000, held.getJSONObject(held.length() - 1).getLong("amount"));
	}

	@Test
	public void invoiceWithoutAmountSendsNothing() throws Exception {
		// The whole account JSON is compared as text, so any change at all fails the test, not
		// just a new invoice.
		String before = server.account(CUSTOMER).toString();
		invoice(CUSTOMER, "INV-0", "");
		assertEquals(before, server.account(CUSTOMER).toString());
		assertTrue(screen() instanceof PembayaranFragment);
	}

	@Test
	public void invoiceToUnknownPhoneIsRefused() {
		invoice("081299999999", "INV-X", "50000");
		assertTrue(awaitDialog("Nomor pelanggan tidak terdaftar").contains("Error"));
	}

	/** Signs in as the customer and shows the payment QR code for the amount; returns its picture. */
	private Bitmap paymentCode(String amount) {
		signIn(CUSTOMER, PIN);
		click(R.id.btnMerchant_main_menu);
		assertEquals("Create QRcode", text(R.id.btnQrCode));
		click(R.id.btnQrCode);
		view(R.id.edInput_create_qr).requestFocus();
		type(R.id.edInput_create_qr, amount);
		view(R.id.edPassword_create_qr).requestFocus();
		type(R.id.edPassword_create_qr, PIN);
		click(R.id.btnProses_create_qr);
		// The app starts EncoderActivity by intent, which Robolectric records but does not run.
		// The test therefore builds the activity from that intent to read its header and picture.
		Intent shown = shadowOf(activity).getNextStartedActivity();
		EncoderActivity encoder = Robolectric.buildActivity(EncoderActivity.class, shown).setup().get();
		assertEquals("Nilai bayar: Rp." + new DecimalFormat("##,##0").format(Integer.valueOf(amount)),
				((TextView) encoder.findViewById(R.id.header_text_reate_qr)).getText().toString());
		// The QR image is read back as the bitmap behind the ImageView's drawable.
		return ((BitmapDrawable) ((ImageView) encoder.findViewById(R.id.image_view)).getDrawable()).getBitmap();
	}

	@Test
	public void paymentCodeHoldsAmountAndPhone() throws Exception {
		Bitmap code = paymentCode("20000");
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		// Pixels are copied out as ARGB ints. RGBLuminanceSource turns them into luminance for
		// HybridBinarizer, and QRCodeReader then decodes the text.
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String payload = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertTrue(payload.startsWith("d4m@b@h="));
		assertTrue(payload.contains("\"UserPhone\":\"" + CUSTOMER + "\""));
		// After its fixed prefix, the payload holds JSON with the customer's phone and the amount
		// as a number.
		assertTrue(payload.contains("\"Amount\":20000"));
	}

	@Test
	public void amountTypedAfterThePinIsInTheCode() {
		signIn(CUSTOMER, PIN);
		click(R.id.btnMerchant_main_menu);
		click(R.id.btnQrCode);
		// The PIN is typed before the amount, to show the amount is still taken into the code.
		view(R.id.edPassword_create_qr).requestFocus();
		type(R.id.edPassword_create_qr, PIN);
		view(R.id.edInput_create_qr).requestFocus();
		type(R.id.edInput_create_qr, "20000");
		click(R.id.btnProses_create_qr);
		EncoderActivity encoder = Robolectric.buildActivity(EncoderActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("Nilai bayar: Rp.20,000", ((TextView) encoder.findViewById(R.id.header_text_reate_qr)).getText().toString());
	}

	@Test
	public void emptyAmountWarnsAndShowsNoCode() {
		signIn(CUSTOMER, PIN);
		click(R.id.btnMerchant_main_menu);
		click(R.id.btnQrCode);
		type(R.id.edPassword_create_qr, PIN);
		click(R.id.btnProses_create_qr);
		assertTrue(shown().contains("Harap memasukkan nilai uang dan pin"));
		// With no amount, the warning shows and no activity is started, so there is no intent to
		// pick up.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void merchantScansThePaymentCode() throws Exception {
		Bitmap code = paymentCode("20000");
		signIn(MERCHANT, PIN);
		click(R.id.btnMerchant_main_menu);
		assertEquals("Scan QRcode", text(R.id.btnQrCode));
		click(R.id.btnQrCode);
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// QrCamera hands the bitmap to the scanner. The test waits until the result view appears
		// before reading the format, type and contents.
		QrCamera.show(scanner, code);
		await(() -> scanner.findViewById(R.id.result_view).getVisibility() == View.VISIBLE);
		assertEquals("QR_CODE", ((TextView) scanner.findViewById(R.id.format_text_view)).getText().toString());
		assertEquals("TEXT", ((TextView) scanner.findViewById(R.id.type_text_view)).getText().toString());
		String contents = ((TextView) scanner.findViewById(R.id.contents_text_view)).getText().toString();
		assertTrue(contents.startsWith("d4m@b@h=") && contents.contains("\"Amount\":20000"));
		assertTrue(((ImageView) scanner.findViewById(R.id.barcode_image_view)).getDrawable() != null);
	}

	@Test
	public void ppobOpensScreenThreeAndBackReturnsToMainPage() {
		signIn(MERCHANT, PIN);
		click(R.id.btnMerchant_main_menu);
		click(R.id.btnPpob_transaksi);
		assertTrue(screen() instanceof TransaksiFragment);
		// Back from the PPOB screen lands on the main page. The merchant button is therefore
		// clicked again to reach the merchant screen, whose own back button leads to MainFragment.
		click(R.id.btnBack_ppob);
		click(R.id.btnMerchant_main_menu);
		assertTrue(screen() instanceof PembayaranFragment);
		click(R.id.btnBack_transaksi);
		assertTrue(screen() instanceof MainFragment);
	}
}

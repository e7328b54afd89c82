/*
 * Builds a payment QR code when the activity is created, using values that must already sit in
 * Global: the phone number, the amount, the full name and the password. An inner JSON is encrypted
 * with Encryption and hex-or-string converted by AbahFunction, then wrapped with readable fields
 * into an outer JSON. A checksum byte from the xor helpers is put in front of the outer JSON, and
 * the result is drawn as a square bitmap sized to 7/8 of the smaller screen side.
 */
package siar.powerhouse.mas.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

import siar.powerhouse.mas.R;
import siar.powerhouse.mas.library.AbahFunction;
import siar.powerhouse.mas.library.Encryption;
import siar.powerhouse.mas.library.Global;

/**
 * Builds an encrypted payment request, encodes it as a QR code and shows the image in an ImageView.
 * 
 */
public final class EncoderActivity extends Activity
{
	private static final String TAG = EncoderActivity.class.getSimpleName();
	/**
	 * One Encryption instance is held per activity and used once in onCreate to encrypt the inner
	 * payload.
	 */
	Encryption TripleDes = new Encryption();

	@Override public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.encoder);
		WindowManager manager = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		int smallerDimension = width < height ? width : height;
		// For example, a 1080x1920 display gives 1080 * 7 / 8 = 945 pixels per side.
		smallerDimension = smallerDimension * 7 / 8;

		Date currentTime = new Date();
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyyMMddHHmmss");
		
		JSONObject jsonEnc,jsonQr;
		QRCodeEncoder qrCodeEncoder = null;
		try {
			jsonEnc = new JSONObject();
			jsonQr = new JSONObject();
			
			jsonEnc.put("bcTag", "MultiPayment");
			jsonEnc.put("bcPhone", Global.vStrfiPhone);
			// The timestamp comes from the device clock in its default zone, but a fixed +07:00
			// suffix is always appended.
			jsonEnc.put("bcGenerateDateTime", curFormater.format(currentTime) + "+07:00");
			jsonEnc.put("bcAmount", Global.QrAmount);

			try {
				// Only the inner JSON is encrypted; the Name, UserPhone and Amount fields of the
				// outer JSON stay readable.
				byte[] EncodedBuff = TripleDes.encrypt(jsonEnc.toString(), Global.QrPassword);

				jsonQr.put("Name", Global.vStrNamaLengkap);
				jsonQr.put("UserPhone", Global.vStrfiPhone);
				jsonQr.put("Amount", Global.QrAmount);
				jsonQr.put("Data", AbahFunction.bytesArrayToString(EncodedBuff, EncodedBuff.length));

				// The checksum runs over the outer JSON text, and that same text follows the
				// prefix, so a reader can recompute it; String.valueOf on a byte may give a
				// negative number such as -12.
				byte result = xor(jsonQr.toString().getBytes());

				qrCodeEncoder = new QRCodeEncoder(
						"d4m@b@h=" + String.valueOf(result) + jsonQr.toString(),
						null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
			} catch (Exception e) {
				e.printStackTrace();
				// If encryption or building the outer JSON fails, a fixed error text is encoded so
				// that a QR image is still shown.
				qrCodeEncoder = new QRCodeEncoder("d4mError",
						null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
			}

		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

		try {
      TextView header_text_reate_qr = (TextView) findViewById(R.id.header_text_reate_qr);   
      
      
  // The pattern groups thousands, so 15000 prints as 15,000, using the grouping symbol of the
  // default locale.
  DecimalFormat df = new DecimalFormat("##,##0");
      header_text_reate_qr.setText("Nilai bayar: Rp." + df.format(Global.QrAmount));
			Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
			ImageView view = (ImageView) findViewById(R.id.image_view);
			view.setImageBitmap(bitmap);
			setTitle(getString(R.string.app_name) + " - " + qrCodeEncoder.getTitle());
			
		} 
		catch (WriterException e) {
			Log.e(TAG, "Could not encode barcode", e);
		} 
		catch (IllegalArgumentException e) {
			Log.e(TAG, "Could not encode barcode", e);
		}
	}
	
	// XOR checksum over all characters of the payload
	private static byte xor(byte[] data) {
	    // The bytes are decoded back with the platform default charset, so the checksum is taken
	    // over chars and not raw bytes.
	    return xor(new String(data.clone()));
	}


	private static byte xor(String data) {
	    return xor(data.toCharArray());
	}

	private static byte xor(char[] data) {
	    // The copy keeps the caller's array unchanged, because index 0 is used as the accumulator.
	    char[] chars= Arrays.copyOf(data, data.length);
	    for (int i= 1; i < chars.length; i++) {
	        // This folds every char into the first one; for "AB" that is 0x41 ^ 0x42 = 0x03, and
	        // an empty input fails on chars[0].
	        chars[0] ^= chars[i];
	    }
	    // The cast keeps only the low 8 bits of the folded char.
	    return (byte) chars[0];
	}
}

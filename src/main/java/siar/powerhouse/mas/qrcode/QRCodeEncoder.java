/*
 * Turns text into a square barcode bitmap. ZXing's MultiFormatWriter produces a bit matrix at the
 * requested size, and each set module becomes an opaque black pixel and each clear one an opaque
 * white pixel.
 */
package siar.powerhouse.mas.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Encodes text contents as a square barcode image, black on white.
 * 
 */
public final class QRCodeEncoder
{
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	private final String contents;
	private final BarcodeFormat format;
	private final int dimension;

	/**
	 * Only text contents are encoded; the bundle and the type are not read.
	 */
	public QRCodeEncoder(String contents, Bundle bundle, String type, String format, int dimension)
	{
		this.contents = contents;
		// valueOf throws IllegalArgumentException when format does not name a BarcodeFormat
		// constant exactly, for example "QR_CODE".
		this.format = BarcodeFormat.valueOf(format);
		this.dimension = dimension;
	}

	public String getTitle()
	{
		return "Teks";
	}

	public Bitmap encodeAsBitmap() throws WriterException
	{
		BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension);
		// The size is read back from the matrix instead of reusing dimension, so the bitmap always
		// matches what the writer produced.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// Pixels are stored row by row: with width 200, module (3, 2) lands at index
				// 2*200+3 = 403.
				pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}

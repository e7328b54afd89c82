/*
 * A Drawable that paints its bitmap through a BitmapShader into an oval filling its bounds, so
 * only the part of the bitmap inside that oval shows. Alpha and colour filter are applied through
 * the single Paint.
 */
package siar.powerhouse.mas.library;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap clipped to the oval of its bounds (a circle for a square photo).
 */
public class RoundImage extends Drawable {
	private final Bitmap mBitmap;
	private final Paint mPaint;
	private final RectF mRectF;

	public RoundImage(Bitmap bitmap) {
		mBitmap = bitmap;
		mRectF = new RectF();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// CLAMP extends the edge pixels wherever the oval reaches beyond the bitmap.
		mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	public void draw(Canvas canvas) {
		mRectF.set(getBounds());
		canvas.drawOval(mRectF, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		// Redraws only when the alpha actually changes.
		if (mPaint.getAlpha() != alpha) {
			mPaint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the corners outside the oval are left clear.
		return PixelFormat.TRANSLUCENT;
	}

	// The photo's own size, so an ImageView scales the whole bitmap into the circle.
	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}
}

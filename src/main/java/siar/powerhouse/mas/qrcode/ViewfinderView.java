/*
 * Draws the overlay over the camera preview, using the framing rectangle from the CameraManager
 * that CaptureActivity sets. It draws a dark mask around the rectangle, a two-pixel border, and a
 * line across the middle that shows on every other draw. Each draw schedules a redraw of the frame
 * area 100 ms later, so the line is on for 100 ms and off for 100 ms. Nothing is drawn until
 * setCameraManager has been called.
 */
package siar.powerhouse.mas.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import siar.powerhouse.mas.R;
import siar.powerhouse.mas.camera.CameraManager;

/**
 * The view laid over the camera preview while scanning.
 * 
 */
public final class ViewfinderView extends View
{
	private static final long ANIMATION_DELAY = 100L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;
	private CameraManager cameraManager;
	/**
	 * Flipped on every onDraw, which is what makes the middle line blink.
	 */
	private boolean laserOn;

	public ViewfinderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		maskColor = context.getResources().getColor(R.color.viewfinder_mask);
		frameColor = context.getResources().getColor(R.color.viewfinder_frame);
		laserColor = context.getResources().getColor(R.color.viewfinder_laser);
	}

	public void setCameraManager(CameraManager cameraManager)
	{
		this.cameraManager = cameraManager;
	}

	/**
	 * Darkens the screen outside the frame, draws the frame and a blinking line across its middle.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		if(cameraManager == null)
			return;
		Rect frame = cameraManager.getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		paint.setColor(maskColor);
		// The mask is four rectangles around the frame. The +1 on frame.right and frame.bottom
		// treats those edges as inside the frame: with left 100 and right 300, the right-hand mask
		// starts at x = 301.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setColor(frameColor);
		// The border is two pixels thick, drawn inside the frame's own edges: top, left, right,
		// then bottom.
		canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
		canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
		canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

		laserOn = !laserOn;
		if(laserOn)
		{
			paint.setColor(laserColor);
			// With top 200 and height 400 the middle is row 400, and the line covers rows 399 to
			// 401, inset two pixels from the left edge.
			int middle = frame.height() / 2 + frame.top;
			canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
		}
		// Only the frame area is invalidated, so each redraw is scheduled for that region rather
		// than the whole view.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}

/*
 * Wraps the old Camera API for scanning. openDriver attaches the camera to a surface, startPreview
 * and stopPreview run the preview, and requestPreviewFrame asks for exactly one frame, which
 * previewCallback then posts to the handler that asked. Calls go in this order: open, start, one
 * request per frame, stop, then close. getFramingRect gives the centred aiming box, and
 * buildLuminanceSource wraps a frame for zxing decoding.
 */
package siar.powerhouse.mas.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Gives the scanning activity its camera.
 * 
 */
public final class CameraManager
{
	private static final int MIN_FRAME_WIDTH = 240;
	private static final int MIN_FRAME_HEIGHT = 240;
	private static final int MAX_FRAME_WIDTH = 480;
	private static final int MAX_FRAME_HEIGHT = 360;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	/**
	 * Guards start and stop so that each runs only once per preview session.
	 */
	private boolean previewing;
	/**
	 * Set by requestPreviewFrame and cleared after one frame or on stop, so each request gives at
	 * most one message.
	 */
	private Handler previewHandler;
	private int previewMessage;

	/**
	 * Hands one preview frame, with its width and height, to the handler that asked for it.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback()
	{
		@Override
		public void onPreviewFrame(byte[] data, Camera camera)
		{
			if(previewHandler != null)
			{
				Camera.Size size = camera.getParameters().getPreviewSize();
				previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	public CameraManager(Context context)
	{
		this.context = context;
	}

	/**
	 * Opens the camera and shows its preview on the surface.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException
	{
		if(camera == null)
		{
			camera = Camera.open();
			// Camera.open() returns null when there is no back-facing camera, and that case is
			// reported here as an IOException.
			if(camera == null)
				throw new IOException("Kamera tidak ada");
		}
		// Runs on every call, so openDriver can attach an already open camera to a new surface.
		camera.setPreviewDisplay(holder);
	}

	public void closeDriver()
	{
		if(camera != null)
		{
			camera.release();
			camera = null;
		}
	}

	public void startPreview()
	{
		if(camera != null && !previewing)
		{
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview()
	{
		if(camera != null && previewing)
		{
			// Removing the one-shot callback and the handler stops a pending request from reaching
			// a handler after the preview has stopped.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * The next preview frame is sent to the handler as the message: obj the frame, arg1 its width,
	 * arg2 its height.
	 */
	public void requestPreviewFrame(Handler handler, int message)
	{
		// A request made while no preview is running is ignored, and no message ever arrives for
		// it.
		if(camera != null && previewing)
		{
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * The part of the screen the user aims the code into: three quarters of its width and height,
	 * within the frame limits, centred.
	 */
	public Rect getFramingRect()
	{
		// Computed on the first call and then cached, so later changes in screen size do not
		// change the box.
		if(framingRect == null)
		{
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point screen = new Point();
			display.getSize(screen);
			// Example: a 1080x1920 screen gives width min(480, 810) = 480 and height min(360,
			// 1440) = 360. Then left = (1080-480)/2 = 300 and top = (1920-360)/2 = 780, so the box
			// is Rect(300, 780, 780, 1140).
			int width = Math.max(MIN_FRAME_WIDTH, Math.min(MAX_FRAME_WIDTH, screen.x * 3 / 4));
			int height = Math.max(MIN_FRAME_HEIGHT, Math.min(MAX_FRAME_HEIGHT, screen.y * 3 / 4));
			int left = (screen.x - width) / 2;
			int top = (screen.y - height) / 2;
			framingRect = new Rect(left, top, left + width, top + height);
		}
		return framingRect;
	}

	/**
	 * The brightness plane of a preview frame (YUV420SP, the camera's preview format) for zxing.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height)
	{
		// Uses the whole frame, with no crop offset and no mirroring, so the box from
		// getFramingRect does not limit the area that is decoded.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}

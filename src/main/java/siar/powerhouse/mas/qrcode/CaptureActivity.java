/*
 * Scans preview frames for a barcode. The camera manager hands a frame to a background "decode"
 * HandlerThread, where ZXing looks for a code. The outcome is posted back to a main-looper
 * handler, which either asks for the next frame or shows the result and stops the preview. The
 * camera manager and the decode thread are made in onResume and torn down in onPause, and the main
 * handler's retry path uses both. The camera opens at once in onResume when the surface already
 * exists, otherwise later from surfaceCreated; hasSurface records which case applies.
 */
package siar.powerhouse.mas.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.text.DateFormat;
import java.util.Date;

import siar.powerhouse.mas.R;
import siar.powerhouse.mas.camera.CameraManager;
import siar.powerhouse.mas.result.ResultHandler;
import siar.powerhouse.mas.result.ResultHandlerFactory;

/**
 * Scans a QR code with the camera; PembayaranFragment opens it.
 * 
 */
public class CaptureActivity extends Activity implements IDecoderActivity, SurfaceHolder.Callback
{
	private static final String TAG = CaptureActivity.class.getSimpleName();

	private ViewfinderView viewfinderView;
	private Handler handler;
	private CameraManager cameraManager;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread, and reset in decode's finally block after every frame so
	 * nothing from one attempt carries into the next.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * True from surfaceCreated until surfaceDestroyed. onResume reads it to choose between opening
	 * the camera now and waiting for the callback, and onPause reads it to know whether the
	 * callback is still registered.
	 */
	private boolean hasSurface;
	private View resultView;
	private TextView statusView;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.capture);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		resultView = findViewById(R.id.result_view);
		statusView = (TextView) findViewById(R.id.status_view);

		// Decoded results come back here; a frame without a code asks for the next one.
		handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message message)
			{
				// A success message carries the Result as obj and the thumbnail in its bundle
				// under "barcode_bitmap". A failure requests exactly one more frame, and that is
				// what keeps the scan loop running.
				if(message.what == R.id.decode_succeeded)
					handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode_bitmap"));
				else if(message.what == R.id.decode_failed)
					cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
			}
		};
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A fresh manager on every resume, because onPause closed the driver of the previous one.
		cameraManager = new CameraManager(getApplication());
		viewfinderView.setCameraManager(cameraManager);

		// start() must come before getLooper(), which returns null for a thread that is not alive.
		// A new thread is needed on each resume because onPause quits the old one.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper())
		{
			@Override
			public void handleMessage(Message message)
			{
				// A frame message carries the preview bytes as obj and the frame width and height
				// in arg1 and arg2, matching decode's parameters.
				if(message.what == R.id.decode)
					decode((byte[]) message.obj, message.arg1, message.arg2);
			}
		};

		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if(hasSurface)
			initCamera(surfaceHolder);
		else
			surfaceHolder.addCallback(this);
	}

	@Override
	protected void onPause()
	{
		// The preview is stopped and the driver closed before the decode thread quits. quit()
		// drops any frame message still queued rather than delivering it.
		cameraManager.stopPreview();
		cameraManager.closeDriver();
		decodeThread.quit();
		// The callback was added only when onResume found no surface, so it is removed only in
		// that case.
		if(!hasSurface)
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		super.onPause();
	}

	private void initCamera(SurfaceHolder surfaceHolder)
	{
		try
		{
			// Order matters here: the driver needs the surface holder, the preview must run before
			// a frame can be requested, and this single request starts the loop that decode_failed
			// keeps going. If any step throws, the status text is the only feedback and no frame
			// is requested.
			cameraManager.openDriver(surfaceHolder);
			cameraManager.startPreview();
			cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
		}
		catch(Exception e)
		{
			Log.w(TAG, "Kamera tidak dapat dibuka", e);
			statusView.setText("Kamera tidak dapat dibuka");
		}
	}

	/**
	 * Runs on the decode thread: looks for a code in the frame and tells the activity's handler.
	 */
	private void decode(byte[] data, int width, int height)
	{
		// The luminance source is built from the raw preview bytes at the given width and height,
		// and the thumbnail below is rendered from the same source.
		PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
		try
		{
			Result rawResult = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// The message targets the main-looper handler, so handleDecode runs on the UI thread
			// and not on the decode thread.
			Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		}
		catch(ReaderException re)
		{
			// Only ReaderException is caught, which covers a frame with no readable code; any
			// other exception is not handled here.
			handler.sendEmptyMessage(R.id.decode_failed);
		}
		finally
		{
			reader.reset();
		}
	}

	@Override
	public ViewfinderView getViewfinder()
	{
		return viewfinderView;
	}

	@Override
	public Handler getHandler()
	{
		return handler;
	}

	@Override
	public CameraManager getCameraManager()
	{
		return cameraManager;
	}

	/**
	 * Shows the decoded code: its picture, format, type, time and contents.
	 */
	@Override
	public void handleDecode(Result rawResult, Bitmap barcode)
	{
		// The factory picks the handler subclass from the raw result. After stopPreview this
		// method requests no new frame, so the result panel stays on screen.
		ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
		cameraManager.stopPreview();
		statusView.setVisibility(View.GONE);
		viewfinderView.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);

		((ImageView) findViewById(R.id.barcode_image_view)).setImageBitmap(barcode);
		((TextView) findViewById(R.id.format_text_view)).setText(rawResult.getBarcodeFormat().toString());
		((TextView) findViewById(R.id.type_text_view)).setText(resultHandler.getType().toString());
		((TextView) findViewById(R.id.time_text_view)).setText(
				DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(rawResult.getTimestamp())));
		((TextView) findViewById(R.id.contents_text_view)).setText(resultHandler.getDisplayContents());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Without this guard, a repeated surfaceCreated would open the driver a second time.
		if(!hasSurface)
		{
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The next onResume then waits for surfaceCreated before opening the camera.
		hasSurface = false;
	}
}

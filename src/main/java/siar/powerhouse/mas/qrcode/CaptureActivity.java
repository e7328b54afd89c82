package siar.powerhouse.mas.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import siar.powerhouse.mas.camera.CameraManager;

/**
 * Scans a QR code with the camera; PembayaranFragment opens it.
 * 
 */
public class CaptureActivity extends Activity implements IDecoderActivity
{
	private ViewfinderView viewfinderView;
	private Handler handler;
	private CameraManager cameraManager;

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

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode)
	{
	}
}

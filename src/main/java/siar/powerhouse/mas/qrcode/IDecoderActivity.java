/*
 * Contract a scanning activity implements so that decoding code can reach its viewfinder, handler
 * and camera, and can return a decoded result with its bitmap.
 */
package siar.powerhouse.mas.qrcode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import siar.powerhouse.mas.camera.CameraManager;

/**
 * Standard interface functions to provide to the scannable views.
 * 
 */
public interface IDecoderActivity
{
	public ViewfinderView getViewfinder();
	public Handler getHandler();
	public CameraManager getCameraManager();
	public void handleDecode(Result rawResult, Bitmap barcode);
}

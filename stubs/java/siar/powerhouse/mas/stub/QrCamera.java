/*
 * STAND-IN for the phone's camera (not part of the app). Holds a picture in front of the camera the
 * scanner opened: the screen's preview surface appears (as it does once a device lays out the
 * window), then the picture becomes one preview frame in the camera's preview size and format
 * (YUV420SP: its brightness centred on white, neutral colour) and goes to the app's preview callback
 * through Robolectric's ShadowCamera.
 */
package siar.powerhouse.mas.stub;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.shadows.ShadowSurfaceView;

import siar.powerhouse.mas.R;
import siar.powerhouse.mas.camera.CameraManager;
import siar.powerhouse.mas.qrcode.CaptureActivity;

public class QrCamera {

	public static void show(CaptureActivity scanner, Bitmap picture) throws Exception {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
			c.surfaceCreated(holder);

		Camera camera = null;
		for (Field f : CameraManager.class.getDeclaredFields())
			if (f.getType() == Camera.class) {
				f.setAccessible(true);
				camera = (Camera) f.get(scanner.getCameraManager());
			}
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		// The picture is centred and must be no larger than the preview size.
		int left = (size.width - picture.getWidth()) / 2, top = (size.height - picture.getHeight()) / 2;
		for (int y = 0; y < picture.getHeight(); y++)
			for (int x = 0; x < picture.getWidth(); x++) {
				int c = picture.getPixel(x, y);
				// Only brightness is written, weighted 0.299, 0.587 and 0.114, so colour is lost;
				// pure red (255, 0, 0) gives 255 × 299 / 1000 = 76.
				frame[(top + y) * size.width + left + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
			}
		shadowOf(camera).invokePreviewCallback(frame);
	}
}

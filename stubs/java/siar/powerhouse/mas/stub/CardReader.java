/*
 * STAND-IN for the ICONOX card reader, a paired Bluetooth device (not part of the app): a Robolectric
 * shadow of BluetoothDevice. pair() pairs a device named ICONOX-01 with the phone; every RFCOMM link
 * the app opens to it is a new socket, and each frame the app writes on it is taken as soon as it is
 * written and answered, one reply per frame, with the reply of the card stand-in (Card). A test class
 * uses it with @Config(shadows = CardReader.class).
 */
package siar.powerhouse.mas.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class CardReader extends ShadowBluetoothDevice {

	public static void pair() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
		shadowOf(device).setName("ICONOX-01");
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
	}

	/**
	 * Unlike Android, where each call returns an unconnected socket whose streams carry bytes to
	 * and from the remote device, this shadow answers every complete frame the app writes with the
	 * reply from Card.get(). A daemon thread takes the frames in order and writes each reply to
	 * the socket's input. A frame whose length bytes or closing byte have not all arrived stays
	 * buffered until a later write completes it.
	 */
	@Implementation
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		// Robolectric keeps one socket for every caller; a link that the app closed can't be opened again.
		ShadowBluetoothDevice.reset();
		BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
		final OutputStream out = shadowOf(socket).getInputStreamFeeder();
		final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();
		shadowOf(socket).setOutputStream(new PipedOutputStream() {
			final ByteArrayOutputStream written = new ByteArrayOutputStream();

			@Override
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			/** Frame: 02, the data length in two bytes, the data, one closing byte. Bytes before an 02 are dropped. */
			@Override
			public synchronized void write(byte[] b, int off, int len) {
				written.write(b, off, len);
				byte[] got = written.toByteArray();
				int start = 0;
				while (start < got.length) {
					if (got[start] != 2) {
						start++;
						continue;
					}
					if (got.length - start < 3)
						break;
					int end = start + ((got[start + 1] & 0xff) << 8 | (got[start + 2] & 0xff)) + 4;
					if (end > got.length)
						break;
					frames.add(Arrays.copyOfRange(got, start, end));
					start = end;
				}
				written.reset();
				written.write(got, start, got.length - start);
			}
		});
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						out.write(Card.get().answer(frames.take()));
						out.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "card-reader");
		t.setDaemon(true);
		t.start();
		return socket;
	}
}

/*
 * STAND-IN for the ICONOX card reader, a paired Bluetooth device (not part of the app). Through
 * Robolectric's Bluetooth shadows it pairs a device named ICONOX-01 with the phone and answers every
 * frame the app writes on its socket with the reply of the card stand-in (Card).
 */
package siar.powerhouse.mas.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

public class CardReader {

	public static void pair() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
		shadowOf(device).setName("ICONOX-01");
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		// Robolectric hands every caller the same socket, so this is the one the app connects.
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		final DataInputStream in = new DataInputStream(shadowOf(socket).getOutputStreamSink());
		final OutputStream out = shadowOf(socket).getInputStreamFeeder();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						byte[] head = new byte[3];
						in.readFully(head);
						if (head[0] != 2)
							continue;
						byte[] frame = new byte[((head[1] & 0xff) << 8 | (head[2] & 0xff)) + 4];
						System.arraycopy(head, 0, frame, 0, 3);
						in.readFully(frame, 3, frame.length - 3);
						out.write(Card.get().answer(frame));
						out.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "card-reader");
		t.setDaemon(true);
		t.start();
	}
}

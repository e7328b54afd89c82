/*
 * STAND-IN for the Bluetooth receipt printer (not part of the app): a paired device named "RPP02"
 * seen through Robolectric's Bluetooth shadows. Every RFCOMM socket the app opens to it is read on a
 * thread of its own, and the bytes it is sent are recorded. A test class uses it with
 * @Config(shadows = RppPrinter.class) and calls RppPrinter.pair() before printing.
 */
package siar.powerhouse.mas.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

@Implements(BluetoothDevice.class)
public class RppPrinter extends ShadowBluetoothDevice {

	public static final String NAME = "RPP02";
	private static final ByteArrayOutputStream paper = new ByteArrayOutputStream();

	/** Pairs the printer with the phone's adapter and clears what it has printed. */
	public static void pair() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:AA:BB:02");
		shadowOf(printer).setName(NAME);
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		synchronized (paper) {
			paper.reset();
		}
	}

	/** Everything the printer has received since pair(), as text. */
	public static String printed() {
		synchronized (paper) {
			return new String(paper.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	@Implementation
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
		final InputStream in = ((ShadowBluetoothSocket) Shadow.extract(socket)).getOutputStreamSink();
		Thread t = new Thread(new Runnable() {
			public void run() {
				byte[] b = new byte[256];
				try {
					// Bytes from every socket are appended raw to one shared buffer until a read
					// returns 0, end of stream or an IOException, so the output of sockets open at
					// once can interleave.
					for (int n; (n = in.read(b)) > 0;)
						synchronized (paper) {
							paper.write(b, 0, n);
						}
				} catch (IOException end) {
				}
			}
		}, "rpp-printer");
		t.setDaemon(true);
		t.start();
		return socket;
	}
}

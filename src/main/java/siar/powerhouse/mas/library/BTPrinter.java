/*
 * Prints a text message on the first paired Bluetooth device whose name starts with one of three
 * prefixes, and switches the adapter on and off around each job. PrintLangsung turns the adapter
 * on with enableBluetooth, picks the device with findBTprinter, opens an RFCOMM socket to
 * applicationUUID, writes the message bytes, and then calls disableBluetooth. disableBluetooth
 * closes the socket and powers the adapter down, and this happens on every path once the adapter
 * is on. The adapter, device and socket live in fields that these steps share, so one job must
 * finish before another starts. Every fixed wait blocks the calling thread.
 */
package siar.powerhouse.mas.library;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;
import android.widget.Button;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.UUID;

public class BTPrinter implements Runnable {

    protected static final String TAG = " BTPrinter ";
    Button mScan,mPrint,mDisc;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Service UUID used by both connect paths. The printer must offer a service record with this
     * UUID, or connect throws.
     */
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    private ProgressDialog mBluetoothConnectProgressDialog;
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;

    /**
     * Set by the two-argument PrintLangsung before the write. The bytes sent are those of
     * msgPrint.
     */
    String msgPrint="";
    String barcodePrint="";

    private void psleep(long mSleep){
        sleep(mSleep);
    }

    /**
     * Restores the interrupt flag instead of swallowing it. Every later Thread.sleep in the same
     * job then throws at once, so the remaining waits are skipped.
     */
    private void sleep(long mSleep){
        try {
            Thread.sleep(mSleep);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }


    /**
     * Closes the socket only if it is connected, dismisses the dialog and stops discovery. Any
     * exception is logged, so teardown never throws. Unlike disableBluetooth, it leaves the
     * adapter powered.
     */
    public void onDestroy() {
        try {
            if (mBluetoothSocket != null) {
                if (mBluetoothSocket.isConnected()) {
                    mBluetoothSocket.close();
                }
            }

            if (mBluetoothConnectProgressDialog != null) {
                mBluetoothConnectProgressDialog.dismiss();
            }
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
            }

        } catch (Exception e) {
            Log.e("Tag", "Exe ", e);

        }
    }

    public void disconnect(){
        try {
            if (mBluetoothSocket != null) {

                if (mBluetoothSocket.isConnected()) {
                    mBluetoothSocket.close();
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "gagal disconnect blutut ", e);
        }
    }

    /**
     * Does nothing, not even closing the socket, when the adapter is already off. Otherwise it
     * polls up to 10 times at 200 ms (about 2 s), then waits another 1 s whether or not the
     * adapter reported off.
     */
    private void disableBluetooth(){
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            closeSocket(mBluetoothSocket);
            int timeout=10;
            BluetoothAdapter.getDefaultAdapter().disable();
            while (BluetoothAdapter.getDefaultAdapter().isEnabled()){
                sleep(200);
                timeout--;
                if (timeout==0){
                    break;
                }
            }
            sleep(1*1000);
        }
    }

    /**
     * Stores the default adapter in mBluetoothAdapter. Returns true at once if Bluetooth is
     * already on. Otherwise it requests enable and polls 10 × 200 ms, returning true after a
     * further 1 s settle once the adapter reports on. It returns false after about 2 s, or when
     * the device has no adapter.
     */
    private boolean enableBluetooth(){
        boolean ret=false;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            int timeout=10;
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                BluetoothAdapter.getDefaultAdapter().enable();
                while (true) //menunggu ngidupin bluetooth
                {
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        sleep(1*1000);
                        return true;
                    }
                    sleep(200);
                    timeout--;
                    if (timeout==0){
                        break;
                    }
                }
            }
            else {
                ret=true;
            }
        }

        return ret;
    }

    private void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            if (null!=nOpenSocket) {
                if (nOpenSocket.isConnected()) {
                    nOpenSocket.close();
                }
            }
        }
        catch (IOException e) { }
    }

    /**
     * Connects only and needs mBluetoothDevice and mBluetoothAdapter set beforehand, for example
     * by findBTprinter. A failed connect just closes the socket and returns.
     */
    public void run() {
        try {
            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothSocket.connect();
        }
        catch (IOException eConnectException) {
            closeSocket(mBluetoothSocket);
            return;
        }
    }

    /**
     * Packs the low 16 bits big-endian: 258 gives {0x01, 0x02}, and 65537 keeps only {0x00, 0x01}.
     */
    public byte[] sel(int val) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putShort((short) val);
        buffer.flip();//need flip
        return buffer.array();
    }

    /**
     * Searches bonded devices only, with no discovery. The first match in the set's iteration
     * order wins. If nothing matches, mBluetoothDevice keeps whatever it held before.
     */
    private boolean findBTprinter(){
        boolean ret=false;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter.getBondedDevices();
        if (mPairedDevices.size() > 0) {
            for (BluetoothDevice mDevice : mPairedDevices) {
                if (mDevice.getName().startsWith("BlueTooth") || mDevice.getName().startsWith("AB") || mDevice.getName().startsWith("RPP")){
                    mBluetoothDevice  = mDevice;
                    ret=true;
                    break;
                }
            }
        }

        return ret;
    }

    public boolean PrintLangsung(String messagePrint){
        // Delegates with an empty barcode string.
        return (PrintLangsung(messagePrint,""));
    }

    /**
     * Uses 200 ms waits and flushes, writes and closes the output stream itself. It returns true
     * only after the write completes and Bluetooth has been switched off.
     */
    public boolean PrintLangsung2(String messagePrint,String barcodeString){
        boolean ret=false;
        boolean retBlutut = false;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (enableBluetooth()) {

            if (!findBTprinter()){
                retBlutut = false;
                mBluetoothAdapter.cancelDiscovery();
                disableBluetooth();
            }
            else {
                sleep(200);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                    mBluetoothAdapter.cancelDiscovery();
                    sleep(200);
                    mBluetoothSocket.connect();
                }
                catch (IOException eConnectException) {
                    retBlutut = false;
                    disableBluetooth();
                    return ret;
                }

                sleep(200); //supaya benar benar hidup

                OutputStream os;
                try{
                    os = mBluetoothSocket.getOutputStream();
                    os.flush();
                    os.write(messagePrint.getBytes());
                    os.close();
                }
                catch(Exception e) {
                    retBlutut = false;
                    sleep(200);
                    disableBluetooth(); //bluetooth akan dimatikan
                    return ret;
                }

                sleep(200);
                retBlutut = true;
                disableBluetooth();
            }

        }
        return retBlutut; //true = berhasil probe nyambung, false = gagal probe nyambung
    }

    /**
     * Returns true only when the adapter came on, a printer was found, the socket connected and
     * the whole message was written. The adapter is switched off on every one of those outcomes.
     */
    public boolean PrintLangsung(String messagePrint,String barcodeString){
        boolean retBlutut = false;
        msgPrint = messagePrint;
        barcodePrint = barcodeString;

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();


        if (enableBluetooth()) {

            if (!findBTprinter()){
                retBlutut = false;
                mBluetoothAdapter.cancelDiscovery();
                disableBluetooth();
            }
            else {
                // Discovery is cancelled before connecting because an active scan slows or
                // disturbs an RFCOMM connect.
                mBluetoothAdapter.cancelDiscovery();
                psleep(1*500);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                    psleep(1*500);
                    mBluetoothSocket.connect();
                }
                catch (IOException eConnectException) {
                    retBlutut = false;
                    disableBluetooth();
                    return retBlutut;
                }

                psleep(1*500); //supaya benar benar hidup

                OutputStream os;
                try {
                    os = mBluetoothSocket.getOutputStream();
                    // getBytes uses the platform default charset, so the encoding of non-ASCII
                    // text depends on the device. The stream is not closed here; disableBluetooth
                    // closes the socket afterwards.
                    os.write(msgPrint.getBytes());
                } catch (Exception e) {
                    retBlutut = false;
                    psleep(1*100);
                    disableBluetooth(); //bluetooth akan dimatikan
                    return retBlutut;
                }

                // Short pause so the socket is not closed right after the last bytes are handed to
                // the stream.
                psleep(1*100);
                retBlutut = true;
                disableBluetooth();
            }

        }
        return retBlutut; //true = berhasil probe nyambung, false = gagal probe nyambung
    }


}

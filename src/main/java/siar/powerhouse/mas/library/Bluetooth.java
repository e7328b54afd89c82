/*
 * Keeps a two-way RFCOMM link with a paired module chosen by a name substring, and turns incoming
 * bytes into framed messages for a Handler. Connect switches the adapter on, finds the device,
 * connects, and replaces any earlier ConnectedThread with a new reader. It returns the device
 * address and sets Global.BtConneted. The reader gathers reads into ByteBuff and posts each
 * complete frame (0x02, big-endian length, data, 0x03) to the Handler as what 1. write sends
 * through the current reader's output stream, so it only works after a successful Connect.
 * ByteBuff, ByteBuffOffset and Global.BT_Protocol are advanced by the reader thread as bytes
 * arrive.
 */
package siar.powerhouse.mas.library;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.UUID;

public class Bluetooth {
	protected static final String TAG = "aaa";
	Button mScan,mPrint,mDisc;
	BluetoothAdapter mBluetoothAdapter;
	private UUID applicationUUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private Handler mHandler;
	private ProgressDialog mBluetoothConnectProgressDialog;
	private volatile BluetoothSocket mBluetoothSocket;
	BluetoothDevice mBluetoothDevice;
	/**
	 * Frame buffer for bytes gathered across reads. ByteBuffOffset counts its valid bytes, and
	 * both are written only by ConnectedThread.run in this class.
	 */
	byte [] ByteBuff = new byte [512];
	int ByteBuffOffset;


	String msgPrint="";
	String barcodePrint="";


	/**
	 * Needs a prior successful Connect, because mConnectedThread stays null until then.
	 */
	public void write(byte[] out,int len) { 
		mConnectedThread.wr(out,len);
	}


	/**
	 * The Handler receives each complete frame as message what 1.
	 */
	public Bluetooth(Handler H){
		mHandler=H;
	}

	private void psleep(long mSleep){
		sleep(mSleep);
	}

	private void sleep(long mSleep){
		try {
			Thread.sleep(mSleep);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	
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

        }
	    catch (Exception e) {
	          Log.e(TAG, "Exe ", e);

	    }
 	}

    /**
     * Clears Global.BtConneted only if the socket was connected. Closing makes the reader's
     * blocked read fail. The socket is still the current one, so the reader then calls
     * disableBluetooth and the adapter turns off.
     */
    public void disconnect(){
    	try {
			if (mBluetoothSocket != null) {

		        if (mBluetoothSocket.isConnected()) {
		        	mBluetoothSocket.close();
		            Global.BtConneted = false;
		        }
			}
		    
        }
	    catch (Exception e) {
	          Log.e(TAG, "gagal disconnect blutut ", e);
	          
	    }
	}
    
  	/**
  	 * Closes the socket and polls up to 30 × 100 ms (about 3 s) for the adapter to report off.
  	 * Global.BtConneted is cleared only when the adapter was on at entry.
  	 */
  	private void disableBluetooth(){
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			closeSocket(mBluetoothSocket);
			int timeout=30;
			BluetoothAdapter.getDefaultAdapter().disable();
			while (BluetoothAdapter.getDefaultAdapter().isEnabled()){
				sleep(100);
				timeout--;
				if (timeout==0){
					break;
				}
			}

			Global.BtConneted = false;
		}
  	}

  	/**
  	 * Returns true as soon as the adapter reports on, with no settle wait. It returns false after
  	 * about 3 s of polling, or when there is no adapter.
  	 */
  	private boolean enableBluetooth(){

  		boolean ret=false;
  		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
  		if (mBluetoothAdapter != null) {
  			int timeout=30;
  			if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
  				BluetoothAdapter.getDefaultAdapter().enable();
  				while (true) //menunggu ngidupin bluetooth
  				{
  					if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
  						return true;
  					}
  					sleep(100);
  					timeout--;
  					if (timeout==0){
  						break;
  					}   					
  				}
  			} 
  			else 
  			{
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
  	 * Connects without starting a reader thread, so nothing is received on this path.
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

  	public byte[] sel(int val) {
  		ByteBuffer buffer = ByteBuffer.allocate(2);
  		buffer.putShort((short) val);
  		buffer.flip();//need flip
  		return buffer.array();
  	}

  	/**
  	 * Matches any bonded device whose name contains NamaBT. The first hit in iteration order wins,
  	 * so "AB" would match both "XAB1" and "AB2".
  	 */
  	private boolean findBTmodule(String NamaBT){
  		boolean ret=false;
  		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
  		Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter.getBondedDevices();
  		if (mPairedDevices.size() > 0) {
  			for (BluetoothDevice mDevice : mPairedDevices) {
  				if (mDevice.getName().contains(NamaBT)) {
  					mBluetoothDevice  = mDevice;
  					ret=true;
  					break;
  				}
  			}
  		}

  		return ret;
  	}

  	/**
  	 * Returns the device address on success and otherwise RetStr as initialised. Every failure
  	 * after the adapter came on also switches it off.
  	 */
  	public String Connect(String NamaBT)
    {	    
  		String RetStr = "";
  	
  		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
  		

  		if (enableBluetooth()) {
  			if (!findBTmodule(NamaBT))
  			{     
  				mBluetoothAdapter.cancelDiscovery();
  				disableBluetooth();

  			}
  			else {

  				mBluetoothAdapter.cancelDiscovery();

  				try {
  					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
  				} 
  				catch (IOException eConnectException) {
  					disableBluetooth();
  					return RetStr; 
  				}

  				psleep(1*100);
  				
  				try 
  				{
  					mBluetoothSocket.connect();
  				}
  				catch (IOException e) {
  					disableBluetooth();
  					return RetStr;
  				} 	

  					  				
  				// Cancel any thread currently running a connection
  				if (mConnectedThread != null) {
  					mConnectedThread.cancel();
  					mConnectedThread = null;
  				}
  				
  				// Start the thread to manage the connection and perform transmissions
  	  			mConnectedThread = new ConnectedThread(mBluetoothSocket);  			
  	  			mConnectedThread.start();
  				

  				RetStr = mBluetoothDevice.getAddress();
  				Global.BtConneted=true;
  			}
  		}

  		return RetStr;
    }

	
    ConnectedThread mConnectedThread; 

	/**
	 * Formats the first len bytes as two-digit lowercase hex, each followed by a space: {2, 0, 1}
	 * with len 3 gives "02 00 01 ".
	 */
	private String DebugbytesToHexString(byte[] bytes,int len) {
		StringBuilder sb = new StringBuilder();	        
		for (int j = 0; j < len; j++) {
			sb.append(String.format("%02x ", bytes[j]&0xff));
		}	      
		return sb.toString();
	}

	public class ConnectedThread extends Thread {
        BluetoothSocket mmSocket;
        InputStream mmInStream;
        OutputStream mmOutStream;
        
        /**
         * If getting either stream throws, both stay null and the thread's first read or write
         * fails.
         */
        public ConnectedThread(BluetoothSocket socket) {
        	mmSocket = socket;
        	InputStream tmpIn = null;
        	OutputStream tmpOut = null;

        	// Get the BluetoothSocket input and output streams
        	try {        		
        		tmpIn = socket.getInputStream();
        		tmpOut = socket.getOutputStream();
        	} catch (IOException e) {
        		Log.e(TAG, "temp sockets not created", e);
        	}

        	mmInStream = tmpIn;
        	mmOutStream = tmpOut;
        }
        
        
        public void run() {
        	byte[] buffer = new byte[512];
        	int bytes;

        	// Keep listening to the InputStream while connected
        	while (true) {
        		try {
        			// Read from the InputStream
        			bytes = mmInStream.read(buffer);

					// Only in the START state does a read whose first byte is 0x02 begin a new
					// frame at offset 0. In any other state the bytes are appended to what is
					// already held.
					if (Global.BT_Protocol == Global.START)
					{
						if (buffer[0]==2)
						{
							Global.BT_Protocol = Global.PROCCESS;
							ByteBuffOffset=0;  
						}    		       	
					}

					// buffer overrun: start over
					if (ByteBuffOffset + bytes > 512) {
					  	Global.BT_Protocol = Global.START;
					  	ByteBuffOffset=0;	
					}

					System.arraycopy(buffer, 0, ByteBuff, ByteBuffOffset, bytes);
					ByteBuffOffset = ByteBuffOffset+ bytes;
          		    if (ByteBuffOffset>=5)
          		    {
          		    	// frame: 0x02, 2-byte length, data, 0x03
          		    	byte[] arr = new byte[] {ByteBuff[1], ByteBuff[2]};
          		        ByteBuffer wrapped = ByteBuffer.wrap(arr);
          		        short Lengthnya = wrapped.getShort();
	           		    	
			        	  // Lengthnya counts data bytes only. For 02 00 02 41 42 03 the length is
			        	  // 2, so 6 bytes are needed, and ByteBuff[5] must be 0x03. A length with
			        	  // the high bit set is negative and never completes a frame.
			        	  if (Lengthnya >= 0 && ByteBuffOffset>=Lengthnya+4)
			        	  {
			           		    if(ByteBuff[0]==2)
			           		    {
			           		    	if (ByteBuff[Lengthnya+3]==3)
			           		    	{			           		    		
				           		    	Global.BT_Protocol = Global.END;

				           		        Message msg = mHandler.obtainMessage(1);
				    		        	Bundle bundle = new Bundle();
				    		        	// A copy of the full 512-byte buffer is sent, since the next
				    		        	// read refills it, and arg1 tells the receiver how many bytes
				    		        	// of it are valid.
				    		        	bundle.putByteArray("mykey", ByteBuff.clone());
				    		        	msg.setData(bundle);
				    		        	// arg1 can exceed Lengthnya+4 when one read carried extra
				    		        	// bytes. Those extra bytes are then dropped by the reset
				    		        	// to 0.
				    		        	msg.arg1 = ByteBuffOffset;
				    			        mHandler.sendMessage(msg);

				           		        ByteBuffOffset=0;        	  
			           		    	}
			           		    }
			        	  }
      		        }
          		      
        		}
        		
        		catch (IOException e) {
        			// A read failure ends this thread and turns Bluetooth off, unless a newer
        			// Connect has already stored its own socket, which disableBluetooth would close.
        			Log.e(TAG, "BT Thread Error ", e);  

    		    	if (mBluetoothSocket == mmSocket)
    		    		disableBluetooth();
        			
        			break;
        		}
        	}
        }       
        
        // Sends data to the remote device
        public void wr(byte[] buffer, int length) {	  
            try {
                mmOutStream.write(buffer, 0 , length);            	
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            }
        }
 
        /**
         * Closing the socket makes the blocked read in run throw, which ends the thread.
         */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
            
        }
    }

}

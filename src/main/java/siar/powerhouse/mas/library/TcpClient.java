package siar.powerhouse.mas.library;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class TcpClient {
	
    /**
     * Both endpoint values are read from Global once, when this class is first loaded. Later
     * changes to the Global fields do not affect clients created afterwards.
     */
    public static final String SERVER_IP = Global.Domain;
    public static final int SERVER_PORT = Global.vIntPort;
    // last message received from the server
    private String mServerMessage = "";
    // notified about every message received
    private OnMessageReceived mMessageListener = null;
    // used to send messages
    private PrintWriter mBufferOut;
    // used to read messages from the server
    private BufferedReader mBufferIn;

    /**
     * Only code in the same package can reach this field.
     */
    String[] strTemp;
    /**
     * Constructor of the class. OnMessagedReceived listens for the messages received from server
     */
    public TcpClient(OnMessageReceived listener) {
        mMessageListener = listener;
    }

    /**
     * Sends the message entered by client to the server
     * @param message text entered by client
     */
    public void sendMessage(final String message){
        try {            	        	
        	// A message is silently dropped when there is no writer yet, after stopClient, or once
        	// checkError reports a failed stream.
        	if (mBufferOut != null && !mBufferOut.checkError()) {            		
        		mBufferOut.println(message);
        		// Pushes the line out right away instead of leaving it in the BufferedWriter.
        		mBufferOut.flush();        		        		
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Close the connection and release the members
     */
    public void stopClient() {
        // The null checks make a second call harmless. After this, sendMessage does nothing until
        // run creates a new writer.
        try {
        	if (mBufferOut != null) {
        		// Flushing before close sends any text still buffered.
        		mBufferOut.flush();
        		mBufferOut.close();
        	}
        	// The listener is dropped too, so this object cannot deliver messages again after
        	// being stopped.
        	mMessageListener = null;
            mBufferIn = null;
            mBufferOut = null;
            mServerMessage = null;
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread from connecting until the server closes the stream or an exception
     * occurs. On every path that ends in an Exception or a normal return, Global.vBoolConnect is
     * false when this returns.
     */
    public void run() {
        try {
            InetAddress serverAddr = InetAddress.getByName(SERVER_IP);                       
            // create a socket to make the connection with the server
            Socket socket = new Socket(serverAddr, SERVER_PORT);  
            if(socket.isBound()){
            	Global.vBoolConnect = true;
                try {
                    //sends the message to the server
                    mBufferOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                    // send the initial data
                    sendMessage(Global.vStrTxdData);
                    //receives the message which the server sends back
                    try {											  
                        mBufferIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        //in this while the client listens for the messages sent by the server
                        while ((mServerMessage = mBufferIn.readLine()) != null) {                        
                            // readLine strips the line terminator, so it is added back for the
                            // listener.
                            mMessageListener.messageReceived(mServerMessage + "\n");                        
                            // The counter is reset on every line received.
                            Global.vIntCount=0;
                        }
                        // A null from readLine means the server closed its side.
                        stopClient();
                    } catch (Exception e) {
                        // The finally block below still closes the socket after this.
                        Log.e("Buffer Error", "Error converting result " + e.toString());
                        Global.vBoolConnect = false;
                    }                    
                }catch (Exception e) {
                    stopClient();
                    Global.vBoolConnect = false;
                }finally{
                    //the socket must be closed. It is not possible to reconnect to this socket
                	socket.close();
                	stopClient();
                	Global.vBoolConnect = false;
                }
            } else {
            	// Marks the client disconnected when the socket reports it is not bound.
            	Global.vBoolConnect = false;
            }
        } catch (Exception e) {
            stopClient();
            Global.vBoolConnect = false;
        }
    }
    
    public interface OnMessageReceived {
        public void messageReceived(String message);
    }
}

/*
 * Runs one request and response off the UI thread. onPreExecute builds a JSON body from the app
 * id, token, phone and password in Global, wraps it with CreateMsg and stores the text in
 * Global.vStrTxdData. doInBackground then runs TcpClient, collects the received chunks in DataRxd
 * and parses header lines from them. The result is the server's JSON body marked with
 * fRxPeriodicSuccess "00" only when responseCode is 00 and the Date and Content-Length headers are
 * present. Otherwise it is a JSON object whose only key is fRxPeriodicSuccess, set to "01".
 */
package siar.powerhouse.mas.library;

import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PeriodicTask extends AsyncTask<Void, Void, JSONObject> {
	JSONObject jsonTx; 
	JSONObject jsonRxd;
	String DataRxd="";
	
	private TcpClient mTcpClient;
	
	AbahFunction abah;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		jsonTx 	= new JSONObject();        	
		jsonRxd = new JSONObject();
		
		try {
			jsonTx.put("fiApplicationId" 	, Global.vStrAppID);
			jsonTx.put("fiToken" 			, Global.fiToken);
			jsonTx.put("fiPhone" 			, Global.vStrfiPhone);
			jsonTx.put("fiPassword" 		, Global.vStrMD5Password);
			jsonTx.put("fiRequestCode" 		, "00");
			// Failure marker by default, so any early exit returns "01".
			jsonRxd.put("fRxPeriodicSuccess","01");
		
			Global.vStrTxdData 	= CreateMsg("app/10002",Global.Domain,"13939",jsonTx);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	protected JSONObject doInBackground(Void... params) {
		
		mTcpClient = new TcpClient(new TcpClient.OnMessageReceived() {
	        @Override
	        //here the messageReceived method is implemented
	        public void messageReceived(String message) {
	        	// Chunks are appended in arrival order. Parsing starts only after run() returns,
	        	// so it sees only the chunks delivered by then.
	        	DataRxd+=message;          	
	        }
	    });
		mTcpClient.run();
				       	 
    	if (DataRxd.length()>0) {				    		
			try {
				if(DataRxd.contains("\nresponseCode:")){
					// "responseCode:" is 13 characters, so +14 also skips the following space. For
					// "responseCode: 00\nresponseMessage:..." the result is "00". A missing marker
					// makes indexOf return -1, and the exception is caught below.
					String ResponCode = DataRxd.substring(DataRxd.indexOf("responseCode:")+14,
					DataRxd.indexOf("\nresponseMessage:"));
					DataRxd.substring(DataRxd.indexOf("responseMessage:")+17,
					DataRxd.indexOf("\n", DataRxd.indexOf("responseMessage:")));	
					if(ResponCode.contentEquals("00") ){
						if(DataRxd.contains("\nDate:")){					    			
							if(DataRxd.contains("Content-Length:")){
								DataRxd.substring(DataRxd.indexOf("Content-Length:")+16,
								DataRxd.indexOf("\n", DataRxd.indexOf("Content-Length:")));
							    // The body is taken from the first "\n\n{", and that leading
							    // whitespace is passed on to the JSONObject parser. If the marker
							    // is absent, substring(-1) throws and the result keeps "01".
							    String substr = DataRxd.substring(DataRxd.indexOf("\n\n{"));
							    try {
									jsonRxd = new	JSONObject(substr);
									// Adds the success key to the server's own JSON object, so it
									// overrides any fRxPeriodicSuccess the server sent.
									jsonRxd.put("fRxPeriodicSuccess","00");
								} 
							    catch (JSONException e) {									
									e.printStackTrace();
								}
							}
						}					
					}
				}
			} 
			catch (Exception e) {								
				e.printStackTrace();
			}
						
		}
		
		
		return jsonRxd;
	}
	
	private String CreateMsg(String Path,String Host,String Port,JSONObject json) {
		Date currentTime = new Date();
		// The Date header is formatted in GMT, for example "Mon, 3 Feb 2020, 08:05:09 GMT".
		SimpleDateFormat sdf=new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss z");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String StrHasil ="";
		// The Host header is built from Global.Domain and Global.vIntPort. Content-Length is the
		// character count of the JSON text.
		StrHasil ="POST /MultiPayment-Service/"+ Path +" HTTP/1.1\r\n" +
		"Date: "+ sdf.format(currentTime)+"\r\n" +
		"Authorization: DA01 dummy-01:YOUR_SIGNATURE\r\n" +
		"Content-Type: application/json\r\n" +
		"Host: "+ Global.Domain +":" +String.valueOf(Global.vIntPort)+ "\r\n" + 
		"Content-Length: "+ String.valueOf(json.toString().length()) +"\r\n" +	
		"Expect: 100-continue\r\n" +
		"Connection: Keep-Alive\r\n" +
		"\r\n" +            
		json.toString();
				
		return  StrHasil;
	}
	

}

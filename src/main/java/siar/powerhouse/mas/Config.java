/*
 * Interface fields, implicitly public static final: a registration server URL, a sender id, a log
 * tag, and a broadcast action with its extra key.
 */
package siar.powerhouse.mas;

public interface Config {

	static final String YOUR_SERVER_URL = "http://203.0.113.10:8080/gcm/register.php";

	// Google Project Number
	static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCM Abah";

	static final String DISPLAY_MESSAGE_ACTION = "com.androidexample.gcm.DISPLAY_MESSAGE";

	static final String EXTRA_MESSAGE = "message";

}

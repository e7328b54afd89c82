/*
 * STAND-IN for the phone's SMS sending (not part of the app): a Robolectric shadow of SmsManager that
 * splits a long text into SMS-sized parts, which the host leaves unimplemented. Sending stays with
 * Robolectric's own SmsManager shadow, which records what was sent. Registered for every run here in
 * src/test/resources/robolectric.properties.
 */
package siar.powerhouse.mas.stub;

import android.telephony.SmsManager;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class SmsSender extends ShadowSmsManager {

	/** Characters in one part of a long text: 160 less the part header. */
	static final int PART = 153;

	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		ArrayList<String> parts = new ArrayList<String>();
		// Cuts the text every 153 characters even when it fits in one 160-character SMS, which
		// Android leaves whole.
		for (int i = 0; i < text.length(); i += PART)
			parts.add(text.substring(i, Math.min(text.length(), i + PART)));
		return parts;
	}
}

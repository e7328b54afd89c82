/*
 * STAND-IN for the card on the phone's NFC (not part of the app): a Robolectric shadow of IsoDep that
 * hands each frame to the card stand-in (Card) and returns its reply. Tests name it in
 * @Config(shadows = NfcCard.class) and tap the card with tag().
 */
package siar.powerhouse.mas.stub;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

@Implements(IsoDep.class)
public class NfcCard extends ShadowIsoDep {

	@Implementation
	protected byte[] transceive(byte[] data) throws IOException {
		try {
			return Card.get().answer(data);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** The tag the phone reads when the card is held to it: ISO-DEP. */
	public static Tag tag() throws Exception {
		return Tag.createMockTag(Card.get().number, new int[] { TagTechnology.ISO_DEP }, new Bundle[] { new Bundle() }, System.currentTimeMillis());
	}
}

/*
 * Checks what start alone produces: the front page with its version and FAQ, the configuration
 * loaded into Global, and, with location providers on, no location listeners left registered
 * afterwards.
 */
package siar.powerhouse.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import siar.powerhouse.mas.library.Global;

public class StartTest extends AppTest {

	@Test
	public void startShowsFrontPageThenFaq() {
		start();
		assertTrue(screen() instanceof FrontFragment);
		assertTrue(shown().contains("Version: 1.0"));
		click(R.id.txtFAQ);
		assertTrue(screen() instanceof Faq);
		assertEquals(7, ((ListView) view(R.id.lvFaq)).getAdapter().getCount());
		click(R.id.btn_back_faq);
		assertTrue(screen() instanceof FrontFragment);
	}

	@Test
	public void startLoadsTheConfigurationFile() {
		start();
		assertEquals("127.0.0.1", Global.Domain);
		// The loaded port equals the stub server's, so the app talks to it.
		assertEquals(server.port(), Global.vIntPort);
		assertEquals("MA0000000000001", Global.MerchantID);
	}

	@Test
	public void startWithLocationOnLeavesNoUpdatesRunning() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both providers are enabled so start has location to request; afterwards no update
		// listener may remain.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		start();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}

/*
 * The shared harness for the app tests. Before each test the singleton stub server is reset, an
 * SMS content provider is registered under "sms" and the app is pointed at the server. Tests drive
 * the UI by view id. Because requests finish on background threads, await keeps draining the main
 * looper until a condition holds. Screens are identified by the fragment in frame_container, and
 * dialogs through ShadowDialog's latest dialog.
 */
package siar.powerhouse.mas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import siar.powerhouse.mas.stub.SmsInbox;
import siar.powerhouse.mas.stub.StubServer;

/** Base of the app's tests: the stub back-end up, the app pointed at it, MainActivity started from its launcher intent. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;
	protected MainActivity activity;

	@Before
	public void pointAtServer() throws Exception {
		server = StubServer.get();
		// The server is one shared instance, so the settings an earlier test left behind are
		// cleared here.
		server.hold = null;
		server.noDatePath = null;
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		server.pointAppAt(RuntimeEnvironment.getApplication());
	}

	protected MainActivity start() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("siar.powerhouse.mas");
		// setup() takes the activity through its lifecycle to resumed, and idle then runs whatever
		// it posted.
		activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		idle();
		return activity;
	}

	/** Signs in through the sign-in screen and waits for the main page. */
	protected MainActivity signIn(String phone, String pin) {
		start();
		click(R.id.btnSignIn_Front);
		type(R.id.edUserName_SignIn, phone);
		type(R.id.edPassword_SignIn, pin);
		click(R.id.btn_signin);
		// Also waiting for the balance text means the account request has returned before the test
		// goes on.
		await(() -> screen() instanceof MainFragment && text(R.id.txtAccount_main_menu).contains("Saldo"));
		return activity;
	}

	/** Holds the replies of the path (a slow network), runs the step, then lets the replies arrive. */
	protected void slowReply(String path, Runnable step) throws Exception {
		server.holdPath = path;
		// The stub is held on this latch for holdPath. The finally block releases it even if the
		// step throws, so a held reply never stays blocked. The pause and idle afterwards let the
		// late reply arrive and be handled.
		server.hold = new java.util.concurrent.CountDownLatch(1);
		try {
			step.run();
		} finally {
			server.hold.countDown();
			server.hold = null;
		}
		Thread.sleep(500);
		idle();
	}

	/** Cancels the request's dialog once it shows and opens another screen. */
	protected void leaveWhileWaiting(String title, int screen) {
		// String.valueOf turns a null title into "null" instead of failing the comparison.
		await(() -> title.equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
		ShadowDialog.getLatestDialog().cancel();
		activity.displayView(screen);
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background requests finish meanwhile). */
	protected void await(Callable<Boolean> condition) {
		// Polls every 20 ms for up to 15 seconds. AssertionErrors, including the timeout, are
		// rethrown unchanged so they report as test failures; any other exception is wrapped.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				idle();
				if (condition.call())
					return;
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected Fragment screen() {
		return activity.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	protected View view(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// A view in a showing dialog takes precedence, so an id found in both the dialog and the
		// activity resolves to the dialog's view.
		View v = d != null && d.isShowing() ? d.findViewById(id) : null;
		return v != null ? v : activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void type(int id, String s) {
		((TextView) view(id)).setText(s);
	}

	protected void click(int id) {
		// click runs idle afterwards, so work posted by the click handler has run; anything done
		// on a background thread still needs await.
		view(id).performClick();
		idle();
	}

	/** All texts on the current screen and the dialog on top of it. */
	protected String shown() {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			texts(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** The text of the latest dialog, once one with that text shows. */
	protected String awaitDialog(String part) {
		// Returns the whole shown text, the screen's and the dialog's together, not the dialog's
		// alone.
		await(() -> shown().contains(part));
		return shown();
	}

	static void texts(View v, StringBuilder sb) {
		// Invisible and gone views are skipped together with their children, and empty texts are
		// skipped, so the output lists visible texts depth-first in view order.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}
}

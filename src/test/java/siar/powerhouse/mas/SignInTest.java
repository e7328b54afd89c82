/*
 * Covers sign-in and sign-out against the stub server: success, wrong PIN, a refusal without its
 * date line, an empty field, an abandoned request, a reply with no body and picking a photo.
 * Results are checked both in the Global fields the app sets and in the text shown on screen.
 */
package siar.powerhouse.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import siar.powerhouse.mas.library.Global;

public class SignInTest extends AppTest {

	@Test
	public void signInShowsNameAndBalance() throws Exception {
		signIn("081211111111", "123456");
		assertEquals("Ahmad Fauzi", Global.vStrNamaLengkap);
		long balance = server.account("081211111111").getLong("balance");
		// The server balance, formatted with thousands grouping, must end the account line; for
		// example, 1500000 becomes 1,500,000 in a comma-grouping locale.
		assertTrue(text(R.id.txtAccount_main_menu).endsWith("Saldo: Rp." + new java.text.DecimalFormat("##,##0").format(balance)));
	}

	@Test
	public void wrongPinIsRefusedAndStays() {
		start();
		click(R.id.btnSignIn_Front);
		type(R.id.edUserName_SignIn, "081211111111");
		type(R.id.edPassword_SignIn, "999999");
		click(R.id.btn_signin);
		assertTrue(awaitDialog("PIN salah").contains("Response Code = 14"));
		assertTrue(screen() instanceof SignInFragment);
	}

	@Test
	public void refusalWithoutDateLineIsShown() {
		// The refusal reply for app/11001 comes without its date line but must still be shown.
		server.noDatePath = "app/11001";
		start();
		click(R.id.btnSignIn_Front);
		type(R.id.edUserName_SignIn, "081211111111");
		type(R.id.edPassword_SignIn, "999999");
		click(R.id.btn_signin);
		assertTrue(awaitDialog("PIN salah").contains("Response Code = 14"));
	}

	@Test
	public void replyWithoutBodyCannotBeParsed() {
		start();
		String reply = "HTTP/1.1 200 OK\nContent-Length: 0\nresponseCode: 00\nresponseMessage: OK\nDate: Rabu\n";
		// The reply has only headers and Content-Length 0. ParseHTTPRest returns "01" and shows
		// its parse error, even though the header says code 00.
		assertEquals("01", new siar.powerhouse.mas.library.AbahFunction(activity).ParseHTTPRest(activity, "Saldo JHT", reply));
		assertTrue(shown().contains("Message can not parse"));
	}

	@Test
	public void leavingBeforeTheReplyDropsIt() throws Exception {
		start();
		click(R.id.btnSignIn_Front);
		type(R.id.edUserName_SignIn, "081211111111");
		type(R.id.edPassword_SignIn, "123456");
		slowReply("app/11001", () -> {
			click(R.id.btn_signin);
			leaveWhileWaiting("Sign-In...", 0);
		});
		assertTrue(screen() instanceof FrontFragment);
	}

	@Test
	public void emptyFieldSendsNothing() {
		start();
		click(R.id.btnSignIn_Front);
		type(R.id.edUserName_SignIn, "081211111111");
		// With the PIN left empty, only the warning appears.
		click(R.id.btn_signin);
		assertTrue(shown().contains("Harap isi Nama atau sandi terlebih dahulu"));
	}

	@Test
	public void signOutReturnsToFrontPage() {
		signIn("081222222222", "654321");
		click(R.id.btnSignOut_main_menu);
		assertTrue(screen() instanceof FrontFragment);
		// Signing out clears the session token.
		assertEquals("", Global.fiToken);
	}

	@Test
	public void pickedPhotoIsShown() throws Exception {
		signIn("081211111111", "123456");
		Bitmap picked = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// A red 10 by 10 bitmap is encoded as PNG and registered under the URI that the pick
		// result will carry.
		picked.eraseColor(0xFFFF0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picked.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		click(R.id.ivFoto_main_menu);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
		assertEquals(10, Global.Photo.getWidth());
		assertTrue(screen() instanceof MainFragment);
	}
}

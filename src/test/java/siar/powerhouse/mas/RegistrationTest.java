/*
 * Exercises the account screens through the UI against the stub server: sign-up and activation,
 * forgotten PIN, PIN change, settings and the help page. signUp fills the whole form, opens and
 * closes the terms and confirms. Tests then inspect the account the server stored: its status, PIN
 * hash, birth date and SMS log. Activation codes are read back from that log, so the code typed is
 * the one sent. Settings tests change the stored configuration and call start again to see what
 * persists.
 */
package siar.powerhouse.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.DatePicker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import siar.powerhouse.mas.library.Global;
import siar.powerhouse.mas.stub.StubServer;

/** Registration, activation, forgotten PIN, change PIN, settings and the help page. */
public class RegistrationTest extends AppTest {

	/** Fills the sign-up form as a new user (date from the picker, terms accepted) and confirms it. */
	private void signUp(String phone, String pin) {
		signUp(phone, pin, true);
	}

	private void signUp(String phone, String pin, boolean pickQuestion) {
		start();
		click(R.id.btnSignUp_Front);
		type(R.id.edNamaDepan_signup, "Rina");
		type(R.id.edNamaBelakang_signup, "Wati");
		type(R.id.edNoHp_signup, phone);
		type(R.id.edTempatLahir_signup, "Depok");
		// Focusing the birth-date field opens the date dialog that pickDate fills next.
		view(R.id.edTanggalLahir_signup).requestFocus();
		idle();
		// DatePicker months start at zero, so month 1 is February and the account stores
		// 1992-02-03.
		pickDate(1992, 1, 3);
		type(R.id.edPin_signup, pin);
		type(R.id.edKonfirmasiPin_signup, pin);
		if (pickQuestion)
			click(R.id.radBtnIbuKandung);
		type(R.id.edSecQuestion, "Sari");
		click(R.id.txtPerjanjian);
		assertTrue(awaitDialog("Syarat dan Ketentuan").contains("Pembukaan rekening"));
		click(R.id.btnScroll_Ya);
		click(R.id.btn_send_signup);
		assertTrue(awaitDialog("Konfirmasi").contains("HP: " + phone));
		click(R.id.YesNoKiriYes);
	}

	private void pickDate(int year, int month, int day) {
		// The latest alert dialog is the date picker the caller opened; its positive button
		// applies the chosen date.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.qqDatePicker)).updateDate(year, month, day);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private String lastSms(String phone) throws Exception {
		JSONArray sms = server.account(phone).getJSONArray("sms");
		// Strips every non-digit from the newest SMS, leaving the code; the sign-up test checks it
		// has six digits.
		return sms.getString(sms.length() - 1).replaceAll("\\D", "");
	}

	@Test
	public void signUpMakesPendingAccountAndOpensCodeScreen() throws Exception {
		signUp("081404000010", "246810");
		await(() -> screen() instanceof WaitCodeFragment);
		JSONObject acc = server.account("081404000010");
		assertEquals("PENDING", acc.getString("status"));
		// The server keeps only a hash of the PIN, which is compared with StubServer.hash of the
		// same PIN.
		assertEquals(StubServer.hash("246810", 2), acc.getString("pinHash"));
		assertEquals("1992-02-03", acc.getString("birthDate"));
		assertEquals(6, lastSms("081404000010").length());
	}

	@Test
	public void signUpWithoutAQuestionPickedSendsTheAnswerAlone() throws Exception {
		signUp("081404000221", "246810", false);
		await(() -> screen() instanceof WaitCodeFragment);
		// With no question picked, the typed answer is still stored as motherName.
		assertEquals("Sari", server.account("081404000221").getString("motherName"));
	}

	@Test
	public void leavingSignUpBeforeTheReplyDropsIt() throws Exception {
		slowReply("acc/50003", () -> {
			signUp("081404000222", "246810");
			leaveWhileWaiting("Sign up...", 0);
		});
		assertTrue(screen() instanceof FrontFragment);
	}

	@Test
	public void signingUpAgainFollowsTheAccountStatus() throws Exception {
		signUp("081404000001", "246810");
		// A number already ACTIVE is refused, and the message names its status.
		awaitDialog("Nomor HP yang anda daftarkan statusnya ACTIVE");
		signUp("081404000013", "135790");
		await(() -> screen() instanceof WaitCodeFragment);
		// Going back and signing up the same pending number again sends a second code, so the SMS
		// log holds two. Only the latest code is typed, and it activates the account.
		click(R.id.btnBack_wait_code);
		signUp("081404000013", "135790");
		await(() -> screen() instanceof WaitCodeFragment);
		assertEquals(2, server.account("081404000013").getJSONArray("sms").length());
		type(R.id.edInput_wait_code, lastSms("081404000013"));
		click(R.id.ButtonSendCode);
		awaitDialog("Selamat, akun anda telah aktif");
		assertEquals("ACTIVE", server.account("081404000013").getString("status"));
	}

	@Test
	public void activationCodeMakesAccountActiveAndSignInWorks() throws Exception {
		signUp("081404000011", "135790");
		await(() -> screen() instanceof WaitCodeFragment);
		type(R.id.edInput_wait_code, lastSms("081404000011"));
		click(R.id.ButtonSendCode);
		awaitDialog("Selamat, akun anda telah aktif");
		assertEquals("ACTIVE", server.account("081404000011").getString("status"));
		click(R.id.OKYes);
		click(R.id.btnBack_wait_code);
		assertTrue(screen() instanceof FrontFragment);
		// The activated account signs in with the PIN chosen at sign-up, and the shown name joins
		// the first and last names.
		signIn("081404000011", "135790");
		assertEquals("Rina Wati", Global.vStrNamaLengkap);
	}

	@Test
	public void wrongActivationCodeIsRefused() throws Exception {
		signUp("081404000012", "135790");
		await(() -> screen() instanceof WaitCodeFragment);
		// Chooses whichever six-digit string differs from the real code, so the test can never
		// type the right code by chance.
		String wrong = lastSms("081404000012").equals("000000") ? "111111" : "000000";
		type(R.id.edInput_wait_code, wrong);
		click(R.id.ButtonSendCode);
		assertTrue(awaitDialog("Kode aktivasi salah").contains("RC=14"));
		assertEquals("PENDING", server.account("081404000012").getString("status"));
	}

	@Test
	public void leavingTheCodeScreenBeforeTheReplyDropsIt() throws Exception {
		signUp("081404000223", "135790");
		await(() -> screen() instanceof WaitCodeFragment);
		type(R.id.edInput_wait_code, lastSms("081404000223"));
		slowReply("acc/50004", () -> {
			click(R.id.ButtonSendCode);
			leaveWhileWaiting("Please wait...", 0);
		});
		assertTrue(screen() instanceof FrontFragment);
	}

	private void forgot(String birthPlace) {
		start();
		click(R.id.btnSignIn_Front);
		click(R.id.txt_signIn_Forgot);
		type(R.id.edNoHp_forgot, "081404000003");
		type(R.id.edNamaDepan_forgot, "Joko");
		type(R.id.edNamaBelakang_forgot, "Susilo");
		type(R.id.edTempatLahir_forgot, birthPlace);
		click(R.id.edTanggalLahir_forgot);
		pickDate(1985, 4, 17);
		click(R.id.radBtnIbuKandung_forgot);
		type(R.id.edSecQuestion_forgot, "Sumarni");
		click(R.id.btn_send_forgot);
	}

	@Test
	public void forgottenPinGivesNewPinThatSignsIn() {
		forgot("Garut");
		String shown = awaitDialog("PIN Anda: ");
		// "PIN Anda: " is ten characters long, so the new PIN is the six characters that follow
		// it.
		String pin = shown.substring(shown.indexOf("PIN Anda: ") + 10).substring(0, 6);
		signIn("081404000003", pin);
		assertEquals("Joko Susilo", Global.vStrNamaLengkap);
	}

	@Test
	public void wrongForgotDataIsRefused() {
		// The data matches the good case except for the birth place, which the server refuses with
		// RC=14.
		forgot("Bandung");
		assertTrue(awaitDialog("Data tidak sesuai").contains("RC=14"));
	}

	/**
	 * Signs in with oldPin and then submits typedOld as the current PIN; passing a different
	 * typedOld drives the refusal path.
	 */
	private void changePin(String phone, String oldPin, String typedOld, String newPin) {
		signIn(phone, oldPin);
		click(R.id.btnSetting_main_menu);
		click(R.id.btnUbahPin_setting);
		assertTrue(screen() instanceof GantiPinFragment);
		type(R.id.edPaswLama_ganti_password, typedOld);
		type(R.id.edPaswBaru1_ganti_password, newPin);
		type(R.id.edPaswBaru2_ganti_password, newPin);
		click(R.id.btnProses_ganti_password);
	}

	@Test
	public void changedPinSignsInAndOldOneIsRefused() {
		changePin("081404000001", "123456", "123456", "654987");
		awaitDialog("Proses ganti PIN berhasil");
		signIn("081404000001", "654987");
		// The old PIN is typed by hand rather than through signIn, so the refusal dialog can be
		// awaited.
		start();
		click(R.id.btnSignIn_Front);
		type(R.id.edUserName_SignIn, "081404000001");
		type(R.id.edPassword_SignIn, "123456");
		click(R.id.btn_signin);
		awaitDialog("PIN salah");
	}

	@Test
	public void wrongOldPinIsRefused() throws Exception {
		changePin("081404000002", "123456", "999999", "654987");
		assertTrue(awaitDialog("PIN lama salah").contains("RC=14"));
		// The unchanged hash shows that the refused request left the stored PIN alone.
		assertEquals(StubServer.hash("123456", 2), server.account("081404000002").getString("pinHash"));
	}

	@Test
	public void settingsShowAccountAndSaveConfigurationForNextStart() throws Exception {
		signIn("081211111111", "123456");
		click(R.id.btnSetting_main_menu);
		assertEquals("AHMAD FAUZI", text(R.id.txtNama_setting));
		assertEquals(server.account("081211111111").getString("account"), text(R.id.txtAccount_setting));
		click(R.id.btnTerm_setting);
		type(R.id.edIP_dialog_app, "backend.example");
		type(R.id.edTerminal_dialog_app, "TA000077");
		click(R.id.btnProses_dialog_app);
		// Calling start again reloads the saved configuration: the domain and terminal ID persist,
		// and the untouched port still points at the stub server.
		start();
		assertEquals("backend.example", Global.Domain);
		assertEquals("TA000077", Global.TerminalID);
		assertEquals(server.port(), Global.vIntPort);
	}

	@Test
	public void settingsRefuseAPortPastTheIntRange() {
		signIn("081211111111", "123456");
		click(R.id.btnSetting_main_menu);
		click(R.id.btnTerm_setting);
		type(R.id.edIP_dialog_app, "backend.example");
		// 99999999999 exceeds the int maximum of 2147483647, so it cannot be read as a port.
		type(R.id.edPort_dialog_app, "99999999999");
		click(R.id.btnProses_dialog_app);
		assertTrue(shown().contains("Mohon diisi dengan benar"));
		// The domain keeps its loaded value, so nothing from the form was saved.
		assertEquals("127.0.0.1", Global.Domain);
	}

	@Test
	public void settingsPhotoButtonPicksPhoto() throws Exception {
		signIn("081211111111", "123456");
		click(R.id.btnSetting_main_menu);
		Bitmap picked = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picked.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/4");
		// The PNG is registered under a content URI so the content resolver can open it when the
		// pick result returns that URI.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		click(R.id.btnProfile_setting);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
		// A decoded width of 12 shows that the picked image became Global.Photo.
		assertEquals(12, Global.Photo.getWidth());
		assertTrue(screen() instanceof SettingFragment);
	}

	@Test
	public void helpPageLoadsPortal() {
		start();
		click(R.id.txtVersi);
		assertTrue(screen() instanceof CsFragment);
		assertEquals("http://www.portal.example/?cmd=public&sub=faq", shadowOf((WebView) view(R.id.webViewCS)).getLastLoadedUrl());
	}

	@Test
	public void helpPageOnTheDevelopmentDomainKeepsTheSignInOutOfTheUrl() {
		signIn("081211111111", "123456");
		click(R.id.btnSetting_main_menu);
		click(R.id.btnTerm_setting);
		type(R.id.edIP_dialog_app, "devel.service.example");
		click(R.id.btnProses_dialog_app);
		click(R.id.btnBack_setting);
		click(R.id.btnSignOut_main_menu);
		click(R.id.txtVersi);
		assertTrue(screen() instanceof CsFragment);
		String url = shadowOf((WebView) view(R.id.webViewCS)).getLastLoadedUrl();
		// After sign-out on the development domain, the help page may load nothing, or only an
		// https URL without a pwd= parameter.
		assertTrue(url, url == null || (url.startsWith("https://") && !url.contains("pwd=")));
	}
}

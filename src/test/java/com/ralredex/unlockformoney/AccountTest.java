/*
 * Robolectric tests that drive the account screens against a stub AppServer, then check toasts,
 * started activities, saved preferences and the server's member records. Activities are built
 * directly, and steps across screens are followed through the base class's open and nextStarted
 * helpers.
 */
package com.ralredex.unlockformoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.ralredex.unlockformoney.tools.IncomeUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

public class AccountTest extends AppTestCase {

	/** Asks for a code for the phone on a register screen and waits for it to be sent. */
	private String requestCode(RegisterActivity register, String phone) throws Exception {
		type(register, R.id.please_input_phonenumber, phone);
		click(register, R.id.get_verification_code);
		waitForToast("验证码已发送");
		// The code is read only after the sent toast, so the stub server has recorded it by then.
		return server.codes.get(phone);
	}

	/**
	 * Walks a full registration: code request, timed label, code entry and password creation. It
	 * then checks the new server member and the saved preferences, where both income values equal
	 * 0.2.
	 */
	@Test
	public void registerWithSmsCodeAndPassword() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = requestCode(register, "13800000001");
		// Once a code is sent, the request button is hidden.
		assertEquals(View.GONE, register.findViewById(R.id.get_verification_code).getVisibility());
		// Advancing the main looper by one second lets timed label updates run before the label is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("119", text(register, R.id.get_ver_code_success));
		type(register, R.id.verification_code, code);
		click(register, R.id.confirm);

		CreatePasswordActivity create = open(CreatePasswordActivity.class);
		type(create, R.id.input_password, "secret1");
		type(create, R.id.confirm_password, "secret1");
		click(create, R.id.confore);
		waitForToast("注册成功");
		nextStarted(ContentActivity.class);
		AppServer.Member member = server.member("13800000001");
		assertEquals("secret1", member.password);
		assertEquals("13800000001", prefs().getString("USER_ACCOUNT", null));
		assertEquals("secret1", prefs().getString("USER_PASSWORD", null));
		assertEquals(member.id, prefs().getInt("USER_ID", 0));
		// Float preferences are compared with a 0.001 tolerance.
		assertEquals(0.2f, prefs().getFloat("USER_CURINCOME", 0), 0.001);
		assertEquals(0.2f, prefs().getFloat("USER_TOTALINCOME", 0), 0.001);
	}

	@Test
	public void registerRefusesTheMistakesItChecks() throws Exception {
		server.addMember("13800000009", "secret1");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(register, R.id.confirm);
		// These checks toast at once, so the latest toast is read without waiting.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

		type(register, R.id.please_input_phonenumber, "13800000009");
		click(register, R.id.get_verification_code);
		waitForToast("该手机号已注册");
		// No code was issued for the registered number, and the button offers a retry.
		assertNull(server.codes.get("13800000009"));
		assertEquals("重新获取", text(register, R.id.get_verification_code));

		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = requestCode(register, "13800000001");
		// Appending a digit makes the code wrong while the phone still matches.
		type(register, R.id.verification_code, code + "0");
		click(register, R.id.confirm);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(register, R.id.please_input_phonenumber, "13800000002");
		type(register, R.id.verification_code, code);
		click(register, R.id.confirm);
		assertEquals("与获取验证码的手机号不一致", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts opened the password screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		Intent intent = new Intent(app, CreatePasswordActivity.class).putExtra("strPhoneNumber", "13800000001")
				.putExtra("strVisitCode", "");
		// The password screen is built from an intent with the phone and an empty visit code, so
		// its checks run without a registration.
		CreatePasswordActivity create = Robolectric.buildActivity(CreatePasswordActivity.class, intent).setup().get();
		type(create, R.id.input_password, "12345");
		type(create, R.id.confirm_password, "12345");
		click(create, R.id.confore);
		assertEquals("密码不足6位", ShadowToast.getTextOfLatestToast());
		type(create, R.id.input_password, "secret1");
		type(create, R.id.confirm_password, "secret2");
		click(create, R.id.confore);
		// The expected text starts with a space and must match the toast exactly.
		assertEquals(" 两次密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(server.member("13800000001"));
	}

	/**
	 * A successful login saves the member's id, password and current income from the server;
	 * UPDATE_NUMBER ends at 1.
	 */
	@Test
	public void loginSavesTheMembersData() throws Exception {
		AppServer.Member member = server.addMember("13800000002", "secret1");
		// One income of 3 is added, and the saved current income then reflects it.
		server.income(member, "任务收益", 3, "收入");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account_number, "13800000002");
		type(login, R.id.password, "secret1");
		click(login, R.id.confirm);
		waitForToast("登录成功");
		nextStarted(ContentActivity.class);
		assertEquals(member.id, prefs().getInt("USER_ID", 0));
		assertEquals("secret1", prefs().getString("USER_PASSWORD", null));
		assertEquals(3f, prefs().getFloat("USER_CURINCOME", 0), 0.001);
		assertEquals(1, prefs().getInt("UPDATE_NUMBER", 0));
	}

	/**
	 * An empty phone or password fails before any request, and a wrong password fails through the
	 * server without leaving the screen.
	 */
	@Test
	public void loginScreenChecksAndOffersItsOptions() throws Exception {
		server.addMember("13800000002", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.confirm);
		assertEquals("未填写手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.account_number, "13800000002");
		click(login, R.id.confirm);
		assertEquals("未填写密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.password, "wrong12");
		click(login, R.id.confirm);
		waitForToast("登录失败，账号或密码错误");
		assertNull(shadowOf(app).getNextStartedActivity());

		EditText password = (EditText) login.findViewById(R.id.password);
		// Each tap on this button switches the password field between shown and masked.
		click(login, R.id.xianshifou);
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(login, R.id.xianshifou);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		click(login, R.id.find_back_password);
		// The find-back option opens ChangePhoneActivity with Status 0, the mode that
		// findBackPasswordBySmsCode uses.
		assertEquals(0, nextStarted(ChangePhoneActivity.class).getIntExtra("Status", -1));
	}

	/**
	 * A remembered login lets MainActivity log in by itself; once the server's password differs,
	 * it asks for the password again and goes to ChooseResOrLog.
	 */
	@Test
	public void rememberedLoginLogsInByItself() throws Exception {
		loggedIn("13800000003", "secret1");
		Robolectric.buildActivity(MainActivity.class).setup();
		waitForToast("登录成功");
		nextStarted(ContentActivity.class);

		// Changing the member on the server makes the remembered password stale without going
		// through the app.
		server.member("13800000003").password = "changed";
		Robolectric.buildActivity(MainActivity.class).setup();
		waitForToast("密码过期请重新输入");
		nextStarted(ChooseResOrLog.class);
	}

	/** With the server unreachable every account screen says it failed and can be used again. */
	@Test
	public void accountScreensReportAnUnreachableServer() throws Exception {
		loggedIn("13800000008", "secret1");
		server.stop();
		// With the server stopped, these screens only have to start without throwing.
		Robolectric.buildActivity(MainActivity.class).setup();
		open(ContentActivity.class);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.password, "secret1");
		click(login, R.id.confirm);
		waitForToast("登录失败，账号或密码错误");
		// The progress bar is hidden again after the failure, so the form can be used again.
		assertEquals(View.GONE, login.findViewById(R.id.progressBar_login).getVisibility());

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.please_input_phonenumber, "13800000001");
		click(register, R.id.get_verification_code);
		waitForToast("获取验证码失败");
		assertEquals("重新获取", text(register, R.id.get_verification_code));

		Intent intent = new Intent(app, CreatePasswordActivity.class).putExtra("strPhoneNumber", "13800000001")
				.putExtra("strVisitCode", "");
		CreatePasswordActivity create = Robolectric.buildActivity(CreatePasswordActivity.class, intent).setup().get();
		type(create, R.id.input_password, "secret1");
		type(create, R.id.confirm_password, "secret1");
		click(create, R.id.confore);
		waitForToast("注册失败");

		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
				new Intent().putExtra("Status", 1)).setup().get();
		type(change, R.id.change_old_passwords, "secret1");
		type(change, R.id.change_new__passwords, "newpass1");
		type(change, R.id.change_confirm_passwords, "newpass1");
		click(change, R.id.change_pass_confirm);
		waitForToast("更改密码失败");
		// The progress dialog is dismissed after the failure.
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
	}

	/**
	 * Recovery in mode 0 verifies a code, and the password screen then hides the old-password
	 * field; afterwards only the new password logs in.
	 */
	@Test
	public void findBackPasswordBySmsCode() throws Exception {
		server.addMember("13800000004", "secret1");
		Intent intent = new Intent(app, ChangePhoneActivity.class).putExtra("Status", 0);
		ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class, intent).setup().get();
		assertEquals("找回密码", text(phone, R.id.title_name));
		type(phone, R.id.change_input_phonenumber, "13800000004");
		click(phone, R.id.chaphe_get_ver_code);
		waitForToast("验证码已发送");
		type(phone, R.id.verification_code, server.codes.get("13800000004"));
		click(phone, R.id.chaphoconfirm);

		ChangePasswordActivity change = open(ChangePasswordActivity.class);
		assertEquals(View.GONE, change.findViewById(R.id.change_old_passwords).getVisibility());
		type(change, R.id.change_new__passwords, "newpass1");
		type(change, R.id.change_confirm_passwords, "newpass1");
		click(change, R.id.change_pass_confirm);
		waitForToast("更改密码成功");
		assertTrue(change.isFinishing());
		// Login is checked directly: a positive id means success, and -1 means the old password
		// was refused.
		assertTrue(new JSONObject(IncomeUtil.login("13800000004", "newpass1")).getInt("id") > 0);
		assertEquals(-1, new JSONObject(IncomeUtil.login("13800000004", "secret1")).getInt("id"));
	}

	/**
	 * A phone change updates both the saved account and the server member, and a number registered
	 * after its code was sent is refused.
	 */
	@Test
	public void changePhoneToAFreeNumber() throws Exception {
		loggedIn("13800000005", "secret1");
		PerAccountSetActivity account = Robolectric.buildActivity(PerAccountSetActivity.class).setup().get();
		// Row 0 of the account settings list opens the phone-change screen.
		clickRow(account, R.id.listview_peraccountset, 0);
		ChangePhoneActivity phone = open(ChangePhoneActivity.class);
		type(phone, R.id.change_input_phonenumber, "13900000005");
		click(phone, R.id.chaphe_get_ver_code);
		waitForToast("验证码已发送");
		type(phone, R.id.verification_code, server.codes.get("13900000005"));
		click(phone, R.id.chaphoconfirm);
		waitForToast("修改成功");
		assertEquals("13900000005", prefs().getString("USER_ACCOUNT", null));
		// The member is looked up by its saved id, since its name is now the new number.
		assertEquals("13900000005", server.member(prefs().getInt("USER_ID", 0)).name);

		// a number taken after its code was sent
		phone = Robolectric.buildActivity(ChangePhoneActivity.class, new Intent().putExtra("Status", 1)).setup().get();
		type(phone, R.id.change_input_phonenumber, "13900000006");
		click(phone, R.id.chaphe_get_ver_code);
		waitForToast("验证码已发送");
		server.addMember("13900000006", "other12");
		type(phone, R.id.verification_code, server.codes.get("13900000006"));
		click(phone, R.id.chaphoconfirm);
		waitForToast("该手机号已存在");
		assertEquals("13900000005", prefs().getString("USER_ACCOUNT", null));
	}

	/**
	 * A wrong old password or mismatched new passwords are refused, and a valid change is saved on
	 * both sides. A change the server rejects leaves the server password as it was.
	 */
	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		loggedIn("13800000006", "secret1");
		PerAccountSetActivity account = Robolectric.buildActivity(PerAccountSetActivity.class).setup().get();
		clickRow(account, R.id.listview_peraccountset, 1);
		ChangePasswordActivity change = open(ChangePasswordActivity.class);
		assertEquals("修改密码", text(change, R.id.title_name));
		type(change, R.id.change_old_passwords, "wrong12");
		type(change, R.id.change_new__passwords, "newpass1");
		type(change, R.id.change_confirm_passwords, "newpass1");
		click(change, R.id.change_pass_confirm);
		// This toast is read without waiting, so the old password was compared before any server
		// call.
		assertEquals("很抱歉原密码输入错误", ShadowToast.getTextOfLatestToast());
		type(change, R.id.change_confirm_passwords, "newpass2");
		click(change, R.id.change_pass_confirm);
		// The old password is still wrong here, yet the mismatch toast appears, so the
		// new-password check runs first.
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

		type(change, R.id.change_old_passwords, "secret1");
		type(change, R.id.change_confirm_passwords, "newpass1");
		click(change, R.id.change_pass_confirm);
		waitForToast("更改密码成功");
		assertEquals("newpass1", server.member("13800000006").password);
		assertEquals("newpass1", prefs().getString("USER_PASSWORD", null));

		// the server refuses an old password that the phone did not keep
		prefs().edit().putString("USER_PASSWORD", "").commit();
		change = Robolectric.buildActivity(ChangePasswordActivity.class, new Intent().putExtra("Status", 1)).setup().get();
		type(change, R.id.change_old_passwords, "secret1");
		type(change, R.id.change_new__passwords, "newpass3");
		type(change, R.id.change_confirm_passwords, "newpass3");
		click(change, R.id.change_pass_confirm);
		waitForToast("原密码输入错误");
		assertEquals("newpass1", server.member("13800000006").password);
	}

	/**
	 * Rows 0 and 1 open the account and preference screens; row 2 logs out by clearing the saved
	 * password, opening ChooseResOrLog and finishing the screen.
	 */
	@Test
	public void personalSettingsLogOutAndOpenTheirScreens() throws Exception {
		loggedIn("13800000007", "secret1");
		PerSetActivity set = Robolectric.buildActivity(PerSetActivity.class).setup().get();
		clickRow(set, R.id.listview_set, 0);
		nextStarted(PerAccountSetActivity.class);
		clickRow(set, R.id.listview_set, 1);
		nextStarted(ChoPrefActivity.class);
		clickRow(set, R.id.listview_set, 2);
		nextStarted(ChooseResOrLog.class);
		assertEquals("", prefs().getString("USER_PASSWORD", null));
		assertTrue(set.isFinishing());
	}

	@Test
	public void registerSuccessAndFindBackScreensOpen() {
		RegisterSuccessActivity success = Robolectric.buildActivity(RegisterSuccessActivity.class).setup().get();
		click(success, R.id.confirm);
		nextStarted(ContentActivity.class);
		FindBackPasswordActivity findBack = Robolectric.buildActivity(FindBackPasswordActivity.class).setup().get();
		assertTrue(findBack.getWindow().getDecorView().isShown());
	}
}

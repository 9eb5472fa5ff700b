/*
 * Drives the sign-in, sign-up, password-reset and password-change screens end to end against the
 * test server. Outcomes are read from toasts and from the next activity each screen starts, and
 * the phone-number rule and the SHA-1 helper are also checked directly. Typing, clicking and
 * waiting come from AppCase, and server supplies the verification codes the forms need.
 */
package com.example.ytds_yiti.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.ytds_yiti.user.activity.AboutActivity;
import com.example.ytds_yiti.user.activity.ChangePasswordActivity;
import com.example.ytds_yiti.user.activity.ForgetPasswordActivity;
import com.example.ytds_yiti.user.activity.LoginActivity;
import com.example.ytds_yiti.user.activity.MainActivity;
import com.example.ytds_yiti.user.activity.RegisteredActivity;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.util.SHA1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppCase {
	/** Logs in on a fresh login screen; returns the screen (its next started activity is MainActivity on success). */
	private LoginActivity login(String phone, String password) {
		// The toast is cleared first, so the wait below stops at this login's toast and not at one
		// left from an earlier step.
		ShadowToast.reset();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.username_login_txt, phone);
		type(login, R.id.passowrd_login_txt, password);
		click(login, R.id.login_img);
		// Any toast ends the wait, whether success or failure; callers tell the two apart by
		// whether next() then yields MainActivity or null.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	private static String next(Activity a) {
		// Robolectric hands out each started intent only once, so a second call returns the
		// following start, or null.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static void toastAfter(Activity a, int id, String toast) {
		ShadowToast.reset();
		click(a, id);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginOpensMainAndRemembers() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		toastAfter(login, R.id.login_img, "用户名不得为空");
		type(login, R.id.username_login_txt, "13800000000");
		toastAfter(login, R.id.login_img, "密码不得为空");
		type(login, R.id.passowrd_login_txt, "123456");
		toastAfter(login, R.id.login_img, "登录成功");
		assertEquals(MainActivity.class.getName(), next(login));
		assertEquals("1", Data.getLocalData(login).getUserID());

		// The remembered settings must not hold the plain password. A fresh screen then refills
		// the phone and logs in without any typing, which shows the saved form still works.
		assertFalse(login.getSharedPreferences("setting", Context.MODE_PRIVATE).getAll().containsValue("123456"));
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("13800000000", text(again, R.id.username_login_txt));
		toastAfter(again, R.id.login_img, "登录成功");
		assertEquals(MainActivity.class.getName(), next(again));

		LoginActivity unticked = Robolectric.setupActivity(LoginActivity.class);
		// The remember option starts on, and this click turns it off; after that, a new screen
		// leaves the password field empty.
		click(unticked, R.id.remember_img);
		toastAfter(unticked, R.id.login_img, "登录成功");
		assertEquals("", text(Robolectric.setupActivity(LoginActivity.class), R.id.passowrd_login_txt));
	}

	@Test
	public void registerThenLogin() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.registered_img);
		Intent opened = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisteredActivity.class.getName(), opened.getComponent().getClassName());
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class, opened).setup().get();
		click(reg, R.id.yhxy);
		Intent agreement = shadowOf(reg).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), agreement.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, agreement).setup().get();
		waitFor(() -> text(about, R.id.xieyi_web).contains("用户协议"));

		// Ten digits, one short, so the phone check fails before any code is requested.
		type(reg, R.id.user_edit, "1391234567");
		toastAfter(reg, R.id.registered_Txt, "手机号输入不正确");
		type(reg, R.id.user_edit, "13912345678");
		toastAfter(reg, R.id.verificationimg_txt, "验证码已发送，请注意查收");
		type(reg, R.id.pwd_edit, "abc123");
		type(reg, R.id.pwd1_edit, "abc124");
		// The failures arrive in the screen's check order, each fixed in turn: a missing code
		// first, then the password mismatch, then the unticked agreement.
		toastAfter(reg, R.id.registered_Txt, "验证码码不能为空");
		// server.code returns the code the test server issued for this phone after the send
		// request.
		type(reg, R.id.verification_edit, server.code("13912345678"));
		toastAfter(reg, R.id.registered_Txt, "两次密码输入不一致");
		type(reg, R.id.pwd1_edit, "abc123");
		// The agreement box starts ticked; the first click unticks it and the second ticks it
		// again.
		click(reg, R.id.duigou);
		toastAfter(reg, R.id.registered_Txt, "您没有同意用户协议，还不能注册哦！");
		click(reg, R.id.duigou);
		toastAfter(reg, R.id.registered_Txt, "注册成功");
		assertEquals(LoginActivity.class.getName(), next(reg));
		assertTrue(reg.isFinishing());

		assertEquals(MainActivity.class.getName(), next(login("13912345678", "abc123")));
	}

	@Test
	public void forgottenPasswordReset() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.forget_txt);
		Intent opened = shadowOf(login).getNextStartedActivity();
		assertEquals(ForgetPasswordActivity.class.getName(), opened.getComponent().getClassName());
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, opened).setup().get();
		type(forget, R.id.user_edit, "13800000000");
		toastAfter(forget, R.id.verificationimg_txt, "验证码已发送，请注意查收");
		type(forget, R.id.verification_edit, server.code("13800000000"));
		type(forget, R.id.pwd_edit, "newpw1");
		type(forget, R.id.pwd1_edit, "newpw1");
		toastAfter(forget, R.id.registered_Txt, "密码重置成功");
		assertTrue(forget.isFinishing());

		// After the reset the old password must fail; null means no MainActivity was started.
		assertNull(next(login("13800000000", "123456")));
		assertEquals(MainActivity.class.getName(), next(login("13800000000", "newpw1")));
	}

	@Test
	public void changePassword() {
		// Stores the demo user directly instead of logging in through the screen, which is all the
		// change screen needs to know whose password changes.
		loginDemoUser();
		ChangePasswordActivity change = Robolectric.setupActivity(ChangePasswordActivity.class);
		type(change, R.id.pwd_edit, "654321");
		type(change, R.id.pwd1_edit, "abcdef");
		type(change, R.id.pwd2_edit, "abcdef");
		// A wrong current password keeps the screen open; only a successful change finishes it.
		toastAfter(change, R.id.registered_Txt, "原密码错误");
		assertFalse(change.isFinishing());
		type(change, R.id.pwd_edit, "123456");
		toastAfter(change, R.id.registered_Txt, "密码修改成功");
		assertTrue(change.isFinishing());

		assertEquals(MainActivity.class.getName(), next(login("13800000000", "abcdef")));
	}

	@Test
	public void phoneCheck() {
		// Accepted numbers have 11 digits and start with 13, 14, 15, 17 or 18. Both screens must
		// agree, since each has its own check.
		for (String good : new String[] {"13800000000", "14512345678", "15012345678", "17012345678", "18912345678"}) {
			assertTrue(good, RegisteredActivity.isMobileNOPhone(good));
			assertTrue(good, ForgetPasswordActivity.isMobileNOPhone(good));
		}
		// Rejected: an empty string, the prefixes 12, 16 and 19, a leading 2, 10 or 12 digits, a
		// letter, and a leading space.
		for (String bad : new String[] {"", "12012345678", "16012345678", "19012345678", "23800000000",
				"1380000000", "138000000000", "1380000000a", " 13800000000"}) {
			assertFalse(bad, RegisteredActivity.isMobileNOPhone(bad));
			assertFalse(bad, ForgetPasswordActivity.isMobileNOPhone(bad));
		}
	}

	@Test
	public void sha1() {
		// The empty input and the non-ASCII input pin down the empty case and the UTF-8 encoding
		// of text beyond ASCII.
		assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", SHA1.SHA1(""));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1.SHA1("abc"));
		assertEquals("7c4a8d09ca3762af61e59520943dc26494f8941b", SHA1.SHA1("123456"));
		assertEquals("7be2d2d20c106eee0836c9bc2b939890a78e8fb3", SHA1.SHA1("中文"));
	}
}

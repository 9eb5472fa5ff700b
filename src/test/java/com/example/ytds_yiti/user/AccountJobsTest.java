package com.example.ytds_yiti.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.ytds_yiti.user.activity.LoginActivity;
import com.example.ytds_yiti.user.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppCase {
	@Test
	public void loginOpensMain() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.username_login_txt, "13800000000");
		type(login, R.id.passowrd_login_txt, "123456");
		click(login, R.id.login_img);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", com.example.ytds_yiti.user.info.Data.getLocalData(login).getUserID());
	}
}

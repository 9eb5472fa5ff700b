package com.example.ytds_yiti.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ytds_yiti.user.info.Data;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * Runs each test against a fresh backend replacement, with the app's settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected ShopServer server;

	@Before
	public void startServer() {
		server = ShopServer.start(0);
		Data.ip = server.apiBase();
		Data.payUrl = server.payUrl();
		Data.smsUrl = server.smsUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until the condition holds (the server's answers come from worker threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The demo user, as LoginActivity saves it after a good login. */
	protected static void loginDemoUser() {
		Data data = new Data();
		data.setUserID("1");
		data.setUserPhone("13800000000");
		Data.setLocalData(context(), data);
	}

	/** The device's last known location (the host's part). */
	protected static void locate(double lat, double lng) {
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

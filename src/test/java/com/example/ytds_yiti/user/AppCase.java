/*
 * Before each test, starts a fresh ShopServer, points the app's static URLs at it and records the
 * requests still pending from earlier tests; the server stops after the test. Helpers drive
 * screens through their views, idle the main looper until answers from worker threads have been
 * delivered, and place orders or send requests straight to the server as the app's screens would.
 */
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
import com.example.ytds_yiti.user.info.RequstClient;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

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
	/** Requests of earlier tests that will never be answered (their server is gone). */
	private final Set<Object> stale = new HashSet<>();

	@Before
	public void startServer() {
		server = ShopServer.start(0);
		// These fields are static, so screens created later in the test read the new values; they
		// must be set before any activity is built.
		Data.ip = server.apiBase();
		Data.payUrl = server.payUrl();
		Data.smsUrl = server.smsUrl();
		// The snapshot is taken before any screen of this test exists, so everything in it belongs
		// to earlier tests.
		stale.addAll(pending());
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
		// The deadline is ten seconds away. The condition is checked right after each idle, so a
		// condition that already holds returns without any sleep.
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

	/** Idles until every request the app sent in this test has been answered (RequstClient holds each until then). */
	protected void settle() {
		// Waiting ends when pending is a subset of stale, meaning every handler still held belongs
		// to an earlier test. For example, with stale {a} and pending {a, b}, it keeps waiting
		// until b finishes.
		waitFor(() -> stale.containsAll(pending()));
	}

	private static Collection<?> pending() {
		try {
			// Reads RequstClient's private set by its name; if that field is renamed, every settle
			// fails with an AssertionError.
			Field f = RequstClient.class.getDeclaredField("pending");
			f.setAccessible(true);
			return (Collection<?>) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The demo user, as LoginActivity saves it after a good login. */
	protected static void loginDemoUser() {
		// User id "1" and this phone match what order and the login tests use.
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
		// This runs only work already posted to the main looper; answers from the network still
		// need waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An order of the demo user, placed as OrderActivity places it (orderWater, then makeDeal with the same
	 * address_Info and info texts); stage 1 pays it as SettlementActivity does (with that coupon id, "" for none:
	 * 送水中), stage 2 also confirms receipt (待评价). Returns the deal_id.
	 */
	protected String order(String shop, String item, int num, int stage, String coupon) throws Exception {
		JSONObject form = new JSONObject(call("POST", Data.ip + "/MemberOrder/orderWater", "user_id", "1", "item_id", item))
				.getJSONObject("data");
		JSONObject w = form.getJSONObject("water_info"), cart = new JSONObject();
		for (String k : new String[] {"item_id", "brand_logo", "brand_name", "type_name", "standard_volume", "num", "item_price"}) {
			// Copies the item's fields from water_info but replaces num with the requested count.
			cart.put(k, k.equals("num") ? String.valueOf(num) : w.optString(k));
		}
		// The total is the item price times the count, to two decimals: "12.5" and 3 give "37.50".
		String price = String.format("%.2f", Double.parseDouble(w.optString("item_price")) * num);
		JSONObject deal = new JSONObject(call("POST", Data.ip + "/MemberOrder/makeDeal", "user_id", "1",
				"address_Info", new JSONArray().put(form.getJSONObject("address_info")).toString(),
				"info", new JSONArray().put(new JSONObject().put("company_id", shop).put("company_title", "")
						.put("deal_price", price).put("cart", new JSONArray().put(cart))).toString())).getJSONObject("data");
		if (stage >= 1) {
			// markPaid runs before the GET to payUrl, which then carries the order number, the
			// same total and the coupon id.
			server.markPaid(deal.getString("deal_orderid"));
			call("GET", Data.payUrl, "no", deal.getString("deal_orderid"), "price", price, "r_id", coupon);
		}
		if (stage >= 2) {
			call("POST", Data.ip + "/MemberOrder/dealMake", "deal_id", deal.getString("deal_id"));
		}
		return deal.getString("deal_id");
	}

	/** A request to the backend replacement as a screen of the app makes it; the answer's text. */
	protected static String call(String method, String url, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Keys go in as given and only values are URL-encoded. kv must hold key and value
			// pairs, since an odd length fails at kv[i + 1].
			q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// GET appends the query even when it is empty, leaving a bare trailing "?"; POST sends the
		// query as a form body instead.
		HttpURLConnection c = (HttpURLConnection) new URL(method.equals("GET") ? url + "?" + q : url).openConnection();
		c.setRequestMethod(method);
		if (method.equals("POST")) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(q.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		// HttpURLConnection throws here on an error status, so a failed request surfaces as an
		// IOException rather than as error text.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}

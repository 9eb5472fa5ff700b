package com.example.ytds_yiti.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ytds_yiti.user.activity.FeedbacklistActivity;
import com.example.ytds_yiti.user.activity.MainActivity;
import com.example.ytds_yiti.user.activity.MyFeedBack;
import com.example.ytds_yiti.user.activity.OrderDetailsActivity;
import com.example.ytds_yiti.user.activity.ScreeningDialogActivity;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTabJobsTest extends AppCase {
	/**
	 * An order of the demo user, placed as OrderActivity places it (orderWater, then makeDeal with the same
	 * address_Info and info texts); stage 1 pays it as SettlementActivity does (with that coupon id, "" for none:
	 * 送水中), stage 2 also confirms receipt (待评价). Returns the deal_id.
	 */
	private String order(String shop, String item, int num, int stage, String coupon) throws Exception {
		JSONObject form = new JSONObject(call("POST", Data.ip + "/MemberOrder/orderWater", "user_id", "1", "item_id", item))
				.getJSONObject("data");
		JSONObject w = form.getJSONObject("water_info"), cart = new JSONObject();
		for (String k : new String[] {"item_id", "brand_logo", "brand_name", "type_name", "standard_volume", "num", "item_price"}) {
			cart.put(k, k.equals("num") ? String.valueOf(num) : w.optString(k));
		}
		String price = String.format("%.2f", Double.parseDouble(w.optString("item_price")) * num);
		JSONObject deal = new JSONObject(call("POST", Data.ip + "/MemberOrder/makeDeal", "user_id", "1",
				"address_Info", new JSONArray().put(form.getJSONObject("address_info")).toString(),
				"info", new JSONArray().put(new JSONObject().put("company_id", shop).put("company_title", "")
						.put("deal_price", price).put("cart", new JSONArray().put(cart))).toString())).getJSONObject("data");
		if (stage >= 1) {
			server.markPaid(deal.getString("deal_orderid"));
			call("GET", Data.payUrl, "no", deal.getString("deal_orderid"), "price", price, "r_id", coupon);
		}
		if (stage >= 2) {
			call("POST", Data.ip + "/MemberOrder/dealMake", "deal_id", deal.getString("deal_id"));
		}
		return deal.getString("deal_id");
	}

	private static String call(String method, String url, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(method.equals("GET") ? url + "?" + q : url).openConnection();
		c.setRequestMethod(method);
		if (method.equals("POST")) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(q.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Idles until every request the app sent is answered (RequstClient holds each handler until then). */
	private static void settle() throws Exception {
		Field f = RequstClient.class.getDeclaredField("pending");
		f.setAccessible(true);
		Set<?> pending = (Set<?>) f.get(null);
		waitFor(pending::isEmpty);
	}

	private static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.order_list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The rows of the order list as the user reads them: status, the items' brands, total. */
	private static List<String> rows(Activity main) {
		List<String> rows = new ArrayList<>();
		ListView lv = list(main);
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			StringBuilder s = new StringBuilder(text(row, R.id.orderlist_waitpay_item_title_state) + ":");
			ViewGroup items = (ViewGroup) row.findViewById(R.id.orderitem_list);
			for (int j = 0; j < items.getChildCount(); j++) {
				s.append(text(items.getChildAt(j), R.id.orderlist_item_item_brand_txt));
			}
			rows.add(s + " " + text(row, R.id.orderitem_zongji_tv));
		}
		return rows;
	}

	private static View row(Activity main, int i) {
		return list(main).getAdapter().getView(i, null, list(main));
	}

	private static void tab(Activity main, int id) throws Exception {
		click(main, id);
		settle();
	}

	private ActivityController<MainActivity> ordersTab() throws Exception {
		loginDemoUser();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		tab(c.get(), R.id.main_order_img);
		return c;
	}

	@Test
	public void ordersTabListsByStatusAndFilters() throws Exception {
		order("1", "1", 1, 0, null);
		order("1", "3", 2, 1, "");
		order("1", "2", 1, 2, "");
		ActivityController<MainActivity> c = ordersTab();
		MainActivity main = c.get();
		assertEquals(List.of("待评价:农夫山泉 ￥13.0", "送水中:怡宝 ￥36.0", "待付款:农夫山泉 ￥20.0"), rows(main));
		tab(main, R.id.order_waitpay);
		assertEquals(List.of("待付款:农夫山泉 ￥20.0"), rows(main));
		tab(main, R.id.order_waitwater);
		assertEquals(List.of("送水中:怡宝 ￥36.0"), rows(main));
		tab(main, R.id.order_waitfeedback);
		assertEquals(List.of("待评价:农夫山泉 ￥13.0"), rows(main));
		tab(main, R.id.order_all);

		// filter by a brand picked from the user's brands
		click(main, R.id.order_shopcar);
		Intent screen = shadowOf(main).getNextStartedActivity();
		c.pause().stop();
		ScreeningDialogActivity s = Robolectric.buildActivity(ScreeningDialogActivity.class, screen).setup().get();
		settle();
		click(s, R.id.imageView2);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.screening_sxpup2_txt).performClick();
		click(s, R.id.lowest_pinpai_edit);
		AlertDialog brands = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, brands.getListView().getCount());
		shadowOf(brands).clickOnItem(1);
		assertEquals("怡宝", text(s, R.id.lowest_pinpai_edit));
		click(s, R.id.enter_img);
		assertTrue(s.isFinishing());
		c.restart();
		shadowOf(main).receiveResult(screen, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		c.resume();
		settle();
		assertEquals(List.of("送水中:怡宝 ￥36.0"), rows(main));
	}
}

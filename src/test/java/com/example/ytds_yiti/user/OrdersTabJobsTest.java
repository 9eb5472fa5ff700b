/*
 * Exercises MainActivity's orders tab. It covers the status tabs, filtering by price and brand
 * through ScreeningDialogActivity, the action on each row (confirm receipt, rate, details), and
 * loads that overlap, fail or arrive late. Each test places its orders first, then ordersTab logs
 * in, builds MainActivity and opens the tab. rows turns the list into "status:brands total"
 * strings, so a whole list is compared at once. filter replays a device's return from the filter
 * screen.
 */
package com.example.ytds_yiti.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ytds_yiti.user.activity.FeedbacklistActivity;
import com.example.ytds_yiti.user.activity.MainActivity;
import com.example.ytds_yiti.user.activity.MyFeedBack;
import com.example.ytds_yiti.user.activity.OrderDetailsActivity;
import com.example.ytds_yiti.user.activity.ScreeningDialogActivity;
import com.example.ytds_yiti.user.activity.ShopDetailActivity;
import com.example.ytds_yiti.user.info.Data;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTabJobsTest extends AppCase {
	private static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.order_list);
	}

	/**
	 * Reads a TextView under any view, so single rows and the items inside them can be read as
	 * well as whole screens.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The rows of the order list as the user reads them: status, the items' brands, total. */
	private static List<String> rows(Activity main) {
		List<String> rows = new ArrayList<>();
		ListView lv = list(main);
		// A list with no adapter yet gives an empty result, so an unloaded tab reads the same as
		// an empty one.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// The status is followed by a colon, then each item's brand with no separator, then a
			// space and the total, for example 送水中:怡宝 ￥36.0.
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

	/**
	 * Each tab click is followed by settle, so the tab's load is answered before the rows are
	 * read.
	 */
	private void tab(Activity main, int id) {
		click(main, id);
		settle();
	}

	private ActivityController<MainActivity> ordersTab() {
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
		// The all tab shows every order, each labelled with its own status.
		assertEquals(List.of("待评价:农夫山泉 ￥13.0", "送水中:怡宝 ￥36.0", "待付款:农夫山泉 ￥20.0"), rows(main));
		tab(main, R.id.order_waitpay);
		assertEquals(List.of("待付款:农夫山泉 ￥20.0"), rows(main));
		tab(main, R.id.order_waitwater);
		assertEquals(List.of("送水中:怡宝 ￥36.0"), rows(main));
		tab(main, R.id.order_waitfeedback);
		assertEquals(List.of("待评价:农夫山泉 ￥13.0"), rows(main));
		tab(main, R.id.order_all);

		// The range 10 to 25 keeps the orders totalling 13.0 and 20.0 and drops the one totalling
		// 36.0.
		filter(c, s -> {
			type(s, R.id.lowest_price_edit, "10");
			type(s, R.id.highest_price_edit, "25");
		});
		assertEquals(List.of("待评价:农夫山泉 ￥13.0", "待付款:农夫山泉 ￥20.0"), rows(main));
		filter(c, s -> {
			// imageView2 opens a popup whose second entry switches the filter to brand; confirming
			// with no brand chosen must show a toast and keep the screen open.
			click(s, R.id.imageView2);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.screening_sxpup2_txt).performClick();
			click(s, R.id.enter_img);
			assertEquals("请输入品牌", ShadowToast.getTextOfLatestToast());
			assertFalse(s.isFinishing());
			click(s, R.id.lowest_pinpai_edit);
			AlertDialog brands = ShadowAlertDialog.getLatestAlertDialog();
			// The brand picker lists two brands; item 1 is picked and shown in the field.
			assertEquals(2, brands.getListView().getCount());
			shadowOf(brands).clickOnItem(1);
			assertEquals("怡宝", text(s, R.id.lowest_pinpai_edit));
		});
		// Filtering by that brand leaves only its delivering order.
		assertEquals(List.of("送水中:怡宝 ￥36.0"), rows(main));
		// left on a status tab and back: the all tab is shown and the next filter applies to it
		tab(main, R.id.order_waitpay);
		// The wait-pay list holds only the 20.0 order, so getting the 13.0 order back below shows
		// the filter ran over all orders.
		c.pause().stop().restart().start().resume();
		settle();
		filter(c, s -> {
			type(s, R.id.lowest_price_edit, "10");
			type(s, R.id.highest_price_edit, "25");
		});
		assertEquals(List.of("待评价:农夫山泉 ￥13.0", "待付款:农夫山泉 ￥20.0"), rows(main));
	}

	/** Tabs tapped at once, a confirmation answered after another, a failed load, a load answered after the tab is left. */
	@Test
	public void overlappingFailedAndLateAnswers() throws Exception {
		order("1", "1", 1, 1, "");
		order("1", "3", 2, 1, "");
		order("1", "2", 1, 0, null);
		ActivityController<MainActivity> c = ordersTab();
		MainActivity main = c.get();
		// No settle after this tap, so the wait-pay reply is still pending when wait-water is
		// asked for, and only wait-water's rows may show.
		main.findViewById(R.id.order_waitpay).performClick();
		tab(main, R.id.order_waitwater);
		assertEquals(List.of("送水中:怡宝 ￥36.0", "送水中:农夫山泉 ￥20.0"), rows(main));
		// both confirmed; the second dialog is answered after the first reply came
		View first = row(main, 0), second = row(main, 1);
		first.findViewById(R.id.orderlist_item_fukuan_bt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		second.findViewById(R.id.orderlist_item_fukuan_bt).performClick();
		AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
		// Answers the first confirmation before the second dialog's button is pressed.
		settle();
		later.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Both orders have left the delivering state, so the tab is empty.
		assertEquals(List.of(), rows(main));
		tab(main, R.id.order_waitfeedback);
		assertEquals(List.of("待评价:怡宝 ￥36.0", "待评价:农夫山泉 ￥20.0"), rows(main));

		tab(main, R.id.order_all);
		Data.ip = server.url(); // no such path: the load fails
		tab(main, R.id.order_waitpay);
		touch(main);
		// After the failed load, the list must show no rows, even once the touch has laid it out
		// again.
		assertEquals(List.of(), rows(main));

		// Restores the working API base for the last load.
		Data.ip = server.apiBase();
		main.findViewById(R.id.order_all).performClick();
		click(main, R.id.main_my_img); // the orders tab is left before the answer
		// Lets the late answer arrive after the tab is left; nothing is asserted, so the test
		// fails only if handling that answer throws.
		settle();
	}

	/** A finger put on the order list's first row (the list lays itself out again when the tap registers). */
	private static void touch(Activity main) {
		list(main).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// Advances the main looper by 200 ms, so the callbacks the tap delays get to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Opens the filter from the orders tab, lets the steps fill it and returns as Android does: result, then onResume. */
	private void filter(ActivityController<MainActivity> c, Consumer<ScreeningDialogActivity> steps) {
		click(c.get(), R.id.order_shopcar);
		Intent screen = shadowOf(c.get()).getNextStartedActivity();
		c.pause().stop();
		ScreeningDialogActivity s = Robolectric.buildActivity(ScreeningDialogActivity.class, screen).setup().get();
		// Lets the filter screen's own loads be answered before the steps type into it or pick
		// from it.
		settle();
		steps.accept(s);
		click(s, R.id.enter_img);
		// The screen finishes only once its inputs are accepted; the brand step checks the refusal
		// case itself.
		assertTrue(s.isFinishing());
		c.restart();
		// The intent passed is the one MainActivity started, and receiveResult matches the result
		// to it.
		shadowOf(c.get()).receiveResult(screen, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		c.resume();
		settle();
	}

	@Test
	public void confirmReceiptMovesTheOrderToRating() throws Exception {
		order("1", "3", 2, 1, "");
		MainActivity main = ordersTab().get();
		tab(main, R.id.order_waitwater);
		TextView confirm = (TextView) row(main, 0).findViewById(R.id.orderlist_item_fukuan_bt);
		// On a delivering row the action button reads 确定收水, and pressing it asks for confirmation
		// first.
		assertEquals("确定收水", confirm.getText().toString());
		confirm.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定收水么？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("收水成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), rows(main));
		tab(main, R.id.order_waitfeedback);
		// The confirmed order has moved from the wait-water tab to the wait-rating tab.
		assertEquals(List.of("待评价:怡宝 ￥36.0"), rows(main));
	}

	/** How many of those star views show the full star. */
	private static int stars(View v, int full, int... ids) {
		int n = 0;
		for (int id : ids) {
			// A star counts as full only when its drawable was created from the given resource,
			// since each screen uses its own full-star drawable.
			n += shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId() == full ? 1 : 0;
		}
		return n;
	}

	@Test
	public void ratingAnOrderReachesTheStationsComments() throws Exception {
		order("1", "3", 2, 2, "");
		MainActivity main = ordersTab().get();
		tab(main, R.id.order_waitfeedback);
		TextView rate = (TextView) row(main, 0).findViewById(R.id.orderlist_item_fukuan_bt);
		assertEquals("评价", rate.getText().toString());
		rate.performClick();
		MyFeedBack fb = Robolectric.buildActivity(MyFeedBack.class, shadowOf(main).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("津站水站", text(fb, R.id.feedback_title_shopname));
		click(fb, R.id.feedback_send_txt);
		// Sending with no text only shows a toast.
		assertEquals("评论内容是空的哦，请写点什么吧^.^", ShadowToast.getTextOfLatestToast());
		// star3_dhhb and star4_sssd set two of the three ratings to 3 and 4 stars; the third stays
		// at its full default, giving the 0.6 and 0.8 below.
		click(fb, R.id.star3_dhhb);
		click(fb, R.id.star4_sssd);
		type(fb, R.id.feedback_txt, "送水很快");
		click(fb, R.id.feedback_send_txt);
		settle();
		assertEquals("评论成功，谢谢您的评价", ShadowToast.getTextOfLatestToast());
		// A successful send closes the rating screen.
		assertTrue(fb.isFinishing());

		// (0.6 + 0.8 + 1.0) / 3 = 0.8: four stars on the comment and on the station (it had 4.5)
		Intent comments = new Intent(context(), FeedbacklistActivity.class).putExtra("company_id", "1");
		FeedbacklistActivity list = Robolectric.buildActivity(FeedbacklistActivity.class, comments).setup().get();
		settle();
		ListView lv = (ListView) list.findViewById(R.id.backlist_list);
		View c = lv.getAdapter().getView(0, null, lv);
		assertEquals("送水很快", text(c, R.id.backlist_body_txt));
		// icon_pingjia_1 is the full star on comment rows.
		assertEquals(4, stars(c, R.drawable.icon_pingjia_1, R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5));
		Intent shop = new Intent(context(), ShopDetailActivity.class).putExtra("company_id", "1").putExtra("distance", "100");
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, shop).setup().get();
		settle();
		// bg_gerenxinxi_1 is the full star in the station's header.
		assertEquals(4, stars(detail.getWindow().getDecorView(), R.drawable.bg_gerenxinxi_1, R.id.shopdetail_start1,
				R.id.shopdetail_start2, R.id.shopdetail_start3, R.id.shopdetail_start4, R.id.shopdetail_start5));
	}

	@Test
	public void ratingScreenShowsEveryItemOfTheOrder() throws Exception {
		// Places a two-item order straight through the makeDeal API; the deal_id from its reply
		// tells the rating screen which order to show.
		String deal = new JSONObject(call("POST", Data.ip + "/MemberOrder/makeDeal", "user_id", "1", "address_Info",
				"[{\"address_name\":\"王先生\",\"address_phone\":\"13800000000\",\"address_detail\":\"和平区滨江道\"}]", "info",
				"[{\"company_id\":\"1\",\"cart\":[{\"item_id\":\"1\",\"num\":\"1\"},{\"item_id\":\"3\",\"num\":\"2\"}]}]"))
				.getJSONObject("data").getString("deal_id");
		// Called for its login and its MainActivity setup, and its result is not used.
		ordersTab();
		MyFeedBack fb = Robolectric.buildActivity(MyFeedBack.class,
				new Intent(context(), MyFeedBack.class).putExtra("company_id", "1").putExtra("deal_id", deal)).setup().get();
		settle();
		ViewGroup items = (ViewGroup) fb.findViewById(R.id.feedback_list);
		assertEquals(2, items.getChildCount());
		// The items appear in cart order, each with its brand and count.
		assertEquals("农夫山泉 X1, 怡宝 X2", text(items.getChildAt(0), R.id.orderlist_item_item_brand_txt) + " "
				+ text(items.getChildAt(0), R.id.orderlist_item_item_shuliang_txt) + ", "
				+ text(items.getChildAt(1), R.id.orderlist_item_item_brand_txt) + " "
				+ text(items.getChildAt(1), R.id.orderlist_item_item_shuliang_txt));
	}

	@Test
	public void orderDetailsOpenFromTheList() throws Exception {
		order("1", "3", 2, 1, "2");
		MainActivity main = ordersTab().get();
		// Tapping a row's item list opens that order's details.
		row(main, 0).findViewById(R.id.orderitem_list).performClick();
		OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		settle();
		// 36.00 less the 10 coupon leaves 26.0 to pay.
		assertEquals(List.of("送水中", "王先生", "13800000000", "和平区滨江道", "津站水站", "￥10", "36.00", "￥26.0"),
				List.of(text(d, R.id.state_txt), text(d, R.id.username_txt), text(d, R.id.userphone_txt),
						text(d, R.id.useraddress_txt), text(d, R.id.waterstation_txt), text(d, R.id.orderdetail_youhuiquan_txt),
						text(d, R.id.zongjiyuanjia_txt), text(d, R.id.orderdetail_zongjixianjia_txt)));
		ListView items = (ListView) d.findViewById(R.id.orderdetails_list);
		View item = items.getAdapter().getView(0, null, items);
		assertEquals("怡宝 X2", text(item, R.id.orderlist_item_item_brand_txt) + " " + text(item, R.id.orderlist_item_item_shuliang_txt));
	}

	@Test
	public void priceMinusCouponIsStruckAndFloored() throws Exception {
		order("1", "1", 1, 1, "1");
		// A 9.00 order carrying a 10 coupon; its deal id is kept for the rating screen.
		String cheap = order("4", "11", 1, 1, "2");
		MainActivity main = ordersTab().get();
		tab(main, R.id.order_waitwater);
		// 9.00 - 10 is floored at 0.0, and the 20.0 order less a 5 coupon gives 15.0.
		assertEquals(List.of("送水中:康师傅 ￥0.0", "送水中:农夫山泉 ￥15.0"), rows(main));
		View row = row(main, 0);
		assertEquals("9.00 ￥10", text(row, R.id.textView3) + " " + text(row, R.id.orderitem_youhui_tv));
		// The original price is drawn struck through.
		assertTrue((((TextView) row.findViewById(R.id.textView3)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		Intent rate = new Intent(context(), MyFeedBack.class).putExtra("company_id", "4").putExtra("deal_id", cheap);
		MyFeedBack fb = Robolectric.buildActivity(MyFeedBack.class, rate).setup().get();
		settle();
		// The rating screen shows the same three amounts, with the same floor at 0.
		assertEquals("9.00 ￥10 ￥0.0", text(fb, R.id.feedback_yuanjia_tv) + " " + text(fb, R.id.feedback_youhui_tv) + " "
				+ text(fb, R.id.feedback_zongji_tv));
		assertTrue((((TextView) fb.findViewById(R.id.feedback_yuanjia_tv)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}
}

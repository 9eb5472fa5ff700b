/*
 * Follows the ordering of water end to end against AppCase's test server. An item of a station
 * opens OrderActivity, buy places the order and returns the intent for SettlementActivity, and
 * settlement picks coupons through PayCouponsActivity and pays. The private helpers chain these
 * steps: station1 taps an item, order waits for the item and address to load, and chooseCoupon
 * hands the coupon screen's result back. Each test logs in the demo user first.
 */
package com.example.ytds_yiti.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ytds_yiti.user.activity.AddAddressActivity;
import com.example.ytds_yiti.user.activity.AddressListActivity;
import com.example.ytds_yiti.user.activity.MainActivity;
import com.example.ytds_yiti.user.activity.NearshopActivity;
import com.example.ytds_yiti.user.activity.OrderActivity;
import com.example.ytds_yiti.user.activity.PayCouponsActivity;
import com.example.ytds_yiti.user.activity.SettlementActivity;
import com.example.ytds_yiti.user.activity.ShopDetailActivity;
import com.example.ytds_yiti.user.adapter.OrderWaitpayAdapter;
import com.example.ytds_yiti.user.info.Data;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrderingJobsTest extends AppCase {
	@Test
	public void orderWater() throws Exception {
		loginDemoUser();
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class,
				shadowOf(station1(2)).getNextStartedActivity()).setup();
		OrderActivity order = c.get();
		waitFor(() -> text(order, R.id.brand_name_txt).equals("怡宝"));
		assertEquals("津站水站", text(order, R.id.water_station_name));
		assertEquals("王先生", text(order, R.id.username_txt));
		assertEquals("和平区滨江道", text(order, R.id.useraddress_txt));
		assertEquals("￥18.00", text(order, R.id.money_txt));
		click(order, R.id.add_img);
		// One item costs 18.00, and add_img raises the count to 2, so the total becomes 2 x 18.00
		// = 36.00.
		assertEquals("￥36.00", text(order, R.id.money_txt));

		// the picker, its second address; the screen returns as on a device (result, then resume)
		click(order, R.id.state_img);
		Intent pick = shadowOf(order).getNextStartedActivity();
		assertEquals(AddressListActivity.class.getName(), pick.getComponent().getClassName());
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.addresslist_lv);
		waitFor(() -> lv.getAdapter() != null);
		// Position 1 is the second of the demo user's addresses.
		lv.performItemClick(null, 1, 1);
		// The order screen is stopped while the picker is in front, so the picked address must
		// survive the restart; the assertion after buy checks this.
		c.pause().stop();
		shadowOf(order).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		c.restart().start().resume();
		Intent toSettle = buy(order);
		assertEquals("南开区南开大学", text(order, R.id.useraddress_txt));
		assertEquals(SettlementActivity.class.getName(), toSettle.getComponent().getClassName());
		// The total travels as a plain number, without the currency sign.
		assertEquals("36.00", toSettle.getStringExtra("moneyTxt"));
		assertEquals("怡宝", toSettle.getStringExtra("brandNameTxt"));

		// no address: the button opens AddAddressActivity and the order is refused
		call("POST", Data.ip + "/MemberCenter/delAddress", "user_id", "1", "address_id", "1");
		call("POST", Data.ip + "/MemberCenter/delAddress", "user_id", "1", "address_id", "2");
		OrderActivity bare = Robolectric.buildActivity(OrderActivity.class,
				shadowOf(station1(0)).getNextStartedActivity()).setup().get();
		waitFor(() -> text(bare, R.id.brand_name_txt).equals("农夫山泉"));
		click(bare, R.id.state_img);
		// With no address, state_img starts AddAddressActivity instead of the address picker.
		assertEquals(AddAddressActivity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
		click(bare, R.id.buy_txt);
		assertEquals("收水信息不完整，还不能订水哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pay() {
		loginDemoUser();
		// NearshopActivity is opened for brand 2 so that the last check can see it close along
		// with the rest of the chain.
		Activity near = Robolectric.buildActivity(NearshopActivity.class,
				new Intent(context(), NearshopActivity.class).putExtra("brand_id", "2")).setup().get();
		ShopDetailActivity shop = station1(2);
		OrderActivity order = order(shadowOf(shop).getNextStartedActivity());
		Intent toSettle = buy(order);
		SettlementActivity settle = Robolectric.buildActivity(SettlementActivity.class, toSettle).setup().get();
		assertEquals(toSettle.getStringExtra("deal_orderid"), text(settle, R.id.settlement_orderid_txt));
		assertEquals("￥18.00", text(settle, R.id.settlement_paymoney_txt));
		chooseCoupon(settle, 1);
		assertEquals("￥10", text(settle, R.id.settlement_coupon_txt));
		// Coupon 1 takes off 10, so 18.00 - 10 = 8.00 remains to pay.
		assertEquals("￥8.00", text(settle, R.id.settlement_paymoney_txt));

		click(settle, R.id.settlement_pay_txt);
		// The first attempt is made while the server still has the order unpaid; the toast reports
		// this and no screen closes.
		waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(settle.isFinishing() || order.isFinishing());
		// After markPaid, the server reports this order as paid on the next attempt.
		server.markPaid(toSettle.getStringExtra("deal_orderid"));
		click(settle, R.id.settlement_pay_txt);
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful payment closes every screen of the chain, down to the station list.
		assertTrue(settle.isFinishing() && order.isFinishing() && shop.isFinishing() && near.isFinishing());
	}

	@Test
	public void oneTapOrder() {
		loginDemoUser();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.main_ai_img);
		// Before any order exists, the one-tap button only shows a toast and starts nothing.
		assertEquals("请您先去订水！才可以一键订水哦！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Places one order, which gives the one-tap button something to repeat.
		buy(order(shadowOf(station1(2)).getNextStartedActivity()));
		click(main, R.id.main_ai_img);
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), again.getComponent().getClassName());
		OrderActivity order = order(again);
		assertEquals("怡宝", text(order, R.id.brand_name_txt));
		// The repeat opens with the same item and a count of 1, so it costs 18.00 again.
		assertEquals("18.00", buy(order).getStringExtra("moneyTxt"));
	}

	@Test
	public void payFromWaitpayRow() {
		loginDemoUser();
		Intent placed = buy(order(shadowOf(station1(2)).getNextStartedActivity()));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.main_order_img);
		ListView lv = (ListView) main.findViewById(R.id.order_list);
		waitFor(() -> lv.getAdapter() != null);
		click(main, R.id.order_waitpay);
		// The wait-pay tab swaps in OrderWaitpayAdapter; waiting for that type tells its reply
		// apart from the all tab's reply.
		waitFor(() -> lv.getAdapter() instanceof OrderWaitpayAdapter);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("付款", ((TextView) row.findViewById(R.id.orderlist_item_fukuan_bt)).getText().toString());
		row.findViewById(R.id.orderlist_item_fukuan_bt).performClick();
		Intent toSettle = shadowOf(main).getNextStartedActivity();
		assertEquals(SettlementActivity.class.getName(), toSettle.getComponent().getClassName());
		// The row's pay button must open settlement with the same four extras that buy received,
		// so both paths pay the same order.
		for (String key : new String[] {"moneyTxt", "deal_id", "deal_orderid", "brandNameTxt"}) {
			assertEquals(key, placed.getStringExtra(key), toSettle.getStringExtra(key));
		}
	}

	/** The rules: total = price x count, the count stays at least 1; to pay = amount - coupon, never below 0. */
	@Test
	public void totals() {
		loginDemoUser();
		// Opens the order screen directly with company_id 13 and szid 5, an item priced at 18.50.
		OrderActivity order = order(new Intent(context(), OrderActivity.class)
				.putExtra("company_id", "13").putExtra("shopname", "南大桶装水服务站").putExtra("szid", "5"));
		// sub_img at count 1 leaves the count at 1.
		click(order, R.id.sub_img);
		assertEquals("1", text(order, R.id.number_txt));
		assertEquals("￥18.50", text(order, R.id.money_txt));
		click(order, R.id.add_img);
		click(order, R.id.add_img);
		assertEquals("3", text(order, R.id.number_txt));
		// 3 x 18.50 = 55.50.
		assertEquals("￥55.50", text(order, R.id.money_txt));

		SettlementActivity settle = Robolectric.buildActivity(SettlementActivity.class,
				new Intent(context(), SettlementActivity.class).putExtra("moneyTxt", "9.00")
						.putExtra("deal_orderid", "1").putExtra("brandNameTxt", "康师傅")).setup().get();
		chooseCoupon(settle, 1);
		// 9.00 - 10 would go below zero, so the amount to pay is floored at 0.00.
		assertEquals("￥0.00", text(settle, R.id.settlement_paymoney_txt));
		chooseCoupon(settle, -1);
		assertEquals("未使用", text(settle, R.id.settlement_coupon_txt));
		// The no-coupon choice restores the full 9.00.
		assertEquals("￥9.00", text(settle, R.id.settlement_paymoney_txt));

		// no item yet (its load failed): the count stays
		Data.ip = server.url();
		OrderActivity failed = Robolectric.buildActivity(OrderActivity.class,
				new Intent(context(), OrderActivity.class).putExtra("company_id", "13").putExtra("szid", "5")).setup().get();
		settle();
		// With no item loaded, add_img leaves the count at 1.
		click(failed, R.id.add_img);
		assertEquals("1", text(failed, R.id.number_txt));
	}

	/** Settlement's coupon row, PayCouponsActivity's row at that position (-1: 不使用优惠券), back to Settlement. */
	private static void chooseCoupon(SettlementActivity settle, int position) {
		click(settle, R.id.settlement_coupon_layout);
		Intent i = shadowOf(settle).getNextStartedActivity();
		PayCouponsActivity coupons = Robolectric.buildActivity(PayCouponsActivity.class, i).setup().get();
		ListView lv = (ListView) coupons.findViewById(R.id.paycoupons_lv);
		waitFor(() -> lv.getAdapter() != null);
		if (position < 0) {
			click(coupons, R.id.nothanks);
		} else {
			lv.performItemClick(null, position, position);
		}
		// Hands the coupon screen's result to settlement, whose coupon and amount texts the
		// callers read next.
		shadowOf(settle).receiveResult(i, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
	}

	/** ShopDetailActivity of station 1 (津站水站) after a tap on its water at that position. */
	private static ShopDetailActivity station1(int position) {
		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class,
				new Intent(context(), ShopDetailActivity.class).putExtra("company_id", "1")).setup().get();
		ListView lv = (ListView) shop.findViewById(R.id.shopdetail_listview);
		// Items arrive from the server, so the list must have an adapter before the tap.
		waitFor(() -> lv.getAdapter() != null);
		lv.performItemClick(null, position, position);
		return shop;
	}

	/** OrderActivity opened with that intent, once it shows the item and the address. */
	private static OrderActivity order(Intent intent) {
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		waitFor(() -> !text(order, R.id.brand_name_txt).isEmpty() && !text(order, R.id.useraddress_txt).isEmpty());
		return order;
	}

	/** Places the order; the intent that opens SettlementActivity. */
	private static Intent buy(OrderActivity order) {
		click(order, R.id.buy_txt);
		// peek leaves the intent queued, so the get below still returns it.
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		return shadowOf(order).getNextStartedActivity();
	}
}

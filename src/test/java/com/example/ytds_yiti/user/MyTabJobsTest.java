/*
 * Drives the screens reached from the personal tab against the test server held by AppCase. Every
 * test starts logged in as the demo user and ends with drain. Where one screen opens another, the
 * test builds the next screen from the intent the first one fired. It pauses and stops the parent
 * while the child is in front, then restarts and resumes it, as a device would. The static helpers
 * read state straight off views: list counts and rows come from the adapter, sign-in stamps from
 * the resource a background was created from, and visible texts from a depth-first walk.
 */
package com.example.ytds_yiti.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ytds_yiti.user.activity.AddAddressActivity;
import com.example.ytds_yiti.user.activity.AddBankActivity;
import com.example.ytds_yiti.user.activity.AddressActivity;
import com.example.ytds_yiti.user.activity.BackselectActivity;
import com.example.ytds_yiti.user.activity.BankActivity;
import com.example.ytds_yiti.user.activity.ChangePasswordActivity;
import com.example.ytds_yiti.user.activity.CouponActivity;
import com.example.ytds_yiti.user.activity.CustomentActivity;
import com.example.ytds_yiti.user.activity.EditAddressActivity;
import com.example.ytds_yiti.user.activity.IntegralActivity;
import com.example.ytds_yiti.user.activity.InvitationCodeActivity;
import com.example.ytds_yiti.user.activity.MainActivity;
import com.example.ytds_yiti.user.activity.MessageActivity;
import com.example.ytds_yiti.user.activity.MyPointsActivity;
import com.example.ytds_yiti.user.activity.SettingActivity;
import com.example.ytds_yiti.user.activity.SignActivity;
import com.example.ytds_yiti.user.activity.SignRuleActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyTabJobsTest extends AppCase {
	@Before
	public void login() {
		loginDemoUser();
	}

	/** No request of this test is left to reach a stopped server. */
	@After
	public void drain() {
		settle();
	}

	@Test
	public void myTabShowsPhoneAndOpensEachRow() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.main_my_img);
		// The header shows the demo user's phone number as soon as the tab opens.
		assertEquals("13800000000", text(main, R.id.personal_phone_txt));
		// Each pair maps a row's view id to the activity that a tap on that row must start.
		Object[][] rows = {{R.id.personal_address_txt, AddressActivity.class}, {R.id.personal_coupon_txt, CouponActivity.class},
				{R.id.personal_bank_txt, BankActivity.class}, {R.id.personal_sign_txt, SignActivity.class},
				{R.id.personal_points_txt, MyPointsActivity.class}, {R.id.personal_message_txt, MessageActivity.class},
				{R.id.personal_password_txt, ChangePasswordActivity.class},
				{R.id.personal_invitation_txt, InvitationCodeActivity.class},
				{R.id.personal_customer_txt, CustomentActivity.class}, {R.id.personal_backselect_txt, BackselectActivity.class},
				{R.id.personal_setting_txt, SettingActivity.class}};
		// Ties this table to the layout: a row added to personal_rows_layout without an entry here
		// makes this count fail.
		assertEquals(rows.length, ((ViewGroup) main.findViewById(R.id.personal_rows_layout)).getChildCount());
		for (Object[] row : rows) {
			click(main, (Integer) row[0]);
			// getNextStartedActivity also removes the intent from Robolectric's queue, so each
			// round sees only the intent fired by its own click.
			assertEquals(((Class<?>) row[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void addressesAddEditDelete() {
		ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class).setup();
		AddressActivity list = c.get();
		// The demo user starts with two addresses. The default one fills the screen header and the
		// other is the single list row, so the list counts 1.
		waitFor(() -> count(list, R.id.address_list) == 1);
		// The header is not a list row, so its address views are reached through the decor view.
		assertEquals("王先生 13800000000 和平区滨江道", address(list.getWindow().getDecorView()));
		assertEquals("王先生 13800000000 南开区南开大学", address(row(list, R.id.address_list, 0)));

		// add: each empty field is named, the district comes from the server's list
		click(list, R.id.address_add_img);
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// Stops the list screen while the add screen is in front, so the restart and resume below
		// replay the return that must refresh the list.
		c.pause().stop();
		// Each round presses confirm, then fills one field, so the toasts must name the first
		// empty field in order: receiver, phone, district, detail.
		String[] toasts = {"请输入收水人！", "请输入联系电话！", "请选择区域！", "请输入详细地址！"};
		for (int i = 0; i < toasts.length; i++) {
			click(add, R.id.addaddress_enter_txt);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i == 0) {
				type(add, R.id.addaddress_shoushiren_et, "李女士");
			} else if (i == 1) {
				type(add, R.id.addaddress_lianxidianhua_et, "13900000000");
			} else if (i == 2) {
				// Lets the district list arrive from the server before the picker opens; the
				// dialog must then hold five entries, and item 4 is picked.
				settle();
				click(add, R.id.addaddress_quyuxuanze_et);
				assertEquals(5, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
				assertEquals("河西区", text(add, R.id.addaddress_quyuxuanze_et));
			} else {
				type(add, R.id.addaddress_shoushuidizhi_et, "友谊路1号");
			}
		}
		click(add, R.id.addaddress_enter_txt);
		// The add screen finishes only after the server accepts the address, so waiting for
		// isFinishing waits for that reply.
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		c.restart().resume();
		// Checked right after resume and before the reload lands, so a list changed without
		// notifying its view fails here.
		inStep(list, R.id.address_list);
		waitFor(() -> count(list, R.id.address_list) == 2);
		// The new address comes second, after the row already there, with its district and detail
		// shown joined as one text.
		assertEquals("李女士 13900000000 河西区友谊路1号", address(row(list, R.id.address_list, 1)));

		// edit the default address from the header, in edit mode
		click(list, R.id.address_edit_txt);
		// Tapping address_edit_txt turns on edit mode, which shows the header's edit icon.
		assertEquals(View.VISIBLE, list.findViewById(R.id.address_edit_img).getVisibility());
		click(list, R.id.address_edit_img);
		Intent editIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(EditAddressActivity.class.getName(), editIntent.getComponent().getClassName());
		c.pause().stop();
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, editIntent).setup().get();
		// The edit screen gets the district and the detail as separate fields, although the list
		// shows them joined.
		assertEquals("和平区", text(edit, R.id.addaddress_quyuxuanze_et));
		assertEquals("滨江道", text(edit, R.id.addaddress_shoushuidizhi_et));
		type(edit, R.id.addaddress_shoushuidizhi_et, "滨江道100号");
		click(edit, R.id.addaddress_enter_txt);
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		c.restart().resume();
		// The header holds the default address, so its detail view shows the edit once the list
		// reloads.
		waitFor(() -> text(list, R.id.address_detail).equals("和平区滨江道100号"));

		// delete a row in edit mode
		click(list, R.id.address_edit_txt);
		// Row 0 is the non-default address from the start; deleting it must leave only the added
		// address in the list, with the default still in the header.
		View first = row(list, R.id.address_list, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.address_delete_img).getVisibility());
		first.findViewById(R.id.address_delete_img).performClick();
		confirm("确认删除此地址么？");
		// Waits for the toast and the shrunken list together, since either can come first.
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && count(list, R.id.address_list) == 1);
		assertEquals("李女士 13900000000 河西区友谊路1号", address(row(list, R.id.address_list, 0)));
	}

	@Test
	public void couponsBothTabs() {
		CouponActivity a = Robolectric.setupActivity(CouponActivity.class);
		// The first tab lists the user's two unused coupons.
		waitFor(() -> count(a, R.id.coupon_list) == 2);
		assertEquals("￥5 全部水站通用 有效日期至2027-06-30 未使用", texts(row(a, R.id.coupon_list, 0)));
		assertEquals("￥10 限18.9L桶装水订单 有效日期至2027-12-31 未使用", texts(row(a, R.id.coupon_list, 1)));
		// the other tab, asked twice before it answers: the shown list keeps in step with its adapter, no coupon twice
		View tab = a.findViewById(R.id.near_station_txt);
		tab.performClick();
		// Checked between the two taps, while the first request is still unanswered.
		inStep(a, R.id.coupon_list);
		tab.performClick();
		waitFor(() -> count(a, R.id.coupon_list) == 1);
		// Lets the second reply arrive as well; a coupon appended twice would raise the count to 2
		// and fail the next line.
		settle();
		assertEquals(1, count(a, R.id.coupon_list));
		assertEquals("￥3 新用户专享 有效日期至2026-11-30 已使用", texts(row(a, R.id.coupon_list, 0)));
		// a row that showed a used coupon, reused for an unused one, looks like a new row of it
		View used = row(a, R.id.coupon_list, 0);
		click(a, R.id.near_brand_txt);
		waitFor(() -> count(a, R.id.coupon_list) == 2);
		ListView list = (ListView) a.findViewById(R.id.coupon_list);
		// Passing the used row as convertView makes the adapter reuse it. Its left background must
		// then equal that of a freshly built row for the same coupon.
		assertEquals(leftBg(row(a, R.id.coupon_list, 0)), leftBg(list.getAdapter().getView(0, used, list)));
	}

	@Test
	public void bankCardAddListDelete() {
		ActivityController<BankActivity> c = Robolectric.buildActivity(BankActivity.class).setup();
		BankActivity bank = c.get();
		// The bank list is refreshed from the add screen's result, so that result is handed back
		// with receiveResult before the list is checked.
		click(bank, R.id.add_address1_layout);
		Intent addIntent = shadowOf(bank).getNextStartedActivity();
		AddBankActivity add = Robolectric.buildActivity(AddBankActivity.class, addIntent).setup().get();
		type(add, R.id.username_txt, "张三");
		type(add, R.id.userphone_txt, "6222020200112233445");
		click(add, R.id.enter_txt);
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		shadowOf(bank).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor(() -> count(bank, R.id.bank_list) == 1);
		assertEquals("张三 6222020200112233445", texts(row(bank, R.id.bank_list, 0)));

		click(bank, R.id.delete_img);
		// delete_img switches the list to delete mode, seen as each row's bank_delete_txt becoming
		// visible; waiting for it avoids tapping a row before the mode is on.
		waitFor(() -> count(bank, R.id.bank_list) == 1
				&& row(bank, R.id.bank_list, 0).findViewById(R.id.bank_delete_txt).getVisibility() == View.VISIBLE);
		ListView list = (ListView) bank.findViewById(R.id.bank_list);
		// The delete is started by an item click on the row, which raises the confirmation dialog.
		list.performItemClick(row(bank, R.id.bank_list, 0), 0, 0);
		confirm("确认删除此银行卡吗？");
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && count(bank, R.id.bank_list) == 0);
	}

	@Test
	public void signOnceThenRefusedAndRules() {
		SignActivity a = Robolectric.setupActivity(SignActivity.class);
		// The server starts with two signed days, so two of the seven stamps are set.
		waitFor(() -> count(a, R.id.sign_list) == 2 && stamps(a).equals("XX-----"));
		click(a, R.id.sign_layout);
		// A sign-in adds one history row and one stamp; row 0 is the newest, which shows the +1.
		waitFor(() -> count(a, R.id.sign_list) == 3 && stamps(a).equals("XXX----"));
		assertEquals("签到成功，积分+1", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(row(a, R.id.sign_list, 0)).endsWith("+1积分"));
		// Clears the latest toast, so the wait below can end only on the refusal and not on the
		// earlier success.
		ShadowToast.reset();
		click(a, R.id.sign_layout);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
		// A refused sign-in leaves the history unchanged.
		assertEquals(3, count(a, R.id.sign_list));

		click(a, R.id.sign_rule_layout);
		SignRuleActivity rules = Robolectric.buildActivity(SignRuleActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// Waits until the rules loaded into xieyi_web name the once-a-day limit.
		waitFor(() -> text(rules, R.id.xieyi_web).contains("每天可签到一次"));
	}

	@Test
	public void pointsBalanceHistoryAndLinks() {
		MyPointsActivity a = Robolectric.setupActivity(MyPointsActivity.class);
		// Three history rows, newest first, with the registration bonus last.
		waitFor(() -> count(a, R.id.my_points_list) == 3);
		assertEquals("30", text(a, R.id.my_points_txt));
		// The two middle fields are matched as any runs without spaces, so only the first word and
		// the points are fixed.
		assertTrue(texts(row(a, R.id.my_points_list, 0)).matches("签到 \\S+ \\S+ \\+1积分"));
		assertTrue(texts(row(a, R.id.my_points_list, 2)).matches("注册赠送 \\S+ \\S+ \\+28积分"));
		click(a, R.id.sign_rule_layout);
		assertEquals(SignRuleActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(a, R.id.integral_txt);
		assertEquals(IntegralActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The strip for a run of n consecutive days: n=1..6 stamps 1..n, from 7 all seven; from 8 the labels end at n. */
	@Test
	public void signStripFollowsTheRun() {
		// In each round the server records sign-ins on days 1 to n ago, then a fresh SignActivity
		// is built and its strip is read.
		int[] runs = {1, 2, 3, 4, 5, 6, 7, 8, 12};
		String[] stamps = {"X------", "XX-----", "XXX----", "XXXX---", "XXXXX--", "XXXXXX-", "XXXXXXX", "XXXXXXX", "XXXXXXX"};
		String[] labels = {"1234567", "1234567", "1234567", "1234567", "1234567", "1234567", "1234567", "2345678",
				"6789101112"};
		for (int i = 0; i < runs.length; i++) {
			// days holds 1..n, for example {1, 2, 3} for n = 3, one sign-in per day back from
			// today.
			int[] days = new int[runs[i]];
			for (int d = 0; d < days.length; d++) {
				days[d] = d + 1;
			}
			// The history is set before the screen is built, because the strip is read while the
			// screen is set up.
			server.signedDaysAgo("1", days);
			SignActivity a = Robolectric.setupActivity(SignActivity.class);
			settle();
			assertEquals("run " + runs[i], stamps[i], stamps(a));
			assertEquals("run " + runs[i], labels[i], labels(a));
		}
	}

	// ---- helpers ----

	private static final int[] STAMPS = {R.id.sign1_img, R.id.sign2_img, R.id.sign3_img, R.id.sign4_img, R.id.sign5_img,
			R.id.sign6_img, R.id.sign7_img};
	private static final int[] LABELS = {R.id.sign1_txt, R.id.sign2_txt, R.id.sign3_txt, R.id.sign4_txt, R.id.sign5_txt,
			R.id.sign6_txt, R.id.sign7_txt};

	/** X for a stamped day, - for an empty one. */
	private static String stamps(Activity a) {
		StringBuilder s = new StringBuilder();
		for (int id : STAMPS) {
			// A stamp counts as set only when its background was created from sign_img_down; any
			// other drawable gives a dash.
			s.append(shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.sign_img_down ? "X" : "-");
		}
		return s.toString();
	}

	/** The day labels without their 天. */
	private static String labels(Activity a) {
		StringBuilder s = new StringBuilder();
		for (int id : LABELS) {
			// Once 天 is dropped, multi-digit labels run together: the labels for days 6 to 12 join
			// to 6789101112.
			s.append(text(a, id).replace("天", ""));
		}
		return s.toString();
	}

	private static int count(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// A list with no adapter yet counts 0, so waitFor conditions can poll it before the first
		// reply without throwing.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The list view's own row count matches its adapter's (a list changed without telling the view breaks this). */
	private static void inStep(Activity a, int listId) {
		assertEquals(((ListView) a.findViewById(listId)).getCount(), count(a, listId));
	}

	private static int leftBg(View couponRow) {
		// Returns the resource the row's left background was created from, so two rows' styles can
		// be compared as numbers.
		return shadowOf(couponRow.findViewById(R.id.coupon_list_liftbg).getBackground()).getCreatedFromResId();
	}

	private static View row(Activity a, int listId, int i) {
		ListView list = (ListView) a.findViewById(listId);
		// A null convertView builds a fresh row on each call, so the result never depends on views
		// the list has recycled.
		return list.getAdapter().getView(i, null, list);
	}

	/** The first address under v (the header of the screen, or a row). */
	private static String address(View v) {
		// Joins name, phone and detail with single spaces.
		return ((TextView) v.findViewById(R.id.address_name)).getText() + " "
				+ ((TextView) v.findViewById(R.id.address_phone)).getText() + " "
				+ ((TextView) v.findViewById(R.id.address_detail)).getText();
	}

	/** The texts of the visible TextViews under v, in order, joined by spaces. */
	private static String texts(View v) {
		StringBuilder s = new StringBuilder();
		collect(v, s);
		// trim drops the space that collect leaves after the last text.
		return s.toString().trim();
	}

	private static void collect(View v, StringBuilder s) {
		// An invisible or gone view hides its whole subtree, so none of its texts are taken.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped, so blank fields add no extra spaces.
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			s.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), s);
			}
		}
	}

	/** Checks the question of the latest dialog and presses its 确定. */
	private static void confirm(String question) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Compares the dialog's question first, so a dialog raised by some other action fails
		// before its button is pressed.
		assertEquals(question, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}

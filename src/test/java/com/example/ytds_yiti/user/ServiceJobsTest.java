/*
 * Drives the user-service screens end to end under Robolectric: redeeming gifts with points,
 * reading messages, the settings sub-screens, customer contact, SMS invitations, the empty-bucket
 * return search and a few screens that only toast or close. Each test builds an activity, waits
 * for its server data through the inherited waitFor and settle, then follows a click by taking the
 * next started Intent from the shadow and building the target activity from it. Screens are
 * chained by hand in this way, never by the system. Private helpers render list rows through the
 * adapter, open a screen from a row, take a picker item and register a proxy SMS service.
 */
package com.example.ytds_yiti.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ytds_yiti.user.activity.AboutActivity;
import com.example.ytds_yiti.user.activity.BackselectActivity;
import com.example.ytds_yiti.user.activity.CSActivity;
import com.example.ytds_yiti.user.activity.CustomentActivity;
import com.example.ytds_yiti.user.activity.ExchangeSignActivity;
import com.example.ytds_yiti.user.activity.FeedbackActivity;
import com.example.ytds_yiti.user.activity.GiftActivity;
import com.example.ytds_yiti.user.activity.IntegralActivity;
import com.example.ytds_yiti.user.activity.InvitationCodeActivity;
import com.example.ytds_yiti.user.activity.MessageActivity;
import com.example.ytds_yiti.user.activity.MessageDetailsActivity;
import com.example.ytds_yiti.user.activity.NoviceActivity;
import com.example.ytds_yiti.user.activity.OrderDetailActivity;
import com.example.ytds_yiti.user.activity.PhotoDialog;
import com.example.ytds_yiti.user.activity.QueryResultsActivity;
import com.example.ytds_yiti.user.activity.SettingActivity;
import com.example.ytds_yiti.user.activity.SupportActivity;
import com.example.ytds_yiti.user.activity.WaterChooseActivity;
import com.android.internal.telephony.ISms;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Extends AppCase, whose server field, login, waiting, clicking and typing helpers every test here
 * relies on.
 */
public class ServiceJobsTest extends AppCase {
	/**
	 * Redemption flow: the list holds three gifts and the first costs 20 points. The user can
	 * afford it once, and the record screen then lists that one gift.
	 */
	@Test
	public void redeemGift() {
		loginDemoUser();
		ActivityController<IntegralActivity> c = Robolectric.buildActivity(IntegralActivity.class).setup();
		IntegralActivity shop = c.get();
		ListView gifts = (ListView) shop.findViewById(R.id.myintegral_list);
		// The gift list fills asynchronously, so rows are only read once the adapter reports all
		// three.
		waitFor(() -> gifts.getAdapter().getCount() == 3);
		assertEquals("库存10件", row(gifts, 0, R.id.integral_number_txt));
		// 30 points: the cup (20) goes, a second cup is refused
		ExchangeSignActivity first = exchange(shop, gifts, 0);
		// The exchange screen shows the gift's point price before anything is confirmed.
		assertEquals("20", text(first, R.id.point_txt));
		click(first, R.id.registered_Txt);
		// Success finishes the exchange screen. The toast is read only after that, so it is the
		// success message and not an earlier one.
		waitFor(first::isFinishing);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// back on the list, which reloads: until the answer it keeps in step with the list view
		c.pause().stop().restart().resume();
		// Asserted at once, before any waiting, so it sees the list while the reload is still
		// pending.
		assertEquals(gifts.getCount(), gifts.getAdapter().getCount());
		waitFor(() -> gifts.getAdapter().getCount() == 3);
		// Same gift again: 30 minus 20 leaves 10 points, below the 20 it costs.
		ExchangeSignActivity second = exchange(shop, gifts, 0);
		click(second, R.id.registered_Txt);
		waitFor(() -> "积分不足，无法兑换".equals(ShadowToast.getTextOfLatestToast()));
		// Unlike success, the refusal leaves the exchange screen open.
		assertFalse(second.isFinishing());
		// The record button starts GiftActivity, built here from the intent it sent.
		click(shop, R.id.jilu_img);
		Intent record = shadowOf(shop).getNextStartedActivity();
		GiftActivity mine = Robolectric.buildActivity(GiftActivity.class, record).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.gift_lift);
		waitFor(() -> list.getAdapter() != null);
		// Only the successful redemption is recorded. The refused attempt adds no row.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("一提订水定制水杯", row(list, 0, R.id.content_txt));
		assertEquals("20 积分", row(list, 0, R.id.price_txt));
	}

	/**
	 * Two messages arrive. Opening the first shows its title and body on the details screen, and
	 * returning to the inbox never duplicates them.
	 */
	@Test
	public void readMessage() {
		loginDemoUser();
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity inbox = c.get();
		ListView list = (ListView) inbox.findViewById(R.id.message_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("优惠券到账提醒", row(list, 0, R.id.message_title_txt));
		// Fires the item click listener directly with no row view, so the inbox needs no layout
		// pass.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(inbox).getNextStartedActivity();
		MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, open).setup().get();
		// The details load asynchronously, so the title is compared only once it is non-empty.
		waitFor(() -> text(details, R.id.dialog_title).length() > 0);
		assertEquals("优惠券到账提醒", text(details, R.id.dialog_title));
		assertEquals("一张10元优惠券已到账，下单付款时可以使用。", text(details, R.id.dialog_content));
		click(details, R.id.back_img);
		assertTrue(details.isFinishing());
		// back in the inbox, twice before it answers: in step with the list view, each message once
		c.pause().resume();
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// A second resume before the first reload is answered. After settle, the count must still
		// be two and not four.
		c.pause().resume();
		settle();
		assertEquals(2, list.getAdapter().getCount());
	}

	/**
	 * Walks the rows of the settings screen: feedback validation and submission, the three text
	 * pages, the update row and clearing the cache.
	 */
	@Test
	public void settings() throws Exception {
		loginDemoUser();
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		FeedbackActivity feedback = open(settings, R.id.feedback_layout, FeedbackActivity.class);
		// An empty submission is refused with a toast, and the feedback screen stays open.
		click(feedback, R.id.feedback_tijiao);
		waitFor(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		type(feedback, R.id.feedback_content, "送水很快");
		click(feedback, R.id.feedback_tijiao);
		waitFor(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		NoviceActivity novice = open(settings, R.id.novice_layout, NoviceActivity.class);
		// The three text pages share the view id xieyi_web, so each is told apart by how its text
		// begins.
		waitFor(() -> text(novice, R.id.xieyi_web).startsWith("新手指引"));
		SupportActivity support = open(settings, R.id.support_layout, SupportActivity.class);
		waitFor(() -> text(support, R.id.xieyi_web).startsWith("技术支持"));
		AboutActivity about = open(settings, R.id.about_layout, AboutActivity.class);
		waitFor(() -> text(about, R.id.xieyi_web).startsWith("关于一提订水"));
		// Only checks that the update row can be clicked without failing. Nothing about its
		// outcome is asserted.
		click(settings, R.id.update_layout);
		// Puts a file in the image cache folder so the clear action has something to delete. The
		// last assertion proves it was removed.
		File cached = new File(settings.getCacheDir(), "uil-images/logo");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		click(settings, R.id.cache_layout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the dialog. Deletion and the confirmation toast follow from this button.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "缓存已清除！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
	}

	/**
	 * Needs no login. The contact number loads from the server, tapping it uses ACTION_DIAL (which
	 * needs no call permission), and the online row opens a chat link with ACTION_VIEW.
	 */
	@Test
	public void customerService() {
		CustomentActivity cs = Robolectric.setupActivity(CustomentActivity.class);
		waitFor(() -> text(cs, R.id.phone_txt).length() > 0);
		assertEquals("022-58881234", text(cs, R.id.phone_txt));
		click(cs, R.id.customer_phone_Layout);
		Intent dial = shadowOf(cs).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:022-58881234", dial.getDataString());
		click(cs, R.id.online_Layout);
		Intent chat = shadowOf(cs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800058881", chat.getDataString());
	}

	@Test
	public void inviteBySms() {
		// Must run before any sending, since SmsManager looks up this service when dividing the
		// message.
		smsService();
		InvitationCodeActivity invite = Robolectric.setupActivity(InvitationCodeActivity.class);
		type(invite, R.id.phone_txt, "1380000");
		click(invite, R.id.enter_txt);
		// Checked with no waiting: a seven-digit number is rejected synchronously.
		assertEquals("手机号输入不正确", ShadowToast.getTextOfLatestToast());
		type(invite, R.id.phone_txt, "13911112222");
		type(invite, R.id.invitation_code_txt, "13800000000");
		click(invite, R.id.enter_txt);
		SmsManager sms = SmsManager.getDefault();
		// The shadow of the default SmsManager keeps the last text's parameters. The typed number
		// is the destination, and the invitation code field becomes the body.
		assertEquals("13911112222", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("13800000000", shadowOf(sms).getLastSentTextMessageParams().getText());
	}

	/**
	 * Brand, size and district are taken from pickers filled by the server. The first combination
	 * finds one collection station, and the second ends in the toast saying no merchant in that
	 * district collects buckets.
	 */
	@Test
	public void emptyBucketReturn() {
		BackselectActivity select = Robolectric.setupActivity(BackselectActivity.class);
		pick(select, R.id.brand_edit, 0);
		pick(select, R.id.specifications_edit, 0);
		pick(select, R.id.address_edit, 1);
		// Each pick writes the chosen item's text into its field.
		assertEquals("农夫山泉", text(select, R.id.brand_edit));
		assertEquals("18.9L/桶", text(select, R.id.specifications_edit));
		assertEquals("和平区", text(select, R.id.address_edit));
		QueryResultsActivity results = query(select);
		ListView list = (ListView) results.findViewById(R.id.shopactivity_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("滨江道便民水站", row(list, 0, R.id.near_shop_item_name_text));
		// Reuses the same selection screen: only brand and district change, and the earlier size
		// pick stays.
		pick(select, R.id.brand_edit, 4);
		pick(select, R.id.address_edit, 0);
		query(select);
		waitFor(() -> "该区域没有收桶商家！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Screens checked only for their immediate reaction: a payment button's toast, a verification
	 * code request, back buttons that finish, and PhotoDialog staying open after setup.
	 */
	@Test
	public void screensNothingOpens() {
		CSActivity cs = Robolectric.setupActivity(CSActivity.class);
		click(cs, R.id.button1);
		waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		type(cs, R.id.editText3, "13911112222");
		// editText4 acts as the send-code control. The test server is then asked for the code it
		// holds for that number.
		click(cs, R.id.editText4);
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(server.smsCode("13911112222"));
		WaterChooseActivity water = Robolectric.setupActivity(WaterChooseActivity.class);
		click(water, R.id.waterch_back_img);
		assertTrue(water.isFinishing());
		OrderDetailActivity order = Robolectric.setupActivity(OrderDetailActivity.class);
		click(order, R.id.back_img);
		assertTrue(order.isFinishing());
		assertFalse(Robolectric.setupActivity(PhotoDialog.class).isFinishing());
	}

	/** The host's part: the phone's SMS service, which SmsManager.divideMessage asks for the SIM to use. */
	private static void smsService() {
		// Handed out by asBinder, so the service manager has a binder to register with the
		// interface.
		Binder binder = new Binder();
		// A dynamic proxy gives every ISms call a default answer without any real service: the
		// binder for asBinder, 1 for int methods, false for boolean ones and null otherwise.
		ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
				(proxy, method, args) -> method.getName().equals("asBinder") ? binder
						: method.getReturnType() == int.class ? (Object) 1
						: method.getReturnType() == boolean.class ? (Object) false : null);
		// Registered under the platform's SMS service name, which SmsManager.getDefault's calls
		// resolve.
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
	}

	/**
	 * Renders the row through the adapter with no recycled view, so it works even for rows the
	 * ListView never laid out. The view with that id must be a TextView.
	 */
	private static String row(ListView list, int position, int id) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a gift row and builds the exchange screen from the intent it started. It returns only
	 * after the address name has loaded, the sign that the screen's server data arrived.
	 */
	private static ExchangeSignActivity exchange(IntegralActivity shop, ListView gifts, int position) {
		gifts.performItemClick(null, position, position);
		Intent intent = shadowOf(shop).getNextStartedActivity();
		ExchangeSignActivity a = Robolectric.buildActivity(ExchangeSignActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.address_name).length() > 0);
		return a;
	}

	/**
	 * Clicks a settings row and asserts that the started intent targets cls. A wrong target fails
	 * the assertion, and no started activity fails on the null intent.
	 */
	private static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
		click(from, row);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the picker once the server's lists have come, and takes the item. */
	private void pick(Activity a, int field, int item) {
		settle();
		click(a, field);
		// The click just opened the picker, so the latest alert dialog is that picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * The query button shares the id registered_Txt. The results screen is built from the intent
	 * it started.
	 */
	private static QueryResultsActivity query(BackselectActivity select) {
		click(select, R.id.registered_Txt);
		Intent intent = shadowOf(select).getNextStartedActivity();
		return Robolectric.buildActivity(QueryResultsActivity.class, intent).setup().get();
	}
}

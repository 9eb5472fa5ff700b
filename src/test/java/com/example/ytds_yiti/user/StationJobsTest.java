/*
 * Tests the station-finding screens: nearby brands and stations ranked by distance from a fixed
 * location, picking another place and handing it back, station details with ratings and comments,
 * search-tab adverts and brand search, keyword shop search and the star-rating rule. Most tests
 * start through mainAtBinjiangdao, which logs in, sets the location and opens MainActivity. Each
 * click's next started intent is then used to build the following screen by hand. Helpers read
 * list cells through the adapter, encode star images as the letters F, H and E, and find id-less
 * buttons by their label.
 */
package com.example.ytds_yiti.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.example.ytds_yiti.user.activity.AddressActivity;
import com.example.ytds_yiti.user.activity.FeedbacklistActivity;
import com.example.ytds_yiti.user.activity.MainActivity;
import com.example.ytds_yiti.user.activity.NearAddressActivity;
import com.example.ytds_yiti.user.activity.NearshopActivity;
import com.example.ytds_yiti.user.activity.SeachActivity;
import com.example.ytds_yiti.user.activity.ShopDetailActivity;
import com.example.ytds_yiti.user.adapter.NearShopAdapter;
import com.example.ytds_yiti.user.bean.NearShopData;
import com.example.ytds_yiti.user.info.Data;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StationJobsTest extends AppCase {
	/**
	 * The detail screen's five star images, in the order stars() encodes them.
	 */
	private static final int[] DETAIL_STARS = {R.id.shopdetail_start1, R.id.shopdetail_start2, R.id.shopdetail_start3,
			R.id.shopdetail_start4, R.id.shopdetail_start5};

	/**
	 * The grid holds five brands. The first one opens NearshopActivity with brand id 1, which
	 * lists the four stations selling it and toasts their count.
	 */
	@Test
	public void nearbyBrandOpensItsStations() {
		MainActivity main = mainAtBinjiangdao();
		AdapterView<?> grid = list(main, R.id.near_grid);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("brand_id"));
		NearshopActivity shops = Robolectric.buildActivity(NearshopActivity.class, next).setup().get();
		AdapterView<?> list = list(shops, R.id.shopactivity_listview);
		waitFor(() -> list.getAdapter() != null);
		// The same relative order as the nearby list, so the brand's stations are a subset kept in
		// distance order.
		assertEquals(List.of("滨江道便民水站", "津站水站", "南大桶装水服务站", "西站优选水站"), cells(list, R.id.near_shop_item_name_text));
		assertEquals("共有4家水站销售农夫山泉", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The station tab lists seven stations, nearest first. The first is 96 m away, and clicking it
	 * passes its company id and the distance as a bare number without the unit.
	 */
	@Test
	public void nearbyStationsNearestFirstOpenDetails() {
		MainActivity main = mainAtBinjiangdao();
		click(main, R.id.near_station_txt);
		AdapterView<?> list = list(main, R.id.near_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("附近水站", text(main, R.id.title_txt));
		assertEquals(List.of("滨江道便民水站", "五大道清泉水站", "津站水站", "鼓楼老街水站", "南大桶装水服务站", "文化中心水站", "西站优选水站"),
				cells(list, R.id.near_shop_item_name_text));
		assertEquals("96米", cells(list, R.id.near_farandfree_text).get(0));
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("company_id"));
		assertEquals("96", next.getStringExtra("distance"));
	}

	/**
	 * Three ways back from the place picker: a common address row, a search suggestion and the
	 * current location. Each result re-ranks the station list around the new place.
	 */
	@Test
	public void choosePlaceHandsItBackToNearby() throws Exception {
		MainActivity main = mainAtBinjiangdao();
		assertEquals("天津市和平区滨江道", text(main, R.id.address_txt));
		click(main, R.id.near_station_txt);
		AdapterView<?> stations = list(main, R.id.near_list);
		waitFor(() -> stations.getAdapter() != null);
		click(main, R.id.benner_down_img);
		// One intent serves all three picker instances and each receiveResult, as the request they
		// answer.
		Intent pick = shadowOf(main).getNextStartedActivity();

		NearAddressActivity common = Robolectric.buildActivity(NearAddressActivity.class, pick).setup().get();
		LinearLayout rows = (LinearLayout) common.findViewById(R.id.ll_address_common);
		// Two common-address rows are expected, and the second is taken.
		waitFor(() -> rows.getChildCount() == 2);
		assertEquals("天津市南开区南开大学", ((TextView) rows.getChildAt(1)).getText().toString());
		rows.getChildAt(1).performClick();
		waitFor(common::isFinishing);
		Intent place = shadowOf(common).getResultIntent();
		// The picker answers with code 1, which is neither RESULT_OK (-1) nor RESULT_CANCELED (0),
		// and the main screen acts on that code.
		assertEquals(1, shadowOf(common).getResultCode());
		// Delivers the picker's answer to the main screen as if the started picker had returned.
		shadowOf(main).receiveResult(pick, 1, place);
		waitFor(() -> cells(stations, R.id.near_shop_item_name_text).get(0).equals("南大桶装水服务站"));
		assertEquals("天津市南开区南开大学", text(main, R.id.address_txt));
		list(main, R.id.near_grid).performItemClick(null, 0, 0);
		NearshopActivity brand = Robolectric.buildActivity(NearshopActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AdapterView<?> brandStations = list(brand, R.id.shopactivity_listview);
		waitFor(() -> brandStations.getAdapter() != null);
		assertEquals("南大桶装水服务站", cells(brandStations, R.id.near_shop_item_name_text).get(0));
		// Only the start is checked because the cell holds more text after the distance.
		assertTrue(cells(brandStations, R.id.near_farandfree_text).get(0).startsWith("127米"));

		NearAddressActivity search = Robolectric.buildActivity(NearAddressActivity.class, pick).setup().get();
		press(search, "搜索");
		// Asserted with no waiting, so the empty search is refused synchronously.
		assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
		type(search, R.id.search_txt, "天津");
		press(search, "搜索");
		LinearLayout suggestions = (LinearLayout) search.findViewById(R.id.ll_address_seach);
		waitFor(() -> suggestions.getChildCount() > 0);
		// A suggestion row shows the district followed by the key.
		assertEquals("河北区天津站", ((TextView) suggestions.getChildAt(0)).getText().toString());
		SuggestionResult.SuggestionInfo city = new SuggestionResult.SuggestionInfo(), station = new SuggestionResult.SuggestionInfo();
		city.key = "天津市";
		city.district = "";
		station.key = "天津站";
		station.district = "河北区";
		station.pt = new LatLng(39.1358, 117.2108);
		// The constructor taking a list is fetched by reflection and made accessible so a
		// suggestion answer can be built by hand.
		Constructor<SuggestionResult> answer = SuggestionResult.class.getDeclaredConstructor(List.class);
		answer.setAccessible(true);
		search.onGetSuggestionResult(answer.newInstance(List.of(city, station)));
		// The new answer replaces the earlier rows rather than adding to them. The city entry,
		// with no point and an empty district, is not shown.
		assertEquals(1, suggestions.getChildCount());
		assertEquals("河北区天津站", ((TextView) suggestions.getChildAt(0)).getText().toString());
		suggestions.getChildAt(0).performClick();
		assertEquals(1, shadowOf(search).getResultCode());
		// The handed-back address is the row's own text, district plus key.
		assertEquals("河北区天津站", shadowOf(search).getResultIntent().getStringExtra("address"));

		NearAddressActivity here = Robolectric.buildActivity(NearAddressActivity.class, pick).setup().get();
		press(here, "编辑常用地址");
		assertEquals(AddressActivity.class.getName(), shadowOf(here).getNextStartedActivity().getComponent().getClassName());
		// The current-location button finishes the picker. Its result is forwarded unchanged, and
		// the list and address return to the fixed location.
		press(here, "获取当前位置");
		assertTrue(here.isFinishing());
		shadowOf(main).receiveResult(pick, shadowOf(here).getResultCode(), shadowOf(here).getResultIntent());
		waitFor(() -> cells(stations, R.id.near_shop_item_name_text).get(0).equals("滨江道便民水站"));
		assertEquals("天津市和平区滨江道", text(main, R.id.address_txt));
	}

	/** Answers that come after the user left a tab: a locator replaced before a fix, the station list, a brand search. */
	@Test
	public void answersAfterLeavingATab() {
		loginDemoUser();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Opens the station tab and leaves it at once for search. Then two seconds of main-looper
		// time pass, so what the tab started is answered while another tab is showing.
		click(main, R.id.near_station_txt);
		click(main, R.id.main_search_img);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The location is set only now, after the tab's first locator was created with no fix.
		locate(39.1245, 117.2004);
		click(main, R.id.main_near_img);
		main.findViewById(R.id.near_station_txt).performClick();
		click(main, R.id.main_search_img);
		settle();
		type(main, R.id.search_txt, "怡宝");
		main.findViewById(R.id.search_img).performClick();
		// The brand search is left before its answer, which arrives in the following settle.
		click(main, R.id.main_near_img);
		settle();
		AdapterView<?> list = list(main, R.id.near_list);
		waitFor(() -> list.getAdapter() != null);
		// The late answers did not overwrite the station list, which is still ranked from the
		// fixed location.
		assertEquals("滨江道便民水站", cells(list, R.id.near_shop_item_name_text).get(0));
	}

	@Test
	public void stationDetailsDialAndComments() throws Exception {
		loginDemoUser();
		// Creates a rated order first so the comments screen has exactly one entry.
		rateStation2("送水很快");
		ShopDetailActivity detail = detail("2", "96");
		assertEquals("滨江道便民水站", text(detail, R.id.shopdetail_shopname_txt));
		assertEquals("水站电话：13920000002", text(detail, R.id.shopdetail_phone_txt));
		assertEquals("水站地址：天津市和平区滨江道218号", text(detail, R.id.shopdetail_address_txt));
		// The distance extra comes back with the unit "m" appended.
		assertEquals("96m", text(detail, R.id.shopdetail_juli_txt));
		assertEquals("FFFFE", stars(detail.getWindow().getDecorView(), DETAIL_STARS));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.shopdetail_rz_shenfen).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.shopdetail_rz_yinye).getVisibility());
		// Two certification badges show and the third is gone.
		assertEquals(View.GONE, detail.findViewById(R.id.shopdetail_rz_shiping).getVisibility());
		AdapterView<?> water = list(detail, R.id.shopdetail_listview);
		// Two rows share a brand and differ in size, so brands are not merged.
		assertEquals(List.of("农夫山泉", "娃哈哈", "娃哈哈"), cells(water, R.id.shopdetailitem_brand_txt));
		assertEquals(List.of("18.9L/桶", "18.9L/桶", "11.3L/桶"), cells(water, R.id.shopdetailitem_qiye_txt));

		click(detail, R.id.shopdetail_phone_txt);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13920000002", dial.getDataString());

		click(detail, R.id.shopdetail_pingjia_txt);
		FeedbacklistActivity comments = Robolectric.buildActivity(FeedbacklistActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		AdapterView<?> list = list(comments, R.id.backlist_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(List.of("送水很快"), cells(list, R.id.backlist_body_txt));
		assertEquals(List.of("13800000000"), cells(list, R.id.user_txt));

		// Data.ip is static, so the change outlives this screen. A fresh details screen pointed at
		// server.url() fails its request and shows the check-network toast.
		Data.ip = server.url();
		Robolectric.buildActivity(ShopDetailActivity.class, detail.getIntent()).setup();
		settle();
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The search tab shows three adverts, and the first opens its link with ACTION_VIEW. An empty
	 * search is refused, and a brand search fills the grid, whose first brand has id 2.
	 */
	@Test
	public void searchTabAdvertsAndBrands() {
		MainActivity main = mainAtBinjiangdao();
		click(main, R.id.main_search_img);
		AdapterView<?> ads = list(main, R.id.AD_list);
		waitFor(() -> ads.getAdapter() != null);
		assertEquals(3, ads.getAdapter().getCount());
		ads.performItemClick(null, 0, 0);
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://example.com/ads/spring", ad.getDataString());

		click(main, R.id.search_img);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		type(main, R.id.search_txt, "怡宝");
		click(main, R.id.search_img);
		AdapterView<?> grid = list(main, R.id.near_grid);
		waitFor(() -> grid.getAdapter() != null);
		// The grid id is the same as on the nearby tab, so isShown confirms it is visible here.
		assertTrue(grid.isShown());
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NearshopActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("brand_id"));
	}

	@Test
	public void shopSearchByKeyword() {
		// Called only for the login and the location. The main screen itself is not used.
		mainAtBinjiangdao();
		SeachActivity search = Robolectric.buildActivity(SeachActivity.class,
				new Intent(context(), SeachActivity.class).putExtra("search", "水站")).setup().get();
		AdapterView<?> list = list(search, R.id.near_list);
		waitFor(() -> list.getAdapter() != null);
		// Six of the seven nearby stations, in distance order. The fifth nearby one does not match
		// the keyword.
		assertEquals(List.of("滨江道便民水站", "五大道清泉水站", "津站水站", "鼓楼老街水站", "文化中心水站", "西站优选水站"),
				cells(list, R.id.near_shop_item_name_text));
		type(search, R.id.search_txt, "娃哈哈");
		click(search, R.id.search_img);
		waitFor(() -> cells(list, R.id.near_shop_item_name_text).equals(List.of("滨江道便民水站", "鼓楼老街水站", "西站优选水站")));
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
		// Position 1 is the second row, whose company id is 4.
		assertEquals("4", next.getStringExtra("company_id"));
	}

	/** "<int>.<digit>": 0.d is d half stars, 1.x five stars (F full, H half, E empty). */
	@Test
	public void starsFromRating() {
		List<NearShopData> shops = new ArrayList<>();
		// Traced by the rule: "0.0" gives no half stars; "0.1" gives one half; "0.5" gives five
		// halves, which is two full and one half; "0.8" gives eight halves, which is four full;
		// "1.0" gives all five full.
		for (String star : new String[] {"0.0", "0.1", "0.5", "0.8", "1.0"}) {
			NearShopData s = new NearShopData();
			s.setCompa_star(star);
			// Every status field is filled, so the rows differ only in their star value.
			s.setJoin_status("0");
			s.setCompany_switch("0");
			s.setCompany_idimg_check("0");
			s.setCompany_bizlicimg_check("0");
			s.setCompany_foodlicimg_check("0");
			s.setCompany_status("0");
			shops.add(s);
		}
		// Built directly with the application context, with no activity or list screen around it.
		NearShopAdapter adapter = new NearShopAdapter(shops, LayoutInflater.from(context()), context());
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < shops.size(); i++) {
			rows.add(stars(adapter.getView(i, null, new ListView(context())),
					R.id.near_start1, R.id.near_start2, R.id.near_start3, R.id.near_start4, R.id.near_start5));
		}
		assertEquals(List.of("EEEEE", "HEEEE", "FFHEE", "FFFFE", "FFFFF"), rows);
		// The detail screen follows the same scale: FFFHE is seven half stars, a rating of 0.7
		// under this rule.
		assertEquals("FFFHE", stars(detail("3", "0").getWindow().getDecorView(), DETAIL_STARS));
		assertEquals("FFFFF", stars(detail("5", "0").getWindow().getDecorView(), DETAIL_STARS));
	}

	/**
	 * The location is set before the activity is set up, so the first distances are measured from
	 * it.
	 */
	private static MainActivity mainAtBinjiangdao() {
		loginDemoUser();
		locate(39.1245, 117.2004);
		return Robolectric.setupActivity(MainActivity.class);
	}

	/** The details screen with the extras NearFragment gives it, once the server answered. */
	private static ShopDetailActivity detail(String companyId, String distance) {
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, new Intent(context(), ShopDetailActivity.class)
				.putExtra("company_id", companyId).putExtra("distance", distance)).setup().get();
		// The water list's adapter is set only after the server answered, so the other detail
		// fields are also filled by then.
		waitFor(() -> list(detail, R.id.shopdetail_listview).getAdapter() != null);
		return detail;
	}

	private static AdapterView<?> list(Activity a, int id) {
		// A plain cast that serves both ListView and GridView.
		return (AdapterView<?>) a.findViewById(id);
	}

	/** The text of the view `id` in every row of the list. */
	private static List<String> cells(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is rendered fresh through getView with no recycled view, so rows off screen
			// are read as well.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/**
	 * Identifies each star by the drawable resource its image was created from, as recorded by the
	 * shadow. Any other image gives '?', so an unexpected drawable shows up in the failing
	 * comparison.
	 */
	private static String stars(View root, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			int res = shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
			s.append(res == R.drawable.bg_gerenxinxi_1 ? 'F' : res == R.drawable.bg_gerenxinxi_1_3 ? 'H' : res == R.drawable.bg_gerenxinxi_1_2 ? 'E' : '?');
		}
		return s.toString();
	}

	/** Clicks the button that shows this label (the picker's buttons have android:onClick, no id). */
	private static void press(Activity a, String label) {
		// find returns null if no view shows the label, so the click then fails the test.
		View button = find(a.getWindow().getDecorView(), label);
		button.performClick();
		waitFor(() -> true);
	}

	/**
	 * Depth-first search that returns the first match in tree order. contentEquals compares the
	 * characters, so styled text matches too.
	 */
	private static View find(View v, String label) {
		if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A delivered and rated order of the demo user at station 2, through the server's API. */
	private void rateStation2(String content) throws Exception {
		// The deal id returned here ties the comment to a real order of station 2.
		String deal = order("2", "4", 1, 2, "");
		// The arguments after the URL pair up as name and value. The three scores and the content
		// go to the comment API as form fields.
		call("POST", Data.ip + "/MemberComment/makeComment", "company_id", "2", "user_id", "1", "deal_id", deal,
				"remark_call", "1.0", "remark_speed", "0.8", "remark_attitude", "0.6", "remark_content", content);
	}
}

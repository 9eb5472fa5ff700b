/*
 * Shows the user's rewards under two tabs. The type field ("1" or "2") records the chosen tab and
 * is sent to /MemberCenter/rewardList with the user id. Tapping a tab resets both tab styles,
 * highlights the chosen one, stores its type and refetches. A reply with a "success" flag replaces
 * the list with a new CouponAdapter. Any other reply, or one that can't be parsed, leaves the
 * previous rows on screen.
 */
package com.example.ytds_yiti.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.CouponAdapter;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.CouponInfo;
import com.example.ytds_yiti.user.info.Data;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
@SuppressLint("NewApi")
public class CouponActivity extends Activity {
	private TextView nearBrandTxt, nearStationTxt;
	private ImageView backImg;
	private List<CouponInfo> couponList;
	private ListView myList;
	private CouponAdapter couponAdapter;

	/**
	 * Holds the tab whose rewards are requested. It starts at "1" so that the first load in
	 * onCreate fetches the first tab.
	 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_layout);
		init();
		myOnClick();
		myListHttp();
	}

	private void init() {
		nearBrandTxt = (TextView) findViewById(R.id.near_brand_txt);
		nearStationTxt = (TextView) findViewById(R.id.near_station_txt);
		myList = (ListView) findViewById(R.id.coupon_list);
		backImg = (ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(new BackOnClickListener());
		couponList = new ArrayList<CouponInfo>();
	}

	private void myOnClick() {
		nearBrandTxt.setOnClickListener(new MyNearListGridOnClickListener());
		nearStationTxt.setOnClickListener(new MyNearListGridOnClickListener());
	}

	class MyNearListGridOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.near_brand_txt:
				// Both tabs are reset before the chosen one is styled, so the other tab loses its
				// highlight. type must be set before myListHttp, because the request reads the
				// field when it is sent.
				initButton();
				type = "1";
				nearBrandTxt.setTextColor(Color.parseColor("#ffffff"));
				nearBrandTxt.setBackgroundResource(R.drawable.near_layout_left);
				myListHttp();

				break;
			case R.id.near_station_txt:
				initButton();
				type = "2";
				nearStationTxt.setTextColor(Color.parseColor("#ffffff"));
				nearStationTxt.setBackgroundResource(R.drawable.near_layout_left);
				myListHttp();
				break;

			default:
				break;
			}
		}

	}

	@SuppressLint("NewApi")
	private void initButton() {
		nearBrandTxt.setTextColor(Color.parseColor("#40b5ff"));
		nearStationTxt.setTextColor(Color.parseColor("#40b5ff"));
		nearBrandTxt.setBackground(null);
		nearStationTxt.setBackground(null);
	}

	/**
	 * Reads type when called, so each tab click fetches the newly chosen tab.
	 */
	private void myListHttp() {
		String url = Data.ip + "/MemberCenter/rewardList";
		RequestParams rp = new RequestParams();
		rp.put("user_id", Data.getLocalData(this).getUserID());
		rp.put("type", type);
		RequstClient.post(url, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(datas);
					Log.e("httpdata", datas);
					// On any flag other than "success", couponList and the adapter are left as
					// they were, so the screen can keep showing the other tab's rewards.
					if (jsonObject.optString("flag").equals("success")) {
						JSONArray array = new JSONArray(jsonObject.optString("data"));
						couponList.clear();
						for (int i = 0; i < array.length(); i++) {
							// Each array element is reparsed from its string form, and missing
							// fields become empty strings through optString.
							JSONObject json = new JSONObject(array.optString(i));
							CouponInfo info = new CouponInfo();
							info.setCoupon(json.optString("coupon"));
							info.setRoutes(json.optString("routes"));
							info.setEndtime(json.optString("endtime"));
							info.setStatus(json.optString("status"));
							couponList.add(info);
						}
						// A new adapter is built for every successful reply instead of notifying
						// the existing one.
						couponAdapter = new CouponAdapter(couponList, getLayoutInflater(), getApplicationContext());
						myList.setAdapter(couponAdapter);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			CouponActivity.this.finish();
		}

	}

}

/*
 * Runs a daily sign-in screen that loads two things for the stored user: a list of past sign-ins
 * and a calendar count. All three requests post the stored user_id. The list fills a ListView, or
 * shows an empty label when the server flag is not "success". The count decides the labels and
 * backgrounds of a row of seven day tiles. Tapping the sign layout posts a sign-in, and on success
 * both loads are requested again. The rule layout opens SignRuleActivity, and the back image
 * closes the screen.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.SignAdapter;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.SignInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends Activity {

	private RelativeLayout signRuleLayout, signLayout;
	/**
	 * The seven day tiles, left to right; only myCalendarHttp and allwhite change their
	 * backgrounds.
	 */
	private ImageView backImg, sign1_img, sign2_img, sign3_img, sign4_img,
			sign5_img, sign6_img, sign7_img;

	/**
	 * sign01_txt to sign07_txt are the day labels under the tiles and are written only by mydays;
	 * listnull is the label shown when the list load reports failure.
	 */
	private TextView sign01_txt, sign02_txt, sign03_txt, sign04_txt,
			sign05_txt, sign06_txt, sign07_txt, listnull;

	private SignAdapter signAdapter;// 积分View
	private ListView myList;// 积分列表
	/**
	 * One list instance lives for the whole activity; each reload clears it and hands it to a new
	 * adapter.
	 */
	private List<SignInfo> signList;// 积分数据集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_layout);
		init();
		// Both requests start at once and are not ordered; each answer updates its own views, so
		// either may land first.
		myListHttp();
		myCalendarHttp();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// init must run before the two requests in onCreate, because their callbacks use the
		// fields set here.
		listnull = (TextView) findViewById(R.id.sign_null);
		backImg = (ImageView) findViewById(R.id.back_img);
		signRuleLayout = (RelativeLayout) findViewById(R.id.sign_rule_layout);
		signLayout = (RelativeLayout) findViewById(R.id.sign_layout);

		signRuleLayout.setOnClickListener(new SignRuleOnClickListener());
		signLayout.setOnClickListener(new SignOnClickListener());
		backImg.setOnClickListener(new BackOnClickListener());

		myList = (ListView) findViewById(R.id.sign_list);

		// Created once here and never replaced, so the clear in myListHttp empties the same list
		// the adapter shows.
		signList = new ArrayList<SignInfo>();

		sign1_img = (ImageView) findViewById(R.id.sign1_img);
		sign2_img = (ImageView) findViewById(R.id.sign2_img);
		sign3_img = (ImageView) findViewById(R.id.sign3_img);
		sign4_img = (ImageView) findViewById(R.id.sign4_img);
		sign5_img = (ImageView) findViewById(R.id.sign5_img);
		sign6_img = (ImageView) findViewById(R.id.sign6_img);
		sign7_img = (ImageView) findViewById(R.id.sign7_img);

		sign01_txt = (TextView) findViewById(R.id.sign1_txt);
		sign02_txt = (TextView) findViewById(R.id.sign2_txt);
		sign03_txt = (TextView) findViewById(R.id.sign3_txt);
		sign04_txt = (TextView) findViewById(R.id.sign4_txt);
		sign05_txt = (TextView) findViewById(R.id.sign5_txt);
		sign06_txt = (TextView) findViewById(R.id.sign6_txt);
		sign07_txt = (TextView) findViewById(R.id.sign7_txt);

	}

	/**
	 * 返回
	 */
	class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}

	}

	/**
	 * 签到规则
	 */
	class SignRuleOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(SignActivity.this, SignRuleActivity.class);
			startActivity(intent);

		}

	}

	/**
	 * 点击获得积分
	 */
	class SignOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			mysignHttp();

		}

	}

	/**
	 * 签到列表 访问网络
	 */
	private void myListHttp() {
		// Hidden before each request, so the label shows only while the latest answer carried a
		// flag other than "success".
		listnull.setVisibility(View.GONE);
		String url = Data.ip + "/MemberCenter/signList";
		RequestParams params = new RequestParams();
		params.put("user_id", Data.getLocalData(this).getUserID());
		RequstClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The body is decoded with the platform default charset before JSON parsing.
				String datas = new String(arg2);
				JSONObject object;
				try {
					object = new JSONObject(datas);
					Log.e("httpdata", datas);
					// optString returns "" for a missing flag, so a reply without a flag also
					// shows the empty label; a JSONException only prints a stack trace and leaves
					// the list and label as they were.
					if (object.optString("flag").equals("success")) {
						// The data array is parsed from its string form, and each element is
						// parsed again from its own string.
						JSONArray array = new JSONArray(object.optString("data"));
						signList.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = new JSONObject(array
									.optString(i));
							SignInfo signInfo = new SignInfo();
							signInfo.setSignTime(object2
									.optString("sign_time"));
							// Every entry gets the point text "1"; only sign_time is read from the
							// server.
							signInfo.setPoint("1");
							// Entries are appended to signList, emptied above when the answer
							// arrives, so two loads at once list each entry once.
							signList.add(signInfo);
						}
						// A new adapter is built on each successful load and set on the ListView,
						// which redraws it with the refreshed list.
						signAdapter = new SignAdapter(signList,SignActivity.this.getLayoutInflater(),getApplicationContext());
						myList.setAdapter(signAdapter);

					} else {
						listnull.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Writes the seven day labels from a count i: up to 7 they read 1 to 7; from 8 on they are the
	 * seven days ending at i. For example, i = 10 gives 4, 5, 6, 7, 8, 9, 10.
	 */
	private void mydays(int i) {

		// Any count below 8 keeps the fixed labels 1 to 7, including counts of 7 or less, where
		// the window would otherwise start below 1.
		if (i < 8) {
			sign01_txt.setText("1天");
			sign02_txt.setText("2天");
			sign03_txt.setText("3天");
			sign04_txt.setText("4天");
			sign05_txt.setText("5天");
			sign06_txt.setText("6天");
			sign07_txt.setText("7天");
		} else {
			sign01_txt.setText((i - 6) + "天");
			sign02_txt.setText((i - 5) + "天");
			sign03_txt.setText((i - 4) + "天");
			sign04_txt.setText((i - 3) + "天");
			sign05_txt.setText((i - 2) + "天");
			sign06_txt.setText((i - 1) + "天");
			sign07_txt.setText(i + "天");
		}
	}

	/**
	 * Sets all seven tiles to the sign_img_down background.
	 */
	private void allwhite() {
		sign1_img.setBackgroundResource(R.drawable.sign_img_down);
		sign2_img.setBackgroundResource(R.drawable.sign_img_down);
		sign3_img.setBackgroundResource(R.drawable.sign_img_down);
		sign4_img.setBackgroundResource(R.drawable.sign_img_down);
		sign5_img.setBackgroundResource(R.drawable.sign_img_down);
		sign6_img.setBackgroundResource(R.drawable.sign_img_down);
		sign7_img.setBackgroundResource(R.drawable.sign_img_down);
	}

	/**
	 * Posts for the user's calendar entries and uses only the number of entries, not their
	 * contents.
	 */
	private void myCalendarHttp() {
		String url = Data.ip + "/MemberCenter/CalendarList";
		RequestParams params = new RequestParams();
		params.put("user_id", Data.getLocalData(this).getUserID());
		RequstClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String datas = new String(arg2);
				JSONObject object;
				try {
					object = new JSONObject(datas);
					if (object.optString("flag").equals("success")) {
						JSONArray array = new JSONArray(object.optString("data"));
						// Counts of 1 to 31 each have a case. An empty array or more than 31
						// entries matches none, so tiles and labels keep their previous state.
						switch (array.length()) {
						case 1:
							mydays(array.length());
							break;
						case 2:
							// For counts 2 to 6, tiles 2 up to the count get sign_img_down and
							// tile 1 is left alone. For example, 4 changes tiles 2, 3 and 4, and
							// the labels stay 1 to 7.
							sign2_img.setBackgroundResource(R.drawable.sign_img_down);
							mydays(array.length());
							break;
						case 3:
							sign2_img.setBackgroundResource(R.drawable.sign_img_down);
							sign3_img.setBackgroundResource(R.drawable.sign_img_down);
							mydays(array.length());
							break;
						case 4:
							sign2_img.setBackgroundResource(R.drawable.sign_img_down);
							sign3_img.setBackgroundResource(R.drawable.sign_img_down);
							sign4_img.setBackgroundResource(R.drawable.sign_img_down);
							mydays(array.length());
							break;
						case 5:
							sign2_img.setBackgroundResource(R.drawable.sign_img_down);
							sign3_img.setBackgroundResource(R.drawable.sign_img_down);
							sign4_img.setBackgroundResource(R.drawable.sign_img_down);
							sign5_img.setBackgroundResource(R.drawable.sign_img_down);
							mydays(array.length());
							break;
						case 6:
							sign2_img.setBackgroundResource(R.drawable.sign_img_down);
							sign3_img.setBackgroundResource(R.drawable.sign_img_down);
							sign4_img.setBackgroundResource(R.drawable.sign_img_down);
							sign5_img.setBackgroundResource(R.drawable.sign_img_down);
							sign6_img.setBackgroundResource(R.drawable.sign_img_down);
							mydays(array.length());
							break;
						case 7:
							// From 7 to 31 every tile gets the same background and only the labels
							// move. For example, 31 gives labels 25 to 31.
							allwhite();
							mydays(array.length());
							break;
						case 8:
							allwhite();
							mydays(array.length());
							break;
						case 9:
							allwhite();
							mydays(array.length());
							break;
						case 10:
							allwhite();
							mydays(array.length());
							break;
						case 11:
							allwhite();
							mydays(array.length());
							break;
						case 12:
							allwhite();
							mydays(array.length());
							break;
						case 13:
							allwhite();
							mydays(array.length());
							break;
						case 14:
							allwhite();
							mydays(array.length());
							break;
						case 15:
							allwhite();
							mydays(array.length());
							break;
						case 16:
							allwhite();
							mydays(array.length());
							break;
						case 17:
							allwhite();
							mydays(array.length());
							break;
						case 18:
							allwhite();
							mydays(array.length());
							break;
						case 19:
							allwhite();
							mydays(array.length());
							break;
						case 20:
							allwhite();
							mydays(array.length());
							break;
						case 21:
							allwhite();
							mydays(array.length());
							break;
						case 22:
							allwhite();
							mydays(array.length());
							break;
						case 23:
							allwhite();
							mydays(array.length());
							break;
						case 24:
							allwhite();
							mydays(array.length());
							break;
						case 25:
							allwhite();
							mydays(array.length());
							break;
						case 26:
							allwhite();
							mydays(array.length());
							break;
						case 27:
							allwhite();
							mydays(array.length());
							break;
						case 28:
							allwhite();
							mydays(array.length());
							break;
						case 29:
							allwhite();
							mydays(array.length());
							break;
						case 30:
							allwhite();
							mydays(array.length());
							break;
						case 31:
							allwhite();
							mydays(array.length());
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 签到 访问网络
	 */
	private void mysignHttp() {
		// Posts a sign-in for the stored user; this handler overrides only onSuccess.
		String url = Data.ip + "/MemberCenter/sign";
		RequestParams params = new RequestParams();
		params.put("user_id", Data.getLocalData(this).getUserID());
		RequstClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String datas = new String(arg2);

				JSONObject object;
				try {
					object = new JSONObject(datas);
					// Nothing is reloaded when flag is not "success".
					if (object.optString("flag").equals("success")) {
						// Both views are reloaded so the new sign-in shows in the list and the
						// tiles; as in onCreate, the two answers are not ordered.
						myListHttp();
						myCalendarHttp();
					}
					// The toast shows on every parsed reply, success or not, with the server's
					// message, or empty text if there is none.
					Toast.makeText(getApplicationContext(),
							object.optString("message"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

}

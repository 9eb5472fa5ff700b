/*
 * Shows a finished order so the user can rate it and leave a comment. onCreate binds the views,
 * wires every click to this activity, sets each score to "1.0" and then posts the company, deal
 * and user ids to load the order. The response fills the coupon, price and shop header, and adds
 * one inflated row per item to the list. Star clicks change three scores, and the send button
 * posts those scores with the comment text, closing the screen on a success flag. initview() has
 * to run before initclc() and initallstar(), because both use the fields it sets.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the back image, all fifteen stars and the send text, and
 * onClick dispatches by view id.
 */
public class MyFeedBack extends Activity implements View.OnClickListener {
	private ImageView back_img;
	private TextView shopname, shopstate, youhuiquan, zongjixianjia,
			zongjiyuanjia, feedback, send;
	private LinearLayout tempLayout;
	/**
	 * Holds the items of the last loaded order, parsed from its station field.
	 */
	private JSONArray array;
	/**
	 * Holds the item row that initview() inflated most recently; gethttp() fills it through the
	 * row fields and then adds it to the list.
	 */
	private View view;
	/**
	 * Points into the current row view and is replaced each time initview() inflates a new row.
	 */
	private ImageView brand;
	private TextView brandname, danjia, guige, huodong, num, type;
	/**
	 * Three groups of five stars: clicks on the dhhb stars set remark_call, the sssd stars set
	 * remark_speed and the fwtd stars set remark_attitude.
	 */
	private ImageView dhhb_star1, dhhb_star2, dhhb_star3, dhhb_star4,
			dhhb_star5, sssd_star1, sssd_star2, sssd_star3, sssd_star4,
			sssd_star5, fwtd_star1, fwtd_star2, fwtd_star3, fwtd_star4,
			fwtd_star5;
	/**
	 * The launching intent; both requests read their company_id and deal_id extras from it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		intent = getIntent();
		// Shared by every row's logo load: the launcher icon shows while loading, for an empty URI
		// and on failure. It must be built before gethttp(), whose callback uses it.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(20))// 图片圆角
				.cacheOnDisk(true).considerExifParams(true).build();

		// The order matters: initclc() and initallstar() dereference the star and button fields
		// that initview() sets. The first row that gethttp() fills is the one inflated here.
		initview();
		initclc();
		initallstar();
		gethttp();
	}

	/**
	 * Gives every star icon_pingjia_1 and sets each score to "1.0", the same state as clicking the
	 * fifth star of each group. Sending without touching any star therefore submits 1.0 for all
	 * three scores.
	 */
	private void initallstar() {
		remark_speed = "1.0";
		remark_call = "1.0";
		remark_attitude = "1.0";
		dhhb_star1.setImageResource(R.drawable.icon_pingjia_1);
		dhhb_star2.setImageResource(R.drawable.icon_pingjia_1);
		dhhb_star3.setImageResource(R.drawable.icon_pingjia_1);
		dhhb_star4.setImageResource(R.drawable.icon_pingjia_1);
		dhhb_star5.setImageResource(R.drawable.icon_pingjia_1);
		sssd_star1.setImageResource(R.drawable.icon_pingjia_1);
		sssd_star2.setImageResource(R.drawable.icon_pingjia_1);
		sssd_star3.setImageResource(R.drawable.icon_pingjia_1);
		sssd_star4.setImageResource(R.drawable.icon_pingjia_1);
		sssd_star5.setImageResource(R.drawable.icon_pingjia_1);
		fwtd_star1.setImageResource(R.drawable.icon_pingjia_1);
		fwtd_star2.setImageResource(R.drawable.icon_pingjia_1);
		fwtd_star3.setImageResource(R.drawable.icon_pingjia_1);
		fwtd_star4.setImageResource(R.drawable.icon_pingjia_1);
		fwtd_star5.setImageResource(R.drawable.icon_pingjia_1);
	}

	/**
	 * Loads the order header and items for this deal and user. Both the header and the rows are
	 * filled in the response callback, not in this method.
	 */
	private void gethttp() {
		String url = Data.ip + "/MemberComment/comment";
		RequestParams params = new RequestParams();
		params.put("company_id", intent.getStringExtra("company_id"));
		params.put("deal_id", intent.getStringExtra("deal_id"));
		params.put("user_id", Data.getLocalData(MyFeedBack.this).getUserID());
		RequstClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Decodes the body with the platform default charset.
				String data = new String(arg2);
				try {
					JSONObject object = new JSONObject(data);
					// Reads data as a string and parses it again. If the key is missing, optString
					// gives "", the constructor throws JSONException and nothing on screen
					// changes.
					JSONObject obj = new JSONObject(object.optString("data"));
					// A coupon of exactly "0" shows 未使用 instead of an amount.
					if ("0".equals(obj.optString("deal_custon"))) {
						youhuiquan.setText("未使用");
					} else {
						youhuiquan.setText("￥" + obj.optString("deal_custon"));
					}

					// Both fields must hold numbers; an empty value throws NumberFormatException,
					// which the catch below takes like a malformed response. Example: price 18.0
					// and coupon 5 show ￥13.0, while coupon 20 clamps to ￥0.0.
					if (0 >= Double.parseDouble(obj.optString("deal_price"))
							- Double.parseDouble(obj.optString("deal_custon"))) {
						zongjixianjia.setText("￥0.0");
					} else {
						zongjixianjia.setText("￥"
								+ (Double.parseDouble(obj
										.optString("deal_price")) - Double
										.parseDouble(obj
												.optString("deal_custon"))));
					}
					// Shows the original price as the raw server text. The strike-through flag is
					// OR'd in so the paint flags already set are kept.
					zongjiyuanjia.setText(obj.optString("deal_price"));
					zongjiyuanjia.getPaint().setFlags(zongjiyuanjia.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG); // 横划线
					shopname.setText(obj.optString("company_title"));
					shopstate.setText("订单完成");
					// If station is missing, parsing throws here, after the header fields have
					// already been filled, so the list stays as it was.
					array = new JSONArray(obj.optString("station"));
					// Each item gets its own row: after the first, initview() inflates a fresh row
					// view and points the row fields at it.
					tempLayout.removeAllViews();
					// For j = 0 the loop fills the row inflated during onCreate. An empty array
					// leaves the cleared list empty.
					for (int j = 0; j < array.length(); j++) {
						if (j > 0) {
							initview();
						}
						JSONObject object2 = new JSONObject(array.optString(j));
						brandname.setText(object2.optString("brand_name"));
						// Uses the launcher icon when the logo is empty or the literal text
						// "null", which is what optString returns for a JSON null.
						if (object2.optString("brand_logo") == null
								|| object2.optString("brand_logo").equals("")
								|| object2.optString("brand_logo").equals(
										"null")) {
							brand.setImageResource(R.drawable.ic_launcher);
						} else {
							imageLoader.displayImage(
									object2.optString("brand_logo"), brand,
									options, null);
						}
						danjia.setText("￥" + object2.optString("item_price"));
						guige.setText((object2.optString("standard_volume")
								+ "L/桶"));
						huodong.setVisibility(View.GONE);
						num.setText("X" + object2.optString("num"));
						type.setText(object2.optString("type_name"));
						// join_status comes from the order object, not from the item, so every row
						// shows or hides huodong together.
						if (obj.optString("join_status").equals("1")) {
							huodong.setVisibility(View.VISIBLE);
						} else {
							huodong.setVisibility(View.GONE);
						}
						// Each row view is inflated without a parent, so it can be attached here.
						tempLayout.addView(view);
					}

				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Sets the whole dhhb group to icon_pingjia_2 so that onClick can then re-mark stars 1 up to
	 * the clicked one.
	 */
	private void initdhhbstar() {
		dhhb_star1.setImageResource(R.drawable.icon_pingjia_2);
		dhhb_star2.setImageResource(R.drawable.icon_pingjia_2);
		dhhb_star3.setImageResource(R.drawable.icon_pingjia_2);
		dhhb_star4.setImageResource(R.drawable.icon_pingjia_2);
		dhhb_star5.setImageResource(R.drawable.icon_pingjia_2);
	}

	/**
	 * Sets the whole sssd group to icon_pingjia_2 before onClick re-marks stars up to the clicked
	 * one.
	 */
	private void initsssdstar() {
		sssd_star1.setImageResource(R.drawable.icon_pingjia_2);
		sssd_star2.setImageResource(R.drawable.icon_pingjia_2);
		sssd_star3.setImageResource(R.drawable.icon_pingjia_2);
		sssd_star4.setImageResource(R.drawable.icon_pingjia_2);
		sssd_star5.setImageResource(R.drawable.icon_pingjia_2);
	}

	/**
	 * Sets the whole fwtd group to icon_pingjia_2 before onClick re-marks stars up to the clicked
	 * one.
	 */
	private void initfwtdstar() {
		fwtd_star1.setImageResource(R.drawable.icon_pingjia_2);
		fwtd_star2.setImageResource(R.drawable.icon_pingjia_2);
		fwtd_star3.setImageResource(R.drawable.icon_pingjia_2);
		fwtd_star4.setImageResource(R.drawable.icon_pingjia_2);
		fwtd_star5.setImageResource(R.drawable.icon_pingjia_2);
	}

	/**
	 * Needs initview() to have run first, or these fields are null.
	 */
	private void initclc() {
		back_img.setOnClickListener(this);
		dhhb_star1.setOnClickListener(this);
		dhhb_star2.setOnClickListener(this);
		dhhb_star3.setOnClickListener(this);
		dhhb_star4.setOnClickListener(this);
		dhhb_star5.setOnClickListener(this);
		sssd_star1.setOnClickListener(this);
		sssd_star2.setOnClickListener(this);
		sssd_star3.setOnClickListener(this);
		sssd_star4.setOnClickListener(this);
		sssd_star5.setOnClickListener(this);
		fwtd_star1.setOnClickListener(this);
		fwtd_star2.setOnClickListener(this);
		fwtd_star3.setOnClickListener(this);
		fwtd_star4.setOnClickListener(this);
		fwtd_star5.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	/**
	 * Finds the activity's views and inflates a fresh item row, pointing brand through type at
	 * that row. It runs once from onCreate and once more for each extra item in gethttp().
	 * Repeated lookups return the same activity views, so the listeners set by initclc() stay
	 * attached.
	 */
	private void initview() {
		back_img = (ImageView) findViewById(R.id.feedback_back_img);
		dhhb_star1 = (ImageView) findViewById(R.id.star1_dhhb);
		dhhb_star2 = (ImageView) findViewById(R.id.star2_dhhb);
		dhhb_star3 = (ImageView) findViewById(R.id.star3_dhhb);
		dhhb_star4 = (ImageView) findViewById(R.id.star4_dhhb);
		dhhb_star5 = (ImageView) findViewById(R.id.star5_dhhb);
		sssd_star1 = (ImageView) findViewById(R.id.star1_sssd);
		sssd_star2 = (ImageView) findViewById(R.id.star2_sssd);
		sssd_star3 = (ImageView) findViewById(R.id.star3_sssd);
		sssd_star4 = (ImageView) findViewById(R.id.star4_sssd);
		sssd_star5 = (ImageView) findViewById(R.id.star5_sssd);
		fwtd_star1 = (ImageView) findViewById(R.id.star1_fwtd);
		fwtd_star2 = (ImageView) findViewById(R.id.star2_fwtd);
		fwtd_star3 = (ImageView) findViewById(R.id.star3_fwtd);
		fwtd_star4 = (ImageView) findViewById(R.id.star4_fwtd);
		fwtd_star5 = (ImageView) findViewById(R.id.star5_fwtd);
		shopname = (TextView) findViewById(R.id.feedback_title_shopname);
		shopstate = (TextView) findViewById(R.id.feedback_title_state);
		youhuiquan = (TextView) findViewById(R.id.feedback_youhui_tv);
		zongjixianjia = (TextView) findViewById(R.id.feedback_zongji_tv);
		zongjiyuanjia = (TextView) findViewById(R.id.feedback_yuanjia_tv);
		feedback = (TextView) findViewById(R.id.feedback_txt);
		send = (TextView) findViewById(R.id.feedback_send_txt);
		tempLayout = (LinearLayout) findViewById(R.id.feedback_list);
		// Inflated with no parent so that gethttp() can attach it to tempLayout later (once per item).
		view = View.inflate(MyFeedBack.this, R.layout.orderlist_item_item, null);
		brandname = (TextView) view
				.findViewById(R.id.orderlist_item_item_brand_txt);
		brand = (ImageView) view
				.findViewById(R.id.orderlist_item_item_water_img);
		danjia = (TextView) view
				.findViewById(R.id.orderlist_item_item_danjia_txt);
		guige = (TextView) view
				.findViewById(R.id.orderlist_item_item_guige_txt);
		huodong = (TextView) view
				.findViewById(R.id.orderlist_item_item_huodong_txt);
		num = (TextView) view
				.findViewById(R.id.orderlist_item_item_shuliang_txt);
		type = (TextView) view.findViewById(R.id.orderlist_item_item_type_txt);
	}

	/**
	 * Library singleton, fetched when the activity object is constructed.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Scores sent as strings from "0.2" to "1.0", 0.2 per star.
	 */
	private String remark_call, remark_speed, remark_attitude;

	@Override
	public void onClick(View v) {
		// For a star case with n stars, onClick resets that group, marks stars 1..n with
		// icon_pingjia_1 and stores n × 0.2. For example, star3_sssd leaves three stars marked and
		// remark_speed set to "0.6". Each group changes only its own score.
		switch (v.getId()) {
		case R.id.feedback_back_img:// 返回
			finish();
			break;
		case R.id.star1_dhhb:
			initdhhbstar();
			dhhb_star1.setImageResource(R.drawable.icon_pingjia_1);
			remark_call = "0.2";
			break;
		case R.id.star2_dhhb:
			initdhhbstar();
			dhhb_star1.setImageResource(R.drawable.icon_pingjia_1);
			dhhb_star2.setImageResource(R.drawable.icon_pingjia_1);
			remark_call = "0.4";
			break;
		case R.id.star3_dhhb:
			initdhhbstar();
			dhhb_star1.setImageResource(R.drawable.icon_pingjia_1);
			dhhb_star2.setImageResource(R.drawable.icon_pingjia_1);
			dhhb_star3.setImageResource(R.drawable.icon_pingjia_1);
			remark_call = "0.6";
			break;
		case R.id.star4_dhhb:
			initdhhbstar();
			dhhb_star1.setImageResource(R.drawable.icon_pingjia_1);
			dhhb_star2.setImageResource(R.drawable.icon_pingjia_1);
			dhhb_star3.setImageResource(R.drawable.icon_pingjia_1);
			dhhb_star4.setImageResource(R.drawable.icon_pingjia_1);
			remark_call = "0.8";
			break;
		case R.id.star5_dhhb:
			initdhhbstar();
			dhhb_star1.setImageResource(R.drawable.icon_pingjia_1);
			dhhb_star2.setImageResource(R.drawable.icon_pingjia_1);
			dhhb_star3.setImageResource(R.drawable.icon_pingjia_1);
			dhhb_star4.setImageResource(R.drawable.icon_pingjia_1);
			dhhb_star5.setImageResource(R.drawable.icon_pingjia_1);
			remark_call = "1.0";
			break;
		case R.id.star1_sssd:
			initsssdstar();
			sssd_star1.setImageResource(R.drawable.icon_pingjia_1);
			remark_speed = "0.2";
			break;
		case R.id.star2_sssd:
			initsssdstar();
			sssd_star1.setImageResource(R.drawable.icon_pingjia_1);
			sssd_star2.setImageResource(R.drawable.icon_pingjia_1);
			remark_speed = "0.4";
			break;
		case R.id.star3_sssd:
			initsssdstar();
			sssd_star1.setImageResource(R.drawable.icon_pingjia_1);
			sssd_star2.setImageResource(R.drawable.icon_pingjia_1);
			sssd_star3.setImageResource(R.drawable.icon_pingjia_1);
			remark_speed = "0.6";
			break;
		case R.id.star4_sssd:
			initsssdstar();
			sssd_star1.setImageResource(R.drawable.icon_pingjia_1);
			sssd_star2.setImageResource(R.drawable.icon_pingjia_1);
			sssd_star3.setImageResource(R.drawable.icon_pingjia_1);
			sssd_star4.setImageResource(R.drawable.icon_pingjia_1);
			remark_speed = "0.8";
			break;
		case R.id.star5_sssd:
			initsssdstar();
			sssd_star1.setImageResource(R.drawable.icon_pingjia_1);
			sssd_star2.setImageResource(R.drawable.icon_pingjia_1);
			sssd_star3.setImageResource(R.drawable.icon_pingjia_1);
			sssd_star4.setImageResource(R.drawable.icon_pingjia_1);
			sssd_star5.setImageResource(R.drawable.icon_pingjia_1);
			remark_speed = "1.0";
			break;
		case R.id.star1_fwtd:
			initfwtdstar();
			fwtd_star1.setImageResource(R.drawable.icon_pingjia_1);
			remark_attitude = "0.2";
			break;
		case R.id.star2_fwtd:
			initfwtdstar();
			fwtd_star1.setImageResource(R.drawable.icon_pingjia_1);
			fwtd_star2.setImageResource(R.drawable.icon_pingjia_1);
			remark_attitude = "0.4";
			break;
		case R.id.star3_fwtd:
			initfwtdstar();
			fwtd_star1.setImageResource(R.drawable.icon_pingjia_1);
			fwtd_star2.setImageResource(R.drawable.icon_pingjia_1);
			fwtd_star3.setImageResource(R.drawable.icon_pingjia_1);
			remark_attitude = "0.6";
			break;
		case R.id.star4_fwtd:
			initfwtdstar();
			fwtd_star1.setImageResource(R.drawable.icon_pingjia_1);
			fwtd_star2.setImageResource(R.drawable.icon_pingjia_1);
			fwtd_star3.setImageResource(R.drawable.icon_pingjia_1);
			fwtd_star4.setImageResource(R.drawable.icon_pingjia_1);
			remark_attitude = "0.8";
			break;
		case R.id.star5_fwtd:
			initfwtdstar();
			fwtd_star1.setImageResource(R.drawable.icon_pingjia_1);
			fwtd_star2.setImageResource(R.drawable.icon_pingjia_1);
			fwtd_star3.setImageResource(R.drawable.icon_pingjia_1);
			fwtd_star4.setImageResource(R.drawable.icon_pingjia_1);
			fwtd_star5.setImageResource(R.drawable.icon_pingjia_1);
			remark_attitude = "1.0";
			break;
		case R.id.feedback_send_txt:
			// Only exactly empty text is rejected, so whitespace-only comments are sent.
			if ("".equals(feedback.getText().toString())) {
				Toast.makeText(MyFeedBack.this, "评论内容是空的哦，请写点什么吧^.^", Toast.LENGTH_SHORT)
						.show();
			} else {
				sendpinglun();
			}
			break;
		}
	}

	/**
	 * Posts the current three scores and the comment text with the same company, deal and user ids
	 * that gethttp() used. A success flag toasts the server's message; any other flag shows a
	 * retry toast; a body that cannot be parsed is only logged.
	 */
	private void sendpinglun() {
		String url = Data.ip + "/MemberComment/makeComment";
		RequestParams params = new RequestParams();
		params.put("company_id", intent.getStringExtra("company_id"));
		params.put("user_id", Data.getLocalData(MyFeedBack.this).getUserID());
		params.put("deal_id", intent.getStringExtra("deal_id"));
		params.put("remark_call", remark_call);
		params.put("remark_speed", remark_speed);
		params.put("remark_attitude", remark_attitude);
		params.put("remark_content", feedback.getText().toString());
		RequstClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String data = new String(arg2);
				try {
					JSONObject object = new JSONObject(data);
					if (object.optString("flag").equals("success")) {
						Toast.makeText(MyFeedBack.this,
								object.optString("message"), Toast.LENGTH_SHORT).show();
						// Closes only on success, so after a failure the stars and text are still
						// there for another try.
						finish();
					} else {
						Toast.makeText(MyFeedBack.this, "评论失败，请重试！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

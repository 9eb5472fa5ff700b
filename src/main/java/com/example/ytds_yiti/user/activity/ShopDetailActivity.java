/*
 * Shows one station's details and its product list. onCreate reads company_id and distance from
 * the launching intent, binds the views, starts an asynchronous GET, and wires the back button.
 * The response callback fills the name, phone, address, distance, star row and certification
 * icons, then appends products to shopdetailList and only then attaches the adapter. Tapping a
 * product opens OrderActivity, tapping the review text opens FeedbacklistActivity, and back
 * finishes the screen.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.ShopDetailListAdapter;
import com.example.ytds_yiti.user.bean.ShopDetailData;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.MyActivityManager;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends Activity implements OnClickListener {

	private ImageView backImageView;
	private TextView shopname;
	private TextView pingjia;
	private TextView juli;
	private TextView phone;
	private TextView address;
	/**
	 * Backs the adapter and is indexed by the item-click handler, so list positions must match row
	 * positions; it is created in init() before the request so the callback can append to it.
	 */
	private List<ShopDetailData> shopdetailList;
	private ListView shopdetailListView;
	private ShopDetailListAdapter adapter;

	// 商铺公司ID
	private String company_id = "";
	/**
	 * Starts as the value passed in by the intent and is sent with the request; the callback then
	 * overwrites it with the server's distance.
	 */
	private String distance = "";
	// 总星级
	private String compa_star = "";

	// 星级Imageview
	private ImageView star1, star2, star3, star4, star5;
	// 认证图标
	private ImageView shiping, shenfen, yingye;

	/**
	 * init() must run before gethttpdata() because the callback writes to views and to
	 * shopdetailList. If an extra is absent, getStringExtra returns null and replaces the ""
	 * defaults.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_details_list);
		MyActivityManager.getInstance().pushOneActivity(this);
		Intent intent = getIntent();
		company_id = intent.getStringExtra("company_id");
		distance = intent.getStringExtra("distance");
		init();
		// Returns at once; the views are filled later in the callback, after initclc() has already
		// run.
		gethttpdata();
		initclc();
	}

	// 水品列表
	private void initadapter() {
		// Built once, after the response loop, over the already filled list; with no products the
		// list view is simply empty.
		adapter = new ShopDetailListAdapter(shopdetailList, getLayoutInflater(),
				this);
		shopdetailListView.setAdapter(adapter);
	}

	private void initclc() {
		backImageView.setOnClickListener(this);
	}

	private void init() {
		backImageView = (ImageView) findViewById(R.id.shopdetail_back_img);
		shopname = (TextView) findViewById(R.id.shopdetail_shopname_txt);
		pingjia = (TextView) findViewById(R.id.shopdetail_pingjia_txt);
		// Underlines the review text to mark it as tappable; its click goes to
		// MyPJOnClickListener.
		pingjia.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		pingjia.setOnClickListener(new MyPJOnClickListener());
		juli = (TextView) findViewById(R.id.shopdetail_juli_txt);
		phone = (TextView) findViewById(R.id.shopdetail_phone_txt);
		address = (TextView) findViewById(R.id.shopdetail_address_txt);
		shopdetailListView = (ListView) findViewById(R.id.shopdetail_listview);
		// 星级
		star1 = (ImageView) findViewById(R.id.shopdetail_start1);
		star2 = (ImageView) findViewById(R.id.shopdetail_start2);
		star3 = (ImageView) findViewById(R.id.shopdetail_start3);
		star4 = (ImageView) findViewById(R.id.shopdetail_start4);
		star5 = (ImageView) findViewById(R.id.shopdetail_start5);
		// 认证
		shiping = (ImageView) findViewById(R.id.shopdetail_rz_shiping);
		shenfen = (ImageView) findViewById(R.id.shopdetail_rz_shenfen);
		yingye = (ImageView) findViewById(R.id.shopdetail_rz_yinye);
		
		shopdetailList = new ArrayList<ShopDetailData>();
		shopdetailListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ShopDetailActivity.this,OrderActivity.class);
				// The extra named company_id carries the product's item_id, while the station's
				// own id travels as szid.
				intent.putExtra("company_id", shopdetailList.get(position).getItem_id());
				intent.putExtra("shopname", shopname.getText().toString());
				intent.putExtra("szid", company_id);
				startActivity(intent);
			}
		});
	}

	private void gethttpdata() {
		// Endpoint is built from the shared Data.ip base; parameters are the station id and the
		// distance from the intent.
		String url = Data.ip + "/Nearby/companyList";
		RequestParams params = new RequestParams();
		params.put("company_id", company_id);
		params.put("distance", distance);
		RequstClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decodes the body with the platform default charset before logging and parsing.
				final String datas = new String(responseBody);
				Log.v("webdatas", datas);
				try {
					// data and company_list are parsed from their optString forms, so a missing
					// key yields "", which new JSONObject rejects with JSONException, ending in
					// the catch below.
					JSONObject pJsonObject = new JSONObject(datas);
					JSONObject dataJSObject = new JSONObject(
							pJsonObject.optString("data"));
					JSONObject compa_list = new JSONObject(
							dataJSObject.optString("company_list"));

					shopname.setText(compa_list.optString("company_title"));
					// 星级
					compa_star = compa_list.optString("compa_star");
					initStar();
					// Copied into a final local so the dial listener can capture it.
					final String tempphone = compa_list.optString("company_cellphone");

					phone.setText("水站电话："
							+ compa_list.optString("company_cellphone"));
					phone.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// ACTION_DIAL opens the dialer with the number filled in but places no
							// call; trim drops surrounding spaces from the server value.
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + tempphone.trim()));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
					address.setText("水站地址："
							+ compa_list.optString("company_address"));
					juli.setText(compa_list.optString("distance") + "m");
					// Replaces the request distance with the server's, so later reads of the field
					// see the response value.
					distance = compa_list.optString("distance");

					// Each certification icon shows only when its flag is exactly the string "1";
					// any other value, including a missing key (""), hides it.
					if (dataJSObject.optString("company_idimg_check").equals("1")) {
						shenfen.setVisibility(View.VISIBLE);
					}
					else {
						shenfen.setVisibility(View.GONE);
					}
					if (dataJSObject.optString("company_bizlicimg_check").equals("1")) {
						yingye.setVisibility(View.VISIBLE);
					}
					else {
						yingye.setVisibility(View.GONE);
					}
					if (dataJSObject.optString("company_foodlicimg_check").equals("1")) {
						shiping.setVisibility(View.VISIBLE);
					}
					else {
						shiping.setVisibility(View.GONE);
					}

					// A missing water_list gives "" and throws JSONException, so no products are
					// added and the adapter is never set.
					JSONArray water_list = new JSONArray(
							dataJSObject.optString("water_list"));
					Log.e("array.length()",
							String.valueOf(water_list.length()));

					for (int i = 0; i < water_list.length(); i++) {

						// Each element is re-parsed from its string form; a non-object element
						// throws and stops the loop.
						JSONObject water = new JSONObject(
								water_list.optString(i));
						ShopDetailData sdd = new ShopDetailData();
						sdd.setItem_id(water.optString("item_id"));
						sdd.setBrand_name(water.optString("brand_name"));
						// standard_volume is stored through setStatus.
						sdd.setStatus(water.optString("standard_volume"));
						sdd.setBrand_logo(water.optString("brand_logo"));
						sdd.setType_name(water.optString("type_name"));
						shopdetailList.add(sdd);
					}
					initadapter();
				} catch (JSONException e) {
					// Any parse failure shows the network toast; fields set before the failure
					// stay on screen.
					Log.e("array.length()", "0000000000000000");
					Toast.makeText(ShopDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Transport or HTTP failure gets the same toast as a parse failure and leaves the
				// views unchanged.
				Toast.makeText(ShopDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Splits compa_star at the first dot: the part before goes to starcount, the part after to
	 * starban. Without a dot, or with null, both stay 0 and all five stars get the _1_2 image.
	 * Both parts must be plain integers, or Integer.parseInt throws NumberFormatException.
	 */
	private void initStar(){
		int starcount = 0;
		int starban = 0;
		// 星级格式为 "整数.小数"
		if (compa_star!=null && compa_star.indexOf(".") >= 0) {
			starcount = Integer.parseInt(compa_star.substring(0, compa_star.indexOf(".")));
			starban = Integer.parseInt(compa_star.substring(compa_star.indexOf(".")+1, compa_star.length()));
		}
		
		// Within starcount 0, each starban step is half a star: every two steps add one _1 image
		// and an odd remainder adds _1_3. Example "0.7": starban 7 gives stars 1-3 _1, star 4
		// _1_3, star 5 _1_2. A starban above 9, such as 75 from "0.75", matches no branch and the
		// stars are left unchanged.
		if (starcount==0) {
			if (starban == 0) {
				star1.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star2.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star3.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			}
			else if (starban == 1) {
				star1.setImageResource(R.drawable.bg_gerenxinxi_1_3);
				star2.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star3.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			}
			else if (starban == 2) {
				star1.setImageResource(R.drawable.bg_gerenxinxi_1);
				star2.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star3.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			}
			else if (starban == 3) {
				star1.setImageResource(R.drawable.bg_gerenxinxi_1);
				star2.setImageResource(R.drawable.bg_gerenxinxi_1_3);
				star3.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			}
			else if (starban == 4) {
				star1.setImageResource(R.drawable.bg_gerenxinxi_1);
				star2.setImageResource(R.drawable.bg_gerenxinxi_1);
				star3.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			}
			else if (starban == 5) {
				star1.setImageResource(R.drawable.bg_gerenxinxi_1);
				star2.setImageResource(R.drawable.bg_gerenxinxi_1);
				star3.setImageResource(R.drawable.bg_gerenxinxi_1_3);
				star4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			}
			else if (starban == 6) {
				star1.setImageResource(R.drawable.bg_gerenxinxi_1);
				star2.setImageResource(R.drawable.bg_gerenxinxi_1);
				star3.setImageResource(R.drawable.bg_gerenxinxi_1);
				star4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				star5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			}
			else if (starban == 7) {
				star1.setImageResource(R.drawable.bg_gerenxinxi_1);
				star2.setImageResource(R.drawable.bg_gerenxinxi_1);
				star3.setImageResource(R.drawable.bg_gerenxinxi_1);
				star4.setImageResource(R.drawable.bg_gerenxinxi_1_3);
				star5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			}
			else if (starban == 8) {
				star1.setImageResource(R.drawable.bg_gerenxinxi_1);
				star2.setImageResource(R.drawable.bg_gerenxinxi_1);
				star3.setImageResource(R.drawable.bg_gerenxinxi_1);
				star4.setImageResource(R.drawable.bg_gerenxinxi_1);
				star5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			}
			else if (starban == 9) {
				star1.setImageResource(R.drawable.bg_gerenxinxi_1);
				star2.setImageResource(R.drawable.bg_gerenxinxi_1);
				star3.setImageResource(R.drawable.bg_gerenxinxi_1);
				star4.setImageResource(R.drawable.bg_gerenxinxi_1);
				star5.setImageResource(R.drawable.bg_gerenxinxi_1_3);
			}
		}
		else if (starcount==1) {
			star1.setImageResource(R.drawable.bg_gerenxinxi_1);
			star2.setImageResource(R.drawable.bg_gerenxinxi_1);
			star3.setImageResource(R.drawable.bg_gerenxinxi_1);
			star4.setImageResource(R.drawable.bg_gerenxinxi_1);
			star5.setImageResource(R.drawable.bg_gerenxinxi_1);
		}
	}
	
	/**
	 * Opens the feedback list for this station, passing the station id from the intent.
	 */
	class MyPJOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ShopDetailActivity.this,
					FeedbacklistActivity.class);
			intent.putExtra("company_id", company_id);
			startActivity(intent);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered to this listener in initclc(); other ids fall to
		// default.
		switch (v.getId()) {
		case R.id.shopdetail_back_img:
			finish();
			break;

		default:
			break;
		}
	}

	class ShopdetailOnClickListenr implements OnClickListener {

		@Override
		public void onClick(View v) {
			
		}

	}

}

/*
 * Lists a brand's stores near a location and opens a store's detail page when the user taps one.
 * onCreate registers the activity with MyActivityManager and reads brand_id and the coordinates
 * from the intent. init then wires the views and creates the list, and only after that does
 * myListHttp request the list. The response is parsed into NearShopData objects in that same list,
 * which backs the adapter. Because of this, a tapped position maps straight to a list entry, and
 * its company_id and distance are passed to ShopDetailActivity.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.NearShopAdapter;
import com.example.ytds_yiti.user.bean.NearShopData;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.MyActivityManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌的附近门店列表
 * 
 */
public class NearshopActivity extends Activity implements View.OnClickListener {
	private String brand_id;
	/**
	 * A value of 0 here means "not supplied" and makes the request fall back to the stored
	 * location. getDoubleExtra also gives 0.0 when an extra is absent.
	 */
	private double latitude = 0, longitude = 0;
	private ImageView back;
	private ListView nearshopListView;
	private NearShopAdapter shopAdapter;
    private List<NearShopData> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_layout);
		MyActivityManager mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		Intent intent = this.getIntent();
		brand_id = intent.getStringExtra("brand_id");
		latitude = intent.getDoubleExtra("latitude", 0.0);
		longitude = intent.getDoubleExtra("longitude", 0.0);
		// init has to run before myListHttp, because myListHttp calls list.clear() at once and
		// list is created in init.
		init();
		myListHttp();
		initclc();
	}

	private void initclc() {
		back.setOnClickListener(this);
	}

	private void init() {
		back = (ImageView) findViewById(R.id.shopactivity_back_img);
		nearshopListView = (ListView) findViewById(R.id.shopactivity_listview);
		list = new ArrayList<NearShopData>();
		// 点击一条列表跳转到详情页面
		nearshopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent listitemIntent=new Intent(NearshopActivity.this,ShopDetailActivity.class);
				// 门店的ID和距离两个值
				listitemIntent.putExtra("company_id", list.get(position).getCompany_id());
				listitemIntent.putExtra("distance", list.get(position).getDistance());
				startActivity(listitemIntent);
			}
		});
	}

	/**
	 * 网络请求
	 */
	private void myListHttp() {
		list.clear();
		String url = Data.ip + "/Nearby/brandList";
		RequestParams params = new RequestParams();
		params.put("brand_id", brand_id);
		// Each coordinate is checked on its own. A longitude of 117.2 is sent as "117.2", while 0
		// sends the value from Data.getlongitude instead.
		params.put("lng", longitude != 0 ? longitude + "" : Data.getlongitude(NearshopActivity.this));
		params.put("lat", latitude != 0 ? latitude + "" : Data.getlatitude(NearshopActivity.this));
		RequstClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject object = new JSONObject(datas);
					Log.e("httpdata", datas);
					if (object.optString("flag").equals("success")) {
						// "data" is read as a string and parsed again. If it is missing, the empty
						// string throws a JSONException, which shows the network toast.
						JSONArray array = new JSONArray(object
								.optString("data"));
						for (int i = 0; i < array.length(); i++) {
							// Each array element is read as a string and parsed again. An element
							// that is not an object throws a JSONException and shows the network
							// toast.
							JSONObject object2 = new JSONObject(array
									.optString(i));
							NearShopData nsd = new NearShopData();
							// 公司ID
							nsd.setCompany_id(object2.optString("company_id"));
							// 公司的名字
							nsd.setCompany_title(object2
									.optString("company_title"));
							// 公司手机号码
							nsd.setCompany_cellphone(object2
									.optString("company_cellphone"));
							// 公司所在的纬度
							nsd.setCompany_lat(object2.optString("company_lat"));
							// 公司所在的经度
							nsd.setCompany_lng(object2.optString("company_lng"));
							nsd.setCompany_idimg_check(object2
									.optString("company_idimg_check"));
							// 公司的营业执照审核状态
							nsd.setCompany_bizlicimg_check(object2
									.optString("company_bizlicimg_check"));
							// 公司的食品执照审核状态
							nsd.setCompany_foodlicimg_check(object2
									.optString("company_foodlicimg_check"));
							// 公司的状态
							nsd.setCompany_status(object2
									.optString("company_status"));
							nsd.setCompany_switch(object2
									.optString("company_switch"));
							// 公司获得几颗星
							nsd.setCompa_star(object2.optString("compa_star"));
							nsd.setJoin_status(object2.optString("join_status"));
							// 距离
							nsd.setDistance(object2.optString("distance"));
							list.add(nsd);
						}
						// A new adapter is built on each successful response, bound to the same
						// list that was cleared at the start of the request.
						shopAdapter= new NearShopAdapter(list,getLayoutInflater(),NearshopActivity.this);
						nearshopListView.setAdapter(shopAdapter);
					}
					// The server's message is shown as a toast whatever the flag is, so a
					// non-success flag shows its message with an empty list.
					Toast.makeText(NearshopActivity.this,
							object.optString("message"), Toast.LENGTH_SHORT)
							.show();

				} catch (JSONException e) {
					Toast.makeText(NearshopActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopactivity_back_img:
			finish();
			break;

		default:
			break;
		}
	}

}

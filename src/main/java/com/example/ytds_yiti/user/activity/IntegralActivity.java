/*
 * Lists the gifts that can be exchanged for points and lets the user pick one. The adapter is
 * bound once in init to integralList. myListHttp runs on every onResume: it clears that same list,
 * refills it from the giftList endpoint and notifies the adapter, so the screen reloads whenever
 * it returns to the foreground. Tapping a row starts ExchangeSignActivity with that gift's fields
 * as extras. The record icon opens GiftActivity, and the points header opens MyPointsActivity and
 * closes this screen.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.IntegralAdapter;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.IntegralInfo;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralActivity extends Activity {
	private ListView myList;
	private ImageView backImg, jilu_img;
	private RelativeLayout myintegral_layout;
	private IntegralAdapter integralAdapter;
	private List<IntegralInfo> integralList;
	private TextView listnull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.integral_exchange_layout);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the list after returning from the
		// exchange screen; onResume also runs right after onCreate, so the first load happens here
		// too.
		myListHttp();
	}

	private void init() {
		listnull = (TextView) findViewById(R.id.myintegral_null);
		integralList = new ArrayList<IntegralInfo>();
		backImg = (ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(new BackOnClickListener());
		myList = (ListView) findViewById(R.id.myintegral_list);
		jilu_img = (ImageView) findViewById(R.id.jilu_img);
		jilu_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntegralActivity.this,
						GiftActivity.class);
				startActivity(intent);
			}
		});
		myintegral_layout = (RelativeLayout) findViewById(R.id.myintegral_myjifen_layout);
		myintegral_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myjfIntent = new Intent(IntegralActivity.this,
						MyPointsActivity.class);
				startActivity(myjfIntent);
				// finish removes this screen from the back stack once MyPointsActivity is started.
				finish();
			}
		});
		// integralList is passed here once and afterwards only mutated in place, never replaced;
		// rows are refreshed through notifyDataSetChanged.
		integralAdapter = new IntegralAdapter(integralList, getLayoutInflater(),
				getApplicationContext());
		myList.setAdapter(integralAdapter);
		myList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(IntegralActivity.this, ExchangeSignActivity.class);
				// position is used as an index into integralList, so the list must stay in step
				// with the rows the adapter shows.
				intent.putExtra("gift_id", integralList.get(position).getGift_id());
				Log.e("gift_id", integralList.get(position).getGift_id());
				intent.putExtra("gift_content", integralList.get(position).getGift_content());
				intent.putExtra("gift_number", integralList.get(position).getGift_number());
				intent.putExtra("gift_price", integralList.get(position).getGift_price());
				intent.putExtra("gift_pic", integralList.get(position).getGift_pic());
				startActivity(intent);
			}
		});
	}

	private void myListHttp() {
		// Clearing and notifying before the request empties the rows at once, so stale gifts
		// cannot be seen or tapped while the reload is in flight.
		integralList.clear();
		integralAdapter.notifyDataSetChanged();
		listnull.setVisibility(View.GONE);
		String url = Data.ip + "/MemberCenter/giftList";
		RequestParams params = new RequestParams();
		RequstClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject object = new JSONObject(datas);
					Log.e("httpdata", datas);
					if (object.optString("flag").equals("success")) {
						JSONArray array = new JSONArray(object
								.optString("responseList"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = new JSONObject(array.optString(i));
							IntegralInfo integralInfo = new IntegralInfo();
							integralInfo.setGift_id(object2.optString("gift_id"));
							integralInfo.setGift_content(object2.optString("gift_content"));
							integralInfo.setGift_number(object2.optString("gift_number"));
							integralInfo.setGift_price(object2.optString("gift_price"));
							integralInfo.setGift_pic(object2.optString("gift_pic"));
							Log.e("httpgiftid", object2.optString("gift_id"));
							integralList.add(integralInfo);
						}
						// One notify after the loop redraws all added rows together. A successful
						// reply with zero gifts leaves the list empty and the empty-state text
						// hidden.
						integralAdapter.notifyDataSetChanged();
					} else {
						// On a non-success flag, both the empty-state text and the server's
						// message are shown.
						listnull.setVisibility(View.VISIBLE);
						Toast.makeText(IntegralActivity.this,
								object.optString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	class BackOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class MyintegralLayoutOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(IntegralActivity.this, MyPointsActivity.class);
			startActivity(intent);
			finish();
		}
	}
}

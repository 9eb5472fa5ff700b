/*
 * Shows the user's coupons fetched from the server and returns the chosen one to the calling
 * activity. onCreate binds the views and attaches listeners, then posts the user ID to the coupon
 * list endpoint. The success callback parses each returned entry into the shared list, and only
 * then builds the adapter on that list. The "no thanks" text and a list tap both finish with
 * result code 0x6F and the extras "r_id" and "coupon", so the caller reads the same keys on either
 * path.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.CouponAdapter;
import com.example.ytds_yiti.user.info.AsyncHandler;
import com.example.ytds_yiti.user.info.CouponInfo;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCouponsActivity extends Activity {
	//购物券界面
	private TextView nothanks;
	private ListView lv;
	private CouponAdapter couponAdapter;
	/**
	 * Filled only by the request callback, and item positions index straight into it.
	 */
	private List<CouponInfo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paycouponslist_activity);
		initview();
		initclc();
		mycouponList();//优惠券列表接口
	}
	private void initclc() {
		nothanks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Declining still returns result code 0x6F, with r_id left blank and "未使用" as the
				// coupon text.
				Intent intent = new Intent();
				intent.putExtra("r_id","");
				intent.putExtra("coupon","未使用");
				PayCouponsActivity.this.setResult(0x6F, intent);
				PayCouponsActivity.this.finish(); 
				
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The tapped position maps directly into list because the adapter was built on
				// that same list object.
				intent.putExtra("r_id",list.get(position).getId());
				intent.putExtra("coupon",list.get(position).getCoupon());
				PayCouponsActivity.this.setResult(0x6F, intent);
				PayCouponsActivity.this.finish();  
			}

		});
	}
	private void initview() {
		nothanks = (TextView)findViewById(R.id.nothanks);
		lv = (ListView)findViewById(R.id.paycoupons_lv);
		// Created before the request is sent, so the callback always has a list to append to.
		list = new ArrayList<CouponInfo>();
	}
	private void mycouponList() {
		String url = Data.ip+"/MemberOrder/couponList";
		RequestParams pm =new RequestParams();
		pm.put("user_id", Data.getLocalData(PayCouponsActivity.this).getUserID());
		RequstClient.post(url, pm, new AsyncHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject object = new JSONObject(datas);
					// Any flag other than "success" leaves the list empty and sets no adapter, so
					// only the decline option remains usable.
					if (object.optString("flag").equals("success")) {
						JSONArray array =  new JSONArray(object.optString("data"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = new JSONObject(array.optString(i));
							CouponInfo couponInfo =new  CouponInfo();
							couponInfo.setCoupon(object2.optString("coupon"));
							// Expiry text and status are fixed for every coupon, not read from the
							// response.
							couponInfo.setEndtime("未到期");
							couponInfo.setId(object2.optString("id"));
							couponInfo.setRoutes(object2.optString("routes"));
							couponInfo.setStatus("0");
							list.add(couponInfo);
						}
						// The adapter is created once after the loop, so a JSONException partway
						// through leaves no rows shown.
						couponAdapter= new CouponAdapter(list, getLayoutInflater(), PayCouponsActivity.this);
						lv.setAdapter(couponAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
		
	}
	
}

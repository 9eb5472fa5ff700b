/*
 * Lists collection merchants for a region chosen on an earlier screen. onCreate reads the "p_id",
 * "g_id" and "district_id" extras from the starting intent, binds the views, posts those three
 * values to the query endpoint and wires the back button. The success callback turns each entry of
 * the response's "data" array into a NearShopData, appends it to the shared list and then attaches
 * a new adapter. A non-success flag or a body that fails to parse produces a toast instead.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.NearShopAdapter;
import com.example.ytds_yiti.user.bean.NearShopData;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryResultsActivity extends Activity implements View.OnClickListener
{

	private ImageView back;//返回
	private ListView nearshopListView;//收桶商家列表
	private List<NearShopData> list;//收桶商家集合
	private NearShopAdapter shopAdapter;

	/**
	 * Region selectors copied from the launching intent; they are sent unchanged as request
	 * parameters.
	 */
	private String p_id,g_id,district_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_results_layout);
		
		Intent intent =getIntent();
		p_id =intent.getStringExtra("p_id");
		g_id = intent.getStringExtra("g_id");
		district_id = intent.getStringExtra("district_id");
		
		// init must run before myListHttp, because the request method clears list and its callback
		// appends to it.
		init();//初始化
		myListHttp();
		initclc();//点击
	}
	
	private void initclc() 
	{
		back.setOnClickListener(this);
	}

	private void init() {

		back = (ImageView)findViewById(R.id.shopactivity_back_img);
		nearshopListView =(ListView)findViewById(R.id.shopactivity_listview);
		list = new ArrayList<NearShopData>();
	}

	private void myListHttp()
	{
		// Clearing first means a repeated call replaces the rows instead of adding them after the
		// previous results.
		list.clear();
		String url = Data.ip + "/MemberCenter/backQuerySel";
		RequestParams params = new RequestParams();
		params.put("p_id", p_id);
		params.put("g_id", g_id);
		params.put("district_id", district_id);
		
		RequstClient.post(url, params, new AsyncHttpResponseHandler() 
		{
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				String datas = new String(responseBody);
				// Logs the raw response body at error level under a fixed tag.
				Log.e("00000", datas);
				try 
				{
					JSONObject object = new JSONObject(datas);
					// Any flag other than "success" is reported as the region having no collection
					// merchants, whatever else the server sent.
					if (object.optString("flag").equals("success")) {
						JSONArray array = new JSONArray(object.optString("data"));						
						for (int i = 0; i < array.length(); i++) {
							// Every field is read with optString, so a missing key does not throw;
							// only malformed JSON reaches the catch.
							JSONObject object2 = new JSONObject(array.optString(i));
							NearShopData nsd = new NearShopData();
							nsd.setCompany_id(object2.optString("company_id"));
							nsd.setCompany_title(object2.optString("company_title"));
							nsd.setCompany_cellphone(object2.optString("company_cellphone"));
							nsd.setCompany_lat(object2.optString("company_lat"));
							nsd.setCompany_lng(object2.optString("company_lng"));
							nsd.setCompany_idimg_check(object2.optString("company_idimg_check"));
							nsd.setCompany_bizlicimg_check(object2.optString("company_bizlicimg_check"));
							nsd.setCompany_foodlicimg_check(object2.optString("company_foodlicimg_check"));
							nsd.setCompany_status(object2.optString("company_status"));
							nsd.setCompany_switch(object2.optString("company_switch"));
							nsd.setCompa_star(object2.optString("compa_star"));
							nsd.setJoin_status(object2.optString("join_status"));
							nsd.setDistance(object2.optString("distance"));
							list.add(nsd);
						}
						// A new adapter is built over the refilled list each time, rather than
						// notifying an existing one.
						shopAdapter = new NearShopAdapter(list, getLayoutInflater(), QueryResultsActivity.this);
						nearshopListView.setAdapter(shopAdapter);
					}else
					{
						Toast.makeText(QueryResultsActivity.this, "该区域没有收桶商家！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A parse failure is shown to the user as a network problem.
					Toast.makeText(QueryResultsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			
		});
		
	}

	@Override
	public void onClick(View v)
	{

		// Only the back image is registered with this listener, so every other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.shopactivity_back_img:
			finish();
			break;

		default:
			break;
		}
	}
}

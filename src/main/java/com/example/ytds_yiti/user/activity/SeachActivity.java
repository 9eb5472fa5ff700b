/*
 * Shows a keyword search for nearby shops, lists the results and opens a shop's detail screen when
 * a row is tapped. onCreate reads the saved coordinates, creates the result list, binds the views
 * and at once searches with the "search" keyword from the launching intent. Each press of a search
 * icon validates the typed text, empties nearShopList and requests again. The response callback
 * appends the parsed shops to that same list and attaches a new NearShopAdapter built on it, so
 * row positions in the item-tap handler index into nearShopList.
 */
package com.example.ytds_yiti.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.NearShopAdapter;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.bean.NearShopData;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeachActivity extends Activity {
	private ImageView backImg,searchImg,search1Img;
	private EditText searchTxt;
	private View view;
	private ListView nearList;
	private TextView nearAddressTxt;
	/**
	 * Backs the adapter and the item-tap handler. It is cleared only by a new search, so results
	 * accumulate if myListHttp runs without a clear.
	 */
	private List<NearShopData> nearShopList;
	private NearShopAdapter seachAdapter;
	/**
	 * These are parsed from the strings stored by Data, and a non-numeric value makes
	 * Double.valueOf throw during onCreate. The request itself sends Data's strings, not these
	 * fields.
	 */
	private double latitude,longitude;
	private String seachStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
		setContentView(R.layout.search_layout);
		latitude=Double.valueOf(Data.getlatitude(this));
		longitude=Double.valueOf(Data.getlongitude(this));
		// initData must run before init and myListHttp, because both the item-tap handler and the
		// response callback use nearShopList.
		initData();
		init();
		myListHttp();
	}


	private void initData() {
		nearShopList=new ArrayList<NearShopData>();
	}
	@SuppressLint("NewApi") private void init() {
		nearAddressTxt=(TextView) findViewById(R.id.address_txt);
		nearList=(ListView) findViewById(R.id.near_list);
		searchTxt=(EditText) findViewById(R.id.search_txt);
		searchImg=(ImageView) findViewById(R.id.search_img);
		search1Img=(ImageView) findViewById(R.id.search_img);
		backImg=(ImageView) findViewById(R.id.back_img);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new BackOnClickListenr());
		// The initial keyword comes from the launching intent and is used by the first request in
		// onCreate.
		seachStr=getIntent().getStringExtra("search");
		searchImg.setOnClickListener(new SeachOnClickListener());
		search1Img.setOnClickListener(new SeachOnClickListener());
		// The position maps straight into nearShopList because the adapter is built from that
		// list. The shop's id and distance go to ShopDetailActivity.
		nearList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent listitemIntent=new Intent(getApplicationContext(),ShopDetailActivity.class);
				listitemIntent.putExtra("company_id", nearShopList.get(position).getCompany_id());
				listitemIntent.putExtra("distance", nearShopList.get(position).getDistance());
				startActivity(listitemIntent);
			}
		});
		nearList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 用户位置
	 * */
	private void myGPS() {
		// When GPS is enabled, it uses the last GPS fix. Otherwise it subscribes to network
		// updates and reads the last network fix. A null fix leaves the previous latitude and
		// longitude unchanged.
		LocationManager locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			Location location=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(location!=null)
			{
				latitude=location.getLatitude();//纬度
				longitude=location.getLongitude();//经度
			}
		}
		else{
			// This listener only logs each new fix and does not update latitude or longitude.
			LocationListener locationListener=new LocationListener(){
				@Override
				public void onLocationChanged(Location location) {
					if(location!=null)
					{
						Log.e("Map","Location changed : Lat: "
									+location.getLatitude()+" Lng: "
								+location.getLongitude());
					}
				}
				@Override
				public void onProviderDisabled(String provider) {}
				@Override
				public void onProviderEnabled(String provider) {}
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {}
			};
			// The arguments ask for network updates at most every 1000 ms, with a minimum distance
			// of 0 m.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
					locationListener);
			Location location=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if(location!=null)
			{
				latitude=location.getLatitude();
				longitude=location.getLongitude();
			}
		}
	}
	
	
	
	
	class BackOnClickListenr implements OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	class SeachOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Trimming makes input like "   " count as empty, so the toast shows and no request is
			// sent.
			if(searchTxt.getText().toString().trim().length()==0){
				Toast.makeText(getApplicationContext(),"搜索内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else{ 
				seachStr=searchTxt.getText().toString().trim();
				// The list is cleared before the request so the new results replace the old ones
				// instead of being appended to them.
				nearShopList.clear();
				myListHttp();
			}
		}
	}
	/**
	 * 加载数据
	 * */
	private void myListHttp()
	{
		String urlString=Data.ip+"/MemberSearch/searchList";
		RequestParams para=new RequestParams();
		para.put("lng", Data.getlongitude(this));
		para.put("lat", Data.getlatitude(this));
		para.put("keywords", seachStr);
		RequstClient.get(urlString, para, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas=new String(responseBody);
				try {
					JSONObject jsonObject=new JSONObject(datas);
					Log.e("httpdata",datas);
					// Only a reply whose flag is "success" is parsed, expected as
					// {"flag":"success","data":{"company":[...]}}. Any other flag leaves the list
					// and adapter as they were.
					if(jsonObject.optString("flag").equals("success"))
					{
						// data and company are read back as strings and parsed again into JSON
						// objects. A missing field becomes "" through optString.
						JSONObject obj=new JSONObject(jsonObject.optString("data"));
					JSONArray jsonArray=new JSONArray(obj.optString("company"));
					for(int k=0;k<jsonArray.length();k++)
					{
						JSONObject datasJsonObject=new JSONObject(jsonArray.optString(k));
						NearShopData seachInfo=new NearShopData();
						seachInfo.setCompany_id(datasJsonObject.optString("company_id"));
						seachInfo.setCompany_title(datasJsonObject.optString("company_title"));
						seachInfo.setCompany_cellphone(datasJsonObject.optString("company_cellphone"));
						seachInfo.setCompany_idimg_check(datasJsonObject.optString("company_idimg_check"));
						seachInfo.setCompany_bizlicimg_check(datasJsonObject.optString("company_bizlicimg_check"));
						seachInfo.setCompany_foodlicimg_check(datasJsonObject.optString("company_foodlicimg_check"));
						seachInfo.setCompany_status(datasJsonObject.optString("company_status"));
						seachInfo.setCompany_switch(datasJsonObject.optString("company_switch"));
						seachInfo.setCompa_star(datasJsonObject.optString("compa_star"));
						seachInfo.setJoin_status(datasJsonObject.optString("join_status"));
						seachInfo.setDistance(datasJsonObject.optString("distance"));
						nearShopList.add(seachInfo);
					}
					// A new adapter is attached on every successful reply, after all rows have
					// been added.
					seachAdapter=new NearShopAdapter(nearShopList, getLayoutInflater(),SeachActivity.this.getApplicationContext());
					nearList.setAdapter(seachAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace(); 
				}
			}
		});
	}
}

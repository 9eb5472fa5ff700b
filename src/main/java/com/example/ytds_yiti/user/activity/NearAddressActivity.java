/*
 * Lets the user pick an address and returns it to the calling activity as longitude, latitude and
 * address extras with result code 0x01. On each resume it posts the user ID to the server's
 * editAddress endpoint and lists the saved addresses it returns. Tapping a saved address
 * forward-geocodes it with the Baidu GeoCoder, and the geocode callback sends the result back. A
 * keyword search runs a Baidu suggestion search, and tapping one of its rows returns that
 * suggestion's own point directly. Both searchers are created in onCreate after SDKInitializer
 * runs and are destroyed in onDestroy.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.AsyncHandler;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearAddressActivity extends Activity implements OnGetGeoCoderResultListener, OnGetSuggestionResultListener {
	private GeoCoder geoSeach;
	private LinearLayout ll_address_common;
	private LinearLayout ll_address_seach;
	private EditText etSearchText;
	private SuggestionSearch mSuggestionSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_address);
		ll_address_common=(LinearLayout)findViewById(R.id.ll_address_common);
		ll_address_seach=(LinearLayout)findViewById(R.id.ll_address_seach);
		etSearchText=(EditText)findViewById(R.id.search_txt);
		// The SDK is initialised before the GeoCoder and SuggestionSearch below are created.
		SDKInitializer.initialize(getApplicationContext());
		geoSeach=GeoCoder.newInstance();
		geoSeach.setOnGetGeoCodeResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		
	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume means that changes made in AddressActivity, opened by
		// btnEditCommonAddress, show up when the user comes back here.
		getAddressCommon();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		geoSeach.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}
	
	public void btnBack(View v){
		finish();
	}
	/**
	 * The keyword is trimmed, so input made only of spaces gets the toast. Otherwise the request
	 * runs asynchronously and its rows are built later in onGetSuggestionResult.
	 */
	public void btnSeach(View v){
		String searchText=etSearchText.getText().toString().trim();
		if("".equals(searchText)){
			Toast.makeText(NearAddressActivity.this, "请输入搜索内容！", Toast.LENGTH_SHORT).show();
		}else{
			// Suggestions are limited to the city "天津", the same city used for geocoding in
			// getAddressInfo.
			mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(searchText).city("天津"));
		}
	}
	/**
	 * 获取当前位置
	 * @param v
	 */
	public void btnGetGPSLocation(View v){
		Intent data=new Intent();
		data.putExtra("longitude","0.0");
		data.putExtra("latitude","0.0");
		data.putExtra("address","");
		// Every path that picks an address uses result code 0x01, so the caller reads all of them
		// the same way.
		setResult(0x01, data);
		finish();
	} 
	/**
	 * 编辑常用地址
	 * @param v
	 */
	public void  btnEditCommonAddress(View v){
		Intent intent=new Intent(NearAddressActivity.this, AddressActivity.class);
		startActivity(intent);
	}

	/**
	 * 获取常用地址
	 */
	public void getAddressCommon(){
		 String url=Data.ip+"/Nearby/editAddress";
		RequestParams pm = new RequestParams();
		// The user ID comes from Data.getLocalData, which means the saved-address list is per
		// user.
		pm.put("user_id", Data.getLocalData(NearAddressActivity.this).getUserID()); 
		RequstClient.post(url, pm, new AsyncHandler() {
			
			@Override
			public void onStart() {

			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String data=new String(responseBody);
				List<String> tempList=new ArrayList<>();
				try {
					JSONObject jsObject=new JSONObject(data);
					// The rows are rebuilt only when flag is "success". On any other flag, on a
					// JSON error, or when the request fails, the rows from the previous load stay
					// on screen. An entry with no address_detail becomes an empty string through
					// optString.
					if("success".equals(jsObject.optString("flag"))){
					JSONArray jsonArray=jsObject.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						tempList.add(jsonArray.getJSONObject(i).optString("address_detail"));
					}
					addCommonInfo(tempList);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			
			   
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			
				
			}
		});
	}
	
	/**
	 * 根据常用地址添加数据
	 * @param tempList
	 */
	protected void addCommonInfo(List<String> tempList) {
		// Clearing first keeps rows from piling up, since this runs again on every resume.
		ll_address_common.removeAllViews();
		for (final String string : tempList) {
			TextView textView=(TextView) View.inflate(NearAddressActivity.this, R.layout.item_address,null);
			textView.setText(string);
			ll_address_common.addView(textView);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A saved address is only text, so tapping it starts a geocode request instead
					// of returning right away. The activity finishes in onGetGeoCodeResult.
					getAddressInfo(string);
				}

			});
		}
	}
	
	/**
	 * 根据搜索信息添加数据
	 */
	private void addSearchInfo(List<SuggestionResult.SuggestionInfo> mList){
		ll_address_seach.removeAllViews();
		for (final SuggestionResult.SuggestionInfo suggestionInfo : mList) {
			final LatLng pt=suggestionInfo.pt;
			// A suggestion without a point is skipped; the ones after it are still shown.
			if(pt==null){
				continue;
			}
			TextView textView=(TextView) View.inflate(NearAddressActivity.this, R.layout.item_address,null);
			// The label is the district followed by the key with nothing between them; district
			// "A" and key "B" give "AB". The same text is returned as the address.
			textView.setText(suggestionInfo.district+suggestionInfo.key);
			ll_address_seach.addView(textView);
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					double longitude=pt.longitude;
					double latitude=pt.latitude;
					Intent data=new Intent();
					// These extras are doubles read from the suggestion's point captured above.
					data.putExtra("longitude", longitude);
					data.putExtra("latitude", latitude);
					data.putExtra("address", suggestionInfo.district+suggestionInfo.key);
					setResult(0x01, data);
					finish();
				}
			});
		}
	}
	
	/**
	 * 根据地址信息获取经纬度
	 * @param string
	 */
	protected void getAddressInfo(String string) {
		geoSeach.geocode((new GeoCodeOption()).address(string).city("天津"));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	// The address returned is the geocoder's own result address, which can differ from the saved
	// text the user tapped. A null result or any error code leaves the activity open and shows the
	// toast instead.
	if(result!=null&&result.error==SearchResult.ERRORNO.NO_ERROR){
		double longitude=result.getLocation().longitude;
		double latitude=result.getLocation().latitude;
		Intent data=new Intent();
		data.putExtra("longitude", longitude);
		data.putExtra("latitude", latitude);
		data.putExtra("address", result.getAddress());
		setResult(0x01, data);
		finish();
	}else{
		Toast.makeText(NearAddressActivity.this, "地址信息错误，请更正！", Toast.LENGTH_SHORT).show();
	}
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if(result!=null&&result.error!=SearchResult.ERRORNO.NO_ERROR){
			return;
		}
	}
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// If the result or its suggestion list is null, the search rows from the previous search
		// are kept.
		if(res!=null&&res.getAllSuggestions()!=null){	
			List<SuggestionResult.SuggestionInfo> mList=res.getAllSuggestions();			
			addSearchInfo(mList);
		}
	}
}

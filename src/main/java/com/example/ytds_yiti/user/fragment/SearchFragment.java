/*
 * Shows a screen with an advertisement list and, after a non-empty search, a results area with a
 * grid of nearby brands. onActivityCreated creates the two lists, looks up the views, requests
 * advertisements and wires the grid clicks, in that order, because the request callback and the
 * click handlers use the lists and views set up before them. Both requests go to the same
 * searchList endpoint through RequstClient and parse the JSON reply into AdvertisementInfo or
 * NearBrandData items. Tapping an advertisement opens its http or https link in a browser, and
 * tapping a brand starts NearshopActivity with the brand id and the saved coordinates.
 */
package com.example.ytds_yiti.user.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.activity.NearshopActivity;
import com.example.ytds_yiti.user.adapter.AdvertisementAdapter;
import com.example.ytds_yiti.user.adapter.NearBrandAdapter;
import com.example.ytds_yiti.user.bean.NearBrandData;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.AdvertisementInfo;
import com.example.ytds_yiti.user.info.Data;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SearchFragment extends Fragment {
	private AdvertisementAdapter advertisementAdapter;
	private NearBrandAdapter nearBrandAdapter;
	private ImageView searchImg, search1Img;
	private ListView ADLV;
	private GridView nearGrid;
	/**
	 * The advertisement request appends to this list, and the item click handler reads it by list
	 * position, so positions follow the order in which items came back.
	 */
	private List<AdvertisementInfo> ADList;
	private List<NearBrandData> nearBrandList;
	private RelativeLayout searchedLayout;
	private TextView nearAddressTxt;
	private EditText searchTxt;
 	/**
 	 * 0 shows the brand grid and loads it, and any other value hides it; see myVisibility.
 	 */
 	private int nearBrandInt = 0;
	/**
	 * Only myGPS writes these, so until it finds a fix they stay 0 and myADListHttp sends "0.0".
	 */
	private double latitude = 0 , longitude = 0;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.search_layout, container,false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must come before myADListHttp, whose callback adds to ADList, and init must
		// come before putClick, which needs nearGrid to be found.
		initData();
		init();
		myADListHttp();
		putClick();
	}

	@Override
	public void onResume() {
		// Clears the search box each time the fragment returns to the front; searchTxt is already
		// found by then because onActivityCreated runs before onResume.
		searchTxt.setText("");
		super.onResume();
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		ADList = new ArrayList<AdvertisementInfo>();
		nearBrandList = new ArrayList<NearBrandData>();
	}
	/**
	 * 监听删除按钮
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles only the press of the delete key. The text is trimmed first, so "ab " becomes
		// "a" in one press. Returns false in every case, so the event is not reported as consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.e("aaaaaaaaaaaaaaaaaaaa", "xxxxxxxxxxxxx");
			String searchStr = searchTxt.getText().toString().trim();
			if (searchStr.length() != 0) {
				searchTxt.setText(searchStr.substring(0, searchStr.length() - 1));
			}
		}
		return false;
	}
	/**
	 * 控件初始化
	 */
	@SuppressLint("NewApi")
	private void init(){
		nearAddressTxt = (TextView)getView().findViewById(R.id.address_txt);
		ADLV = (ListView)getView().findViewById(R.id.AD_list);
		// Looked up in the activity's layout, not the fragment's, so the search box belongs to the
		// host screen.
		searchTxt = (EditText)getActivity().findViewById(R.id.search_txt);
		searchImg = (ImageView)getView().findViewById(R.id.search_img);
		search1Img=(ImageView)getView().findViewById(R.id.search1_img);
		searchImg.setOnClickListener(new SearchOnClickListener());
		nearGrid = (GridView)getView().findViewById(R.id.near_grid);
		searchedLayout = (RelativeLayout) getView().findViewById(R.id.search_down_layout);
		// Starts in the advertisement state, with results hidden and the ad list shown.
		searchedLayout.setVisibility(View.GONE);
		ADLV.setVisibility(View.VISIBLE);
		ADLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Uri content_url = Uri.parse(ADList.get(arg2).getAdsLink());
				String scheme = content_url.getScheme();
				// Links without a scheme are ignored without feedback, and so is any scheme other
				// than http or https; this includes the empty string that optString gives for a
				// missing ads_link.
				if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
					return;
				}
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}
	private void putClick() {
		nearGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent gridIntent=new Intent(getActivity(), NearshopActivity.class);
				// arg2 is the grid position, which matches nearBrandList because the adapter is
				// built from that list. Coordinates come from the saved preferences as strings,
				// and are empty if never saved.
				gridIntent.putExtra("brand_id",nearBrandList.get(arg2).getBrandid());
				gridIntent.putExtra("latitude",Data.getlatitude(getActivity()));
				gridIntent.putExtra("longitude",Data.getlongitude(getActivity()));
				startActivity(gridIntent);
			}
		});
	}
	/**
	 * 显示隐藏
	 */
	private void myVisibility(){
		// Only the 0 branch fetches; switching away hides the grid but leaves nearBrandList and
		// the adapter as they were.
		if(nearBrandInt==0){
			nearGrid.setVisibility(View.VISIBLE);
			myGridHttp();
		}else{
			nearGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击一下查询按钮事件
	 *
	 */
	class SearchOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Checks the trimmed text, so input of only spaces counts as empty; it shows a toast
			// and leaves the advertisement list in place.
			String txtSerch=searchTxt.getText().toString().trim();
			if(txtSerch.length()!=0){
			searchedLayout.setVisibility(View.VISIBLE);
			ADLV.setVisibility(View.GONE);
			myVisibility();
		}else{
			Toast.makeText(getActivity(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
		}
		}

	}
	class MyNearListGridOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Ids other than the two cases leave nearBrandInt as it is, but myVisibility still
			// runs and may fetch again.
			switch (v.getId()) {
			case R.id.near_brand_txt:
				nearBrandInt = 0;
				break;
			case R.id.near_station_txt:
				nearBrandInt = 1;
				break;
			}
			myVisibility();
		}
	}
	/**
	 * 附近品牌
	 */
	private void myGridHttp(){
		String url  = Data.ip+"/MemberSearch/searchList";
		RequestParams params = new RequestParams();
		// Keywords are trimmed the same way as in the click check; lng and lat are the saved
		// preference strings.
		params.put("keywords", searchTxt.getText().toString().trim());
		params.put("lng", Data.getlongitude(getActivity()));
		params.put("lat", Data.getlatitude(getActivity()));
		RequstClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The user may have left this screen before the answer came.
				if(getActivity()==null){
					return;
				}
				String datas=new String(responseBody);
				JSONObject object;
				JSONObject object2;
				try {
					object = new JSONObject(datas);
					// data is parsed before flag is checked, so a reply without a data object
					// throws and ends in the catch, which shows a toast.
					object2=new JSONObject(object.optString("data"));
					if(object.optString("flag").equals("success")){
						JSONArray array=new JSONArray(object2.optString("company"));
						// The list is cleared only after the reply has parsed, so a failed request
						// leaves the previous results on screen. Each success builds a new adapter
						// from the refilled list.
						nearBrandList.clear();
						for(int i=0;i<array.length();i++){
							JSONObject object3=new JSONObject(array.optString(i));
							NearBrandData nbd=new NearBrandData();
							nbd.setBrandid(object3.optString("brand_id"));
							nbd.setBrandlogo(object3.optString("brand_logo"));
							nearBrandList.add(nbd);
						}
						nearBrandAdapter=new NearBrandAdapter(nearBrandList, getActivity().getLayoutInflater(),getActivity());
						nearGrid.setAdapter(nearBrandAdapter);
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "未搜索到品牌信息！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 广告栏
	 */
	private void myADListHttp(){
		String url  = Data.ip+"/MemberSearch/searchList";
		RequestParams params = new RequestParams();
		// Sends the fragment's own fields, not the saved coordinates that myGridHttp uses.
		params.put("lng",longitude+"");
		params.put("lat",latitude+"");
		params.put("keywords", "a");

		RequstClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas= new String(responseBody);
				JSONObject object;
				JSONObject object2;
				try {
					object = new JSONObject(datas);
					Log.e("httpdata",datas);
					if(object.optString("flag").equals("success")){
						object2=new JSONObject(object.optString("data"));
						JSONArray array=new JSONArray(object2.optString("advert"));
						// Items are appended without clearing ADList, so each successful reply
						// adds to what is already shown.
						for (int i = 0; i < array.length(); i++) {
							JSONObject object3=new JSONObject(array.optString(i));
							AdvertisementInfo advertisementInfo=new AdvertisementInfo();
							advertisementInfo.setAdsImg(object3.optString("ads_img"));
							advertisementInfo.setAdsLink(object3.optString("ads_link"));
							ADList.add(advertisementInfo);
						}try {
							advertisementAdapter = new AdvertisementAdapter(ADList, getActivity().getLayoutInflater(), getActivity());
							ADLV.setAdapter(advertisementAdapter);
						}catch (Exception ex){

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 定位
	 */
	private void myGPS(){
		LocationManager locationManager;
		locationManager=(LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// With GPS on, only the last known GPS fix is read and no updates are requested; a null
		// fix leaves latitude and longitude unchanged.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(location!=null){
				latitude=location.getLatitude(); // 纬度
				longitude=location.getLongitude(); 
			}
		}else{
			// The listener only logs new positions. The fields are set only from the last known
			// network fix, which is read right after registering.
			LocationListener locationListener = new LocationListener() {

				// Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数

				public void onStatusChanged(String provider, int status, Bundle extras) {
				}


				// Provider被enable时触发此函数，比如GPS被打开
				public void onProviderEnabled(String provider) {

				}


				// Provider被disable时触发此函数，比如GPS被关闭
				public void onProviderDisabled(String provider) {

				}


				// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
				public void onLocationChanged(Location location) {
					if (location != null) {
						Log.e("Map", "Location changed : Lat: "
								+ location.getLatitude() + " Lng: "
								+ location.getLongitude());
					}
				}
			};
			// Asks for network updates at most every 1000 ms, with no minimum distance.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
					locationListener);
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if(location!=null){
				latitude=location.getLatitude(); // 纬度
				longitude=location.getLongitude(); 
			}
		}	
	}
}

/*
 * Shows nearby brands as a grid or nearby water stations as a list, around a location taken from
 * the location client or picked on an address screen. Startup starts locating, creates the two
 * data lists, finds the views and wires the clicks, in that order. Each location update or picked
 * address stores the coordinates and calls myVisibility. That method uses nearBrandInt to choose
 * which view to show and which request to send. Each response refills the shared list that the
 * item clicks index by position; a coordinate of zero means no location yet and restarts locating.
 */
package com.example.ytds_yiti.user.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.activity.NearAddressActivity;
import com.example.ytds_yiti.user.activity.NearshopActivity;
import com.example.ytds_yiti.user.activity.ShopDetailActivity;
import com.example.ytds_yiti.user.adapter.NearBrandAdapter;
import com.example.ytds_yiti.user.adapter.NearShopAdapter;
import com.example.ytds_yiti.user.bean.NearBrandData;
import com.example.ytds_yiti.user.bean.NearShopData;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.Data;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class NearFragment extends Fragment {
	private View view;
	//附近品牌
	private TextView nearBrandTxt;
	//附近水站
	private TextView nearStationTxt;
	//定位栏
	private RelativeLayout benner_down_img;
	//定位地址
	private TextView nearAddressTxt;
	//标题
	private TextView titleTextView;
	//0：附近品牌，1：附近水站
	private int nearBrandInt=0;
	
	/**
	 * Only one of these is visible at a time: the list holds stations and the grid holds brands.
	 */
	private ListView nearList;
	private GridView nearGrid;
	
	/**
	 * Reused for the fragment's life; each successful brand response clears and refills it, and
	 * grid clicks read it by position.
	 */
	private List<NearBrandData> nearBrandList;
	private NearBrandAdapter nearBrandAdapter;
	
	private List<NearShopData> nearShopList;
	private NearShopAdapter nearShopAdapter;
	
	/**
	 * 0.0 means no location yet; if either coordinate is zero, both myVisibility and
	 * onActivityResult restart locating instead of loading data.
	 */
	private double latitude=0.0;
	private double longitude=0.0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view=inflater.inflate(R.layout.near_layout, container,false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lists must exist before any click or response uses them, and putClick needs the
		// views found by init.
		initBaidu();
		initData();
		init();
		putClick();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 0 matches the address picker started from the location bar; other result
		// codes leave the coordinates unchanged.
		if(requestCode==0&&resultCode==1){
			longitude=data.getDoubleExtra("longitude", 0);
			latitude=data.getDoubleExtra("latitude", 0);
			String address=data.getStringExtra("address");
			nearAddressTxt.setText(address);
			// Missing extras fall back to 0, so a picked address without coordinates starts
			// locating again instead of querying with (0, 0).
			if(longitude!=0&&latitude!=0){
				myVisibility();
			}
			else{
				initBaidu();
			}
		}
	}
	private void initData(){
		nearBrandList=new ArrayList<NearBrandData>();
		nearShopList=new ArrayList<NearShopData>();
	}
	@SuppressLint("NewApi") private void init(){
		titleTextView=(TextView) getView().findViewById(R.id.title_txt);
		nearAddressTxt=(TextView) getView().findViewById(R.id.address_txt);
		// Unlike the other views, this one is looked up in the activity's view tree rather than
		// the fragment's.
		nearBrandTxt=(TextView) getActivity().findViewById(R.id.near_brand_txt);
		nearStationTxt=(TextView) getView().findViewById(R.id.near_station_txt);
		benner_down_img=(RelativeLayout) getView().findViewById(R.id.benner_down_img);
		nearList=(ListView) getView().findViewById(R.id.near_list);
		nearGrid=(GridView) getView().findViewById(R.id.near_grid);
		
	}
	private void putClick(){
		try{
		nearBrandTxt.setOnClickListener(new MyNearListGridOnClickListener());
		nearStationTxt.setOnClickListener(new MyNearListGridOnClickListener());
		benner_down_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),NearAddressActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		nearGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent gridIntent=new Intent(getActivity(),NearshopActivity.class);
				// The grid's adapter was built on nearBrandList, so the clicked position indexes
				// the same entry.
				gridIntent.putExtra("brand_id", nearBrandList.get(position).getBrandid());
				gridIntent.putExtra("latitude", latitude);
				gridIntent.putExtra("longitude", longitude);
				startActivity(gridIntent);
			}
		});
		nearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent listitemIntent=new Intent(getActivity(),ShopDetailActivity.class);
				// The list's adapter was built on nearShopList, so the clicked position indexes
				// the same entry.
				listitemIntent.putExtra("company_id", nearShopList.get(position).getCompany_id());
				listitemIntent.putExtra("distance", nearShopList.get(position).getDistance());
				startActivity(listitemIntent);
			}
		});
		}catch(Exception e){}
		
	}
	//有定位时按当前选项显示品牌或水站并加载数据，否则重新定位
	private void myVisibility(){
		// For example, lat 30.5 and lng 0 fails this test and restarts locating; lat 30.5 and lng
		// 114.3 loads the current tab.
		if(longitude!=0&&latitude!=0){
			try{
	    	if(nearBrandInt==0){
	    		initButton();
	    		nearBrandTxt.setTextColor(Color.parseColor("#ffffff"));
		    	nearBrandTxt.setBackgroundResource(R.drawable.near_layout_left);
	    		nearList.setVisibility(View.GONE);
	    		nearGrid.setVisibility(View.VISIBLE);
	    		// Every call sends a new request, so switching tabs or receiving another fix
	    		// refetches the data.
	    		myGridHttp();
	    	}else{
	    		initButton();
	    		nearStationTxt.setTextColor(Color.parseColor("#ffffff"));
		    	nearStationTxt.setBackgroundResource(R.drawable.near_layout_left);
	    		nearGrid.setVisibility(View.GONE);
	    		nearList.setVisibility(View.VISIBLE);
	    		myListHttp();
	    	}
			}catch(Exception e){};
		}
		else{
			initBaidu();
		}
	}
	private void myGridHttp(){
		// Brands and stations use the same endpoint, told apart by type 1 or 2; the doubles go as
		// text, so 114.3 is sent as "114.3".
		String url=Data.ip+"/Nearby/waterList";
		RequestParams params=new RequestParams();
		params.put("type", "1");
		params.put("lng", longitude+"");
		params.put("lat", latitude+"");
		RequstClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas=new String(responseBody);
				try {
					JSONObject object=new JSONObject(datas);
					// Any other flag leaves the previous list and adapter in place.
					if(object.optString("flag").equals("success")){
						JSONArray array=new JSONArray(object.optString("data"));
						// The list is cleared before filling so that repeated requests do not add
						// duplicates.
						nearBrandList.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2=new JSONObject(array.optString(i));
							NearBrandData nbd=new NearBrandData();
							nbd.setBrandid(object2.optString("brand_id"));
							nbd.setBrandlogo(object2.optString("brand_logo"));
							nearBrandList.add(nbd);
						}
						try{
					// A new adapter is built on each response, so the grid shows the list as just
					// refilled.
					nearBrandAdapter=new NearBrandAdapter(nearBrandList, getActivity().getLayoutInflater(), getActivity());
					nearGrid.setAdapter(nearBrandAdapter);
					}catch(Exception e){}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void myListHttp(){
		String url=Data.ip+"/Nearby/waterList";
		RequestParams params=new RequestParams();
		// Type 2 asks for stations; the fields read below must match this response's keys.
		params.put("type", "2");
		params.put("lng", longitude+"");
		params.put("lat", latitude+"");
		RequstClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The user may have left this screen before the answer came.
				if(getActivity()==null){
					return;
				}
				String datas=new String(responseBody);
				
				try {
					JSONObject object=new JSONObject(datas);
					Log.e("httpdata", datas);
					if(object.optString("flag").equals("success")){
						JSONArray array=new JSONArray(object.optString("data"));
						nearShopList.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2=new JSONObject(array.optString(i));
							NearShopData nsd=new NearShopData();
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
							nearShopList.add(nsd);
						}
						// getActivity() was checked above, so the inflater and context are
						// available here.
						nearShopAdapter=new NearShopAdapter(nearShopList, getActivity().getLayoutInflater(),getActivity());
						nearList.setAdapter(nearShopAdapter);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	//定位相关
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Called at startup and whenever a zero coordinate is seen, so it can run many times during
	 * the fragment's life.
	 */
	private void initBaidu(){
		// A client started earlier is stopped before it is replaced, so it does not keep answering.
		if(mLocationClient!=null){
			mLocationClient.stop();
		}
		// The application context is used so the client does not hold on to the activity.
		mLocationClient = new LocationClient(getActivity().getApplicationContext());     //声明LocationClient类
        // Every client made here registers the same listener instance, so all fixes go through one
        // handler.
        mLocationClient.registerLocationListener( myListener );
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		
		option.setIsNeedAddress(true);//需要地址信息
		option.setOpenGps(true);//使用gps
		option.setLocationNotify(true);//gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);//过滤gps仿真结果
		mLocationClient.setLocOption(option);
        mLocationClient.start();  
	}
	/**
	 * 实现定位回调监听
	 */
	class MyLocationListener implements BDLocationListener {

	    @Override
	    public void onReceiveLocation(BDLocation location) {
	       
	    	// Coordinates are in the bd09ll system set in initBaidu, and these are the values sent
	    	// to the server.
	    	latitude=location.getLatitude();
	    	longitude=location.getLongitude();
	    	// The coordinates are also saved as strings through Data, so other screens can read
	    	// the last fix.
	    	Data.setlatitude(getActivity(), latitude+"");
	    	Data.setlongitude(getActivity(), longitude+"");
	    	
	        String address=location.getLocationDescribe();
	        
	        nearAddressTxt.setText(address);
	       
	        // With location notify on, fixes can arrive about once per second while GPS is valid,
	        // and each one refetches the current tab.
	        myVisibility();
	    }
	}
	@Override
	public void onStop() {
		// Stops updates while the fragment is not visible; they resume only when initBaidu runs
		// again.
		mLocationClient.stop();
		super.onStop();
	}
	/**
	 * Resets both tabs to the unselected colour with no background, so callers can then highlight
	 * only the chosen one.
	 */
	private void initButton() {
		try{
		this.nearBrandTxt.setTextColor(Color.parseColor("#40b5ff"));
		this.nearStationTxt.setTextColor(Color.parseColor("#40b5ff"));
		this.nearBrandTxt.setBackground(null);
		this.nearStationTxt.setBackground(null);
		}catch(Exception e){}
	}
	/**
	 * Shared by both tab views: it records the chosen tab in nearBrandInt and sets the title, and
	 * myVisibility then shows the matching view and loads its data.
	 */
	class MyNearListGridOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.near_brand_txt:
				nearBrandInt=0;
				try{
				titleTextView.setText("附近品牌");
				initButton();
				nearBrandTxt.setTextColor(Color.parseColor("#ffffff"));
				nearBrandTxt.setBackgroundResource(R.drawable.near_layout_left);
				}catch(Exception e){}
				
				break;
			case R.id.near_station_txt:
				nearBrandInt=1;
				try{
				titleTextView.setText("附近水站");
				initButton();
				nearStationTxt.setTextColor(Color.parseColor("#ffffff"));
				nearStationTxt.setBackgroundResource(R.drawable.near_layout_left);
				}catch(Exception e){}
				break;
			default:
				break;
			}
			// Runs for every click, including unknown ids, so a click with no location restarts
			// locating.
			myVisibility();
		}

	}
}

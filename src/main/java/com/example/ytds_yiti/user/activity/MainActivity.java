/*
 * Hosts the home screen: a bottom bar of five icons. Four of them swap a cached fragment into
 * R.id.fragmentRoot, and the fifth opens OrderActivity with the last used water company and shop
 * ids. onCreate binds the icons, shows NearFragment first, and fetches the user's orders with
 * deal_status 5 into orderlist. The selected icon is shown by resetting all icons to their "up"
 * image and then setting the chosen one to "down". Pressing Back twice within two seconds ends the
 * process, using a static flag that a Timer resets.
 */
package com.example.ytds_yiti.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.fragment.NearFragment;
import com.example.ytds_yiti.user.fragment.OrderFragment;
import com.example.ytds_yiti.user.fragment.PersonalcenterFragment;
import com.example.ytds_yiti.user.fragment.SearchFragment;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.bean.OrderData;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener
{
	private ImageView nearImageView, orderImageView, searchImageView,
			myImageView,aiImageView;

	private FragmentManager fm;
	private NearFragment nearFragment;
	private OrderFragment orderFragment;
	private SearchFragment searchFragment;
	private PersonalcenterFragment myFragment;
	
	private EditText seachEdit;
	private List<OrderData> orderlist;
	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Called before setContentView, because Android requires window features to be requested
		// before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_fragmengt_layout);
		init();
		putclick();
		// fm must be set before initFragment and before any tab click, since both begin
		// transactions on it.
		fm = getFragmentManager(); 
		initFragment();
		// Created before getdata(), which clears the list and fills it from the network callback.
		orderlist=new ArrayList<>();
		getdata();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

	}

	@SuppressLint("NewApi")
	private void initFragment() 
	{
		FragmentTransaction transaction = fm.beginTransaction();
		nearFragment = new NearFragment();
		// replace rather than add, so the container holds one fragment at a time; the tab clicks
		// replace it the same way.
		transaction.replace(R.id.fragmentRoot, nearFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		transaction.commit();
	}

	private void init() 
	{
		nearImageView = (ImageView) findViewById(R.id.main_near_img);
		orderImageView = (ImageView) findViewById(R.id.main_order_img);
		searchImageView = (ImageView) findViewById(R.id.main_search_img);
		myImageView = (ImageView) findViewById(R.id.main_my_img);
		aiImageView=(ImageView) findViewById(R.id.main_ai_img);
		// Matches the initial NearFragment, so the first tab starts highlighted.
		nearImageView.setImageResource(R.drawable.main_near_down);
	}

	private void putclick() 
	{
		aiImageView.setOnClickListener(this);
		nearImageView.setOnClickListener(this);
		orderImageView.setOnClickListener(this);
		searchImageView.setOnClickListener(this);
		myImageView.setOnClickListener(this);
	}

	
	/**
	 * Resets every icon to its unselected image. Each tab branch calls this first and then marks
	 * its own icon.
	 */
	private void initOnclick() 
	{
		nearImageView.setImageResource(R.drawable.main_near_up);
		orderImageView.setImageResource(R.drawable.main_order_up);
		searchImageView.setImageResource(R.drawable.main_search_up);
		myImageView.setImageResource(R.drawable.main_my_up);
		aiImageView.setImageResource(R.drawable.main_ai_up);
	}

	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings("null")
	public void onClick(View v) {
		try {
			FragmentTransaction transaction = fm.beginTransaction();
			// Pops any back-stack entry before switching; none of the transactions built in this
			// class call addToBackStack.
			fm.popBackStack();
			switch (v.getId()) 
			{

			case R.id.main_near_img:
				try {
					
					initOnclick();
					nearImageView.setImageResource(R.drawable.main_near_down);
					// Fragments are created on the first click and kept in fields, so later clicks
					// reuse the same instance; both branches then replace the container with it.
					if (nearFragment == null) {
						nearFragment = new NearFragment();
						transaction.replace(R.id.fragmentRoot, nearFragment);
					} else {
						transaction.replace(R.id.fragmentRoot, nearFragment);
					}
				} catch (Exception e) {
				}
				break;
			case R.id.main_order_img:
				try {
					
					initOnclick();
					orderImageView.setImageResource(R.drawable.main_order_down);
					if (orderFragment == null) {
						orderFragment = new OrderFragment();
						transaction.replace(R.id.fragmentRoot, orderFragment);
					} else {
						transaction.replace(R.id.fragmentRoot, orderFragment);
					}
				} catch (Exception e) {
				}
				break;
			case R.id.main_ai_img:
				try {
					
					initOnclick();
					// Both ids must be non-empty. An empty string from either means there is no
					// earlier order, and a toast asks the user to order first. The current
					// fragment stays in place, because this branch adds nothing to the
					// transaction.
					if(!Data.getLastWaterId(this).equals("")&&!Data.getLastShopId(this).equals(""))
					{
						Intent aiIntent=new Intent(this,OrderActivity.class);
						aiIntent.putExtra("company_id", Data.getLastWaterId(this));
						aiIntent.putExtra("szid", Data.getLastShopId(this));
						startActivity(aiIntent);
					}
					else {
						Toast.makeText(this, "请您先去订水！才可以一键订水哦！", Toast.LENGTH_SHORT).show();
					}
					// Set after the launch attempt, so the ai icon shows as selected even when
					// only the toast appeared.
					aiImageView.setImageResource(R.drawable.main_ai_down);
				} catch (Exception e) {
				}
				break;
			case R.id.main_search_img:
				try {
					
					initOnclick();
					searchImageView.setImageResource(R.drawable.main_search_down);
					if (searchFragment == null) {
						searchFragment = new SearchFragment();
						transaction.replace(R.id.fragmentRoot, searchFragment);
					} else {
						transaction.replace(R.id.fragmentRoot, searchFragment);
					}
				} catch (Exception e) {
				}
				break;
			case R.id.main_my_img:
				try {
					
					initOnclick();
					myImageView.setImageResource(R.drawable.main_my_down);
					if (myFragment == null) {
						myFragment = new PersonalcenterFragment();
						transaction.replace(R.id.fragmentRoot, myFragment);
					} else {
						transaction.replace(R.id.fragmentRoot, myFragment);
					}
				} catch (Exception e) {
				}
				break;
			}
			// Committed for every tab, including the ai case, where the transaction holds no
			// change.
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.commit();
		} catch (Exception e) {
		}
	}

	
	/** 两秒内第二次按返回键才退出 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a Back press is handled here; other keys and auto-repeats fall
		// through to the default handling. Returning true consumes Back, so Back alone does not
		// finish the activity.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0)
			return super.onKeyDown(keyCode, event);
		exitBy2Click(); 
		return true;
	}

	
	private void exitBy2Click() {
		if (!isExit) {

			// Example: Back at t=0 sets the flag and shows the toast. Back at t=1.5s finds it set
			// and exits. Back at t=2.5s finds it already cleared by the timer and starts over.
			isExit = true;
			Toast.makeText(this, "再按一次，退出程序！", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			// The task runs on the Timer's own background thread after 2000 ms and only clears the
			// flag.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; 
				}
			}, 2000);

		} else {
			// Ends the whole process rather than only finishing this activity.
			System.exit(0);
		}
	}

	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction)
	{
		if (nearFragment != null)
		{
			transaction.hide(nearFragment);
		}
		if (myFragment != null) 
		{
			transaction.hide(myFragment);
		}
	}
	
	//获取数据
	private void getdata() {
		// Cleared before the request; the callback appends the parsed orders, so the list reflects
		// only the latest response.
		orderlist.clear();
		String url=Data.ip+"/MemberOrder/deal";
		RequestParams params=new RequestParams();
		params.put("user_id", Data.getLocalData(this).getUserID());
		// The value "5" is sent as the deal_status filter to /MemberOrder/deal; the returned
		// orders are kept in orderlist, and the first company id is logged.
		params.put("deal_status", "5");
		RequstClient.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas=new String(responseBody);
				JSONObject object;
				try {
					object = new JSONObject(datas);
					if (object.optString("flag").equals("success")) {
						// The data field is read as a string and parsed again; each element is
						// likewise parsed again into a JSONObject before its fields are copied
						// into an OrderData.
						JSONArray array=new JSONArray(object.optString("data"));
						for(int i=0;i<array.length();i++)
						{
							JSONObject cObject=new JSONObject(array.optString(i));
							OrderData od=new OrderData();
							od.setCompany_id(cObject.optString("company_id"));
							od.setCompany_title(cObject.optString("company_title"));
							od.setDeal_id(cObject.optString("deal_id"));
							od.setDeal_orderid(cObject.optString("deal_orderid"));
							od.setDeal_price(cObject.optString("deal_price"));
							od.setDeal_status(cObject.optString("deal_status"));
							od.setJoin_status(cObject.optString("join_status"));
							od.setWater(cObject.optString("water"));
							orderlist.add(od);
						}
						if (!orderlist.isEmpty()) {
							Log.e("orderlist", orderlist.get(0).getCompany_id());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached on success, on a non-success flag and after a parse error alike.
				super.onSuccess(statusCode, headers, responseBody);
			}
		});
	}
	
}

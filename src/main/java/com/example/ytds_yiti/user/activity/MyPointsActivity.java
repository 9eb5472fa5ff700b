/*
 * Shows the user's point balance and point history. onCreate binds the views and listeners, then
 * posts the user id. On a success flag, the response's responseList object gives userPoint for the
 * balance and a nested responseList array, and each entry in that array becomes a SignInfo shown
 * by SignAdapter. Any other flag shows the empty-list notice. The rule row opens the sign rules,
 * and the integral text opens IntegralActivity and closes this screen.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.SignAdapter;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.SignInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPointsActivity extends Activity {
	private RelativeLayout signRuleLayout;
	private ImageView backImg;
	private TextView myPointsTxt,integral_txt;
	private SignAdapter signAdapter;
	private ListView myList;
	/**
	 * Created empty in init() and filled only by the myListHttp() callback.
	 */
	private List<SignInfo> signList;
	private TextView listnull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_points_layout);
		init();
		myListHttp();

	}

	private void init() {
		listnull=(TextView) findViewById(R.id.points_null);
		backImg = (ImageView) findViewById(R.id.back_img);
		signRuleLayout = (RelativeLayout) findViewById(R.id.sign_rule_layout);
		myPointsTxt = (TextView) findViewById(R.id.my_points_txt);
		integral_txt=(TextView) findViewById(R.id.integral_txt);
		myList = (ListView) findViewById(R.id.my_points_list);
		signRuleLayout.setOnClickListener(new SignRuleOnClickListener());
		backImg.setOnClickListener(new BackOnClickListener());
		integral_txt.setOnClickListener(new IntegralOnClickListener());
		signList = new ArrayList<SignInfo>();
	}

	private void myListHttp() {
		// Hidden while loading and shown again only for a non-success flag. A successful reply
		// with no entries shows an empty list without the notice.
		listnull.setVisibility(View.GONE);
		String url = Data.ip + "/MemberCenter/pointUser";
		RequestParams params = new RequestParams();
		params.put("user_id", Data.getLocalData(MyPointsActivity.this)
				.getUserID());
		RequstClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String datas = new String(arg2);
				Log.e("0000000", datas);
				try {
					JSONObject object = new JSONObject(datas);
					if (object.optString("flag").equals("success")) {

						// responseList is read twice: first as the outer object that holds
						// userPoint, then inside that object as the array of entries.
						JSONObject obj = new JSONObject(object
								.optString("responseList"));
						myPointsTxt.setText(obj.optString("userPoint"));
						JSONArray array = new JSONArray(obj
								.optString("responseList"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = new JSONObject(array
									.optString(i));
							SignInfo signInfo = new SignInfo();
							signInfo.setSignTime(object2.optString("time"));
							signInfo.setPoint(object2.optString("point"));
							signInfo.setOperate(object2.optString("operate"));
							signInfo.setRulename(object2.optString("rulename"));
							signList.add(signInfo);
						}
						// Builds a new adapter over the same list on each successful response.
						signAdapter = new SignAdapter(signList,getLayoutInflater(),getApplicationContext());
						myList.setAdapter(signAdapter);
					}else{
						listnull.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// Reached when the body is not valid JSON, even though the message asks the
					// user to check the network.
					Toast.makeText(MyPointsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 签到按钮响应事件
	 * 
	 */
	class SignOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
		}

	}

	/**
	 * 返回按钮响应事件
	 * 
	 */
	class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}

	}

	/**
	 * 签到规则响应事件
	 * 
	 */
	class SignRuleOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(MyPointsActivity.this, SignRuleActivity.class);
			startActivity(intent);
		}

	}
	/**
	 * 积分兑换营销卷响应事件
	 *
	 */
	class IntegralOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent();
			intent.setClass(MyPointsActivity.this, IntegralActivity.class);
			startActivity(intent);
			// Finishing after starting the new screen means that pressing back in IntegralActivity
			// does not return here.
			finish();
		}
		
	}
}

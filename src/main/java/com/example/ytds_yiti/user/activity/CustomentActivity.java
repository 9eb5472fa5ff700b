/*
 * Shows the customer-service screen. On creation it asks the server for the support phone number
 * and QQ number. The user can then open the dialer with that number, open a QQ chat with that QQ
 * number, or leave. The reply fills phoneTxt and qqStr asynchronously, so each click action uses
 * whatever has arrived by the time it is tapped. A reply that is not valid JSON shows a
 * check-network toast and closes the screen.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.AsyncHandler;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 客服中心activity
 */

public class CustomentActivity extends Activity{

	private ImageView backImg;

	private TextView onlineTxt;
	private RelativeLayout onlineLayout,phoneLayout;

	private String phoneStr;
	private TextView phoneTxt;
	
	private String qqStr;
	private String onlineStr;

	/** called when initialize the activity view */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView; requesting it after
		// content is set makes the platform throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_layout);
		// This only starts the request. Its callback runs later on the main thread, after init has
		// looked up phoneTxt, so setting the text there finds the view.
		myHttp();

		init();
		myOnClick();
	}

	/**
	 * called to initialize some components or objects
	 */
	private void init() {
		backImg = (ImageView) findViewById(R.id.back_img);
		phoneTxt = (TextView) findViewById(R.id.phone_txt);
		onlineTxt = (TextView) findViewById(R.id.online_txt);
		phoneLayout = (RelativeLayout)findViewById(R.id.customer_phone_Layout);
		onlineLayout = (RelativeLayout)findViewById(R.id.online_Layout);
	}

	/**
	 * called to add the click event for each component
	 */
	private void myOnClick() {
		phoneLayout.setOnClickListener(new PhoneOnClickListener());
		onlineLayout.setOnClickListener(new QQOnClickListener());
		
		backImg.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View arg0) {
				CustomentActivity.this.finish();
			}
		});

	}
	//调用qq在线客服
	private void online() {
		// qqStr is set only by the server reply in myHttp, so the chat target is whatever QQ
		// number that reply carried.
		onlineStr = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqStr; // 在线客服
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(onlineStr)));

	}
	//调用打电话
	private void callPhone() {
		// The number is read back from the displayed text rather than from phoneStr, and trimmed.
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneTxt.getText().toString().trim()));
		
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivity(callIntent); 
		
	}

	/**
	 * fetches the customer service phone number and qq number
	 */
	private void myHttp() {
		String listUrl = Data.ip + "/MemberCenter/Customer";
		
		RequstClient.get(listUrl, new AsyncHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject jsobjs = new JSONObject(datas);
					// optString returns an empty string when "tel" is absent, so a missing field
					// shows a blank number instead of throwing.
					phoneStr = jsobjs.optString("tel");
					phoneTxt.setText(phoneStr);

					//电话号码与qq号码
					qqStr = jsobjs.optString("qq");
	
				}catch(JSONException e){
					// Only a parse failure reaches here. An HTTP failure goes to the empty
					// onFailure and leaves the screen as it is.
					Toast.makeText(CustomentActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					CustomentActivity.this.finish();
					e.printStackTrace();
					
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	class PhoneOnClickListener implements View.OnClickListener{

		public void onClick(View arg0) {
			callPhone();
		}	
	}
	
	class QQOnClickListener implements View.OnClickListener{
		public void onClick(View arg0) {
			online();
		}	
	}
	
}

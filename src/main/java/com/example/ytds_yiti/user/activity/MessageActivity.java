/*
 * Lists the user's messages from /MemberCenter/newsList and opens a detail screen for the one
 * tapped. init() binds the views and creates messageList. onResume fetches the list again every
 * time the screen shows, so returning from the details reloads it. The item listener indexes the
 * same messageList the adapter was built from and passes the message id to MessageDetailsActivity.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.MessageAdapter;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.MessageInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：消息
 */
public class MessageActivity extends Activity {
	private ImageView backImg;  //返回
	private ListView myList;
	private MessageAdapter messageAdapter;
	private List<MessageInfo> messageList;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_layout);
		init();
	}

	@Override
	protected void onResume() {
		// Runs on the first display and on every return to this screen, so the list is reloaded
		// each time it reappears.
		myListHttp();
		super.onResume();
	}

	/**
	 * 控件初始化
	 */
	private void init()
	{
		backImg=(ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(new BackOnClickListener());
		myList=(ListView) findViewById(R.id.message_list);
		myList.setOnItemClickListener(new MyListOnItemClickListener());
		// Created here, in onCreate, before onResume's request can fill it.
		messageList=new ArrayList<>();
	}
	private void myListHttp() {
		String url= Data.ip+"/MemberCenter/newsList";
		RequestParams params=new RequestParams();
		params.put("user_id", Data.getLocalData(this).getUserID());
		RequstClient.post(url,params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody)
			{
				String datas=new String(responseBody);
				JSONObject object;
				try {
					object = new JSONObject(datas);
					Log.e("httpdata", datas);
					if(object.optString("flag").equals("success")) {
						JSONArray array = new JSONArray(object.optString("data"));
						// Cleared only after a success flag and a parsed array, so a failed
						// request leaves the previous list showing.
						messageList.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = new JSONObject(array
									.optString(i));
								MessageInfo messageInfo=new MessageInfo();
							messageInfo.setId(object2.optString("id"));
							messageInfo.setTitle(object2.optString("title"));
							messageInfo.setContent(object2.optString("content"));
							messageInfo.setTime(object2.optString("time"));
							messageInfo.setStatus(object2.optString("status"));
							messageList.add(messageInfo);
						}
						// A new adapter is built over the same list on each load, so positions in
						// the ListView match indexes in messageList.
						messageAdapter=new MessageAdapter(messageList,getLayoutInflater(),getApplicationContext());
						myList.setAdapter(messageAdapter);
					}
				}
				catch (JSONException e)
				{
					// Shown when the reply is not valid JSON. A non-success flag shows nothing,
					// and HTTP failures are not handled here.
					Toast.makeText(MessageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 点击消息查看详情
	 */
	class	MyListOnItemClickListener	implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Log.e("messageList.get(arg2)",messageList.get(arg2).getId());
			Intent intent=new Intent();
			// arg2 is the tapped position; the message id travels as the "id" extra that
			// MessageDetailsActivity reads.
			intent.putExtra("id",messageList.get(arg2).getId());
			intent.setClass(MessageActivity.this,MessageDetailsActivity.class);
			startActivity(intent);
		}
	}


	/**
	 * 返回
	 */
	class	BackOnClickListener	implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			finish();
		}

	}
}

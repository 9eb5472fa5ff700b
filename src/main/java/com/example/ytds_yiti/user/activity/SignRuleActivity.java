/*
 * Shows a titleless page whose body is an article fetched by GET from the member-center article
 * path with type "4". The article's "content" field is rendered as HTML into a TextView, and a
 * fixed message replaces it when the request fails. The back image closes the page.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignRuleActivity extends Activity implements View.OnClickListener {

	private TextView xieyi_web;// 协议内容
	private ImageView imageView_back;// 返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_rule_layout);
		init();
		getXieyi();
	}

	/**
	 * 初始化
	 */
	private void init() {
		xieyi_web = (TextView) findViewById(R.id.xieyi_web);
		imageView_back = (ImageView) findViewById(R.id.xieyi_back);
		imageView_back.setOnClickListener(this);
	}

	/**
	 * 访问网络获取协议内容
	 */
	private void getXieyi() {
		// The only parameter is type "4"; SupportActivity requests the same path with type "2".
		String url = Data.ip + "/MemberCenter/article";
		RequestParams pm = new RequestParams();
		pm.put("type", "4");
		RequstClient.get(url, pm, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String datas = new String(responseBody);
				JSONObject object;
				try {
					object = new JSONObject(datas);
					// Html.fromHtml turns the markup into styled text; a missing content field
					// yields empty text.
					xieyi_web
							.setText(Html.fromHtml(object.optString("content")));

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Shown only when the request itself fails; a reply that is not valid JSON just
				// prints a stack trace and leaves the text unchanged.
				xieyi_web.setText("暂时无法\t获取");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back image is given this listener, so the default branch is not reached by
		// shown code.
		switch (v.getId()) {
		case R.id.xieyi_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * onResume and onPause only call through to the superclass.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}

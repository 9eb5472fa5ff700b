/*
 * Fetches an article from the server's MemberCenter article endpoint and shows its HTML "content"
 * field in a text view, and a back image closes the screen. onCreate inflates the layout and init
 * binds the views, then getXieyi sends the asynchronous GET whose callbacks write into that same
 * text view.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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

public class AboutActivity extends Activity implements View.OnClickListener{
	private TextView xieyi_web;
	private ImageView imageView_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xieyi);
		init();
	}
	private void init() {
		xieyi_web=(TextView) findViewById(R.id.xieyi_web);
		imageView_back= (ImageView) findViewById(R.id.xieyi_back);
		imageView_back.setOnClickListener(this);
		// The request callbacks write to xieyi_web, so the request is sent only after the views
		// are bound.
		getXieyi();
	}
	private void getXieyi() {
		String url = Data.ip +"/MemberCenter/article";
		RequestParams pm = new RequestParams();
		pm.put("type", "3");
		RequstClient.get(url, pm, new AsyncHttpResponseHandler() {
	
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network failure and an unparsable reply both end with the same fallback text.
				xieyi_web.setText("暂时无法	获取");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String	datas = new String(responseBody);
				Log.e("guanyuwomen", datas);
				try {
					JSONObject jsonObject = new JSONObject(datas);
					// optString returns an empty string when "content" is absent, so such a reply
					// leaves the view blank instead of throwing.
					xieyi_web.setText(Html.fromHtml(jsonObject.optString("content")));
				} catch (JSONException e) {
					xieyi_web.setText("暂时无法	获取");
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xieyi_back:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}

/*
 * Shows the novice guide. It hides the window title, sets the heading text, and then fetches
 * article type "1" from the MemberCenter/article endpoint. The article's "content" field is
 * rendered as HTML in a TextView, and the back icon finishes the activity.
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

public class NoviceActivity extends Activity implements View.OnClickListener {
	private ImageView imageView_back;
	private TextView xieyi_web, title;
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xieyi);
		init();
		getXieyi();
	}

	private void init() {
		xieyi_web = (TextView) findViewById(R.id.xieyi_web);
		imageView_back = (ImageView) findViewById(R.id.xieyi_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("新 手 指 引");
		imageView_back.setOnClickListener(this);
	}

	private void getXieyi() {
		String url = Data.ip + "/MemberCenter/article";
		RequestParams pm = new RequestParams();
		pm.put("type", "1");
		RequstClient.get(url, pm, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject object = new JSONObject(datas);
					// A missing "content" field becomes an empty string through optString, so the
					// text is left blank without any error.
					xieyi_web.setText(Html.fromHtml(object.optString("content")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Only a failed request shows this fallback text. A response that is not JSON is
				// just logged, and the text view keeps whatever it had.
				xieyi_web.setText("暂时无法\t获取");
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

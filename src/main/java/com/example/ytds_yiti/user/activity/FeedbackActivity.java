/*
 * Collects a feedback text and sends it to the server, and the back image closes the screen.
 * Tapping the submit text issues a GET carrying the signed-in user's id and the trimmed content.
 * On a success flag a toast confirms and the screen closes; otherwise the server's message is
 * shown. A reply that is not JSON, or a failed request, leaves the screen unchanged.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.AsyncHandler;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {
	private EditText feedbackContentTxt;
	private TextView feedbackTijiaoTxt;
	private ImageView feekbackBackImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		init();
		myOnClick();
	}

	private void init() {
		feedbackContentTxt = (EditText) findViewById(R.id.feedback_content);
		feedbackTijiaoTxt = (TextView) findViewById(R.id.feedback_tijiao);
		feekbackBackImg = (ImageView) findViewById(R.id.feekback_back);

	}

	private void myOnClick() {

		feekbackBackImg.setOnClickListener(new BackOnClickListener());
		feedbackTijiaoTxt.setOnClickListener(new FeedBackOnclickListener());
	}

	// 用于调用意见采集接口
	private void feedbackHttp() {

		String url = Data.ip + "/MemberCenter/feedback";

		RequestParams pm = new RequestParams();

		// The parameter is named company_id but holds the id from Data.getLocalData, the same id
		// the other screens send as user_id.
		pm.put("company_id", Data.getLocalData(this).getUserID());// 用户登录的id
		// Leading and trailing whitespace is removed before the text is sent.
		pm.put("content", feedbackContentTxt.getText().toString().trim());// 意见反馈的内容

		// 调用意见反馈接口
		RequstClient.get(url, pm, new AsyncHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String datas = new String(responseBody);

				try {
					JSONObject jsobjs = new JSONObject(datas);

					// 判断意见反馈是否成功
					if (jsobjs.optString("flag").equals("success")) {

						// The toast uses the application context, which stays valid after finish()
						// closes this screen.
						Toast.makeText(getApplicationContext(), "提交成功",
								Toast.LENGTH_SHORT).show();
						finish(); // 关闭当前页面
					} else {
						Toast.makeText(getApplicationContext(),
								jsobjs.optString("message"), Toast.LENGTH_SHORT)
								.show();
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

	class BackOnClickListener implements View.OnClickListener {

		public void onClick(View arg0) {
			FeedbackActivity.this.finish();
		}
	}

	class FeedBackOnclickListener implements View.OnClickListener {

		public void onClick(View arg0) {
			feedbackHttp();
		}
	}
}

/*
 * Posts a name and a number typed by the user, along with the stored user id, to the bank card
 * endpoint. init binds the fields and the cancel control, and myOnClick attaches the submit
 * listener. Each submit sends one asynchronous POST whose reply message is shown in a toast. The
 * screen closes on a "success" flag and otherwise stays open.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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

public class AddBankActivity extends Activity {
	private EditText username_txt, userphone_txt;
	private TextView registeredTxt,cancel_img ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested first, because it must come before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bank_layout);
		init();
		myOnClick();
	}

	private void init() {
		username_txt = (EditText) findViewById(R.id.username_txt);
		userphone_txt = (EditText) findViewById(R.id.userphone_txt);
		registeredTxt = (TextView) findViewById(R.id.enter_txt);
		cancel_img=(TextView) findViewById(R.id.cancel_img);
		cancel_img.setOnClickListener(new BackOnClickListener());
	}

	private void myOnClick() {
		registeredTxt.setOnClickListener(new RegisteredOnClickListener());
	}

	class RegisteredOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View arg0) {

			addBank();
		}
	}
	class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Cancel hands the caller RESULT_OK with an empty intent and then closes.
			Intent intent=new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	/**
	 * Both values are trimmed and sent as they are, with no check on their content.
	 */
	private void addBank() {
		Data data = Data.getLocalData(this);
		String url = Data.ip + "/MemberCenter/bankCard";
		RequestParams pm = new RequestParams();
		pm.put("name", username_txt.getText().toString().trim());
		pm.put("number", userphone_txt.getText().toString().trim());
		pm.put("user_id", data.getUserID());
		RequstClient.post(url, pm, new AsyncHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String datas = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(datas);
					// optString returns an empty string when "flag" is missing, so this comparison
					// never throws and such a reply counts as failure.
					if (jsonObject.optString("flag").equals("success")) {
						Toast.makeText(getApplicationContext(),
								jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// The server's "message" is shown on failure too, so the reply decides
						// what the user reads in both branches.
						Toast.makeText(getApplicationContext(),
								jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// A malformed reply shows no toast, and the screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
}

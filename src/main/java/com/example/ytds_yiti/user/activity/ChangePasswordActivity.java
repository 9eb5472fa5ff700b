/*
 * Lets the signed-in user change the password. The submit click checks the three fields locally in
 * a fixed order and, only if all pass, changePassword posts userId with the SHA1 of the old and
 * new passwords. A "success" flag toasts the server message and closes the screen. Any other flag
 * toasts the message and stays, so the user can retry. An unparseable reply or a network failure
 * shows a generic failure toast.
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
import com.example.ytds_yiti.user.util.SHA1;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends Activity {
	private ImageView backImg;
	private EditText pwdTxt, pwd1Txt, pwd2Txt;
	private TextView registeredTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, because window features can't be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_layout);
		init();
		myOnClick();
	}

	private void init() {
		pwdTxt = (EditText) findViewById(R.id.pwd_edit);
		pwd1Txt = (EditText) findViewById(R.id.pwd1_edit);
		pwd2Txt = (EditText) findViewById(R.id.pwd2_edit);
		registeredTxt = (TextView) findViewById(R.id.registered_Txt);
		backImg = (ImageView) findViewById(R.id.back_img);
	}

	private void myOnClick() {
		registeredTxt.setOnClickListener(new RegisteredOnClickListener());
		backImg.setOnClickListener(new BackOnClickListener());
	}

	private void changePassword() {
		String url = Data.ip + "/MemberCenter/userPassword";
		RequestParams pm = new RequestParams();
		pm.put("userId", Data.getLocalData(this).getUserID());
		// Both values are trimmed before hashing, so surrounding spaces never reach the server.
		// The confirmation field is only compared, never sent.
		pm.put("oldpassword", SHA1.SHA1(pwdTxt.getText().toString().trim()));
		pm.put("newpassword", SHA1.SHA1(pwd1Txt.getText().toString().trim()));
		RequstClient.post(url, pm, new AsyncHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(datas);
					if (jsonObject.optString("flag").equals("success")) {
						Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
						// The activity finishes only on success. The else branch keeps the entered
						// values so they can be corrected.
						ChangePasswordActivity.this.finish();
					} else {
						Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
			}

		});

	}

	class RegisteredOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Checks run in order and stop at the first failure: empty old password, then empty
			// new password, then a mismatch.
			if (pwdTxt.getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "原密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (pwd1Txt.getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!pwd1Txt.getText().toString().trim().equals(pwd2Txt.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			} else {
				changePassword();
			}
		}

	}

	class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ChangePasswordActivity.this.finish();
		}

	}

}

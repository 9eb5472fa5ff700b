/*
 * Registers a new account by phone number. The user first asks for a verification code, which is
 * posted with type "1" only after the number passes isMobileNOPhone. The register button then
 * checks the agreement toggle, the number, the code and both password fields. If they pass, myHttp
 * posts the phone, SHA1.SHA1 of the trimmed password, the code and the invite code. On a success
 * flag the returned user_id is written into the local Data object and the user is sent to
 * LoginActivity, where the back button and the hardware back key also lead. Both requests store
 * their parsed response in the object field.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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

public class RegisteredActivity extends Activity 
{
	private EditText userTxt;//用户名
	private EditText verificationTxt;//验证码
	private EditText pwdTxt;//密码
	private EditText pwd1Txt;//确认密码
	private EditText invitationTxt;//邀请码
	private TextView verificationImg;//获取验证码
	private TextView registeredTxt;//注册
	private ImageView backImg;//头部返回按钮
	/**
	 * Shared by both request callbacks; each success overwrites it with the latest parsed
	 * response.
	 */
	private JSONObject object;
	private String invitationStr;
	private TextView yhxy;
	private ImageView duigou;
	/**
	 * Agreement state: 1 means accepted and is the starting value. The check-box click flips it
	 * between 1 and 0, and registration proceeds only at 1.
	 */
	private int duigoutype=1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered_layout);
		
		init(); 				 //注册组件初始化
		myOnClick();			 //点击事件
		
	}

	private void init() {
		userTxt = (EditText) findViewById(R.id.user_edit);
		verificationTxt = (EditText) findViewById(R.id.verification_edit);
		pwdTxt = (EditText) findViewById(R.id.pwd_edit);
		pwd1Txt = (EditText) findViewById(R.id.pwd1_edit);
		invitationTxt = (EditText) findViewById(R.id.invitation_edit);
		verificationImg = (TextView) findViewById(R.id.verificationimg_txt);
		registeredTxt = (TextView) findViewById(R.id.registered_Txt);
		backImg = (ImageView) findViewById(R.id.back_img);
		yhxy = (TextView)findViewById(R.id.yhxy);
		duigou = (ImageView)findViewById(R.id.duigou);
		
	}
	
	
	private void myOnClick() {
		verificationImg.setOnClickListener(new VerificationOnClickListener());
		registeredTxt.setOnClickListener(new RegisteredOnClickListener());
		backImg.setOnClickListener(new BackOnClickListener());
		yhxy.setOnClickListener(new YHXYOnClickListener());
		duigou.setOnClickListener(new duigouOnClickListener());
		
	}
	
	private void verificationHttp() {
		String url = Data.ip+"/Memberlogin/getCode";
		RequestParams pm = new RequestParams();
		// The trimmed text is sent, but isMobileNOPhone checked the untrimmed text, so a number
		// with surrounding spaces never gets this far.
		pm.put("user_cellphone", userTxt.getText().toString().trim());
		pm.put("type", "1");
		RequstClient.post(url, pm,new AsyncHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					object = new JSONObject(datas);
					if (object.optString("flag").equals("success")) {
						Toast.makeText(getApplicationContext(), "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
					}else {
						// On a non-success flag, the server's own "message" text is shown as the
						// toast.
						Toast.makeText(getApplicationContext(), object.optString("message"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			@Override
			public void onStart() {
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 注册前校验输入
	 */
	private void registeredOnClick() {
		if (!isMobileNOPhone(userTxt.getText().toString())) {
			Toast.makeText(getApplicationContext(), "手机号输入不正确", Toast.LENGTH_SHORT).show();
		}else if (pwdTxt.getText().toString().length() == 0) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if (!pwdTxt.getText().toString().equals(pwd1Txt.getText().toString())) {
			Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		}else {
			invitationStr = invitationTxt.getText().toString().trim();
			myHttp();
		}
	}
	
	/**
	 * 注册事件
	 */
	class RegisteredOnClickListener implements View.OnClickListener
	{
		
		@Override
		public void onClick(View view) 
		{
			
			// Checks run in order and stop at the first failure, so each tap shows only one toast.
			// For example, a valid number with an empty code reports the code and never examines
			// the passwords.
			if (duigoutype ==1) {
				if (!isMobileNOPhone(userTxt.getText().toString())) {
					Toast.makeText(getApplicationContext(), "手机号输入不正确", Toast.LENGTH_SHORT).show();
				}else if (verificationTxt.getText().toString().length() == 0) {
					Toast.makeText(getApplicationContext(), "验证码码不能为空", Toast.LENGTH_SHORT).show();
				}else if (pwdTxt.getText().toString().length() == 0) {
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				}else if (!pwdTxt.getText().toString().equals(pwd1Txt.getText().toString())) {
					Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				}else {
					invitationStr = invitationTxt.getText().toString().trim();
					myHttp();
				}
			}else {
				Toast.makeText(RegisteredActivity.this, "您没有同意用户协议，还不能注册哦！", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	/**
	 * 注册接口
	 */
	private void myHttp()
	{
		String url = Data.ip+"/Memberlogin/reg";
		RequestParams pm = new RequestParams();
		pm.put("user_cellphone", userTxt.getText().toString().trim());
		// The password is sent as the result of SHA1.SHA1 on the trimmed text, never as the raw
		// input.
		pm.put("password", SHA1.SHA1(pwdTxt.getText().toString().trim()));
		pm.put("code", verificationTxt.getText().toString().trim());
		pm.put("invitecode", invitationTxt.getText().toString().trim());
		RequstClient.post(url, pm, new AsyncHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String	datas = new String(responseBody);
			Log.e("123123", datas);
				try {
					object = new JSONObject(datas);
					if (object.optString("flag").equals("success")) {
						// getJSONObject throws when "data" is missing or not an object, which
						// lands in the catch and shows the failure toast even though the flag was
						// success.
						JSONObject object2 =  object.getJSONObject("data");
						// Reads the current local Data, changes only the user ID and writes it
						// back, so other stored values are kept.
						Data tempData = Data.getLocalData(RegisteredActivity.this);
						tempData.setUserID( object2.optString("user_id"));	
						
						Data.setLocalData(RegisteredActivity.this, tempData);
						Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(RegisteredActivity.this, LoginActivity.class);
						// LoginActivity is started before this screen finishes.
						startActivity(intent);
						RegisteredActivity.this.finish();
					}else {
						Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// 网络错误时没有响应体
				if (responseBody != null) {
					String	datas = new String(responseBody);
					Log.e("123123", datas);
				}
				Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * 获取验证码按钮
	 */
	class VerificationOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) 
		{
			if (isMobileNOPhone(userTxt.getText().toString())) {
				verificationHttp();
			}else{
				Toast.makeText(getApplicationContext(), "手机号格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
				// An invalid number clears the phone field, so the user retypes it from scratch.
				userTxt.setText("");
			}
			
		}
	}
	
	/**
	 * 返回登录界面
	 */
	class BackOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) 
		{
			Intent intent = new Intent();
			intent.setClass(RegisteredActivity.this, LoginActivity.class);
			startActivity(intent);
			RegisteredActivity.this.finish();
			
		}
	}
	
	public static boolean isMobileNOPhone(String mobiles) {
		// Accepts exactly eleven digits: a 1, then one of 3, 5, 8, 4 or 7, then nine more digits.
		// matches() requires the whole string to fit, so "13812345678" passes while "12812345678"
		// or a twelve-digit string fails.
		String telRegex = "[1][35847]\\d{9}";
		// Empty or null input is rejected before matching.
		if (TextUtils.isEmpty(mobiles)) return false;
		else return mobiles.matches(telRegex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens LoginActivity and finishes this screen instead of only closing it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		// Returns false for every key, including back after it has been handled here.
		return false;
	}
	
	class YHXYOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			intent.setClass(RegisteredActivity.this, AboutActivity.class);
			startActivity(intent);
		}
	}
	
	class duigouOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			if (duigoutype == 1) {
				duigoutype =0;
				// The image is swapped together with the state, so the drawable shows whether the
				// agreement is accepted.
				duigou.setBackgroundResource(R.drawable.bt_shoutong_2);
			}else {
				duigoutype=1;
				duigou.setBackgroundResource(R.drawable.bt_shoutong_1);
			}
			
		}
	}
	
}

/*
 * Shows the login form, prefills it from the private "setting" preferences, and posts the phone
 * number and a SHA1 password digest to the server's /Memberlogin/login endpoint. onCreate loads
 * the shared Data record, binds views in init(), wires the listeners, then restores saved
 * credentials. The login button checks both fields and calls login(). On a "success" reply the
 * user id and phone are written back to Data, the credentials are saved or cleared according to
 * rememberInt, and MainActivity replaces this screen. passwordStr and savedPassword are shared
 * between the click handlers and the network callback.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.dialog.CustomProgressDialog;
import com.example.ytds_yiti.user.info.AsyncHandler;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.util.SHA1;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：登录界面
 */
public class LoginActivity extends Activity{
	/** 是否记住密码（0 为记住） */
	private int rememberInt=0;
	private TextView loginImg,forgetTxt;
	private CustomProgressDialog progressDialog=null;
	private ImageView wechatImg,sinaImg,qqImg,registeredImg,rememberImg;
	private EditText usernameTxt,passwordTxt;
	/**
	 * Local Data record loaded in onCreate; the login callback fills in the user id and phone and
	 * persists it with Data.setLocalData.
	 */
	private Data tempData;
	private String usernameStr="",passwordStr="",userId;
	/** 记住的密码（只存SHA1摘要，不存明文） */
	private String savedPassword="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		//隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// Loaded before outSharedPreferences, which writes the restored username into this record.
		tempData=Data.getLocalData(LoginActivity.this);
		init();
		onClick();
		// Runs last because it writes into the EditTexts bound by init() and uses tempData.
		outSharedPreferences();
	}


	private void init()
	{
		usernameTxt=(EditText) findViewById(R.id.username_login_txt);
		passwordTxt=(EditText) findViewById(R.id.passowrd_login_txt);
		//注册控件
		registeredImg=(ImageView) findViewById(R.id.registered_img);
		//qq
		qqImg=(ImageView) findViewById(R.id.login_qq_img);
		//微博
		sinaImg=(ImageView) findViewById(R.id.login_sina_img);
		//微信
		wechatImg=(ImageView) findViewById(R.id.login_wechat_img);
		//是否记住密码
		rememberImg=(ImageView) findViewById(R.id.remember_img);
		//登录
		loginImg=(TextView) findViewById(R.id.login_img);
		//忘记密码
		forgetTxt=(TextView) findViewById(R.id.forget_txt);
	}



	private void onClick()
	{
		registeredImg.setOnClickListener(new RegisteredImgOnClickListener());
		rememberImg.setOnClickListener(new RememberOnClickListener());
		loginImg.setOnClickListener(new LoginImgOnClickListener());
		forgetTxt.setOnClickListener(new ForgetOnClickListener());
	}

	/**
	 * 登录
	 */
	class	LoginImgOnClickListener	implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			// The raw text is read only for the empty checks; login() rereads and trims both
			// fields itself.
			usernameStr=usernameTxt.getText().toString();
			passwordStr=passwordTxt.getText().toString();
			// A field holding only spaces passes this check, since trimming happens later in
			// login().
			if(usernameStr.length()==0)
			{
				Toast.makeText(getApplicationContext(), "用户名不得为空", Toast.LENGTH_SHORT).show();;
			}
			else if(passwordStr.length()==0)
			{
				Toast.makeText(getApplicationContext(), "密码不得为空", Toast.LENGTH_SHORT).show();
			}
			else
			{
				login();
			}
		}
	}

	class ForgetOnClickListener	implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			Intent intent=new Intent();
			intent.setClass(LoginActivity.this,ForgetPasswordActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 注册
	 */
	class	RegisteredImgOnClickListener	implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			Intent intent=new Intent();
			intent.setClass(LoginActivity.this,RegisteredActivity.class);
			startActivity(intent);
			// Finishing means the registration screen is opened without this login screen
			// underneath it.
			finish();
		}

	}

	/**
	 * 第三方登录
	 *
	 */
	class	ThirdPartyOnClickListener	implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			switch (arg0.getId())
			{
			case R.id.login_wechat_img:/** 微信*/
				break;
			case R.id.login_sina_img:/** 微博*/
				break;
			case R.id.login_qq_img:/** QQ*/
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 是否记住密码
	 */
	class	RememberOnClickListener	implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0) {
			// Toggles between 0 (remember, the initial state) and 1 (forget); the two drawables
			// mirror the state, and the login callback reads it.
			if(rememberInt==0)
			{
				rememberInt=1;
				rememberImg.setBackgroundResource(R.drawable.login_box_up);
			}
			else
			{
				rememberInt=0;
				rememberImg.setBackgroundResource(R.drawable.login_box_down);
			}
		}
	}


	/**
	 *
	 *记住密码保存数据
	 *
	 */
	private void addSharedPreferences() {
		// Called only after a successful login. By then login() has replaced passwordStr with the
		// value sent to the server, so the stored password is that digest, not the typed text.
		SharedPreferences settings=getSharedPreferences("setting",MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putString("username", usernameStr);
		editor.putString("password", passwordStr);
		editor.commit();
	}


	private void outSharedPreferences() {
		SharedPreferences settings=getSharedPreferences("setting", MODE_PRIVATE);
		usernameTxt.setText(settings.getString("username", ""));
		// Kept so login() can recognise an unedited, restored digest and send it without hashing
		// it a second time; it is empty when nothing was saved.
		savedPassword=settings.getString("password", "");
		passwordTxt.setText(savedPassword);
		// The restored username, possibly empty, is also saved as the user phone in the Data
		// record.
		tempData.setUserPhone(usernameTxt.getText().toString());
		Data.setLocalData(LoginActivity.this, tempData);
	}

	/**
	 * 进度条开始
	 */
	private void startProgressDialog()
	{
		// Created lazily; stopProgressDialog nulls the field, so each request after a dismissal
		// builds a fresh dialog.
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(LoginActivity.this);
			progressDialog.setMessage("正在加载中...");
		}

		progressDialog.show();
	}

	/**
	 * 进度条结束
	 */
	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	/**
	 * 登录
	 */
	private void login()
	{
		String url=Data.ip+"/Memberlogin/login";
		RequestParams pm=new RequestParams();
		pm.put("user_cellphone", usernameTxt.getText().toString().trim());
		passwordStr=passwordTxt.getText().toString().trim();
		// Example: a restored field holds the saved digest D, which equals savedPassword, so D is
		// posted unchanged. Typing "abc" instead differs from D, so its SHA1 digest is sent.
		if(!passwordStr.equals(savedPassword))
		{
			passwordStr=SHA1.SHA1(passwordStr);
		}
		pm.put("password", passwordStr);
		RequstClient.post(url, pm, new AsyncHandler()
		{
			@Override
			public void onStart()
			{
				// The dialog is shown when the request begins; every branch of both callbacks
				// below dismisses it.
				startProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				String datas=new String(responseBody);
				JSONObject object;
				try
				{
					object = new JSONObject(datas);
					// Any other flag, including a missing one (optString then gives an empty
					// string), goes to the else branch and shows the server's message.
					if(object.optString("flag").equals("success"))
					{

						tempData.setUserID(object.optString("user_id"));
						// rememberInt 0 saves the username and the digest; 1 removes both keys, so
						// the next launch shows empty fields.
						if(rememberInt==0)
						{
							addSharedPreferences();
						}
						else
						{
							getSharedPreferences("setting", MODE_PRIVATE).edit().remove("username").remove("password").commit();
						}
						Toast.makeText(getApplicationContext(), object.optString("message"), Toast.LENGTH_SHORT).show();;
						stopProgressDialog();
						tempData.setUserPhone(usernameTxt.getText().toString());
						Data.setLocalData(LoginActivity.this, tempData);
						Intent intent=new Intent();
						intent.setClass(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						// Finishing removes the login screen, so Back from MainActivity does not
						// return here.
						finish();

					}
					else
					{
						Toast.makeText(getApplicationContext(), object.optString("message"), Toast.LENGTH_SHORT).show();;
						stopProgressDialog();
					}
				} catch (JSONException e) {
					// Reached when the reply body is not valid JSON.
					stopProgressDialog();
					Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				stopProgressDialog();
				Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}

/*
 * Lets a user reset a forgotten password in two server round trips. The verification-code link
 * posts the phone number to request an SMS code. The submit link posts the phone, the code and a
 * transformed password to the reset endpoint. Both requests are guarded by isMobileNOPhone, and
 * submit also checks that the code and password are non-empty and that both password fields agree.
 * The view fields filled in init are shared by the click listeners and both request methods.
 * Replies are JSON with a flag field, and only a flag of exactly success counts; a successful
 * reset closes the screen.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ForgetPasswordActivity extends Activity{
   
	private EditText userTxt,verificationTxt,pwdTxt,pwd1Txt;
	private TextView verificationimgTxt,registeredTxt;
	private ImageView backImg;
	
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before content is set, so this call comes before
    	// setContentView.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpassword_layout);
        // init fills the view fields that myOnClick dereferences, so it must run first.
        init();
        myOnClick();
    }
    private void init(){
    	userTxt=(EditText) findViewById(R.id.user_edit);
    	verificationTxt=(EditText) findViewById(R.id.verification_edit);
    	pwdTxt=(EditText) findViewById(R.id.pwd_edit);
    	pwd1Txt=(EditText) findViewById(R.id.pwd1_edit);
    	verificationimgTxt=(TextView) findViewById(R.id.verificationimg_txt);
    	registeredTxt=(TextView) findViewById(R.id.registered_Txt);
    	backImg=(ImageView) findViewById(R.id.back_img);
    }
    
    private void myOnClick(){
    	verificationimgTxt.setOnClickListener(new VerificationOnClickListener());
    	registeredTxt.setOnClickListener(new RegisteredOnClickListener());
    	backImg.setOnClickListener(new BackOnClickListener());
    }
    
    private void verificationHttp(){
    	String url=Data.ip+"/Memberlogin/getCode";
    	final RequestParams pm=new RequestParams();
    	pm.put("user_cellphone", userTxt.getText().toString().trim());
    	pm.put("type", "2");
    	RequstClient.post(url, pm, new AsyncHandler(){

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				String datas = new String(responseBody);
				try {
					JSONObject object = new JSONObject(datas);
					// optString yields an empty string for a missing flag, so a reply without one
					// falls to the else branch and shows the message field, which is then empty
					// too.
					if (object.optString("flag").equals("success")) {
						Toast.makeText(getApplicationContext(), "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(getApplicationContext(), object.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Reached when the body is not valid JSON; the user sees the same toast as for
					// a transport failure.
					Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
			}
    		
    	});
    }
    
    private void changePassword(){
    	String url=Data.ip+"/Memberlogin/reset";
    	RequestParams pm=new RequestParams();
    	pm.put("user_cellphone", userTxt.getText().toString().trim());
    	// The password is sent as the result of SHA1.SHA1 on the trimmed text, not as typed; the
    	// confirmation field is only compared locally and is never sent.
    	pm.put("password", SHA1.SHA1(pwdTxt.getText().toString().trim()));
    	pm.put("code", verificationTxt.getText().toString().trim());
    	RequstClient.post(url, pm, new AsyncHandler(){

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject object = new JSONObject(datas);
					// Both branches toast the server's message; only success also finishes the
					// activity.
					if (object.optString("flag").equals("success")) {
						Toast.makeText(getApplicationContext(), object.optString("message"), Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(getApplicationContext(), object.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "密码重置失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "密码重置失败", Toast.LENGTH_SHORT).show();
			}
    		
    	});  	
    }
    
    /**
	 * 手机号验证
	 * 
	 * @param mobiles
	 * @return 验证通过返回true
	 */
	public static boolean isMobileNOPhone(String mobiles) {
		String telRegex = "[1][35847]\\d{9}";// "[1]"代表第1位为数字1，"[35847]"代表第二位可以为3、5、8、4、7中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or empty input is rejected before matching. matches requires the whole string to
		// fit, so only exactly 11 digits pass: a 10-digit number, a second digit of 2 or a leading
		// space all fail.
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {
			return mobiles.matches(telRegex);
		}
	}
    
    class VerificationOnClickListener implements OnClickListener{ 
		@Override
		public void onClick(View v) {
			if (isMobileNOPhone(userTxt.getText().toString())){
				verificationHttp();
			}else {
				Toast.makeText(getApplicationContext(), "手机号格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
				userTxt.setText("");
			}
		}
    }
    
    class RegisteredOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Checks run in this order and stop at the first failure, so only one toast appears.
			// An invalid number clears just the phone field, while a mismatch clears both password
			// fields so they are entered again together.
			if (!isMobileNOPhone(userTxt.getText().toString())) {
				Toast.makeText(getApplicationContext(), "手机号格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
				userTxt.setText("");
			}else if (verificationTxt.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			}else if (pwdTxt.getText().toString().trim().length()==0) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!pwd1Txt.getText().toString().trim().equals(pwdTxt.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				pwdTxt.setText("");
				pwd1Txt.setText("");
			}else {
				changePassword();
			}
		}
    }
    
    class BackOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
    }
}

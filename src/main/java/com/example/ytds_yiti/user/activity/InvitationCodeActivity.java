/*
 * Sends the invitation code shown on screen as an SMS to a phone number the user enters. Tapping
 * the enter text validates the number with isMobileNOPhone. It then copies the number and the code
 * into the phone and shortMessage fields and calls sendMessage, which reads those fields, so the
 * copy must come first.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;

import java.util.List;

public class InvitationCodeActivity extends Activity {
   private TextView enterTxt,invitationCodeTxt,phoneTxt;
   
   private String phone;
   private String shortMessage;
	
    protected void onCreate(Bundle savedInstanceState) {
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_code_layout);
        init();
    }
    private void init(){
    	invitationCodeTxt=(TextView) findViewById(R.id.invitation_code_txt);
    	phoneTxt=(TextView) findViewById(R.id.phone_txt);
    	enterTxt=(TextView) findViewById(R.id.enter_txt);
    	enterTxt.setOnClickListener(new InvitaitonOnClickListener());
    }
    private void myHttp(){
    }
    
    /**
	 * 手机号验证
	 * 
	 * @param mobiles
	 * @return 验证通过返回true
	 */
	public static boolean isMobileNOPhone(String mobiles) {
		String telRegex = "[1][35847]\\d{9}";// "[1]"代表第1位为数字1，"[35847]"代表第二位可以为3、5、8、4、7中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {
			return mobiles.matches(telRegex);
		}
	}
	
	class InvitaitonOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Validation runs on the untrimmed text, so the exact value that passed is the one
			// used as the SMS destination.
			if (!isMobileNOPhone(phoneTxt.getText().toString())) {
				Toast.makeText(InvitationCodeActivity.this, "手机号输入不正确", Toast.LENGTH_SHORT).show();
			} else {
				phone =phoneTxt.getText().toString();
				shortMessage=invitationCodeTxt.getText().toString();
				sendMessage();
			}
		}
		
	}
	/**
	 *发短信
	 */
	private void sendMessage(){
		
		
		SmsManager smsManager = SmsManager.getDefault();   
		// Each part from divideMessage goes out as its own SMS. The null intents mean no sent or
		// delivered result is reported back, and sending requires the SEND_SMS permission.
		List<String> texts = smsManager.divideMessage(shortMessage); // 因为一条短信有字数限制，因此要将长短信拆分
		for (String text : texts) {     
		
			smsManager.sendTextMessage(phone, null, text, null, null);   
		}   
	}
	
}

/*
 * Confirms a gift exchange. The gift's id, name, stock, price and picture come from the launching
 * Intent and are shown at once. The user's default delivery address is fetched from the server
 * into three text views. Submitting posts the gift fields together with whatever address text is
 * on screen, so the address fetch must have filled usernameTxt first, and an empty name blocks the
 * submit. After a submit the server's message appears as a toast, and a success flag also closes
 * the screen.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeSignActivity extends Activity{

	private ImageView backImg;   //返回按钮
	
	private TextView usernameTxt;   //收货人姓名
	private TextView userPhoneTxt;    //收货电话
	private TextView addressTxt;      //收货地址
	private TextView registered_Txt;    //提交兑换
	
	private String gift_id = "";
	
	private String gift_content = "";
	private String gift_number = "";
	private String gift_price = "";
	private String gift_pic = "";
	private TextView titleTxt;
	private TextView pointTxt;
	private TextView giftNumberTxt;
	private ImageView shopdetailitemBrandImg;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but still before setContentView, which is the point by which
		// the platform requires window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exchange_sign_layout);
		
		init();
		
		myListHttp();
	}

	private void init() {
		shopdetailitemBrandImg = (ImageView) findViewById(R.id.shopdetailitem_brand_img);
		titleTxt = (TextView) findViewById(R.id.exchange_title_txt);
		pointTxt = (TextView) findViewById(R.id.point_txt);
		giftNumberTxt = (TextView) findViewById(R.id.gift_number_txt);
		
		usernameTxt = (TextView) findViewById(R.id.address_name);  //收货人
		userPhoneTxt = (TextView) findViewById(R.id.address_phone); //收货电话
		addressTxt	= (TextView) findViewById(R.id.address_detail); //收货地址
		backImg = (ImageView) findViewById(R.id.back_img);
		registered_Txt = (TextView) findViewById(R.id.registered_Txt);
		
		gift_id = getIntent().getStringExtra("gift_id");
		gift_content = getIntent().getStringExtra("gift_content");				
		gift_number = getIntent().getStringExtra("gift_number");				
		gift_price = getIntent().getStringExtra("gift_price");		
		gift_pic = getIntent().getStringExtra("gift_pic");			
		
		
        // Loading, an empty URI and a failed load all show the launcher icon. Images are cached in
        // memory and on disk and drawn with corners rounded by a 20-pixel radius.
        options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(20)).cacheOnDisk(true)
				.considerExifParams(true).build();
		 // ImageLoader is a process-wide singleton and has to be initialised before displayImage
		 // is called on the next line.
		 imageLoader.init(ImageLoaderConfiguration.createDefault(getApplication()));
		 imageLoader.displayImage(gift_pic, shopdetailitemBrandImg, options, null);
		
		
		titleTxt.setText(gift_content);
		pointTxt.setText(gift_price);
		// The stock label is built as "库存" + number + "件"; for example, gift_number "5" shows
		// 库存5件.
		giftNumberTxt.setText("库存"+gift_number+"件");
		
		
		backImg.setOnClickListener(new BackOnclickListener());
		registered_Txt.setOnClickListener(new EnterOnclickListener());
	}

	/**
	 * getting the default address data
	 */
	private void myListHttp() {
		
		String url = Data.ip+"/MemberCenter/selectAddress";
		
		RequestParams params = new RequestParams();
		params.put("user_id", Data.getLocalData(this).getUserID());
		
		RequstClient.get(url, params, new AsyncHttpResponseHandler() {
			
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String datas = new String(responseBody);
				try {
					JSONObject jsobjs =new JSONObject(datas);
					Log.e("httpdata", datas);
					if (jsobjs.optString("flag").equals("success")) {
						// Only the first entry of responseList is read, and this screen treats it
						// as the default address.
						JSONArray jsonARR = new JSONArray(jsobjs.optString("responseList"));
						JSONObject jsonObject = new JSONObject(jsonARR.optString(0));
						
						usernameTxt.setText(jsonObject.optString("address_name"));  //收货人
						userPhoneTxt.setText(jsonObject.optString("address_phone")); //收货电话
						addressTxt.setText(jsonObject.optString("address_detail"));  //收货地址
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			
		});
		
	}
	
	/**
	 * submits the gift exchange request
	 */
	private void enterHttp() {
		
String url = Data.ip+"/MemberCenter/makeGift";
		
		RequestParams params = new RequestParams();
		Log.e("gift_id", gift_id);
		
		params.put("gift_id", gift_id);
		params.put("user_id", Data.getLocalData(this).getUserID());
		params.put("gift_name", gift_content); 
		params.put("gift_price", gift_price); 
		params.put("giftdeal_consignee", usernameTxt.getText().toString());
		params.put("giftdeal_phone", userPhoneTxt.getText().toString());
		params.put("giftdeal_address", addressTxt.getText().toString());
		
		RequstClient.post(url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String datas = new String(responseBody);
				try {
					
					JSONObject jsobjs =new JSONObject(datas);
					Log.e("httpdata", datas);
					// The message toast below runs on both paths. On success finish() has already
					// been requested, but the toast still shows because finish does not end the
					// activity immediately.
					if (jsobjs.optString("flag").equals("success")) {
						finish();
					}
					Toast.makeText(ExchangeSignActivity.this, jsobjs.optString("message"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		});


		
	}

	class BackOnclickListener implements View.OnClickListener{

		public void onClick(View arg0) {
			finish();
		}
		
	}

	class EnterOnclickListener implements View.OnClickListener{

		public void onClick(View arg0) {
			// The recipient name is the only field checked. It stays empty until the address fetch
			// returns an entry with a name, so a user with no address on file gets the prompt
			// instead of a submit.
			if (!"".equals(usernameTxt.getText().toString())) {
				enterHttp();
			}else {
				Toast.makeText(ExchangeSignActivity.this, "默认收水地址为空，先去设置默认地址吧！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	
}

/*
 * Shows a filter form where the user picks either a price range or a brand, then returns that
 * choice to the calling screen through setResult. On creation it binds the views and starts an
 * asynchronous request that fills brand_name from the server. It then wires the confirm and cancel
 * buttons and builds a popup with two options that reshape the form. The text of screeningTxt
 * ("价格" for price, "品牌" for brand) serves as the shared mode: the popup listeners set it, and the
 * confirm handler and dataBack read it to choose the validation and the extras to send back.
 */
package com.example.ytds_yiti.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.Format;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreeningDialogActivity extends Activity{
	private TextView screeningTxt,lowestPriceTxt,highestPriceTxt;
	private EditText lowestPriceEdit,highestPriceEdit,PinpaiEdit;
	private ImageView enterImg,cancelImg,screeningImg;
	private PopupWindow giftPop;
	private TextView pupTxt1,pupTxt2;
	private int year,month,day;
	/**
	 * brand_name is filled only by the getpinpai response and supplies the rows of the brand
	 * picker built in pinpai.
	 */
	private String startdate,enddate,startprice,endprice,condition,brand_name[];
	private Format format;
	private Boolean shaixuanBoolean=false;
	private TextView startDataTxt,endDataTxt;
	private RelativeLayout screeningLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screening_dialog);
		init();
		// The request is asynchronous, so brand_name stays unset until the server reply is parsed
		// on the response callback.
		getpinpai();
		initOnClick();
		initPupWindow();
	}
	private void init() {
		screeningTxt=(TextView) findViewById(R.id.screening_txt);
		lowestPriceTxt=(TextView) findViewById(R.id.lowest_price_text);
		highestPriceTxt=(TextView) findViewById(R.id.highest_price_text);
		lowestPriceEdit=(EditText) findViewById(R.id.lowest_price_edit);
		PinpaiEdit=(EditText) findViewById(R.id.lowest_pinpai_edit);
		highestPriceEdit=(EditText) findViewById(R.id.highest_price_edit);
		enterImg=(ImageView) findViewById(R.id.enter_img);
		cancelImg=(ImageView) findViewById(R.id.cancel_img);
		screeningImg=(ImageView) findViewById(R.id.imageView2);
		screeningLayout=(RelativeLayout) findViewById(R.id.screening_layout);
	}
	private void initOnClick() { 
		enterImg.setOnClickListener(new ImgOnClickListener());
		cancelImg.setOnClickListener(new ImgOnClickListener());
		screeningImg.setOnClickListener(new PupWindowOnClickListener());
	}
	private void initPupWindow() {
		LayoutInflater mLayoutInflater=LayoutInflater.from(this);
		View giftPopView=mLayoutInflater.inflate(R.layout.screening_popupwindow, null);
		pupTxt1=(TextView) giftPopView.findViewById(R.id.screening_sxpup1_txt);
		pupTxt2=(TextView) giftPopView.findViewById(R.id.screening_sxpup2_txt);
			pupTxt1.setOnClickListener(new StarOnClickListener());
			pupTxt2.setOnClickListener(new PriceOnClickListener());
		// The popup is built once here and reopened by PupWindowOnClickListener; its two text
		// options switch the form between price and brand mode.
		giftPop=new PopupWindow(giftPopView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,false);
		// A background drawable is set because a PopupWindow without one does not react to the
		// back key on older Android versions.
		giftPop.setBackgroundDrawable(new BitmapDrawable());
		giftPop.setOutsideTouchable(false);
		giftPop.setFocusable(true);
	}
	
	/**对话框响应事件*/
	class ImgOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.enter_img:
				// The mode is read from the label text. In price mode both fields must be
				// non-empty, so lowest "10" with highest "" shows the highest-price toast and
				// keeps the screen open.
				if(screeningTxt.getText().equals("价格"))
				{
					if(lowestPriceEdit.getText().toString().equals("")){
						Toast.makeText(getApplicationContext(), "请输入最低价格", Toast.LENGTH_SHORT).show();
					}else if(highestPriceEdit.getText().toString().equals("")){
						Toast.makeText(getApplicationContext(), "请输入最高价格", Toast.LENGTH_SHORT).show();
					}else{
						dataBack();
						finish();
					}
				}else if(screeningTxt.getText().equals("品牌")&& PinpaiEdit.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入品牌", Toast.LENGTH_SHORT).show();
				}else{
					dataBack();
					finish();
				}
				break;				
			case R.id.cancel_img:
				finish();
				break;
			}
		}
	}
	class StarOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Switches the form into price mode and restores the price fields that brand mode hid.
			// Only the lowest field is cleared, so the highest field keeps any earlier entry.
			PinpaiEdit.setVisibility(View.GONE);
			lowestPriceEdit.setVisibility(View.VISIBLE);
			screeningTxt.setText("价格");
			lowestPriceTxt.setText("最低价格");
			lowestPriceEdit.setOnClickListener(null);
			lowestPriceEdit.setText("");
			// The decimal flag lets the numeric keyboard accept values such as "12.5".
			lowestPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			highestPriceEdit.setVisibility(View.VISIBLE);
			highestPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			highestPriceTxt.setVisibility(View.VISIBLE);
			giftPop.dismiss();
		}
	}
	
	/**
	 * 筛选事件
	 * */
	class PriceOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
				// Switches to brand mode. The price widgets become INVISIBLE rather than GONE, so
				// they keep their space in the layout.
				PinpaiEdit.setVisibility(View.VISIBLE);
				highestPriceEdit.setVisibility(View.INVISIBLE);
				highestPriceTxt.setVisibility(View.INVISIBLE);
				lowestPriceEdit.setVisibility(View.INVISIBLE);
				screeningTxt.setText("品牌");
				lowestPriceTxt.setText("品牌选择");
				PinpaiEdit.setText("");
				PinpaiEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				/** 选择品牌 **/
				PinpaiEdit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pinpai();
					}
				});
			giftPop.dismiss();
		}
	}
	/**弹出对话框事件**/
	class PupWindowOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Opens the shared popup anchored just below the filter icon.
			giftPop.showAsDropDown(screeningImg);
		}
	}
	
	/**查询传值**/
	private void dataBack(){
		Intent backIntent=new Intent();
		backIntent.putExtra("startdate", startdate);
		backIntent.putExtra("enddate", enddate);
		// The condition extra encodes the mode: "2" with startprice and endprice for price, "1"
		// with brand_name for brand. Price values are sent as the raw text that was typed.
		if(screeningTxt.getText().equals("价格")){
			backIntent.putExtra("condition", "2");
			backIntent.putExtra("startprice", lowestPriceEdit.getText().toString());
			backIntent.putExtra("endprice", highestPriceEdit.getText().toString());
		}else if(screeningTxt.getText().equals("品牌")){
			backIntent.putExtra("condition", "1");
			backIntent.putExtra("brand_name", PinpaiEdit.getText().toString());
		}
		// The confirm handler calls finish right after this, so the caller receives RESULT_OK and
		// these extras.
		setResult(RESULT_OK, backIntent);
	}
	
	/** 品牌选择  **/
	@SuppressLint("NewApi")
	private void pinpai(){
		// This two-argument constructor needs API 11, hence the NewApi suppression.
		AlertDialog.Builder builder=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择品牌");
		// Tapping row which copies brand_name[which] into the brand field; for example, which=0
		// picks the first name returned by the server.
		builder.setItems(brand_name, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PinpaiEdit.setText(brand_name[which]);
				dialog.cancel();
			}
		});
		AlertDialog ad=builder.create();
		ad.show();
	}
	private void getpinpai() {
		// The request posts user_id and parses the reply as a JSON array of objects. For example,
		// [{"brand_name":"A"},{"brand_name":"B"}] yields {"A","B"}.
		String urlString=Data.ip+"/MemberOrder/selectBrandname";
		RequestParams para=new RequestParams();
		para.put("user_id", Data.getLocalData(this).getUserID());
		RequstClient.post(urlString, para, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datasString=new String(responseBody);
				try {
					JSONArray array=new JSONArray(datasString);
					// The array is sized before the loop. A JSONException part-way leaves the
					// entries already read in place and the rest null, and optString yields "" for
					// an object without brand_name.
					brand_name= new String[array.length()];
					for(int i=0;i<array.length();i++){
						JSONObject obj=new JSONObject(array.optString(i));
						brand_name[i]=obj.optString("brand_name");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/** 供暂时使用的事件 **/
	class DataOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			v.getId();
		}
	}
}

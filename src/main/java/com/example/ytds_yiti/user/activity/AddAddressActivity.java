/*
 * Collects a recipient, phone, district and detailed address, and posts them as a new address for
 * the locally stored user. onCreate reads the "moren" extra and starts the district request, then
 * binds views and listeners and sets the default-address flag. The district reply fills two
 * parallel arrays that the picker dialog reads later. Submitting runs checkinfo first and posts
 * only when every field passes, and the screen closes once the server reports success.
 */
package com.example.ytds_yiti.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends Activity implements
		android.view.View.OnClickListener {

	private ImageView backImageView,moren_img;
	private TextView district,enter;
	private EditText people,phone,address;
	private Intent intent;
	private LinearLayout setLayout;
	private String default_address;
	/**
	 * Index i in both arrays refers to the same district: district_txt[i] is shown in the picker
	 * and district_num[i] is the id that gets sent.
	 */
	private String[] district_num,district_txt;//接口得到的商圈数据
	/**
	 * district_id stays empty until a district is picked, and checkinfo refuses to submit while it
	 * is empty.
	 */
	private String district_id="",address_id="";
	/**
	 * Holds the "moren" extra, which is 0 when absent. A value of 1 fixes the address as default.
	 */
	private int moren=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addaddress_activity);
		intent=getIntent();
		moren=intent.getIntExtra("moren", 0);
		// The district request is started before the views are bound because its callback only
		// fills the arrays and never touches a view.
		gethttpdistrct();
		initview();
		initclc();
		initdata();
	}
	private void initview() {
		people=(EditText)findViewById(R.id.addaddress_shoushiren_et);
		phone=(EditText)findViewById(R.id.addaddress_lianxidianhua_et);
		district=(TextView)findViewById(R.id.addaddress_quyuxuanze_et);
		address=(EditText)findViewById(R.id.addaddress_shoushuidizhi_et);
		backImageView=(ImageView)findViewById(R.id.back_img);
		moren_img=(ImageView)findViewById(R.id.moren_img);
		enter=(TextView)findViewById(R.id.addaddress_enter_txt);
		setLayout=(LinearLayout)findViewById(R.id.addaddress_set_layout);
		
	}

	private void initclc() {
		backImageView.setOnClickListener(this);
		enter.setOnClickListener(this);
		district.setOnClickListener(this);

	}

	private void initdata() {
		// With moren 1 the row's listener is removed, so default_address stays "1" and cannot be
		// switched off. Any other value starts at "0" and leaves the row toggleable.
		if (moren==1) {
			setLayout.setOnClickListener(null);
			moren_img.setImageResource(R.drawable.bt_querendingshui_1);
			default_address="1";
		}else{
			setLayout.setOnClickListener(this);
			moren_img.setImageResource(R.drawable.bt_querendingshui_2);
			default_address="0";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.addaddress_set_layout://设置为默认地址
			// Each tap flips the flag and its icon together. For example, "0" becomes "1" and
			// shows the _1 drawable, and the next tap reverses it.
			if ("0".equals(default_address)) {
				default_address="1";
				moren_img.setImageResource(R.drawable.bt_querendingshui_1);
			}else {
				default_address="0";
				moren_img.setImageResource(R.drawable.bt_querendingshui_2);
			}
			break;
		case R.id.addaddress_quyuxuanze_et:
			district();
			break;
		case R.id.addaddress_enter_txt:
			if (checkinfo()) {
				gethttpadd();
			}
			break;
		default:
			break;
		}
	}

	// -------------------获取商圈接口------------------
	private void gethttpdistrct() {
		String url = Data.ip+"/MemberCenter/selectDistrict";
		RequstClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String data = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
					// The arrays are rebuilt only when flag is "success". On any other flag, or on
					// a JSON error, they keep their previous contents.
					if ("success".equals(jsonObject.optString("flag"))) {
						// optString returns the nested array as JSON text, which is parsed again
						// here. Each element is read the same way before its name and id are
						// stored at the same index.
						JSONArray jsonArray=new JSONArray(jsonObject.optString("responseList"));
						district_txt=new String[jsonArray.length()];
						district_num=new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2=new JSONObject(jsonArray.optString(i));
							district_txt[i]=jsonObject2.optString("district_name");
							district_num[i]=jsonObject2.optString("district_id");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	// -------------------添加地址接口------------------
		private void gethttpadd() {
			String url = Data.ip+"/MemberCenter/addAddress";
			RequestParams pm = new RequestParams();
			// The user id comes from the locally stored Data rather than from the form.
			pm.put("user_id", Data.getLocalData(this).getUserID());
			pm.put("district_id", district_id);
			pm.put("address_detail", address.getText().toString().trim());
			pm.put("status", "1");
			// The value is whatever the toggle or the moren extra left in default_address.
			pm.put("default_address", default_address);//0为非默认地址,1为默认地址
			pm.put("address_name", people.getText().toString());
			pm.put("address_phone", phone.getText().toString());
			RequstClient.post(url, pm, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String data = new String(responseBody);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						// Only a "success" flag closes the screen. Any other flag leaves the form
						// filled in for another try.
						if ("success".equals(jsonObject.optString("flag"))) {
							Toast.makeText(AddAddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
							AddAddressActivity.this.finish();
						}
						else {
							Toast.makeText(AddAddressActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						
						// A reply that cannot be parsed shows the same failure toast as a
						// non-success flag.
						Toast.makeText(AddAddressActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			});
		}
	/**
	 * The constructor that takes a theme needs a newer API level, and this annotation silences
	 * lint about it.
	 */
	@SuppressLint("NewApi")
	private void district() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择区域");
		builder.setItems(district_txt,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// which indexes both arrays, so the name shown and the id stored always
						// come from the same entry.
						district.setText(district_txt[which]);

						district_id=district_num[which];
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	/**
	 * Fields are checked in display order, and only the first empty one gets a toast. True is
	 * returned only when all four are filled and a district is chosen.
	 */
	private boolean checkinfo() {
		boolean ischeck=false;
		if ("".equals(people.getText().toString())) {
			Toast.makeText(AddAddressActivity.this, "请输入收水人！", Toast.LENGTH_SHORT).show();
		}else if ("".equals(phone.getText().toString())) {
			Toast.makeText(AddAddressActivity.this, "请输入联系电话！", Toast.LENGTH_SHORT).show();
		}else if ("".equals(district_id)) {
			Toast.makeText(AddAddressActivity.this, "请选择区域！", Toast.LENGTH_SHORT).show();
		}else if ("".equals(address.getText().toString())) {
			Toast.makeText(AddAddressActivity.this, "请输入详细地址！", Toast.LENGTH_SHORT).show();
		}
			else{
				ischeck=true;
			}
		return ischeck;	
	}

}

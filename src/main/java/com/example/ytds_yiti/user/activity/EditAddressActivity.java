/*
 * Edits an existing delivery address. The fields arrive pre-filled through the launching Intent,
 * and the district list is fetched from the server so the user can pick a district in a dialog.
 * The confirm button posts all fields as an address update. district_id and default_address are
 * the state shared by the dialog, the default toggle and the request. The two district arrays are
 * parallel: index n of the names matches index n of the ids. Success closes the screen, while a
 * failure flag or a bad reply only shows a toast.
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

public class EditAddressActivity extends Activity implements
		View.OnClickListener {
	private EditText people;
	private EditText phone;
	private EditText address;
	private TextView district;
	private TextView enter;
	private ImageView backImageView, moren_img;
	private LinearLayout setLayout;
	/**
	 * checkinfo treats only the empty string as "no district chosen"; initdata replaces this with
	 * the Intent's value.
	 */
	private String district_id = "";
	private String address_id = "";
	private String default_address;
	/**
	 * Filled by gethttpdistrct with the same length and order as district_num, so one dialog index
	 * selects both a name and its id.
	 */
	private String[] district_txt;
	private String[] district_num;
	private Intent intent;
	/**
	 * A value of 1 means the address being edited is already the default; any other value,
	 * including the missing-extra default 0, means it is not.
	 */
	private int moren = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaddress_activity);
		
		intent = getIntent();
		// The fetch starts before the views are looked up. Its reply is handled later on the main
		// thread, and the arrays it fills are not needed until the user opens the district dialog.
		moren = intent.getIntExtra("moren", 0);
		gethttpdistrct();
		initview();
		initclc();
		initdata();
	}

	private void initview() {
		people = (EditText) findViewById(R.id.addaddress_shoushiren_et);
		phone = (EditText) findViewById(R.id.addaddress_lianxidianhua_et);
		district = (TextView) findViewById(R.id.addaddress_quyuxuanze_et);
		address = (EditText) findViewById(R.id.addaddress_shoushuidizhi_et);

		backImageView = (ImageView) findViewById(R.id.back_img);
		moren_img = (ImageView) findViewById(R.id.moren_img);
		enter = (TextView) findViewById(R.id.addaddress_enter_txt);
		setLayout = (LinearLayout) findViewById(R.id.addaddress_set_layout);

	}

	private void initclc() {
		backImageView.setOnClickListener(this);
		enter.setOnClickListener(this);
		district.setOnClickListener(this);
		

		
	}
	private void initdata() {
		people.setText(intent.getStringExtra("people"));
		phone.setText(intent.getStringExtra("phone"));
		address.setText(intent.getStringExtra("address"));
		district.setText(intent.getStringExtra("district_name"));
		district_id = intent.getStringExtra("district_id");
		address_id = intent.getStringExtra("address_id");
		// An address that is already the default gets no click listener on the toggle row, so it
		// cannot be switched off here. Otherwise the row flips default_address between "0" and "1"
		// in onClick.
		if (moren == 1) {
			setLayout.setOnClickListener(null);
			moren_img.setImageResource(R.drawable.bt_querendingshui_1);
			default_address = "1";
		}else {
			setLayout.setOnClickListener(this);
			moren_img.setImageResource(R.drawable.bt_querendingshui_2);
			default_address = "0";
		}
	}

	@SuppressWarnings("deprecation")
	private void gethttpedit() {
		String httpurl = Data.ip + "/MemberCenter/addAddress";
		RequestParams params = new RequestParams();
		params.put("user_id", Data.getLocalData(this).getUserID());
		params.put("district_id", district_id);
		params.put("address_detail", address.getText().toString().trim());
		// "status" is always sent as the fixed value "2", together with address_id and every
		// editable field.
		params.put("status", "2");
		params.put("default_address", default_address);
		params.put("address_id", address_id);
		params.put("address_name", people.getText().toString());
		params.put("address_phone", phone.getText().toString());
		RequstClient.post(httpurl, params, new AsyncHttpResponseHandler() {			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String datas = new String(arg2);
				JSONObject jo;
				try {
					jo = new JSONObject(datas);
					// flag must equal "success" exactly. Any other value, including a missing flag
					// (optString gives ""), shows the failure toast and keeps the screen open.
					if ("success".equals(jo.optString("flag"))) {
						Toast.makeText(EditAddressActivity.this, "修改成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(EditAddressActivity.this, "修改失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(EditAddressActivity.this, "修改失败",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	private void gethttpdistrct() {
		String url = Data.ip + "/MemberCenter/selectDistrict";
		RequstClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				String datas = new String(arg2);
				try {
					JSONObject json = new JSONObject(datas);
					if ("success".equals(json.optString("flag"))) {
						// responseList is read as a string and parsed again, which works whether
						// the server sends a nested array or a JSON-encoded string.
						JSONArray jsa = new JSONArray(json
								.optString("responseList"));
						district_txt = new String[jsa.length()];
						district_num = new String[jsa.length()];
						for (int n = 0; n < jsa.length(); n++) {
							JSONObject jo = new JSONObject(jsa.optString(n));
							district_txt[n] = jo.optString("district_name");
							district_num[n] = jo.optString("district_id");
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.addaddress_quyuxuanze_et:

			district();

			break;
		case R.id.addaddress_set_layout:
			// "0" becomes "1" and any other value becomes "0". The image is swapped alongside, so
			// it always matches the value that will be sent.
			if ("0".equals(default_address)) {
				default_address = "1";
				moren_img.setImageResource(R.drawable.bt_querendingshui_1);
			} else {
				default_address = "0";
				moren_img.setImageResource(R.drawable.bt_querendingshui_2);
			}
			
			break;
		case R.id.addaddress_enter_txt:
			if(checkinfo()){
				gethttpedit();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void district() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				EditAddressActivity.this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择区域");

		// The dialog lists district_txt; which is the tapped index and is used to read both
		// arrays, e.g. tapping the third item takes district_txt[2] and district_num[2].
		builder.setItems(district_txt, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				district.setText(district_txt[which]);
				district_id = district_num[which];
				dialog.cancel();

			}

		});
		builder.create().show();
	}


	private boolean checkinfo() {
		boolean isOK = false;
		// Checks run in form order and stop at the first empty field, so one tap shows at most one
		// toast. Text is not trimmed here, so a field holding only spaces passes.
		if ("".equals(people.getText().toString())) {
			Toast.makeText(this, "请输入收水人！", Toast.LENGTH_SHORT).show();
		} else if ("".equals(phone.getText().toString())) {
			Toast.makeText(this, "请输入联系电话！", Toast.LENGTH_SHORT).show();
		} else if ("".equals(district_id)) {
			Toast.makeText(this, "请选择区域！", Toast.LENGTH_SHORT).show();
		}  else if ("".equals(address.getText().toString())) {
			Toast.makeText(this, "请输入详细地址！", Toast.LENGTH_SHORT).show();
		} else {
			isOK = true;
		}
		return isOK;
	}

	
}

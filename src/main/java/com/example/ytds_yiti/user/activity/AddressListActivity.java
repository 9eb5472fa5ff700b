/*
 * Lets the user pick one of their saved addresses and hands it back to the calling screen.
 * onCreate builds the list and then loads every address, default included, from the server into
 * it. Tapping a row copies that row's fields into an Intent under the keys "people", "phone",
 * "address", "address_id", "district_id" and "district_name", sets result code 20 and closes.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.AddressAdapter;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.AddressInfo;
import com.example.ytds_yiti.user.info.Data;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends Activity {

	private ListView  lv;
	private AddressAdapter addressAdapter;
	private List<AddressInfo> list;

	private ImageView backImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addresslist_activity);
		initview();
		// Must follow initview, because myListHttp clears the list created there.
		myListHttp();

	}

	private void initview() {
		lv = (ListView) findViewById(R.id.addresslist_lv);
		backImg = (ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = new ArrayList<AddressInfo> ();
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent resIntent=new Intent();
				// The position indexes the same list the adapter was built on, so row and entry
				// match.
				resIntent.putExtra("people", list.get(position).getAddress_name());
				resIntent.putExtra("phone",  list.get(position).getAddress_phone());
				resIntent.putExtra("address", list.get(position).getAddress_detail());
				resIntent.putExtra("address_id", list.get(position).getAddress_id());
				resIntent.putExtra("district_id",  list.get(position).getDistrict_id());
				resIntent.putExtra("district_name", list.get(position).getDistrict_name());
				// The result code is 20, not RESULT_OK, so the caller has to match on 20.
				setResult(20, resIntent);
				finish();
			}
		});

	}

	public void myListHttp() {
		Log.e("llllllll", "12121212");
		// The list is cleared when the request is sent. Until a successful reply sets the adapter,
		// the ListView has no adapter at all.
		list.clear();
		String url = Data.ip + "/MemberCenter/selectAddress";
		RequestParams params = new RequestParams();
		params.put("user_id", Data.getLocalData(this).getUserID());
		RequstClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String datas = new String(arg2);

				try {
					JSONObject obJsonObject = new JSONObject(datas);
					Log.e("httpdata", datas);
					if (obJsonObject.optString("flag").equals("success")) {
						JSONArray array = new JSONArray(
								obJsonObject.optString("responseList"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject2 = new JSONObject(
									array.optString(i));
							// Unlike the address-management screen, the default entry is not split
							// out; every entry in responseList is listed.
							AddressInfo addressInfo = new AddressInfo();
							addressInfo.setAddress_detail(jsonObject2
									.optString("address_detail"));
							addressInfo.setAddress_name(jsonObject2
									.optString("address_name"));
							addressInfo.setAddress_phone(jsonObject2
									.optString("address_phone"));
							addressInfo.setAddress_id(jsonObject2
									.optString("address_id"));
							addressInfo.setDistrict_id(jsonObject2
									.optString("district_id"));
							addressInfo.setDistrict_name(jsonObject2
									.optString("district_name"));
							list.add(addressInfo);
						}
						// Mode 0 is passed, so rows are always drawn in the non-edit form.
						addressAdapter = new AddressAdapter(0,
								AddressListActivity.this, list,
								getLayoutInflater(), getApplicationContext());
						lv.setAdapter(addressAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// This toast appears only when a received reply cannot be parsed; a reply
					// whose flag is not "success" shows nothing.
					Toast.makeText(AddressListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}

			}

		});

	}
}

/*
 * Shows the signed-in user's saved addresses: the entry flagged as default fills a header block,
 * and every other entry fills a list whose height is set to fit all its rows. Each onResume resets
 * edit mode and reloads from the server through myListHttp. That callback stores the default
 * entry's id, district and detail in fields. The header's edit icon passes those fields to
 * EditAddressActivity, and the delete request sends the same id. The edit text toggles edittype
 * between 0 and 1 and rebuilds the adapter with the new mode.
 */
package com.example.ytds_yiti.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.AddressAdapter;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.AddressInfo;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.util.MyTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面 地址管理
 * 
 */
public class AddressActivity extends Activity {
	private ImageView backImg;
	private ImageView edit, delete;
	private AddressAdapter addressAdapter;
	private List<AddressInfo> addressList;
	private ListView myList;
	/**
	 * Row mode handed to AddressAdapter on every rebuild: 0 is the normal list and 1 is edit mode.
	 * onResume puts it back to 0.
	 */
	private int edittype = 0;
	private TextView address_name, address_phone, address_detail;
	/**
	 * Set only from the default entry in myListHttp. They stay null until a response contains a
	 * default entry, and they keep the last default if a later response has none.
	 */
	private String address_id, district_id, district_name, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_layout);
		// Only wires views and listeners here; the first load comes from onResume, which runs
		// after onCreate.
		init();
	}

	private void init() {
		backImg = (ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(new BackOnClickListener());
		findViewById(R.id.address_add_img).setOnClickListener(
				new AddOnClickListener());
		findViewById(R.id.address_edit_txt).setOnClickListener(
				new EditOnClickListener());
		myList = (ListView) findViewById(R.id.address_list);
		address_name = (TextView) findViewById(R.id.address_name);
		address_phone = (TextView) findViewById(R.id.address_phone);
		address_detail = (TextView) findViewById(R.id.address_detail);
		edit = (ImageView) findViewById(R.id.address_edit_img);
		edit.setOnClickListener(new EditmorenOnClickListener());
		delete = (ImageView) findViewById(R.id.address_delete_img);
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(new deleteOnClickListener());
		// Created here so that the clear in myListHttp and an adapter rebuild from the edit toggle
		// never see a null list.
		addressList = new ArrayList<AddressInfo>();
	}

	

	public void myListHttp() {
		Log.e("llllllll", "12121212");
		// The list is emptied and refilled only in onSuccess, so the shown list keeps its entries
		// if the request fails or the flag is not "success".
		String url = Data.ip + "/MemberCenter/selectAddress";
		RequestParams params = new RequestParams();
		// The user id comes from locally stored login data.
		params.put("user_id", Data.getLocalData(this).getUserID());
		RequstClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String datas = new String(arg2);

				try {
					JSONObject obJsonObject = new JSONObject(datas);
					Log.e("httpdata", datas);
					// If the flag is anything other than "success", the list keeps its old entries and the
					// header keeps its old text.
					if (obJsonObject.optString("flag").equals("success")) {
						JSONArray array = new JSONArray(
								obJsonObject.optString("responseList"));
						addressList.clear();
						for (int i = 0; i < array.length(); i++) {

							JSONObject jsonObject2 = new JSONObject(
									array.optString(i));

							// An entry with default_address "1" goes to the header and is left out
							// of the list. If several entries carry "1", the last one wins the
							// header and none of them are listed. Example: with entries A,
							// B(default), C, the header shows B and the list holds A and C.
							if ("1".equals(jsonObject2.optString("default_address"))) {
								address_name.setText(jsonObject2
										.optString("address_name"));
								address_phone.setText(jsonObject2
										.optString("address_phone"));
								address_detail.setText(jsonObject2
										.optString("district_name")
										+ jsonObject2
												.optString("address_detail"));
								address=jsonObject2.optString("address_detail");
								address_id=jsonObject2.optString("address_id");
								district_id=jsonObject2.optString("district_id");
								district_name=jsonObject2.optString("district_name");
							} else {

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
								addressList.add(addressInfo);
							}
						}
						// The adapter takes edittype as it stands when the reply arrives, so
						// toggling before the reply lands is kept.
						addressAdapter = new AddressAdapter(edittype,
								AddressActivity.this, addressList,
								getLayoutInflater(), getApplicationContext());
						myList.setAdapter(addressAdapter);
						// The height must be recomputed after every adapter change, or the list
						// keeps the old row count's height.
						fixListViewHeight(myList);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	};

	/**
	 * Deletes the address whose id is in address_id, which is the default entry loaded by
	 * myListHttp. It only reports the outcome with a toast and does not reload the list itself.
	 */
	private void gethttpdelete() {
		String url = Data.ip + "/MemberCenter/delAddress";
		RequestParams params = new RequestParams();
		params.put("address_id", address_id);
		params.put("user_id", Data.getLocalData(this).getUserID());
		RequstClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String datas = new String(arg2);

				try {
					JSONObject obJsonObject = new JSONObject(datas);

					if ("success".equals(obJsonObject.optString("flag"))) {
						Toast.makeText(AddressActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(AddressActivity.this, "删除失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(AddressActivity.this, "删除失败",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}

		});
	}

	@Override
	protected void onResume() {
		// Runs on first start and on every return from the add or edit screens, so changes made
		// there show up after the reload.
		edittype = 0;
		myListHttp();
		edit.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);

		super.onResume();
	}

	/**
	 * Builds each row fresh with getView(i, null, ...), measures it with a zero spec (UNSPECIFIED,
	 * so the natural size), and sums the heights plus one divider between each pair of rows.
	 * Example: 3 rows of 120 px with a 2 px divider gives 360 + 2*2 = 364. With zero rows the
	 * result is minus one divider height.
	 */
	public void fixListViewHeight(ListView listView) {

	
		
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len=listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listViewItem = listAdapter.getView(i, null, listView);
			// Requires every row view to contain a MyTextView with id address_detail; a missing
			// view or a different type throws here.
			MyTextView mtv = (MyTextView)listViewItem.findViewById(R.id.address_detail);
			mtv.measure(0, 0); // 计算子项View 的宽高
			listViewItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listViewItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Opens the editor for the default address. Name and phone are read from the header text, the
	 * rest from the stored fields, and "moren" 1 marks it as the default.
	 */
	class EditmorenOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent editmorenIntent = new Intent(AddressActivity.this,
					EditAddressActivity.class);
			editmorenIntent.putExtra("people", address_name.getText().toString());
			editmorenIntent.putExtra("phone", address_phone.getText().toString());
			editmorenIntent.putExtra("address", address);
			editmorenIntent.putExtra("district_name", district_name);
			editmorenIntent.putExtra("district_id", district_id);
			editmorenIntent.putExtra("address_id", address_id);
			editmorenIntent.putExtra("moren", 1);
			startActivity(editmorenIntent);
		}

	}

	class deleteOnClickListener implements OnClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AddressActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("确认删除此地址么？");

			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both requests are sent one after the other, without waiting for the
							// delete reply before the reload.
							gethttpdelete();
							myListHttp();
						}
					});
			builder.setNeutralButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

	}

	class BackOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	class AddOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent addIntent = new Intent(AddressActivity.this,
					AddAddressActivity.class);
			startActivity(addIntent);
		}

	}

	class EditOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (edittype == 0) {
				edittype = 1;
				// The edit icon appears only when the header name text is not empty.
				if (!"".equals(address_name.getText().toString())) {
					edit.setVisibility(View.VISIBLE);
				}
				
				delete.setVisibility(View.GONE);
			} else {
				edittype = 0;
				edit.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
			}

			// Rebuilt with the new mode so each row is redrawn for it; the height is then
			// re-fitted.
			addressAdapter = new AddressAdapter(edittype, AddressActivity.this,
					addressList, getLayoutInflater(), getApplicationContext());
			myList.setAdapter(addressAdapter);
			fixListViewHeight(myList);
		}

	}
}

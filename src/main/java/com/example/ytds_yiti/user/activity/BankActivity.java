/*
 * Shows the signed-in user's bank cards, fetched from the server, and lets the user switch between
 * a normal list and a delete mode. The int field upOrDown holds the mode. In normal mode,
 * myListHttp fills the list through BankAdapter. In delete mode, myListHttp2 fills it through
 * Bank2Adapter, and tapping a row opens cleardialog, then longclickdel, which reloads in delete
 * mode. Adding a card starts AddBankActivity for a result, and its return resets the screen to
 * normal mode and reloads. Both adapters share bankList, which each successful fetch clears and
 * refills in place.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.Bank2Adapter;
import com.example.ytds_yiti.user.adapter.BankAdapter;
import com.example.ytds_yiti.user.info.BankInfo;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡
 */
public class BankActivity extends Activity {
	private ImageView backImg;
	private ListView myList;
	/**
	 * Backing list for both adapters. An item click indexes it by row position, so it always holds
	 * the rows of the latest response that was installed.
	 */
	private List<BankInfo> bankList;
	private BankAdapter bankAdapter;
	/**
	 * Installed in delete mode, and also whenever the server's flag is anything other than
	 * "success", in which case it wraps an empty list.
	 */
	private Bank2Adapter bank2Adapter;
	private TextView addAddressTxt;
	private RelativeLayout addAddress1Layout;
	private ImageView deleteImg;
	// 0: normal list, 1: delete mode
	private int upOrDown = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature can't be requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bank_layout);
		init();
		// The first load is in normal mode, since upOrDown starts at 0.
		myListHttp();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every return, whatever the requestCode or resultCode, leaves delete mode and refetches,
		// so a card just added shows up in the normal list.
		upOrDown = 0;
		myListHttp();

	}

	private void init() {
		backImg = (ImageView) findViewById(R.id.back_img);
		myList = (ListView) findViewById(R.id.bank_list);
		addAddressTxt = (TextView) findViewById(R.id.add_address_txt);
		addAddress1Layout = (RelativeLayout) findViewById(R.id.add_address1_layout);
		deleteImg = (ImageView) findViewById(R.id.delete_img);
		backImg.setOnClickListener(new BackOnClickListener());
		addAddressTxt.setOnClickListener(new AddAddressTxtOnClicikListener());
		addAddress1Layout.setOnClickListener(new AddAddressTxtOnClicikListener());
		bankList = new ArrayList<BankInfo>();
		deleteImg.setOnClickListener(new DeleteImgOnClickListener());

		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored in normal mode. In delete mode, the tapped row's id goes to the
				// confirmation dialog.
				if (upOrDown != 0) {
					cleardialog(bankList.get(position).getId().toString());
				}
			}
		});

	}

	/**
	 * Posts user_id. On a "success" flag it rebuilds bankList and shows it with a new BankAdapter;
	 * on any other flag, including a missing one, it shows an empty Bank2Adapter.
	 */
	private void myListHttp() {

		String url = Data.ip + "/MemberCenter/bankList";
		RequestParams rp = new RequestParams();
		rp.put("user_id", Data.getLocalData(this).getUserID());

		RequstClient.post(url, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(datas);
					Log.e("httpdata", datas);
					if (jsonObject.optString("flag").equals("success")) {
						// The data field is read as a string and parsed again. If it is missing or
						// not an array, the JSONException leaves the current list and adapter
						// untouched.
						JSONArray array = new JSONArray(jsonObject.optString("data"));
						bankList.clear();
						for (int i = 0; i < array.length(); i++) {
							// Each element is converted to a string and reparsed, and missing keys
							// come back from optString as empty strings.
							JSONObject json = new JSONObject(array.optString(i));
							BankInfo bankInfo = new BankInfo();
							bankInfo.setBank_pic(json.optString("bank_pic"));
							bankInfo.setId(json.optString("id"));
							bankInfo.setName(json.optString("name"));
							bankInfo.setNumber(json.optString("number"));
							bankList.add(bankInfo);
						}
						// A new adapter is built on every success instead of notifying the old
						// one.
						bankAdapter = new BankAdapter(bankList, getLayoutInflater(), getApplicationContext());
						myList.setAdapter(bankAdapter);
						myList.setVisibility(View.VISIBLE);

					} else {
						bankList.clear();
						bank2Adapter = new Bank2Adapter(bankList, getLayoutInflater(), getApplicationContext());
						// bankAdapter is rebuilt here but not installed. The list shows
						// bank2Adapter.
						bankAdapter = new BankAdapter(bankList, getLayoutInflater(), getApplicationContext());
						myList.setAdapter(bank2Adapter);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("222222222222222222222", "22222222222222222");
				}
			}

		});

	}

	/**
	 * Flips the mode before the request is sent: 0 becomes 1 and loads with the delete adapter,
	 * and 1 becomes 0 and loads the normal list.
	 */
	class DeleteImgOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (upOrDown == 0) {
				upOrDown = 1;
				myListHttp2();
				Log.e("upOrDown", upOrDown + "");
			} else {
				upOrDown = 0;
				Log.e("upOrDown", upOrDown + "");
				myListHttp();
			}

		}

	}

	/**
	 * Sends the same request and parses it the same way as myListHttp, but on success it installs
	 * Bank2Adapter. It doesn't touch the list's visibility, and a JSONException keeps the previous
	 * contents.
	 */
	private void myListHttp2() {

		String url = Data.ip + "/MemberCenter/bankList";
		RequestParams rp = new RequestParams();
		rp.put("user_id", Data.getLocalData(this).getUserID());
		RequstClient.post(url, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(datas);
					Log.e("httpdata", datas);
					if (jsonObject.optString("flag").equals("success")) {
						JSONArray array = new JSONArray(jsonObject.optString("data"));
						bankList.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = new JSONObject(array.optString(i));
							BankInfo bankInfo = new BankInfo();
							bankInfo.setBank_pic(json.optString("bank_pic"));
							bankInfo.setId(json.optString("id"));
							bankInfo.setName(json.optString("name"));
							bankInfo.setNumber(json.optString("number"));
							bankList.add(bankInfo);
						}
						bank2Adapter = new Bank2Adapter(bankList, getLayoutInflater(), getApplicationContext());
						myList.setAdapter(bank2Adapter);
					} else {
						bankList.clear();
						bank2Adapter = new Bank2Adapter(bankList, getLayoutInflater(), getApplicationContext());
						bankAdapter = new BankAdapter(bankList, getLayoutInflater(), getApplicationContext());
						myList.setAdapter(bank2Adapter);

					}

				} catch (JSONException e) {
				}
			}

		});

	}

	@SuppressLint("NewApi")
	private void cleardialog(String bankId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage("确认删除此银行卡吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				longclickdel(bankId);
			}
		});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Posts bank_id and user_id. Any response that parses as JSON, whether or not the flag is
	 * "success", reloads through myListHttp2, so the screen stays in delete mode. The server's
	 * message is shown only on success.
	 */
	private void longclickdel(String bankId) {
		String url = Data.ip + "/MemberCenter/delbank";
		RequestParams del = new RequestParams();
		del.put("bank_id", bankId);
		del.put("user_id", Data.getLocalData(BankActivity.this).getUserID());
		RequstClient.post(url, del, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datasString = new String(responseBody);

				try {
					JSONObject json = new JSONObject(datasString);
					if (json.optString("flag").equals("success")) {
						Toast.makeText(getApplicationContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
					}
					BankActivity.this.myListHttp2();

				} catch (JSONException e) {
					// Only a response that can't be parsed gets this failure toast, and no reload
					// follows.
					Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Toggles the mode exactly like DeleteImgOnClickListener.
	 */
	private void switchDeleteMode() {
		if (upOrDown == 0) {
			upOrDown = 1;
			myListHttp2();
			Log.e("upOrDown", upOrDown + "");
		} else {
			upOrDown = 0;
			Log.e("upOrDown", upOrDown + "");
			myListHttp();
		}
	}

	class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			BankActivity.this.finish();
		}

	}

	class AddAddressTxtOnClicikListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(BankActivity.this, AddBankActivity.class);
			// Request code 1 is sent, but onActivityResult doesn't check it, so any return
			// triggers the reset and reload.
			startActivityForResult(intent, 1);
		}

	}

}

/*
 * Shows the gifts the signed-in user has received, fetched once when the screen opens. myListHttp
 * sends the stored user id to the gift list endpoint and turns each JSON entry of responseList
 * into a GiftInfo in giftList. It then binds a fresh GiftAdapter to the list view. The empty-state
 * text is hidden before the request and shown again when the server reports failure or an empty
 * list.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.GiftAdapter;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.GiftInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends Activity {

	private ListView myList;
	private GiftAdapter giftAdapter;
	private ImageView backImg;
	private TextView listnull;
	private List<GiftInfo> giftList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gift_layout);
		init();
		myListHttp();
	}

	private void init() {
		listnull = (TextView) findViewById(R.id.gift_null_txt);
		backImg = (ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(new BackOnClickListener());
		myList = (ListView) findViewById(R.id.gift_lift);
		giftList = new ArrayList<GiftInfo>();
	}

	private void myListHttp() {
		// Hidden first so that only the reply decides whether the empty-state text appears.
		listnull.setVisibility(View.GONE);
		String url = Data.ip + "/MemberCenter/mygiftList";
		RequestParams params = new RequestParams();
		params.put("id", Data.getLocalData(GiftActivity.this).getUserID());
		RequstClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject object = new JSONObject(datas);
					Log.e("httpdata", datas);
					if (object.optString("flag").equals("success")) {
						JSONArray array = new JSONArray(object
								.optString("responseList"));
						// optString renders an empty array as [], so this catches a successful
						// reply with no gifts; the loop then adds nothing and an empty adapter is
						// still set.
						if ("[]".equals(object.optString("responseList"))) {
							listnull.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = new JSONObject(
									array.optString(i));
							GiftInfo giftInfo = new GiftInfo();
							giftInfo.setGift_name(object2.optString("gift_name"));
							giftInfo.setGift_price(object2.optString("gift_price"));
							giftInfo.setGift_pic(object2.optString("gift_pic"));
							giftInfo.setTime(object2.optString("time"));
							giftInfo.setNumber(object2.optString("number"));
							giftList.add(giftInfo);
						}
						// The adapter is created only after the list is filled, so the view shows
						// no rows until a successful reply arrives.
						giftAdapter = new GiftAdapter(giftList,
								getLayoutInflater(), getApplicationContext());
						myList.setAdapter(giftAdapter);
					} else {
						listnull.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	class BackOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}

/*
 * Lists the reviews for one company. The company_id from the launching Intent is posted to the
 * comment-list endpoint, and each entry of the reply's data array becomes a PingjiaData. The
 * filled list is then handed to a new FeedbacklistAdapter on the ListView. The list object is
 * created in initview and shared with the response callback, so initview must run before gethttp.
 * A non-success flag or bad JSON leaves the list empty and no adapter is set.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.FeedbacklistAdapter;
import com.example.ytds_yiti.user.bean.PingjiaData;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.Data;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbacklistActivity extends Activity {
	private Intent intent;
	private List<PingjiaData> list;
	private ListView lv;
	private FeedbacklistAdapter fblAdapter;
	private ImageView back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedbacklist);
		intent = getIntent();
		
		initview();
		gethttp();
		
	}
	private void gethttp() {
		String url = Data.ip + "/MemberComment/commentList";
		RequestParams params = new RequestParams();
		// company_id is read from the Intent at the moment the request is built; it is not stored
		// in a separate field.
		params.put("company_id",intent.getStringExtra("company_id"));

		RequstClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				String data = new String(arg2);
				try {
					JSONObject json1 = new JSONObject(data);
					if (json1.optString("flag").equals("success")) {
						// data is read as a string and parsed again, and each element is likewise
						// parsed again from its string form inside the loop.
						JSONArray jsa = new JSONArray(json1.optString("data"));
						Log.e("00000000000", json1.optString("data"));
						for (int i = 0; i < jsa.length(); i++) {
							JSONObject json2 = new JSONObject(jsa.optString(i));
							PingjiaData pjd = new PingjiaData();
							pjd.setDeal_time(json2.optString("deal_time"));
							pjd.setHeadpic(json2.optString("headpic"));
							pjd.setRemark_content(json2
									.optString("remark_content"));
							pjd.setRemark_grade(json2.optString("remark_grade"));
							pjd.setRemark_time(json2.optString("remark_time"));
							pjd.setUser_cellphone(json2
									.optString("user_cellphone"));
					
							// Entries are appended in the order the server returns them, which is
							// the order the list shows.
							list.add(pjd);
						}
						// The adapter is built once, after the loop, so the ListView receives the
						// complete list in one step rather than updating per entry.
						fblAdapter = new FeedbacklistAdapter(FeedbacklistActivity.this, getLayoutInflater(), list);
						lv.setAdapter(fblAdapter);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	private void initview() {
		back_img = (ImageView)findViewById(R.id.backlist_back_img);
		lv = (ListView)findViewById(R.id.backlist_list);
		// Created here, before gethttp runs, because the response callback appends to this list.
		list = new ArrayList<PingjiaData>();
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Screen with five text fields and a button that drive two requests. The button sends a GET to
 * Data.payUrl with a fixed query string and toasts the JSON msg field of the reply. Clicking
 * editText4 posts the trimmed text of editText3 as mobile to Data.smsUrl and toasts its msg the
 * same way. Failures are only logged.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.CSAdapter;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.CSInfo;
import com.example.ytds_yiti.user.info.Data;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CSActivity extends Activity {
	private ListView myList;
	private CSAdapter csAdapter;
	private List<CSInfo> csList;
	private EditText editText1, editText2, editText3, editText4, editText5;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cs);
		myList = (ListView) findViewById(R.id.listView1);
		csList = new ArrayList<CSInfo>();
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		editText4 = (EditText) findViewById(R.id.editText4);
		editText5 = (EditText) findViewById(R.id.editText5);
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new btnOnCliCk());
		// The SMS request is triggered by a click on editText4, while the number itself comes from
		// editText3.
		editText4.setOnClickListener(new btn2OnCliCk());
	}

	private void payHttp() {

		String url = Data.payUrl + "?no=11111111&price=1";
		RequestParams rp = new RequestParams();
		rp.put("no", "111111111");
		rp.put("price", "1");
		Log.e("httpdata", "aaaaaaaaaaaaaa");
		// The handler's onStart and onFailure overrides only log and then defer to the library.
		RequstClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas = new String(responseBody);
				Log.e("httpdata", datas + "aaaaaaaaaaaaaa");
				try {
					JSONObject jsonObject = new JSONObject(datas);

					// optString gives an empty toast if the reply has no msg key, and a body that
					// isn't JSON skips the toast entirely.
					Toast.makeText(getApplication(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// the body is missing when the request failed without a response
				String datas = responseBody != null ? new String(responseBody) : null;
				// String.valueOf turns a null body into the text "null", so the log call always
				// gets a non-null string.
				Log.e("affdaadf", String.valueOf(datas));
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onStart() {
				super.onStart();
				Log.e("onStart", "onStart");

			}
		});

	}

	private void smsHttp() {

		String url = Data.smsUrl;
		RequestParams rp = new RequestParams();
		// The field is read when the request is made, with no check for empty or malformed input,
		// so whatever it holds is sent.
		rp.put("mobile", editText3.getText().toString().trim());
		RequstClient.post(url, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(datas);
					Log.e("httpdata", datas);
					Toast.makeText(getApplication(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	class btnOnCliCk implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			payHttp();
		}

	}

	class btn2OnCliCk implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			smsHttp();
		}

	}

}

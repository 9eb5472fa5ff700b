/*
 * A query form where the user picks a brand, a volume and a district from dialogs, then opens
 * QueryResultsActivity with the chosen ids. getdata runs once in onCreate and fills three pairs of
 * parallel arrays, one for display text and one for ids. Each picker dialog reads one pair by the
 * same index, so a chosen label and its id always come from one server entry. Ids not yet picked
 * are passed to the results screen as null.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返空桶查询
 * 
 */
@SuppressLint("NewApi")
public class BackselectActivity extends Activity {
	private ImageView backImg;
	private TextView chaxun,address_edit,brand_edit,specifications_edit;
	/**
	 * Null until the matching dialog item is chosen; the query button sends them as they are.
	 */
	private String p_id,g_id,district_id;
	/**
	 * Parallel pairs: index i of a name array belongs to index i of its id array. They stay null
	 * until getdata's reply is parsed.
	 */
	private String [] brand_name,brand_id,guige,guige_id,address,address_id; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.back_select_layout);
		init();
		getdata();
	}

	private void init() {
		backImg = (ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(new BackOnClickListener());
		chaxun=(TextView)findViewById(R.id.registered_Txt);
		chaxun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent cxIntent=new Intent(BackselectActivity.this,QueryResultsActivity.class);
				cxIntent.putExtra("p_id", p_id);
				cxIntent.putExtra("g_id", g_id);
				cxIntent.putExtra("district_id", district_id);
				startActivity(cxIntent);
			}
		});
		
		brand_edit=(TextView)findViewById(R.id.brand_edit);
		specifications_edit=(TextView)findViewById(R.id.specifications_edit);
		address_edit=(TextView)findViewById(R.id.address_edit);
		brand_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pinpai();
			}
		});
		specifications_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				guige();
			}
		});
		address_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				address();
			}
		});
		
		
	}
	private void pinpai() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BackselectActivity.this,android.app.AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择品牌");
		builder.setItems(brand_name,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// The dialog's which index selects both the shown name and its id from the
						// paired arrays.
						brand_edit.setText(brand_name[which]);
						p_id=brand_id[which];
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	private void guige() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BackselectActivity.this,android.app.AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择规格");
		builder.setItems(guige,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Adds the unit after the volume value, so "18" is shown as "18L/桶", while
						// g_id holds only the id.
						specifications_edit.setText(guige[which]+"L/桶");
						g_id=guige_id[which];
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	private void address() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BackselectActivity.this,android.app.AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择地区");
		builder.setItems(address,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						address_edit.setText(address[which]);
						district_id=address_id[which];
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	class BackOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	private void getdata (){
		String url=Data.ip+"/MemberCenter/backQuery";
		// Sent without parameters; the reply holds the option lists for all users.
		RequstClient.get(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String datasString = new String(arg2);
				Log.v("getpinpai", datasString);
				try {
					JSONObject jsonObject = new JSONObject(datasString);
					// The reply's "data" field is an object holding three arrays: "brand",
					// "standard" and "district".
					JSONObject obJsonObject=new JSONObject(jsonObject.optString("data"));
					JSONArray jsonArray=new JSONArray(obJsonObject.optString("brand"));
					// Both arrays are sized from the JSON array length so every index is filled in
					// step.
					brand_name=new String[jsonArray.length()];
					brand_id=new String[jsonArray.length()];
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject2=new JSONObject(jsonArray.optString(i));
						brand_name[i]=jsonObject2.optString("brand_name");
						brand_id[i]=jsonObject2.optString("brand_id");
					}
					JSONArray jArray=new JSONArray(obJsonObject.optString("standard"));
					guige=new String[jArray.length()];
					guige_id=new String[jArray.length()];
					for(int i=0;i<jArray.length();i++){
						JSONObject jObject=new JSONObject(jArray.optString(i));
						guige[i]=jObject.optString("standard_volume");
						guige_id[i]=jObject.optString("standard_id");
					}
					JSONArray arArray=new JSONArray(obJsonObject.optString("district"));
					address=new String[arArray.length()];
					address_id=new  String [arArray.length()];
					for(int i=0;i<arArray.length();i++){
						JSONObject jObject=new JSONObject(arArray.optString(i));
						address[i]=jObject.optString("district_name");
						address_id[i]=jObject.optString("district_id");
					}
					
					
				} catch (JSONException e) {
					// A parse error midway leaves the arrays filled so far with their new values
					// and the later ones as they were, which is null on the first load.
					e.printStackTrace();
				}
			}

		});
		
	}
}

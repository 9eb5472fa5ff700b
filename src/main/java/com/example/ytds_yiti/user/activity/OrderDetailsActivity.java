/*
 * Displays one order fetched from the server. onCreate binds the views and then gethttp posts the
 * "deal_id" Intent extra. When the reply's flag is "success", it fills the receiver, status, shop,
 * coupon and price fields and builds OrderItemData rows for an OrderDetailAdapter.
 * setListViewHeightBasedOnChildren then sizes the list from the row count, using dip2px for the
 * fixed 80dp row height. Any other flag leaves the screen as laid out.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.OrderDetailAdapter;
import com.example.ytds_yiti.user.bean.OrderItemData;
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

/**
 * 订单详情
 */
public class OrderDetailsActivity extends Activity implements View.OnClickListener {
	private Intent intent;
	private ImageView backbt_img;
	private TextView stationname, orderstate_txt, shoushuiren, phone, address, youhuiquan, zonjiyuanjia, zongjixianjia, ordernum, ordertime, payway;
	private ListView lv;
	private List<OrderItemData> list;
	private OrderDetailAdapter odAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_layout);
		// Kept as a field so that gethttp can read the "deal_id" extra.
		intent = getIntent();
		list = new ArrayList<OrderItemData>();
		initview();
		initclc();
		// Runs after initview, because the response handler writes into the views that initview
		// finds.
		gethttp();
	}

	private void gethttp() {
		String url=Data.ip+"/MemberOrder/dealInfo";
		RequestParams params=new RequestParams();
		params.put("deal_id", intent.getStringExtra("deal_id"));
		RequstClient.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String data=new String(arg2);
				try {
					JSONObject object=new JSONObject(data);
					Log.e("订单详情输出", data);
					if ("success".equals(object.optString("flag"))) {
						JSONObject object2=new JSONObject(object.optString("data"));
						shoushuiren.setText(object2.optString("deal_consignee"));
						phone.setText(object2.optString("deal_phone"));
						address.setText(object2.optString("deal_address"));
						orderstate_txt.setText(object2.optString("deal_status"));
						ordernum.setText(object2.optString("deal_orderid"));
						ordertime.setText(object2.optString("deal_time"));
						stationname.setText(object2.optString("company_title"));
						// A coupon of "0" shows as unused; any other value is shown with a "￥"
						// prefix.
						if ("0".equals(object2.optString("deal_custon"))) {
							youhuiquan.setText("未使用");
						}else {
							youhuiquan.setText("￥"+object2.optString("deal_custon"));
						}
						zonjiyuanjia.setText(object2.optString("deal_price"));
						// The current total is price minus coupon, floored at zero, e.g. 30 − 5
						// shows "￥25.0" and 3 − 5 shows "￥0.0". Both fields must be numeric, or
						// Double.valueOf throws NumberFormatException, which the handler below
						// takes like a JSONException.
						if (Double.valueOf(object2.optString("deal_price"))-Double.valueOf(object2.optString("deal_custon"))<0) {
							 zongjixianjia.setText("￥"+0.0);
						}else {
							zongjixianjia.setText("￥"+(Double.valueOf(object2.optString("deal_price"))-Double.valueOf(object2.optString("deal_custon"))));
						}
						// "station" holds the ordered items as a JSON array string, and each
						// element is parsed again from its own string form.
						JSONArray array=new JSONArray(object2.optString("station"));
						// Ends as the number of items, or 0 for an empty array, and sizes the list
						// below.
						int count=0;
						for (int i = 0; i < array.length(); i++) {
							count=array.length();
							JSONObject obj=new JSONObject(array.optString(i));
							OrderItemData oid=new OrderItemData();
							oid.setBrand_logo(obj.optString("brand_logo"));
							oid.setBrand_name(obj.optString("brand_name"));
							oid.setItem_price(obj.optString("item_price"));
							oid.setNum(obj.optString("num"));
							oid.setStandard_volume(obj.optString("standard_volume"));
							oid.setType_name(obj.optString("type_name"));
							list.add(oid);
							Log.e("0", "..");
						}
						// The adapter is created only after all rows have been added to the shared
						// list.
						odAdapter=new OrderDetailAdapter(getLayoutInflater(), getApplicationContext(), list);
						lv.setAdapter(odAdapter);
						// Sets the height so that every row fits inside the list's own bounds.
						setListViewHeightBasedOnChildren(count, lv);
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
	}
	//自适应listview高度
	public void setListViewHeightBasedOnChildren(int count,ListView listView) {
        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
        // 80dp per row plus one divider between rows, e.g. 3 rows at density 2.0 with a 1px
        // divider gives 160×3 + 1×2 = 482px; no rows give 0.
        params.height = (dip2px(this, 80))*count
                                    + listView.getDividerHeight() * Math.max(count - 1, 0); // 所有子项的高度+ 所有间隔的高度 
        // Setting the params again is what makes the new height take effect.
        listView.setLayoutParams(params); 
    } 	
	/**
	 * 把dip转化为px
	 * */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g.
        // 80dp at density 1.5 gives 120.5, which casts to 120.
        return (int) (dpValue * scale + 0.5f);
    }
	private void initclc() {
		//返回按钮监听
		backbt_img.setOnClickListener(this);
	}

	/**
	 * Must run after setContentView, because findViewById searches the content set there.
	 */
	private void initview() {
		//返回按钮
		backbt_img=(ImageView) findViewById(R.id.back_img);
		//订单状态
		orderstate_txt=(TextView) findViewById(R.id.state_txt);
		//收件人
		shoushuiren=(TextView) findViewById(R.id.username_txt);
		//电话
		phone=(TextView) findViewById(R.id.userphone_txt);
		//地址
		address=(TextView) findViewById(R.id.useraddress_txt);
		//水店名称
		stationname=(TextView) findViewById(R.id.waterstation_txt);
		//优惠券
		youhuiquan=(TextView) findViewById(R.id.orderdetail_youhuiquan_txt);
		//总计原价
		zonjiyuanjia=(TextView) findViewById(R.id.zongjiyuanjia_txt);
		// Adds strike-through to the paint's existing flags.
		zonjiyuanjia.getPaint().setFlags(zonjiyuanjia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置字体中间线
		//总计现价
		zongjixianjia=(TextView) findViewById(R.id.orderdetail_zongjixianjia_txt);
		//订单编号
		ordernum=(TextView) findViewById(R.id.orderdetail_ordernum_txt);
		//下单时间 
		ordertime=(TextView) findViewById(R.id.orderdetail_ordertime_txt);
		//支付方式
		payway=(TextView) findViewById(R.id.orderdetail_payway_txt);
		//listview
		lv=(ListView) findViewById(R.id.orderdetails_list);
	}


	//点击事件监听
	@Override
	public void onClick(View v) {
		// Only back_img has an action; any other id falls through to default.
		switch (v.getId()) {
		case R.id.back_img://返回
			finish();
			break;

		default:
			break;
		}
	}

}

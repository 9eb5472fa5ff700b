/*
 * Shows one order's number, brand and amount from the launching intent, lets the user pick a
 * coupon in a child screen, then sends the payment. money and coupon are the shared state, and
 * payPrice derives the amount due from them each time it is called. Because of that, the label
 * from init, the label after a coupon choice and the price sent by pay always agree. A reply whose
 * flag is success closes the screens held by MyActivityManager and then this one.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.MyActivityManager;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算: shows the order number, brand and amount that OrderActivity (or the 付款 button of the
 * order list) passes in, lets the user pick a coupon and pays the rest through Data.payUrl.
 */
public class SettlementActivity extends Activity implements View.OnClickListener {
	private ImageView backImg;
	private TextView orderidTxt, brandTxt, moneyTxt, couponTxt, payMoneyTxt, payTxt;
	private RelativeLayout couponLayout;
	// Amount of the order without "￥", e.g. "37.00".
	private String money, deal_orderid;
	// Chosen coupon id, "" for none, and its amount.
	private String r_id = "";
	private double coupon = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settlement_layout);
		// The extras are read before init, because init and payPrice use money and deal_orderid
		// straight away.
		money = getIntent().getStringExtra("moneyTxt");
		deal_orderid = getIntent().getStringExtra("deal_orderid");
		init();
	}

	private void init() {
		backImg = (ImageView) findViewById(R.id.back_img);
		orderidTxt = (TextView) findViewById(R.id.settlement_orderid_txt);
		brandTxt = (TextView) findViewById(R.id.settlement_brand_txt);
		moneyTxt = (TextView) findViewById(R.id.settlement_money_txt);
		couponLayout = (RelativeLayout) findViewById(R.id.settlement_coupon_layout);
		couponTxt = (TextView) findViewById(R.id.settlement_coupon_txt);
		payMoneyTxt = (TextView) findViewById(R.id.settlement_paymoney_txt);
		payTxt = (TextView) findViewById(R.id.settlement_pay_txt);
		orderidTxt.setText(deal_orderid);
		brandTxt.setText(getIntent().getStringExtra("brandNameTxt"));
		moneyTxt.setText("￥" + money);
		couponTxt.setText("未使用");
		// coupon is still 0 here, so this shows the order amount re-formatted: money "37" shows
		// "￥37.00".
		payMoneyTxt.setText("￥" + payPrice());
		backImg.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		payTxt.setOnClickListener(this);
	}

	/**
	 * The amount left to pay: the order amount minus the coupon, never below 0, e.g. "37.00" with
	 * a coupon of 10 gives "27.00".
	 */
	private String payPrice() {
		// Double.valueOf throws if money is missing or is not a number, so the moneyTxt extra must
		// hold a plain decimal.
		double price = Double.valueOf(money) - coupon;
		// The int 0 is promoted to double in the conditional, so %.2f always gets a double; a
		// coupon of 50 on "37.00" gives "0.00".
		return String.format("%.2f", price < 0 ? 0 : price);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PayCouponsActivity answers 0x6F with r_id and coupon; an empty r_id is "未使用" (none).
		if (resultCode == 0x6F && data != null) {
			// Only resultCode is tested, not requestCode. A missing r_id extra is null and takes
			// the else branch, which then needs a numeric coupon extra.
			r_id = data.getStringExtra("r_id");
			if ("".equals(r_id)) {
				coupon = 0;
				couponTxt.setText(data.getStringExtra("coupon"));
			} else {
				// A coupon extra of "10" sets coupon to 10.0 and shows "￥10"; on "37.00" the
				// amount due becomes "￥27.00".
				coupon = Double.valueOf(data.getStringExtra("coupon"));
				couponTxt.setText("￥" + data.getStringExtra("coupon"));
			}
			payMoneyTxt.setText("￥" + payPrice());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img://返回
			finish();
			break;
		case R.id.settlement_coupon_layout://选择优惠券
			startActivityForResult(new Intent(this, PayCouponsActivity.class), 0x6F);
			break;
		case R.id.settlement_pay_txt://支付
			pay();
			break;
		default:
			break;
		}
	}

	private void pay() {
		RequestParams params = new RequestParams();
		params.put("no", deal_orderid);
		// price is recomputed here, so it always matches the amount shown. r_id stays "" when no
		// coupon was chosen.
		params.put("price", payPrice());
		params.put("r_id", r_id);
		RequstClient.get(Data.payUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String datas = new String(responseBody);
				try {
					JSONObject object = new JSONObject(datas);
					// optString returns "" when msg is absent, so the toast can be empty; it shows
					// whatever the flag says.
					Toast.makeText(SettlementActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
					// Paid: close the order screens pushed to MyActivityManager and this one.
					if (object.optString("flag").equals("success")) {
						MyActivityManager.getInstance().finishAllActivity();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

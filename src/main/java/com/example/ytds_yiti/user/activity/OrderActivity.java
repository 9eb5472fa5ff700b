/*
 * Order screen for one water product: it reads the product and shop ids from the launching Intent,
 * fetches the default receiver and the product details from the server in orderWater, and lets the
 * user change the bucket count, pick another receiver and submit. orderWater runs from onResume
 * whenever no receiver name is shown, and its success handler fills the views and the product
 * fields that makeDeal later writes into the order request. CalculationOnClickListener recomputes
 * the total from the stored unit price and the count in numberTxt. BuyOnClickListener checks the
 * receiver fields before makeDeal posts the order and opens SettlementActivity with the server's
 * deal ids. A different receiver arrives through onActivityResult from AddressListActivity.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.AsyncHandler;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.MyActivityManager;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单窗口Activity
 */
public class OrderActivity extends Activity {

	private TextView waterStationNameTxt; // 水店名称
	private TextView usernameTxt; // 用户名
	private TextView userphoneTxt; // 用户手机号码
	private TextView useraddressTxt; // 用户地址
	private TextView brandNameTxt; // 水品牌名称
	private TextView priceShowTxt; // 当前价格
	private TextView first; // 首桶押金
	private TextView typeTxt; // 水类型
	private TextView standardTxt; // 水标准
	private TextView carTxt; // 水车准备
	private TextView buyTxt; // 结算
	private TextView moneyTxt; // 总金额
	private TextView numberTxt; // 若干桶
	private ImageView brandImg; // 水图片
	private ImageView subImg; // 减
	private ImageView addImg; // 加
	private ImageView backImg; // 返回
	private ImageView addressImg; // 选择地址
	/**
	 * Filled from the "company_id" Intent extra and sent as item_id in orderWater's request.
	 */
	private String itemId; // 商品Id
	/**
	 * Unit price text from the server; it stays null until orderWater succeeds, which
	 * CalculationOnClickListener checks before any arithmetic.
	 */
	private String money; // 单价

	/**
	 * Shop id from the "szid" extra; sent as company_id in makeDeal and saved with
	 * Data.setLastShopId after an accepted order.
	 */
	private String szid; // 水店Id
	private String shopname; // 水店名称
	/**
	 * Product id taken from the server response, separate from itemId, which comes from the
	 * Intent; it goes into the cart JSON and is saved with Data.setLastWaterId.
	 */
	private String item_id; // 商品Id
	private String brand_logo; // 图片
	private String brand_name; // 水方名称
	private String type_name; // 水类型
	private String standard_volume; // 水标准
	/**
	 * Count text copied from numberTxt when the buy button is pressed, so makeDeal sends the count
	 * shown at that moment.
	 */
	private String num; // 数量
	private String item_price; // 单价
	/**
	 * Order total shown in moneyTxt; CalculationOnClickListener first sets it to the unit price
	 * and then multiplies it by the count.
	 */
	private Double totalMoney = 0d; // 加法和乘法
	private Double bb = 0d; // 加法和乘法
	private Double count = 0d; // 加法和乘法
	// 初始化获取图片的框架
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// 初始化图片设置项
	private DisplayImageOptions options;
	private String allMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_layout);
		MyActivityManager mam = MyActivityManager.getInstance();// 加入Activity栈管理
		mam.pushOneActivity(this);
		// init must run before myOnClick, because the listeners are attached to views that init
		// looks up.
		init();
		myOnClick();
	}

	@Override
	protected void onResume() {
		// Loads again on return while no receiver is shown (e.g. after AddAddressActivity); a
		// receiver picked in AddressListActivity is kept.
		if ("".equals(usernameTxt.getText().toString())) {
			// This is also the first load, since onResume always follows onCreate.
			orderWater();
		}
		super.onResume();
	}

	/**
	 * 初始化各项值
	 */
	private void init() {
		Intent intent = getIntent();
		itemId = intent.getStringExtra("company_id");
		shopname = intent.getStringExtra("shopname");
		szid = intent.getStringExtra("szid");
		usernameTxt = (TextView) findViewById(R.id.username_txt);
		userphoneTxt = (TextView) findViewById(R.id.userphone_txt);
		useraddressTxt = (TextView) findViewById(R.id.useraddress_txt);
		waterStationNameTxt = (TextView) findViewById(R.id.water_station_name);
		brandNameTxt = (TextView) findViewById(R.id.brand_name_txt);
		priceShowTxt = (TextView) findViewById(R.id.price_show_txt);
		first = (TextView) findViewById(R.id.first_txt);
		typeTxt = (TextView) findViewById(R.id.type_txt);
		standardTxt = (TextView) findViewById(R.id.standard_txt);
		carTxt = (TextView) findViewById(R.id.car_txt);
		buyTxt = (TextView) findViewById(R.id.buy_txt);
		carTxt.setVisibility(View.GONE);
		moneyTxt = (TextView) findViewById(R.id.money_txt);
		numberTxt = (TextView) findViewById(R.id.number_txt);
		brandImg = (ImageView) findViewById(R.id.brand_img);
		subImg = (ImageView) findViewById(R.id.sub_img);
		addImg = (ImageView) findViewById(R.id.add_img);
		backImg = (ImageView) findViewById(R.id.back_img);
		addressImg = (ImageView) findViewById(R.id.state_img);
		// The shop name comes straight from the Intent, not from the server.
		waterStationNameTxt.setText(shopname);
		// 加载图片
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.displayer(new RoundedBitmapDisplayer(20)).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.build();
	}

	/**
	 * 初始化点击事件
	 */
	private void myOnClick() {
		backImg.setOnClickListener(new BackOnClickListener());
		// Both count buttons share one listener class, which tells them apart by view id.
		subImg.setOnClickListener(new CalculationOnClickListener());
		addImg.setOnClickListener(new CalculationOnClickListener());
		buyTxt.setOnClickListener(new BuyOnClickListener());
		addressImg.setOnClickListener(new SelectAddressOnClickListener());
	}

	// 返回监听器
	class BackOnClickListener implements View.OnClickListener {

		public void onClick(View arg0) {
			finish();
		}
	}

	/**
	 * Posts the user id and itemId and expects a JSON object whose "flag" is "success" and whose
	 * "data" is a JSON string holding two more JSON strings, "address_info" for the receiver and
	 * "water_info" for the product.
	 */
	private void orderWater() {
		String url = Data.ip + "/MemberOrder/orderWater";
		RequestParams pm = new RequestParams();
		pm.put("user_id", Data.getLocalData(OrderActivity.this).getUserID());
		pm.put("item_id", itemId);
		RequstClient.post(url, pm, new AsyncHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String datas = new String(responseBody);
				Log.e("responseBody", datas);
				try {
					JSONObject object = new JSONObject(datas);
					if (object.optString("flag").equals("success")) {
						// Each nested object is parsed from an optString value, so a missing key
						// gives an empty string, new JSONObject throws JSONException, and the
						// catch below skips the rest of the update.
						JSONObject object2 = new JSONObject(
								object.optString("data"));
						JSONObject object3 = new JSONObject(
								object2.optString("address_info"));
						JSONObject object4 = new JSONObject(
								object2.optString("water_info"));
						Log.e("dasfaf", object2.optString("water_info"));
						usernameTxt.setText(object3.optString("address_name"));
						userphoneTxt
								.setText(object3.optString("address_phone"));
						useraddressTxt.setText(object3
								.optString("address_detail"));
						// ImageLoader must be configured before displayImage; this configures it
						// on every successful load.
						imageLoader
								.init(ImageLoaderConfiguration
										.createDefault(getApplicationContext()));
						imageLoader.displayImage(object4.optString("brand_logo"),
								brandImg, options, null);
						brandNameTxt.setText(object4.optString("brand_name"));
						typeTxt.setText(object4.optString("type_name"));
						standardTxt.setText(object4.optString("standard_volume")
								+ "L/桶");
						money = object4.optString("item_price");
						// The count is read from numberTxt, which may already have been changed;
						// e.g. a price of "18" and a count of 3 show "￥54.00".
						count = (double) Integer.parseInt(numberTxt.getText().toString());
						totalMoney = Double.parseDouble(money) * count;
						moneyTxt.setText("￥" + String.format("%.2f", totalMoney));
						priceShowTxt.setText("￥" + money);
						first.setText("首桶押金：￥" + object4.optString("deposit"));
						// These copies are what makeDeal puts into the cart JSON; they stay null
						// until this branch has run.
						item_id = object4.optString("item_id");
						brand_logo = object4.optString("brand_logo");
						brand_name = object4.optString("brand_name");
						type_name = object4.optString("type_name");
						standard_volume = object4
								.optString("standard_volume");
						item_price = object4.optString("item_price");
					} else {
						// Any other flag shows the server's "message" and leaves the views as they
						// were.
						Toast.makeText(getApplicationContext(),
								object.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network or HTTP failure only shows a toast; the views keep their previous
				// content.
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	 private void makeDeal() {
		
		 // Takes the total from moneyTxt by dropping its first character, the "￥" sign, so
		 // "￥54.00" is sent as deal_price "54.00".
		 String deal_price = moneyTxt.getText().toString().substring(1,
				 moneyTxt.getText().toString().length());
		 String url = Data.ip + "/MemberOrder/makeDeal";
		 RequestParams pm = new RequestParams();
		 pm.put("user_id", Data.getLocalData(OrderActivity.this)
				 .getUserID());
		 // 值经过转义，避免引号等字符破坏JSON
		 pm.put("address_Info",
				 	"[{\"address_name\":"
					 + JSONObject.quote(usernameTxt.getText().toString())
					 + ",\"address_phone\":"
					 + JSONObject.quote(userphoneTxt.getText().toString())
					 + ",\"address_detail\":"
					 + JSONObject.quote(useraddressTxt.getText().toString()) + "}]");
		 // Builds a one-element array holding the shop, the total and a cart with a single item;
		 // String.valueOf turns a null field into the text "null" before quoting, so
		 // JSONObject.quote never receives null.
		 pm.put("info", 
				 "[{\"company_id\":"
				 + JSONObject.quote(String.valueOf(szid)) + ",\"company_title\":"
				 + JSONObject.quote(waterStationNameTxt.getText().toString())
				 + ",\"deal_price\":" + JSONObject.quote(deal_price) + ",\"cart\":["
				 + "{\"item_id\":" + JSONObject.quote(String.valueOf(item_id)) + ",\"brand_logo\":"
				 + JSONObject.quote(String.valueOf(brand_logo)) + ",\"brand_name\":" + JSONObject.quote(String.valueOf(brand_name))
				 + ",\"type_name\":" + JSONObject.quote(String.valueOf(type_name))
				 + ",\"standard_volume\":" + JSONObject.quote(String.valueOf(standard_volume))
				 + ",\"num\":" + JSONObject.quote(String.valueOf(num)) + ",\"item_price\":"
				 + JSONObject.quote(String.valueOf(item_price)) + "}" + "]}]");
		 // Logs a copy of the info payload assembled by plain concatenation.
		 Log.e("info", "[{\"company_id\":\"" + szid + "\",\"company_title\":\""
				 + waterStationNameTxt.getText().toString()
				 + "\",\"deal_price\":\"" + deal_price + "\",\"cart\":\""
				 + "[{\"item_id\":\"" + item_id + "\",\"brand_logo\":\""
				 + brand_logo + "\",\"brand_name\":\"" + brand_name
				 + "\",\"type_name\":\"" + type_name
				 + "\",\"standard_volume\":\"" + standard_volume
				 + "\",\"num\":\"" + num + "\",\"item_price\":\"" + item_price
				 + "\"}" + "]}]");
		 Log.e("address_Info",
				 	"[{\"address_name\":\""
					 + usernameTxt.getText().toString()
					 + "\",\"address_phone\":\""
					 + userphoneTxt.getText().toString()
					 + "\",\"address_detail\":\""
					 + useraddressTxt.getText().toString() + "\"}]");
		 RequstClient.post(url, pm, new AsyncHandler() {
			 @Override
			 public void onSuccess(int statusCode, Header[] headers,
					 byte[] responseBody) {
				 String datas = new String(responseBody);
				 try {
					 JSONObject object = new JSONObject(datas);
					 String flag = object.optString("flag");
					 Log.e("datas", datas);
					 // On success, "data" is parsed as a JSON string carrying deal_id and
					 // deal_orderid, which go to SettlementActivity together with the total
					 // without its "￥" and the brand name.
					 if (flag.equals("success")) {
						 JSONObject object2 = new JSONObject(object.optString("data"));
						 Intent intent = new Intent();
						 intent.setClass(OrderActivity.this, SettlementActivity.class);
						 intent.putExtra("moneyTxt",
								 moneyTxt.getText().toString()
								 .substring(1));
						 intent.putExtra("deal_id", object2.optString("deal_id"));
						 intent.putExtra("deal_orderid",
								 object2.optString("deal_orderid"));
						 intent.putExtra("brandNameTxt", brandNameTxt
								 .getText().toString());
						 // The last product and shop ids are stored only after the server accepts
						 // the order.
						 Data.setLastWaterId(OrderActivity.this, item_id);
						 Data.setLastShopId(OrderActivity.this, szid);
						 Log.i("deal_orderid", object.optString("deal_orderid"));
						 // This screen stays on the back stack under SettlementActivity.
						 startActivity(intent);
					 } else {
						 Toast.makeText(getApplicationContext(),
										object.optString("message"),
										Toast.LENGTH_SHORT).show();
					 }
				 } catch (JSONException e) {
					 e.printStackTrace();
				 }
			 }

			 @Override
			 public void onStart() {

			 }

			 @Override
			 public void onFailure(int statusCode, Header[] headers,
					 byte[] responseBody, Throwable error) {
				 Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
			 }
		 });
	 }

	// 买按钮监听器
	class BuyOnClickListener implements View.OnClickListener {

		public void onClick(View arg0) {
			num = numberTxt.getText().toString();
			// All three receiver fields must be non-empty; they are filled by orderWater or by
			// onActivityResult.
			if (!usernameTxt.getText().toString().equals(null)
					&& !usernameTxt.getText().toString().equals("")
					&& !userphoneTxt.getText().toString().equals(null)
					&& !userphoneTxt.getText().toString().equals("")
					&& !useraddressTxt.getText().toString().equals(null)
					&& !useraddressTxt.getText().toString().equals("")) {
				makeDeal();
			} else {
				Toast.makeText(OrderActivity.this, "收水信息不完整，还不能订水哦！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 计算加减监听器
	class CalculationOnClickListener implements View.OnClickListener {

		public void onClick(View arg0) {
			// No unit price until orderWater has succeeded, so the count cannot change yet.
			if (money == null) {
				return;
			}
			// Starts again from the unit price on each press, so the total is always price times
			// the new count, not a running sum; e.g. at price 18 and count 2, pressing add sets
			// the count to 3 and shows "￥54.00".
			totalMoney = Double.parseDouble(money);
			switch (arg0.getId()) {
			case R.id.sub_img:
				// The count never drops below 1; pressing minus at 1 leaves both the count and the
				// total unchanged.
				if (Integer.parseInt(numberTxt.getText().toString()) != 1) {
					numberTxt.setText(Integer.parseInt(numberTxt.getText()
							.toString()) - 1
							+ "");
					count = (double) Integer.parseInt(numberTxt.getText().toString());
					totalMoney = totalMoney * count;
					moneyTxt.setText("￥" + String.format("%.2f", totalMoney));
				}
				break;
			case R.id.add_img:
				numberTxt.setText(Integer.parseInt(numberTxt.getText()
						.toString()) + 1 + "");
				count = (double) Integer.parseInt(numberTxt.getText().toString());
				totalMoney = totalMoney * count;
				moneyTxt.setText("￥" + String.format("%.2f", totalMoney));
				break;

			default:
				break;
			}
		}
	}

	class SelectAddressOnClickListener implements View.OnClickListener {

		public void onClick(View arg0) {
			Intent selIntent = new Intent();
			// With no receiver shown, the user goes to AddAddressActivity without waiting for a
			// result, and onResume reloads the order data on return.
			if ("".equals(usernameTxt.getText().toString())) {
				selIntent.setClass(OrderActivity.this,
						AddAddressActivity.class);
				selIntent.putExtra("moren", 1);
				startActivity(selIntent);
			} else {
				selIntent.setClass(OrderActivity.this, AddressListActivity.class);
				// Request code 20 is not checked in onActivityResult, which accepts any result
				// that carries data.
				startActivityForResult(selIntent, 20);
			}
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// A result without data leaves the shown receiver unchanged.
		if (arg2 != null) {
			usernameTxt.setText(arg2.getStringExtra("people"));
			userphoneTxt.setText(arg2.getStringExtra("phone"));
			// The shown address is the district name directly followed by the street address, with
			// no separator.
			useraddressTxt.setText(arg2.getStringExtra("district_name")
					+ arg2.getStringExtra("address"));
			super.onActivityResult(arg0, arg1, arg2);
		}
	}

}

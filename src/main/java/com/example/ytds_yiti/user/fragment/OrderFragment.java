/*
 * Shows the user's orders in one ListView under four tabs: all, and the deal_status codes "5", "1"
 * and "2". Each tab is loaded by posting the user id and status to the /MemberOrder/deal path and
 * parsing the JSON reply into OrderData rows. A tab click or a resume resets the tab highlight
 * through initbtback, records the status in listtype and calls the three-argument getotherdata,
 * which installs the adapter class matching that status. The filter icon opens
 * ScreeningDialogActivity, and its OK result re-queries the current listtype with the returned
 * condition, brand and price range through the five-argument getotherdata. Both loaders share
 * orderlist and the asked counter, so a late reply to an older request is dropped.
 */
package com.example.ytds_yiti.user.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.activity.ScreeningDialogActivity;
import com.example.ytds_yiti.user.adapter.OrderAllAdapter;
import com.example.ytds_yiti.user.adapter.OrderWaitpayAdapter;
import com.example.ytds_yiti.user.adapter.OrderwaitbackAdapter;
import com.example.ytds_yiti.user.adapter.OrderwaitwaterAdapter;
import com.example.ytds_yiti.user.bean.OrderData;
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
 * 订单Fragment
 */
@SuppressLint("NewApi")
public class OrderFragment extends Fragment implements View.OnClickListener {
	/**
	 * The four tab labels. After any click or unscreened resume, exactly one shows white text on a
	 * highlight and the rest show the blue set by initbtback.
	 */
	private TextView all_bt, waitpay_bt, waitwater_bt, waitcallback_bt;
	private ImageView shaixuan_bt;
	/**
	 * Shows whichever adapter the latest accepted reply built; all four adapter classes are handed
	 * the same orderlist object.
	 */
	private ListView orderlv;
	private OrderAllAdapter orderallAdapter;
	private OrderWaitpayAdapter owpaAdapter;
	private OrderwaitwaterAdapter owwAdapter;
	private OrderwaitbackAdapter owbAdapter;
	/**
	 * The one list shared by every loader and adapter. It is cleared at the start of each request
	 * and filled in place by the accepted reply, so it must exist before the first load in
	 * onResume.
	 */
	private List<OrderData> orderlist;

	/**
	 * Same value as Activity.RESULT_OK. onActivityResult switches on it without looking at the
	 * request code, so any OK result runs a screening query.
	 */
	public static final int RESULT_OK = -1;
	/**
	 * Screening values last returned by ScreeningDialogActivity, sent on unchanged as request
	 * parameters.
	 */
	private String condition, brand_name, startprice, endprice;
	private String all_pri, startdate, enddate, barrel_num, deal_num;
	/**
	 * The deal_status of the selected tab ("" for all), kept so that a screening result queries
	 * the same tab; every unscreened resume sets it back to "".
	 */
	private String listtype = "";
	/** Set by a screening result, which comes just before onResume: that resume keeps the filtered list. */
	private boolean screened;
	/** Counts the list requests; only the answer to the latest one fills the list. */
	private int asked;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container adds the returned view itself.
		return inflater.inflate(R.layout.order_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		orderlist = new ArrayList<OrderData>();
		// initview looks views up through getView(), which is only set once onCreateView has
		// returned, so orderlist and the views are ready here before onResume first loads.
		this.initview();
		this.setclc();
	}

	@Override
	public void onResume() {
		// Every resume reloads the "all" list and highlights its button, whichever tab was chosen
		// before, except the one right after a screening result.
		if (!screened) {
			this.initbtback();
			all_bt.setTextColor(Color.parseColor("#ffffff"));
			all_bt.setBackgroundResource(R.drawable.near_layout_left);
			listtype = "";
			this.getotherdata("");
		}
		// Cleared after the test, so only the single resume that follows a screening result skips
		// the reload; the next resume reloads the all list again.
		screened = false;
		super.onResume();
	}

	/**
	 * 添加监听事件
	 */
	private void setclc() {
		all_bt.setOnClickListener(this);
		waitpay_bt.setOnClickListener(this);
		waitwater_bt.setOnClickListener(this);
		waitcallback_bt.setOnClickListener(this);
		shaixuan_bt.setOnClickListener(this);
	}

	/**
	 * 进入页面获取数据
	 */
	private void getdata() {
		this.orderlist.clear();
		String url = Data.ip + "/MemberOrder/deal";
		RequestParams params = new RequestParams();
		params.put("user_id", Data
				.getLocalData(OrderFragment.this.getActivity()).getUserID());
		RequstClient.post(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String datas = new String(arg2);
						try {
							JSONObject object = new JSONObject(datas);
							if (object.optString("flag")
									.equals("success")) {
								JSONArray array = new JSONArray(
										object.optString("data"));
								for (int i = 0; i < array.length(); i++) {
									JSONObject cObject = new JSONObject(
											array.optString(i));
									OrderData od = new OrderData();
									od.setCompany_id(cObject
											.optString("company_id"));
									od.setCompany_title(cObject
											.optString("company_title"));
									od.setDeal_id(cObject.optString("deal_id"));
									od.setDeal_orderid(cObject
											.optString("deal_orderid"));
									od.setDeal_price(cObject
											.optString("deal_price"));
									od.setDeal_status(cObject
											.optString("deal_status"));
									od.setDeal_custon(cObject
											.optString("deal_custon"));
									od.setJoin_status(cObject
											.optString("join_status"));
									od.setWater(cObject.optString("water"));
									orderlist.add(od);
								}
								try {
									orderallAdapter = new OrderAllAdapter(
											OrderFragment.this.getActivity(),
											OrderFragment.this.getActivity()
													.getApplicationContext(),
											OrderFragment.this.getActivity()
													.getLayoutInflater(),
											orderlist);
									orderlv.setAdapter(orderallAdapter);
								} catch (Exception e) {

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(arg0, arg1, arg2);
					}

				});
	}

	/**
	 * 获取其他的订单数据
	 */
	private void getotherdata(final String deal_status) {
		// Cleared at once, and the shown adapter told so, so the list is empty until a
		// successful response adds rows again.
		this.orderlist.clear();
		if (orderlv.getAdapter() != null) {
			((OrderwaitwaterAdapter) orderlv.getAdapter()).notifyDataSetChanged();
		}
		// Worked example: tapping wait pay makes asked 1, then tapping all makes it 2; if the wait
		// pay reply arrives last, its ask of 1 no longer equals asked and it is dropped, so the
		// all list stays.
		final int ask = ++asked;
		String url = Data.ip + "/MemberOrder/deal";
		RequestParams params = new RequestParams();
		params.put("user_id", Data
				.getLocalData(OrderFragment.this.getActivity()).getUserID());
		// deal_status is sent even when empty, as it is for the all tab.
		params.put("deal_status", deal_status);
		RequstClient.post(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// A newer request's answer fills the list; a fragment that has left its
						// activity has no list to fill.
						if (ask != asked || OrderFragment.this.getActivity() == null) {
							return;
						}
						// The body is decoded with the platform default charset.
						String datas = new String(arg2);
						try {
							JSONObject object = new JSONObject(datas);
							// A flag other than success leaves the already cleared list empty and
							// sets no new adapter.
							if (object.optString("flag")
									.equals("success")) {
								// optString gives "" when data is missing, and new JSONArray("")
								// throws, so such a reply goes to the catch below.
								JSONArray array = new JSONArray(
										object.optString("data"));
								// optString returns "" for any absent field, so every OrderData
								// setter gets a non-null string.
								for (int i = 0; i < array.length(); i++) {
									JSONObject cObject = new JSONObject(
											array.optString(i));
									OrderData od = new OrderData();
									od.setCompany_id(cObject
											.optString("company_id"));
									od.setCompany_title(cObject
											.optString("company_title"));
									od.setDeal_id(cObject.optString("deal_id"));
									od.setDeal_orderid(cObject
											.optString("deal_orderid"));
									od.setDeal_price(cObject
											.optString("deal_price"));
									od.setDeal_status(cObject
											.optString("deal_status"));
									od.setDeal_custon(cObject
											.optString("deal_custon"));
									od.setJoin_status(cObject
											.optString("join_status"));
									od.setWater(cObject.optString("water"));
									orderlist.add(od);
								}
								// The adapter class follows the status: "5" gets
								// OrderWaitpayAdapter, "1" OrderwaitwaterAdapter, "2"
								// OrderwaitbackAdapter and "" OrderAllAdapter; the first two also
								// receive orderlv itself. Any other status fills the list but sets
								// no adapter.
								if (deal_status.equals("5")) {
									owpaAdapter = new OrderWaitpayAdapter(
											orderlv,
											OrderFragment.this.getActivity(),
											OrderFragment.this.getActivity()
													.getApplication(),
											OrderFragment.this.getActivity()
													.getLayoutInflater(),
											orderlist);
									orderlv.setAdapter(owpaAdapter);
									// The three status tabs clear the ListView's item click
									// listener; the all branch leaves it as it is.
									orderlv.setOnItemClickListener(null);
								} else if (deal_status.equals("1")) {
									owwAdapter = new OrderwaitwaterAdapter(
											orderlv,
											OrderFragment.this.getActivity(),
											OrderFragment.this.getActivity()
													.getApplication(),
											OrderFragment.this.getActivity()
													.getLayoutInflater(),
											orderlist);
									orderlv.setAdapter(owwAdapter);
									orderlv.setOnItemClickListener(null);
								} else if (deal_status.equals("2")) {
									owbAdapter = new OrderwaitbackAdapter(
											OrderFragment.this.getActivity(),
											OrderFragment.this.getActivity()
													.getApplication(),
											OrderFragment.this.getActivity()
													.getLayoutInflater(),
											orderlist);
									orderlv.setAdapter(owbAdapter);
									orderlv.setOnItemClickListener(null);
								} else if (deal_status.equals("")) {
									orderallAdapter = new OrderAllAdapter(
											OrderFragment.this.getActivity(),
											OrderFragment.this.getActivity()
													.getApplicationContext(),
											OrderFragment.this.getActivity()
													.getLayoutInflater(),
											orderlist);
									orderlv.setAdapter(orderallAdapter);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// On a parse failure the tab still gets a fresh adapter over
							// orderlist. The list then holds only the rows added before the
							// failing element, or none if the body or the data array itself could
							// not be parsed.
							if (deal_status.equals("5")) {
								owpaAdapter = new OrderWaitpayAdapter(orderlv,
										OrderFragment.this.getActivity(),
										OrderFragment.this.getActivity()
												.getApplication(),
										OrderFragment.this.getActivity()
												.getLayoutInflater(), orderlist);
								orderlv.setAdapter(owpaAdapter);
								orderlv.setOnItemClickListener(null);
							} else if (deal_status.equals("1")) {
								owwAdapter = new OrderwaitwaterAdapter(orderlv,
										OrderFragment.this.getActivity(),
										OrderFragment.this.getActivity()
												.getApplication(),
										OrderFragment.this.getActivity()
												.getLayoutInflater(), orderlist);
								orderlv.setAdapter(owwAdapter);
								orderlv.setOnItemClickListener(null);
							} else if (deal_status.equals("2")) {
								owbAdapter = new OrderwaitbackAdapter(
										OrderFragment.this.getActivity(),
										OrderFragment.this.getActivity()
												.getApplication(),
										OrderFragment.this.getActivity()
												.getLayoutInflater(), orderlist);
								orderlv.setAdapter(owbAdapter);
								orderlv.setOnItemClickListener(null);
							} else if (deal_status.equals("")) {
								orderallAdapter = new OrderAllAdapter(
										OrderFragment.this.getActivity(),
										OrderFragment.this.getActivity()
												.getApplicationContext(),
										OrderFragment.this.getActivity()
												.getLayoutInflater(), orderlist);
								orderlv.setAdapter(orderallAdapter);
							}
						}
						super.onSuccess(arg0, arg1, arg2);
					}

				});
	}

	/**
	 * 获取其他的订单数据
	 */
	private void getotherdata(final String deal_status, final String condition,
			final String brand_name, final String startprice,
			final String endprice) {
		// No adapter is notified here; onActivityResult, the caller, clears and notifies before
		// calling in.
		this.orderlist.clear();
		final int ask = ++asked;
		String url = Data.ip + "/MemberOrder/deal";
		RequestParams params = new RequestParams();
		params.put("user_id", Data
				.getLocalData(OrderFragment.this.getActivity()).getUserID());
		params.put("deal_status", deal_status);
		params.put("condition", condition);
		// condition, startprice and endprice go under their own names, but brand_name is sent as
		// brand_name_type.
		params.put("brand_name_type", brand_name);
		params.put("startprice", startprice);
		params.put("endprice", endprice);
		RequstClient.post(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Same staleness and detached-fragment check as the three-argument loader.
						if (ask != asked || OrderFragment.this.getActivity() == null) {
							return;
						}
						String datas = new String(arg2);
						try {
							JSONObject object = new JSONObject(datas);
							if (object.optString("flag")
									.equals("success")) {
								JSONArray array = new JSONArray(
										object.optString("data"));
								for (int i = 0; i < array.length(); i++) {
									JSONObject cObject = new JSONObject(
											array.optString(i));
									OrderData od = new OrderData();
									od.setCompany_id(cObject
											.optString("company_id"));
									od.setCompany_title(cObject
											.optString("company_title"));
									od.setDeal_id(cObject.optString("deal_id"));
									od.setDeal_orderid(cObject
											.optString("deal_orderid"));
									od.setDeal_price(cObject
											.optString("deal_price"));
									od.setDeal_status(cObject
											.optString("deal_status"));
									od.setDeal_custon(cObject
											.optString("deal_custon"));
									od.setJoin_status(cObject
											.optString("join_status"));
									od.setWater(cObject.optString("water"));
									orderlist.add(od);
								}
								// Same status-to-adapter mapping as the three-argument loader,
								// tested with "" first.
								if (deal_status.equals("")) {
									orderallAdapter = new OrderAllAdapter(
											OrderFragment.this.getActivity(),
											OrderFragment.this.getActivity()
													.getApplicationContext(),
											OrderFragment.this.getActivity()
													.getLayoutInflater(),
											orderlist);
									orderlv.setAdapter(orderallAdapter);
								} else if (deal_status.equals("5")) {
									owpaAdapter = new OrderWaitpayAdapter(
											orderlv,
											OrderFragment.this.getActivity(),
											OrderFragment.this.getActivity()
													.getApplication(),
											OrderFragment.this.getActivity()
													.getLayoutInflater(),
											orderlist);
									orderlv.setAdapter(owpaAdapter);
									orderlv.setOnItemClickListener(null);
								} else if (deal_status.equals("1")) {
									owwAdapter = new OrderwaitwaterAdapter(
											orderlv,
											OrderFragment.this.getActivity(),
											OrderFragment.this.getActivity()
													.getApplication(),
											OrderFragment.this.getActivity()
													.getLayoutInflater(),
											orderlist);
									orderlv.setAdapter(owwAdapter);
									orderlv.setOnItemClickListener(null);
								} else if (deal_status.equals("2")) {
									owbAdapter = new OrderwaitbackAdapter(
											OrderFragment.this.getActivity(),
											OrderFragment.this.getActivity()
													.getApplication(),
											OrderFragment.this.getActivity()
													.getLayoutInflater(),
											orderlist);
									orderlv.setAdapter(owbAdapter);
									orderlv.setOnItemClickListener(null);
								}
							}
						} catch (JSONException e) {
							// A parse failure here only prints the stack trace; unlike the
							// three-argument loader, no adapter is rebuilt.
							e.printStackTrace();
						}
						super.onSuccess(arg0, arg1, arg2);
					}

				});
	}

	/**
	 * 控件初始化
	 */
	private void initview() {
		// Runs from onActivityCreated, after the layout is inflated; the filter icon is the view
		// with id order_shopcar.
		all_bt = (TextView) getView().findViewById(R.id.order_all);
		waitpay_bt = (TextView) getView().findViewById(R.id.order_waitpay);
		waitwater_bt = (TextView) getView().findViewById(R.id.order_waitwater);
		waitcallback_bt = (TextView) getView().findViewById(
				R.id.order_waitfeedback);
		shaixuan_bt = (ImageView) getView().findViewById(R.id.order_shopcar);
		orderlv = (ListView) getView().findViewById(R.id.order_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_shopcar:
			Intent intent = new Intent();
			intent.setClass(getActivity().getApplicationContext(),
					ScreeningDialogActivity.class);
			// The result comes back through onActivityResult, which acts on the result code alone.
			startActivityForResult(intent, 62);
			break;
		case R.id.order_all:
			// 需要链接去请求服务器
			this.initbtback();
			all_bt.setTextColor(Color.parseColor("#ffffff"));
			all_bt.setBackgroundResource(R.drawable.near_layout_left);
			listtype = "";
			this.getotherdata("");
			break;
		case R.id.order_waitpay:// 需要链接
			this.initbtback();
			waitpay_bt.setTextColor(Color.parseColor("#ffffff"));
			// The two middle tabs are highlighted with a solid colour, while the all and wait
			// feedback tabs use the near_layout_left drawable.
			waitpay_bt.setBackgroundColor(Color.parseColor("#40b5ff"));
			// getotherdata does not read listtype, so setting it after the call gives the same
			// request.
			this.getotherdata("5");
			listtype = "5";
			break;
		case R.id.order_waitwater:
			this.initbtback();
			waitwater_bt.setTextColor(Color.parseColor("#ffffff"));
			waitwater_bt.setBackgroundColor(Color.parseColor("#40b5ff"));
			this.getotherdata("1");
			listtype = "1";
			break;
		case R.id.order_waitfeedback:
			this.initbtback();
			waitcallback_bt.setTextColor(Color.parseColor("#ffffff"));
			waitcallback_bt.setBackgroundResource(R.drawable.near_layout_left);
			this.getotherdata("2");
			listtype = "2";
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化背景
	 */
	private void initbtback() {
		// Resets all four tabs to blue text and no background, so the caller then highlights
		// exactly one.
		all_bt.setTextColor(Color.parseColor("#40b5ff"));
		waitpay_bt.setTextColor(Color.parseColor("#40b5ff"));
		waitwater_bt.setTextColor(Color.parseColor("#40b5ff"));
		waitcallback_bt.setTextColor(Color.parseColor("#40b5ff"));
		all_bt.setBackground(null);
		waitpay_bt.setBackground(null);
		waitwater_bt.setBackground(null);
		waitcallback_bt.setBackground(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK acts. Any other result leaves the list and the screening fields
		// unchanged, and screened stays false, so the following resume reloads the all list.
		switch (resultCode) {
		case RESULT_OK:
			// Reads four strings from the result extras; Bundle.getString gives null for a missing
			// key.
			Bundle bundle = data.getExtras();
			condition = bundle.getString("condition");// 状态
			brand_name = bundle.getString("brand_name");// 类型
			startprice = bundle.getString("startprice");// 开始价格
			endprice = bundle.getString("endprice");// 结束价格

			// The five-argument getotherdata clears the list again before sending; the shown
			// adapter (none while the first list is loading) is told of this clear.
			orderlist.clear();
			if (orderlv.getAdapter() != null) {
				((OrderwaitwaterAdapter) orderlv.getAdapter()).notifyDataSetChanged();
			}
			// listtype keeps the screening on the currently selected tab, for example "5" while
			// wait pay is shown.
			this.getotherdata(listtype,condition, brand_name, startprice, endprice);
			// Set after the request is sent so that the onResume following this result skips its
			// reload. Otherwise that reload's getotherdata("") would raise asked, and the filtered
			// reply would be dropped as stale.
			screened = true;
			break;
		default:
			break;
		}
	}

}

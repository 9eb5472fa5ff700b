/*
 * Renders each order as a row showing company, status, a struck-through original price, a total
 * clamped at zero and the discount, with a truck icon only while the status is 送水中. Each row also
 * holds a LinearLayout rebuilt from the order's water JSON array, and tapping it opens
 * OrderDetailsActivity with the order's deal_id. The row button confirms through a dialog and
 * posts the deal_id to the server. On a success flag the order is removed from the shared list and
 * the adapter redraws.
 */
package com.example.ytds_yiti.user.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.activity.OrderDetailsActivity;
import com.example.ytds_yiti.user.bean.OrderData;
import com.example.ytds_yiti.user.bean.OrderItemData;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.info.RequstClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderwaitwaterAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater inflater;
	/**
	 * Shared with the caller. enterwater removes the confirmed order from it after a successful
	 * confirmation.
	 */
	public List<OrderData> list;
	ListView lv;
	Activity activity;
	private OrderDetailAdapter aItemAdapter;
	public List<OrderItemData> cList;
	/**
	 * Scratch references that itemlist reassigns for every nested item. After a bind they point
	 * only at the last item's views.
	 */
	private TextView brandname;
	private ImageView brand;
	private TextView danjia ;
	private TextView guige ;
	private TextView huodong ;
	private TextView num ;
	private TextView type ;
	/**
	 * The loader is a process-wide singleton, and the constructor initialises it before any row
	 * asks it to display a logo.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public OrderwaitwaterAdapter(ListView lv, Activity activity,
			Context context, LayoutInflater inflater, List<OrderData> list) {
		this.mContext = context;
		this.inflater = inflater;
		this.activity = activity;
		this.list = list;
		this.lv = lv;
		// itemlist shows the brand logos, and displayImage needs an initialised loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The launcher icon covers loading, empty-URI and failed loads. Corners are rounded with
		// radius 20, and images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself, not the OrderData, so callers that want the order must read
	 * list directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row is inflated and its views are looked up once into a ViewHolder stored as the
		// tag. Recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.orderlist_waitwater_item,
					null);
			holder = new ViewHolder();
			holder.shopname = (TextView) convertView
					.findViewById(R.id.orderlist_waitpay_item_title_shopname);
			holder.ordertype = (TextView) convertView
					.findViewById(R.id.orderlist_waitpay_item_title_state);
			holder.quxiao = (TextView) convertView
					.findViewById(R.id.orderlist_item_quxiao_bt);
			holder.fukuan = (TextView) convertView
					.findViewById(R.id.orderlist_item_fukuan_bt);
			holder.zhongji = (TextView) convertView.findViewById(R.id.orderitem_zongji_tv);
			holder.yuanjia = (TextView) convertView.findViewById(R.id.textView3);
			holder.youhuiLayout = (RelativeLayout) convertView.findViewById(R.id.orderitem_youhui_layout);
			holder.tempLayout = (LinearLayout) convertView.findViewById(R.id.orderitem_list);
			holder.youhui = (TextView) convertView.findViewById(R.id.orderitem_youhui_tv);
			holder.xiaoche = (ImageView) convertView.findViewById(R.id.orderlist_waitpay_item_title_littlecar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.shopname
				.setText(list.get(position).getCompany_title());
		// Both branches set the same status text. Only the exact status 送水中 shows the truck icon,
		// and any other status hides it, so a recycled row does not keep a stale icon.
		if("送水中".equals(list.get(position).getDeal_status())){
			holder.ordertype.setText(list.get(position).getDeal_status());
			holder.xiaoche.setVisibility(View.VISIBLE);
		}else{
			holder.ordertype.setText(list.get(position).getDeal_status());
			holder.xiaoche.setVisibility(View.GONE);
		}
		holder.yuanjia.setText(list.get(position).getDeal_price());
		// The strike-through flag is ORed into the existing paint flags, so binding a recycled row
		// again leaves it unchanged.
		holder.yuanjia.getPaint().setFlags(holder.yuanjia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
		// Total is deal_price minus deal_custon, floored at zero. For example "30" and "5" give
		// "￥25.0", while "3" and "5" give "￥0.0". A non-numeric string in either field throws
		// NumberFormatException here.
		if(Double.valueOf(list.get(position).getDeal_price())-Double.valueOf(list.get(position).getDeal_custon())<0){
			holder.zhongji.setText("￥0.0");
		}else{
			holder.zhongji.setText("￥"+(Double.valueOf(list.get(position).getDeal_price())-Double.valueOf(list.get(position).getDeal_custon())));
		}
		// Only the exact string "0" counts as no discount. "0.0" would be shown as "￥0.0".
		if("0".equals(list.get(position).getDeal_custon())){
			holder.youhui.setText("未使用");
		}else{
			holder.youhui.setText("￥"+list.get(position).getDeal_custon());
		}
		// Visibilities are set on every bind because a recycled row may carry a state left by
		// another order.
		holder.quxiao.setVisibility(View.GONE);
		holder.youhuiLayout.setVisibility(View.VISIBLE);
		holder.yuanjia.setVisibility(View.VISIBLE);
		// Runs before itemlist, so the button's listener is bound to this position's order on
		// every bind.
		setButton(holder.fukuan, position);
		itemlist(holder.tempLayout,position);
		return convertView;
	}

	/**
	 * Sets the row's button: 确定收水 asks for confirmation and then calls enterwater. The other
	 * order tabs override this to change only the button.
	 */
	protected void setButton(TextView fukuan, final int position) {
		// The order is captured at bind time, so the dialog acts on this row's order even if the
		// list shifts before the user confirms.
		final OrderData order = list.get(position);
		fukuan.setText("确定收水");
		fukuan.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi") @Override
			public void onClick(View v) {
				// The theme-taking AlertDialog.Builder constructor needs API 11, which is why the
				// NewApi lint warning is suppressed.
				AlertDialog.Builder builder= new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT);
				builder.setMessage("确定收水么？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override  
					public void onClick(DialogInterface dialog, int which) {  
						// order is the one this row was bound to, whatever its index is by now. It
						// is removed from list on success.
						enterwater(order.getDeal_id(),order);  
						
					}  
				});  
				// Cancelling only dismisses the dialog. No request is sent.
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {  
					@Override  
					public void onClick(DialogInterface dialog, int which){  
						dialog.dismiss();  
					}  
				});  
				builder.create().show();            
			}
		});
	}

	/**
	 * Rebuilds the nested item views from the order's water JSON array. Views and the block's
	 * click listener are cleared first, so a recycled row shows and opens only this order's items.
	 * If parsing fails midway, the items already added stay and the error is only logged.
	 */
	private void itemlist(final LinearLayout tempLayout, final int position) {
		tempLayout.removeAllViews();
		tempLayout.setOnClickListener(null);
		try {
			// getWater must be a JSON array string. Anything else throws JSONException, and the
			// row keeps no items.
			JSONArray array=new JSONArray(list.get(position).getWater());
			for (int i = 0; i < array.length(); i++) {
				View view=View.inflate(mContext, R.layout.orderlist_item_item, null);
				brandname=(TextView) view.findViewById(R.id.orderlist_item_item_brand_txt);
				brand=(ImageView) view.findViewById(R.id.orderlist_item_item_water_img);
				danjia=(TextView) view.findViewById(R.id.orderlist_item_item_danjia_txt);
				guige=(TextView) view.findViewById(R.id.orderlist_item_item_guige_txt);
				huodong=(TextView) view.findViewById(R.id.orderlist_item_item_huodong_txt);
				num=(TextView) view.findViewById(R.id.orderlist_item_item_shuliang_txt);
				type=(TextView) view.findViewById(R.id.orderlist_item_item_type_txt);
				// Each element is read back as a string and parsed again. Missing keys become ""
				// through optString.
				JSONObject json=new JSONObject(array.optString(i));
				OrderItemData oid=new OrderItemData();
				oid.setBrand_name(json.optString("brand_name"));
				oid.setBrand_logo(json.optString("brand_logo"));
				oid.setItem_price(json.optString("item_price"));
				oid.setNum(json.optString("num"));
				oid.setStandard_volume(json.optString("standard_volume"));
				oid.setType_name(json.optString("type_name"));
				brandname.setText(oid.getBrand_name());
				 // The logo URL is handed to the loader only if it is non-empty and not the
				 // literal text "null", which optString can return for a JSON null. Otherwise the
				 // launcher icon is shown.
				 if (oid.getBrand_logo()!=null && !oid.getBrand_logo().equals("") && !oid.getBrand_logo().equals("null")) {  
					 imageLoader.displayImage(oid.getBrand_logo(),brand, options, null);  
				  } else {brand.setImageResource(R.drawable.ic_launcher);}

				danjia.setText("￥"+oid.getItem_price());
				guige.setText(oid.getStandard_volume()+"L/桶");
				huodong.setVisibility(View.GONE);
				num.setText("X"+oid.getNum());
				type.setText(oid.getType_name());
				// The activity label appears only when type_name is exactly "1". It is hidden
				// first at the line above, and hidden again otherwise.
				if(oid.getType_name().equals("1")){
					huodong.setVisibility(View.VISIBLE);
				}else{
					huodong.setVisibility(View.GONE);
				}
				tempLayout.addView(view);
				// The listener is replaced on each pass with the same behaviour, so it is only set
				// if at least one item parsed. It reads list at click time using the bound
				// position.
				tempLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								OrderDetailsActivity.class);
						intent.putExtra("deal_id", list.get(position).getDeal_id());
						activity.startActivity(intent);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		
	}

	class ViewHolder {
		public TextView shopname, ordertype, quxiao, fukuan, zhongji, yuanjia,youhui;
		public ListView listView;
		public RelativeLayout youhuiLayout;
		public ImageView xiaoche;
		public	LinearLayout tempLayout;
	}
	/**
	 * Forces a ListView to its full content height by measuring every row unconstrained and adding
	 * a divider between each pair. For example, three rows of 100 px with a 2 px divider give
	 * 100·3 + 2·2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter =listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// getView is called with a null convertView, so every row is inflated anew only for
			// measuring.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There are count−1 dividers between count rows.
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	/**
	 * Posts deal_id to /MemberOrder/dealMake. Only a "flag" of "success" removes the order and
	 * refreshes the list. Any other flag shows a failure toast, and an unparsable body is only
	 * logged.
	 */
	private void enterwater(String deal_id,final OrderData order){
		// The endpoint is appended to the host held in Data.ip.
		String requestURL=  Data.ip + "/MemberOrder/dealMake";
		RequestParams param = new RequestParams();
		param.put("deal_id", deal_id);
		RequstClient.post(requestURL, param, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode,
					Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset.
				String result = new String(responseBody);
				JSONObject json;
				try {
					json = new JSONObject(result);
					String flag=json.optString("flag");
					if(flag.equals("success")){
						Toast.makeText(mContext, "收水成功", Toast.LENGTH_SHORT).show();
						 // The order is removed by object rather than index, so its current
						 // position in list does not matter. notifyDataSetChanged then rebinds the
						 // remaining rows.
						 list.remove(order);
	                    notifyDataSetChanged();
					}else{
						// Any flag other than "success", including a missing one that optString
						// returns as "", counts as a failure.
						Toast.makeText(mContext, "收水失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}

/*
 * Binds the base order rows for orders awaiting payment and replaces only the row button.
 * setButton labels it, and a tap starts SettlementActivity with the order's price, ids and first
 * brand, read from list at that row's position when the tap happens.
 */
package com.example.ytds_yiti.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ytds_yiti.user.activity.SettlementActivity;
import com.example.ytds_yiti.user.bean.OrderData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders waiting for payment: the rows of OrderwaitwaterAdapter with the button 付款, which opens
 * SettlementActivity for the order.
 */
public class OrderWaitpayAdapter extends OrderwaitwaterAdapter {

	public OrderWaitpayAdapter(ListView lv, Activity activity, Context context,
			LayoutInflater inflater, List<OrderData> list) {
		super(lv, activity, context, inflater, list);
	}

	@Override
	protected void setButton(TextView fukuan, final int position) {
		fukuan.setText("付款");
		fukuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettlementActivity.class);
				// The same extras as OrderActivity sends after makeDeal: the amount without "￥"
				// and the brand of the order's first item.
				intent.putExtra("moneyTxt", list.get(position).getDeal_price());
				intent.putExtra("deal_id", list.get(position).getDeal_id());
				intent.putExtra("deal_orderid", list.get(position).getDeal_orderid());
				try {
					// getWater is parsed as a JSON array, and its first entry is parsed again as
					// an object, so that entry may be a nested object or an object-shaped string.
					// An empty array gives "", the parse throws, brandNameTxt is left out, and the
					// settlement screen still opens.
					JSONArray array = new JSONArray(list.get(position).getWater());
					intent.putExtra("brandNameTxt", new JSONObject(array.optString(0)).optString("brand_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activity.startActivity(intent);
			}
		});
	}
}

/*
 * Binds the base order rows for orders awaiting a review; only setButton differs. It labels the
 * row button and, on a tap, starts MyFeedBack with the order's company id and deal id.
 */
package com.example.ytds_yiti.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ytds_yiti.user.activity.MyFeedBack;
import com.example.ytds_yiti.user.bean.OrderData;

import java.util.List;

/**
 * Orders waiting for a review: the rows of OrderwaitwaterAdapter with the button 评价, which opens
 * MyFeedBack for the order.
 */
public class OrderwaitbackAdapter extends OrderwaitwaterAdapter {

	public OrderwaitbackAdapter(Activity activity, Context context,
			LayoutInflater inflater, List<OrderData> list) {
		// Unlike the pay adapter, callers pass no ListView here, and the base receives null in its
		// place.
		super(null, activity, context, inflater, list);
	}

	@Override
	protected void setButton(TextView fukuan, final int position) {
		fukuan.setText("评价");
		fukuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyFeedBack.class);
				intent.putExtra("company_id", list.get(position).getCompany_id());
				intent.putExtra("deal_id", list.get(position).getDeal_id());
				activity.startActivity(intent);
			}
		});
	}
}

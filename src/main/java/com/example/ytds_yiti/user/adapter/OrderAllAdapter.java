/*
 * Reuses OrderwaitwaterAdapter's order rows for the full order list and changes only how the
 * fukuan view is set.
 */
package com.example.ytds_yiti.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ytds_yiti.user.bean.OrderData;

import java.util.List;

/**
 * All orders: the rows of OrderwaitwaterAdapter without a button. Tapping the items opens
 * OrderDetailsActivity with the order's deal_id, as in the parent.
 */
public class OrderAllAdapter extends OrderwaitwaterAdapter {

	public OrderAllAdapter(Activity activity, Context context,
			LayoutInflater inflater, List<OrderData> list) {
		super(null, activity, context, inflater, list);
	}

	@Override
	protected void setButton(TextView fukuan, int position) {
		// position is ignored: the fukuan view is hidden on every row, recycled ones included.
		fukuan.setVisibility(View.GONE);
	}
}

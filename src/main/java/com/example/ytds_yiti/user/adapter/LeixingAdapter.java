/*
 * Binds LeixingData types to grid cells that show type_name, and marks one cell as chosen through
 * clickTemp. setSeclection sets clickTemp, and getView compares it with each position.
 */
package com.example.ytds_yiti.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.bean.LeixingData;

import java.util.List;

/**
 * Grid of bucket types, like GuigeAdapter: the selected cell gets white text and
 * luru_type_bg_yes; the others get dark gray text and luru_type_bg_no.
 */
public class LeixingAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	private List<LeixingData> list;

	/**
	 * Position of the selected cell; -1 means none is selected.
	 */
	private int clickTemp = -1;

	/**
	 * Passing -1, or any position outside the list, leaves every cell unselected.
	 */
	public void setSeclection(int position) {
		// The grid redraws only after the caller calls notifyDataSetChanged.
		clickTemp = position;
	}

	public LeixingAdapter(List<LeixingData> list, LayoutInflater inflater,
			Context mContext) {
		this.list = list;
		this.inflater = inflater;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the sibling adapters, this returns the LeixingData itself, so callers can read
		// the chosen type straight from the grid.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A cell is inflated only once for each new view; later calls only rebind its text and
			// look.
			convertView = inflater.inflate(R.layout.leixinggriditem, null);
			holder = new ViewHolder();
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.leixing_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView_name.setText(list.get(position).getType_name());
		// Both branches set the colour and the background, because a recycled cell may still carry
		// the selected look. With clickTemp 2, only the third cell is white.
		if (clickTemp == position) {
			holder.textView_name.setTextColor(Color.WHITE);
			holder.textView_name
					.setBackgroundResource(R.drawable.luru_type_bg_yes);
		} else {
			holder.textView_name.setTextColor(Color.DKGRAY);
			holder.textView_name
					.setBackgroundResource(R.drawable.luru_type_bg_no);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView textView_name;
	}
}

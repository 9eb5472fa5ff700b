/*
 * Lists GuigeData volumes as selectable grid cells labelled with the volume and "L/桶", drawing at
 * most one cell as selected. The selection starts at the first row whose volume matches the
 * standardv passed in, and can later be moved with setSeclection.
 */
package com.example.ytds_yiti.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.bean.GuigeData;

import java.util.List;

public class GuigeAdapter extends BaseAdapter {
	GridView gridView;
	Context mContext;
	LayoutInflater inflater;
	private List<GuigeData> list;
	private String standardv = "";

	/**
	 * -1 means no cell is selected; otherwise it is the position drawn with the selected style.
	 */
	private int clickTemp = -1;

	// 标示选择的Item

	public void setSeclection(int position) {
		// Only stores the position; cells change style on their next bind.
		clickTemp = position;
	}

	public GuigeAdapter(List<GuigeData> list,
			LayoutInflater inflater, Context mContext, GridView gridView,String standardv) {
		this.list = list;
		this.inflater = inflater;
		this.mContext = mContext;
		this.gridView = gridView;
		this.standardv=standardv;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.leixinggriditem, null);
			holder = new ViewHolder();
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.leixing_item_tv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The preset selects a row once: on the first match clickTemp takes that position and
		// standardv is cleared, so later binds follow clickTemp. For example, standardv "18" with
		// volumes "12" and "18" selects position 1.
		if (list.get(position).getStandard_volume().equals(standardv)) {
			clickTemp=position;
			standardv="";
		}

		// The selected cell gets white text on the yes background; every other cell is reset to
		// dark grey on the no background, which recycled cells need.
		if (clickTemp == position) {
			holder.textView_name.setTextColor(Color.WHITE);
			holder.textView_name
					.setBackgroundResource(R.drawable.luru_type_bg_yes);
			holder.textView_name.setText(list.get(position).getStandard_volume()+"L/桶");
		} else {
			holder.textView_name.setText(list.get(position).getStandard_volume()+"L/桶");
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

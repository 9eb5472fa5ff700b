package com.example.ytds_yiti.user.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.ytds_yiti.user.info.CSInfo;

import java.util.List;

/**
 * Adapter for CSActivity's test list. CSActivity only declares it, and CSInfo has no fields, so
 * each row is an empty view.
 */
public class CSAdapter extends BaseAdapter {
	private List<CSInfo> list;

	public CSAdapter(List<CSInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(parent.getContext());
	}
}

/*
 * Binds BankInfo items to bank_list_item rows that show a name, a number and a delete mark that
 * starts hidden. Bank2Adapter reuses this binding and shows the mark.
 */
package com.example.ytds_yiti.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.BankInfo;

import java.util.List;

/**
 * Bank card rows show the card name and number.
 */
public class BankAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	private List<BankInfo> list;

	public BankAdapter(List<BankInfo> list, LayoutInflater inflater,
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
		// Returns the position rather than the BankInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The three views are found once for each inflated row and kept in the tag, and recycled
		// rows reuse them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_list_item, null);
			holder = new ViewHolder();
			holder.nameTxt = (TextView) convertView.findViewById(R.id.bank_name_txt);
			holder.numberTxt = (TextView) convertView.findViewById(R.id.bank_number_txt);
			holder.deleteTxt = (TextView) convertView.findViewById(R.id.bank_delete_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTxt.setText(list.get(position).getName());
		holder.numberTxt.setText(list.get(position).getNumber());
		// The mark is hidden on every bind, so its state depends only on the adapter doing the
		// binding; Bank2Adapter shows it again after this call.
		holder.deleteTxt.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		public TextView nameTxt, numberTxt, deleteTxt;
	}
}

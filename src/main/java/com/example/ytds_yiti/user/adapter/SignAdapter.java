/*
 * Binds SignInfo records into sign_list_item rows showing time, rule name and a signed point
 * amount, reusing recycled rows through a ViewHolder kept in the view tag.
 */
package com.example.ytds_yiti.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.SignInfo;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SignAdapter extends BaseAdapter {
	private List<SignInfo> list;
	LayoutInflater inflater;
	Context mContext;

	public SignAdapter(List<SignInfo> list,
			LayoutInflater inflater, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the SignInfo element; callers must read the list
		// directly for the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sign_list_item, null);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
			holder.signTxt = (TextView) convertView.findViewById(R.id.sign_txt);
			holder.rulename_txt = (TextView) convertView.findViewById(R.id.rulename_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.timeTxt.setText(list.get(position).getSignTime());
		holder.rulename_txt.setText(list.get(position).getRulename());
		// Any exception while building the points text is swallowed, leaving signTxt with its
		// earlier text, which for a recycled row is the previous row's value.
		try {
			// Only the rule name "换礼" gets a minus sign; with points "10" it shows "-10积分", any
			// other rule shows "+10积分". The constant is on the left, so a null rule name takes the
			// plus branch.
			if("换礼".equals(list.get(position).getRulename())){
				holder.signTxt.setText( "-" +list.get(position).getPoint()+"积分");
			}else{
				holder.signTxt.setText( "+" +list.get(position).getPoint()+"积分");
			}
			
		} catch (Exception e) {
		}
	
		return convertView;
	}

	class ViewHolder {
		public TextView timeTxt;
		public TextView signTxt;
		public TextView rulename_txt;
	}
}

/*
 * Binds MessageInfo items to message_list_item rows and sets the title, time and content text on
 * every bind. The list is read by reference, so its size at each call is the row count.
 */
package com.example.ytds_yiti.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.MessageInfo;

import java.util.List;

/**
 * Message rows show the title, time and content.
 */
public class MessageAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	private List<MessageInfo> list;

	public MessageAdapter(List<MessageInfo> list, LayoutInflater inflater,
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
		// Returns the position, not the MessageInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The three text views are found once for each new row and cached in the tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_list_item, null);
			holder = new ViewHolder();
			holder.titleTxt = (TextView) convertView.findViewById(R.id.message_title_txt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.message_time_txt);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.message_content_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are overwritten each time, so a reused row never keeps old message text.
		holder.titleTxt.setText(list.get(position).getTitle());
		holder.timeTxt.setText(list.get(position).getTime());
		holder.contentTxt.setText(list.get(position).getContent());
		return convertView;
	}

	class ViewHolder {
		public TextView titleTxt, timeTxt, contentTxt;
	}
}

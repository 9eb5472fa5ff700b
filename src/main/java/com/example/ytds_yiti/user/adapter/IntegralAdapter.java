/*
 * Binds IntegralInfo gifts to integral_list_item rows: a rounded picture loaded by Universal Image
 * Loader, plus three texts built from the gift's content, price and stock. The list is held by
 * reference, so the row count follows list.size() at each call.
 */
package com.example.ytds_yiti.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.IntegralInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Gifts to redeem: picture, content, price in points and stock, shown as ExchangeSignActivity
 * shows them.
 */
public class IntegralAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	private List<IntegralInfo> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public IntegralAdapter(List<IntegralInfo> list, LayoutInflater inflater,
			Context mContext) {
		this.list = list;
		this.inflater = inflater;
		this.mContext = mContext;
		// The launcher icon covers loading, empty URIs and failures. RoundedBitmapDisplayer(20)
		// rounds the corners with a 20 px radius, and images are cached in memory and on disk.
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

	@Override
	public Object getItem(int position) {
		// Returns the position, not the IntegralInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The four views are looked up once for each new row and are reused through the ViewHolder
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.integral_list_item, null);
			holder = new ViewHolder();
			holder.giftPicImg = (ImageView) convertView.findViewById(R.id.integral_list_img);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.integral_content_txt);
			holder.priceTxt = (TextView) convertView.findViewById(R.id.integral_price_txt);
			holder.numberTxt = (TextView) convertView.findViewById(R.id.integral_number_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The loader is set up before displayImage on every bind, and then the gift picture URL is
		// loaded into giftPicImg.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		imageLoader.displayImage(list.get(position).getGift_pic(), holder.giftPicImg, options, null);
		// Every text is set on every bind, so a recycled row never keeps the previous gift's
		// values.
		holder.contentTxt.setText(list.get(position).getGift_content());
		// A price of 200 shows "200 积分", and a number of 3 shows "库存3件".
		holder.priceTxt.setText(list.get(position).getGift_price() + " 积分");
		holder.numberTxt.setText("库存" + list.get(position).getGift_number() + "件");
		return convertView;
	}

	class ViewHolder {
		public TextView contentTxt, priceTxt, numberTxt;
		public ImageView giftPicImg;
	}
}

/*
 * Shows GiftInfo records as gift_list_item rows with a picture, time, name, price in points and
 * quantity, reusing each inflated row through a ViewHolder in its tag.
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
import com.example.ytds_yiti.user.info.GiftInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
	Context mContext;
	private List<GiftInfo> list;
	LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public GiftAdapter(List<GiftInfo> list, LayoutInflater inflater,
			Context mContext) {
		this.list = list;
		this.mContext = mContext;
		this.inflater = inflater;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 构建完成
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the GiftInfo at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Lookups run only for a freshly inflated row; a recycled one supplies its holder from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gift_list_item, null);
			holder = new ViewHolder();
			holder.giftPicImg = (ImageView) convertView
					.findViewById(R.id.gift_list_img);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
			holder.contentTxt = (TextView) convertView
					.findViewById(R.id.content_txt);
			holder.priceTxt = (TextView) convertView
					.findViewById(R.id.price_txt);
			holder.numberTxt = (TextView) convertView
					.findViewById(R.id.gift_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only null skips the loader; an empty picture string still goes to displayImage, where
		// the options show the launcher icon for an empty URI.
		if (list.get(position).getGift_pic() == null) {
			holder.giftPicImg.setImageResource(R.drawable.ic_launcher);
		} else {
			// ImageLoader must be initialised before displayImage; the singleton keeps its first
			// configuration, so this call, repeated on every bind with a picture, only sets it up
			// the first time.
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			imageLoader.displayImage(list.get(position).getGift_pic(),
					holder.giftPicImg, options, null);
		}
		holder.timeTxt.setText(list.get(position).getTime());
		holder.contentTxt.setText(list.get(position).getGift_name());
		// Price is the raw value plus a points suffix, so 200 shows as "200 积分"; a quantity of 3
		// shows as "×3".
		holder.priceTxt.setText(list.get(position).getGift_price()+" 积分");
		holder.numberTxt.setText("×"+list.get(position).getNumber());

		return convertView;
	}

	/**
	 * Holds the four text views and the picture view found once per inflated row.
	 */
	class ViewHolder {
		public TextView timeTxt, contentTxt, priceTxt,numberTxt;
		public ImageView giftPicImg;
	}
}

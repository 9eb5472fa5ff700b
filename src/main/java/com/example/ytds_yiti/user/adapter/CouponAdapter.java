/*
 * Renders a list of CouponInfo as coupon_lis_item rows, reusing each inflated row through a
 * ViewHolder held in its tag. Each bind writes the amount, route text and end date, then picks a
 * status label and two background images from the coupon's status.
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
import com.example.ytds_yiti.user.info.CouponInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
	Context mContext;
	private List<CouponInfo> list;
	LayoutInflater inflater;
	DisplayImageOptions options;

	public CouponAdapter(List<CouponInfo> list, LayoutInflater inflater,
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
		// Returns the index itself, not the CouponInfo at that index; getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only when no recycled view is passed in; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupon_lis_item, null);
			holder = new ViewHolder();
			holder.maney_txt = (TextView) convertView
					.findViewById(R.id.maney_txt);
			holder.routes_txt = (TextView) convertView
					.findViewById(R.id.routes_txt);
			holder.time_txt = (TextView) convertView
					.findViewById(R.id.time_txt);
			holder.status_txt = (TextView) convertView
					.findViewById(R.id.status_txt);
			holder.coupon_list_liftbg = (ImageView) convertView
					.findViewById(R.id.coupon_list_liftbg);
			holder.coupon_list_bottombg = (ImageView) convertView
					.findViewById(R.id.coupon_list_bottombg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Prefixes the yen sign to the raw coupon value with no formatting, so a value of "20"
		// shows as "￥20".
		holder.maney_txt.setText("￥"+list.get(position).getCoupon());
		holder.routes_txt.setText(list.get(position).getRoutes());
		// The end time is shown as given after the fixed "valid until" prefix.
		holder.time_txt.setText("有效日期至"+list.get(position).getEndtime());
		// Only the exact string "0" counts as unused; any other status, including an empty one,
		// takes the used label and backgrounds. equals is called on the status itself, so it must
		// be non-null.
		if (list.get(position).getStatus().equals("0")) {
			holder.status_txt.setText("未使用");
			// Both branches set both backgrounds, since a recycled row keeps the images from the
			// coupon it showed before.
			holder.coupon_list_liftbg.setBackgroundResource(R.drawable.bg_youhuiquan_4);
			holder.coupon_list_bottombg.setBackgroundResource(R.drawable.bg_youhuiquan_3);
		} else {
			holder.status_txt.setText("已使用");
			holder.coupon_list_liftbg
					.setBackgroundResource(R.drawable.bg_youhuiquan_5);
			holder.coupon_list_bottombg.setBackgroundResource(R.drawable.bg_youhuiquan_2);
		}
		return convertView;
	}

	/**
	 * Holds the four text views and two background images found once per inflated row.
	 */
	class ViewHolder {
		public TextView maney_txt, routes_txt, time_txt, status_txt;
		public ImageView coupon_list_liftbg, coupon_list_bottombg;
	}
}

/*
 * Binds a list of ShopDetailData records into shop_detail_list_item rows, reusing recycled rows
 * through a ViewHolder stored as the view tag. The constructor builds one DisplayImageOptions that
 * getView hands to the shared ImageLoader singleton whenever a row has a usable logo string. Each
 * row shows brand name, status with a suffix and type name, and the status decides whether an
 * extra image is visible.
 */
package com.example.ytds_yiti.user.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.bean.ShopDetailData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ShopDetailListAdapter extends BaseAdapter {
	private List<ShopDetailData> list;
	LayoutInflater inflater;
	Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ShopDetailListAdapter(List<ShopDetailData> list,
			LayoutInflater inflater, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.inflater = inflater;
		// Built once and shared by every row: the ic_launcher drawable stands in while loading,
		// for an empty URI and on failure, bitmaps are cached in memory and on disk, and corners
		// are rounded with radius 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher) // resource or drawable
				.showImageForEmptyUri(R.drawable.ic_launcher) // resource or drawable
				.showImageOnFail(R.drawable.ic_launcher) // resource or drawable
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
				.cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ShopDetailData element, so callers that need the record
		// must index the list themselves.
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
			convertView = inflater.inflate(R.layout.shop_detail_list_item, null);
			holder = new ViewHolder();
			holder.shopdetail_brand_img = (ImageView) convertView.findViewById(R.id.shopdetailitem_brand_img);
			holder.shopdetail_brand_txt = (TextView) convertView.findViewById(R.id.shopdetailitem_brand_txt);
			holder.shopdetail_qiye_txt = (TextView) convertView.findViewById(R.id.shopdetailitem_qiye_txt);
			holder.shopdetail_qiye_img = (ImageView) convertView.findViewById(R.id.shopdetailitem_qiye_img);
			holder.shopdetail_type_txt = (TextView) convertView.findViewById(R.id.shopdetailitem_type_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.e(position+"", list.get(position).getStatus());
		holder.shopdetail_brand_txt.setText(list.get(position).getBrand_name());
		// The status string is shown with a fixed suffix, so a status of "1" displays as "1L/桶".
		holder.shopdetail_qiye_txt.setText(list.get(position).getStatus()+"L/桶");
		holder.shopdetail_type_txt.setText(list.get(position).getType_name());
		// Requires a non-null status, since equals is called on it; "1" shows the image and any
		// other value uses GONE so the image takes no layout space.
		if(list.get(position).getStatus().equals("1")){
			holder.shopdetail_qiye_img.setVisibility(View.VISIBLE);
		}else{
			holder.shopdetail_qiye_img.setVisibility(View.GONE);
		}
		// Null, empty and the literal text "null" all count as no logo; the else branch resets the
		// image so a recycled row never keeps the previous row's logo.
		if(list.get(position).getBrand_logo() != null && !list.get(position).getBrand_logo().equals("") && !list.get(position).getBrand_logo().equals("null")){
			// Runs before every display so the singleton is configured, from the default
			// configuration for this context, before its first use.
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			imageLoader.displayImage(list.get(position).getBrand_logo(), holder.shopdetail_brand_img, options, null);
		}else{
			holder.shopdetail_brand_img.setImageResource(R.drawable.ic_launcher);
		}
		
		return convertView;
	}

	DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	/**
	 * Caches the five child views so findViewById runs only when a new row is inflated, not on
	 * every scroll.
	 */
	class ViewHolder {
		public ImageView shopdetail_brand_img;
		public TextView shopdetail_brand_txt;
		public TextView shopdetail_qiye_txt;
		public ImageView shopdetail_qiye_img;
		public TextView shopdetail_type_txt;
	}
}

/*
 * Binds NearBrandData to grid cells that each hold one rounded brand logo, loaded from
 * getBrandlogo with Universal Image Loader; the cells show no text.
 */
package com.example.ytds_yiti.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.bean.NearBrandData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Grid of nearby brands: each cell shows the brand logo.
 */
public class NearBrandAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	private List<NearBrandData> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public NearBrandAdapter(List<NearBrandData> list, LayoutInflater inflater,
			Context mContext) {
		this.list = list;
		this.inflater = inflater;
		this.mContext = mContext;
		// The launcher icon covers loading, empty URIs and failures. Corners are rounded with a 20
		// px radius, and images are cached in memory and on disk.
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
		// Returns the position, not the NearBrandData; read list to get the brand.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Each cell's one ImageView is looked up on inflation and reused through the ViewHolder
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.near_brand_grid_item, null);
			holder = new ViewHolder();
			holder.logoImg = (ImageView) convertView.findViewById(R.id.near_brand_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// displayImage needs an initialised loader; an empty logo shows the launcher icon.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// displayImage runs on every bind, so a recycled cell switches to the new logo and shows
		// the launcher icon until it loads.
		imageLoader.displayImage(list.get(position).getBrandlogo(), holder.logoImg, options, null);
		return convertView;
	}

	class ViewHolder {
		public ImageView logoImg;
	}
}

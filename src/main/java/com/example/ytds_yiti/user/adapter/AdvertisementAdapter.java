/*
 * Binds a list of AdvertisementInfo to advert rows and loads each row's image URL into its
 * ImageView with Universal Image Loader. The list is read at each call, not copied, so row order
 * follows list order.
 */
package com.example.ytds_yiti.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.AdvertisementInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Advert rows: each shows the advert image. The caller opens the link on a tap.
 */
public class AdvertisementAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	private List<AdvertisementInfo> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public AdvertisementAdapter(List<AdvertisementInfo> list,
			LayoutInflater inflater, Context mContext) {
		this.list = list;
		this.inflater = inflater;
		this.mContext = mContext;
		// Loading, an empty URI and a failure all show the launcher icon; images are cached in
		// memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the AdvertisementInfo, so callers index list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A row is inflated only once, and its ImageView is kept in the ViewHolder tag, so
			// recycled rows only rebind the image.
			convertView = inflater.inflate(R.layout.advertisement_list_item, null);
			holder = new ViewHolder();
			holder.adImg = (ImageView) convertView.findViewById(R.id.advertisement_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// The image is requested on every bind, so a reused row switches to the new advert's
		// picture.
		imageLoader.displayImage(list.get(position).getAdsImg(), holder.adImg, options, null);
		return convertView;
	}

	class ViewHolder {
		public ImageView adImg;
	}
}

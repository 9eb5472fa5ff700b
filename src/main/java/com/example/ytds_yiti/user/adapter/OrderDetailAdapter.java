/*
 * Binds OrderItemData entries to orderlist_item_item rows: a rounded brand logo, the brand name,
 * and formatted price, volume, count and type texts. A huodong label is toggled by type_name. The
 * list is held by reference and read at each call.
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
import com.example.ytds_yiti.user.bean.OrderItemData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Item rows of one order: brand logo and name, unit price, volume, count and type, shown as the
 * items inside an OrderwaitwaterAdapter row.
 */
public class OrderDetailAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	private List<OrderItemData> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public OrderDetailAdapter(LayoutInflater inflater, Context mContext,
			List<OrderItemData> list) {
		this.inflater = inflater;
		this.mContext = mContext;
		this.list = list;
		// The launcher icon covers loading, empty URIs and failures. Corners get a 20 px radius,
		// and images are cached in memory and on disk.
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
		// Returns the position, not the OrderItemData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The seven views are found only when a row is inflated, and are reused from the tag after
		// that.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.orderlist_item_item, null);
			holder = new ViewHolder();
			holder.brandname = (TextView) convertView.findViewById(R.id.orderlist_item_item_brand_txt);
			holder.brand = (ImageView) convertView.findViewById(R.id.orderlist_item_item_water_img);
			holder.danjia = (TextView) convertView.findViewById(R.id.orderlist_item_item_danjia_txt);
			holder.guige = (TextView) convertView.findViewById(R.id.orderlist_item_item_guige_txt);
			holder.huodong = (TextView) convertView.findViewById(R.id.orderlist_item_item_huodong_txt);
			holder.num = (TextView) convertView.findViewById(R.id.orderlist_item_item_shuliang_txt);
			holder.type = (TextView) convertView.findViewById(R.id.orderlist_item_item_type_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entry is read once, so every field set below comes from the same item.
		OrderItemData oid = list.get(position);
		holder.brandname.setText(oid.getBrand_name());
		// "" and "null" (a JSON null read with optString) show the launcher icon.
		if (oid.getBrand_logo() != null && !oid.getBrand_logo().equals("") && !oid.getBrand_logo().equals("null")) {
			// Only a logo that passes the check reaches the loader, which is set up just before
			// displayImage.
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			imageLoader.displayImage(oid.getBrand_logo(), holder.brand, options, null);
		} else {
			// The icon is set explicitly, because a recycled ImageView would otherwise keep the
			// previous item's logo.
			holder.brand.setImageResource(R.drawable.ic_launcher);
		}
		// With item_price "18", standard_volume "18.9" and num 2, the row shows "￥18", "18.9L/桶"
		// and "X2".
		holder.danjia.setText("￥" + oid.getItem_price());
		holder.guige.setText(oid.getStandard_volume() + "L/桶");
		holder.num.setText("X" + oid.getNum());
		// The type text is shown as it is; it is the same value that the huodong check below
		// reads.
		holder.type.setText(oid.getType_name());
		// As in OrderwaitwaterAdapter, only a type_name of "1" shows the huodong label.
		if ("1".equals(oid.getType_name())) {
			holder.huodong.setVisibility(View.VISIBLE);
		} else {
			holder.huodong.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView brandname, danjia, guige, huodong, num, type;
		public ImageView brand;
	}
}

/*
 * Binds PingjiaData reviews into feedbacklist_item rows: an avatar loaded through the shared
 * ImageLoader, the reviewer's phone, the review time, content, purchase time and a five-star bar.
 * The number of lit stars is derived from the remark grade string, split at its dot into a whole
 * part and a fraction part. Rows are reused through a ViewHolder kept in the view's tag.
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
import com.example.ytds_yiti.user.bean.PingjiaData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FeedbacklistAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private List<PingjiaData> list;

	public FeedbacklistAdapter(Context mContext, LayoutInflater inflater,
			List<PingjiaData> list) {
		this.mContext = mContext;
		this.inflater = inflater;
		this.list = list;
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
		// Returns the index, not the PingjiaData at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and the eleven child lookups happen only when no recycled view is passed in.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.feedbacklist_item, null);
			holder = new ViewHolder();
			holder.user_img = (ImageView) convertView.findViewById(R.id.user_img);
			holder.user_txt = (TextView) convertView
					.findViewById(R.id.user_txt);
			holder.pingluntime = (TextView) convertView.findViewById(R.id.feedback_time_txt);
			holder.body_txt= (TextView) convertView.findViewById(R.id.backlist_body_txt);
			holder.dealtime= (TextView) convertView.findViewById(R.id.backlist_dealtime_txt);
			holder.star1 = (ImageView) convertView.findViewById(R.id.star1);
			holder.star2 = (ImageView) convertView.findViewById(R.id.star2);
			holder.star3 = (ImageView) convertView.findViewById(R.id.star3);
			holder.star4 = (ImageView) convertView.findViewById(R.id.star4);
			holder.star5 = (ImageView) convertView.findViewById(R.id.star5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null avatar, an empty string or the literal text "null" all fall back to the launcher
		// icon without calling the loader.
		if (list.get(position).getHeadpic() == null
				|| list.get(position).getHeadpic().equals("")||list.get(position).getHeadpic().equals("null")) {
			holder.user_img.setImageResource(R.drawable.ic_launcher);
		} else {
			// Loads asynchronously with the rounded, memory- and disk-cached options built in the
			// constructor.
			imageLoader.displayImage(list.get(position).getHeadpic(), holder.user_img,
					options, null);
		}
		holder.user_txt
				.setText(list.get(position).getUser_cellphone());
		holder.pingluntime
		.setText(list.get(position).getRemark_time());
		// The purchase time gets a fixed label prefix; the review time above is shown as is.
		holder.dealtime.setText("购买时间："+list.get(position).getDeal_time());
		holder.body_txt.setText(list.get(position).getRemark_content());
		// The grade must contain a dot: digits before it become starcount and digits after it
		// become starban, so "0.7" gives starcount 0 and starban 7. Without a dot indexOf returns
		// -1 and substring throws; non-digit parts make parseInt throw.
		int starcount=Integer.parseInt(list.get(position).getRemark_grade().substring(0, list.get(position).getRemark_grade().indexOf(".")));
		int starban=Integer.parseInt(list.get(position).getRemark_grade().substring(list.get(position).getRemark_grade().indexOf(".")+1, list.get(position).getRemark_grade().length()));
		// With a whole part of 0, starban n lights ceil(n/2) of the five stars: 0 lights none, 1
		// and 2 one, 3 and 4 two, 5 and 6 three, 7 and 8 four, and 9 all five. Tracing "0.7": case
		// 7 fills star1 to star4 and leaves star5 empty.
		if (starcount==0) {
			switch (starban) {
			case 0:
				// icon_pingjia_1 marks a lit star and icon_pingjia_2 an unlit one, as the counts
				// across the cases show.
				holder.star1.setImageResource(R.drawable.icon_pingjia_2);
				holder.star2.setImageResource(R.drawable.icon_pingjia_2);
				holder.star3.setImageResource(R.drawable.icon_pingjia_2);
				holder.star4.setImageResource(R.drawable.icon_pingjia_2);
				holder.star5.setImageResource(R.drawable.icon_pingjia_2);
				break;
			case 1:
				holder.star1.setImageResource(R.drawable.icon_pingjia_1);
				holder.star2.setImageResource(R.drawable.icon_pingjia_2);
				holder.star3.setImageResource(R.drawable.icon_pingjia_2);
				holder.star4.setImageResource(R.drawable.icon_pingjia_2);
				holder.star5.setImageResource(R.drawable.icon_pingjia_2);
				break;
			
			case 2:
				holder.star1.setImageResource(R.drawable.icon_pingjia_1);
				holder.star2.setImageResource(R.drawable.icon_pingjia_2);
				holder.star3.setImageResource(R.drawable.icon_pingjia_2);
				holder.star4.setImageResource(R.drawable.icon_pingjia_2);
				holder.star5.setImageResource(R.drawable.icon_pingjia_2);
				break;
			case 3:
				holder.star1.setImageResource(R.drawable.icon_pingjia_1);
				holder.star2.setImageResource(R.drawable.icon_pingjia_1);
				holder.star3.setImageResource(R.drawable.icon_pingjia_2);
				holder.star4.setImageResource(R.drawable.icon_pingjia_2);
				holder.star5.setImageResource(R.drawable.icon_pingjia_2);
				break;
			case 4:
				holder.star1.setImageResource(R.drawable.icon_pingjia_1);
				holder.star2.setImageResource(R.drawable.icon_pingjia_1);
				holder.star3.setImageResource(R.drawable.icon_pingjia_2);
				holder.star4.setImageResource(R.drawable.icon_pingjia_2);
				holder.star5.setImageResource(R.drawable.icon_pingjia_2);
				break;
			case 5:
				holder.star1.setImageResource(R.drawable.icon_pingjia_1);
				holder.star2.setImageResource(R.drawable.icon_pingjia_1);
				holder.star3.setImageResource(R.drawable.icon_pingjia_1);
				holder.star4.setImageResource(R.drawable.icon_pingjia_2);
				holder.star5.setImageResource(R.drawable.icon_pingjia_2);
				break;
			case 6:
				holder.star1.setImageResource(R.drawable.icon_pingjia_1);
				holder.star2.setImageResource(R.drawable.icon_pingjia_1);
				holder.star3.setImageResource(R.drawable.icon_pingjia_1);
				holder.star4.setImageResource(R.drawable.icon_pingjia_2);
				holder.star5.setImageResource(R.drawable.icon_pingjia_2);
				break;
			case 7:
				holder.star1.setImageResource(R.drawable.icon_pingjia_1);
				holder.star2.setImageResource(R.drawable.icon_pingjia_1);
				holder.star3.setImageResource(R.drawable.icon_pingjia_1);
				holder.star4.setImageResource(R.drawable.icon_pingjia_1);
				holder.star5.setImageResource(R.drawable.icon_pingjia_2);
				break;
			case 8:
				holder.star1.setImageResource(R.drawable.icon_pingjia_1);
				holder.star2.setImageResource(R.drawable.icon_pingjia_1);
				holder.star3.setImageResource(R.drawable.icon_pingjia_1);
				holder.star4.setImageResource(R.drawable.icon_pingjia_1);
				holder.star5.setImageResource(R.drawable.icon_pingjia_2);
				break;
			case 9:
				holder.star1.setImageResource(R.drawable.icon_pingjia_1);
				holder.star2.setImageResource(R.drawable.icon_pingjia_1);
				holder.star3.setImageResource(R.drawable.icon_pingjia_1);
				holder.star4.setImageResource(R.drawable.icon_pingjia_1);
				holder.star5.setImageResource(R.drawable.icon_pingjia_1);
				break;

			default:
				break;
			}
			
		}
		else if (starcount==1) {
			// A whole part of 1, such as "1.0", fills all five stars whatever the digits after the
			// dot.
			holder.star1.setImageResource(R.drawable.icon_pingjia_1);
			holder.star2.setImageResource(R.drawable.icon_pingjia_1);
			holder.star3.setImageResource(R.drawable.icon_pingjia_1);
			holder.star4.setImageResource(R.drawable.icon_pingjia_1);
			holder.star5.setImageResource(R.drawable.icon_pingjia_1);
		}
		return convertView;
	}

	/**
	 * Holds the four text views, five star images and the avatar found once per inflated row.
	 */
	class ViewHolder {
		public TextView  user_txt,pingluntime,body_txt,dealtime;
		public ImageView star1,star2,star3,star4,star5,user_img;
	}
}

/*
 * Binds NearShopData to shop rows by turning its string fields into what each row shows. getView
 * alternates the backgrounds, fills the name and phone, builds the distance text and sets the open
 * state. It then calls initStar for the five star images and sets the four badges. The fields are
 * compared with equals and parsed as numbers, so they must be non-null and shaped as the branches
 * expect. Every view sits in a ViewHolder kept in the row's tag, so each bind must reset whatever
 * it touches.
 */
package com.example.ytds_yiti.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.bean.NearShopData;

import java.util.List;

/**
 * Adapter for a list of shops in the near_shop_list_item layout. Each row shows the name, phone,
 * distance, open state, star rating and four verification badges.
 */
@SuppressLint("ResourceAsColor") public class NearShopAdapter extends BaseAdapter {
	
	Context mContext;
	LayoutInflater inflater;
			private List<NearShopData> list;
			/**
			 * Stores the list and the inflater as given. The list is read at each call, not
			 * copied, so it must be non-null, and changes show once notifyDataSetChanged is
			 * called.
			 */
			public NearShopAdapter(List<NearShopData> list,LayoutInflater inflater,Context context){
				this.list=list;
				this.mContext=context;
				this.inflater=inflater;
			}
	
	@Override
	public int getCount() {
		// The row count is the list's current size, so an empty list gives no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the NearShopData. Read list directly for the row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The fifteen views are looked up only when a row is first inflated; recycled rows get
		// them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with no parent view, so the layout's root layout_ attributes are
			// not turned into layout params.
			convertView = inflater.inflate(R.layout.near_shop_list_item,
					null);
			holder.left=(RelativeLayout) convertView.findViewById(R.id.near_shop_item_left_layout);
			holder.right=(RelativeLayout) convertView.findViewById(R.id.near_shop_item_right_layout);
			holder.shopname=(TextView) convertView.findViewById(R.id.near_shop_item_name_text);
			holder.shopphone=(TextView) convertView.findViewById(R.id.near_shop_item_phone_text);
			holder.shopdistance=(TextView) convertView.findViewById(R.id.near_farandfree_text);
			holder.shoptype=(TextView) convertView.findViewById(R.id.near_shoptype_text);
			holder.starlevel_1=(ImageView) convertView.findViewById(R.id.near_start1);
			holder.starlevel_2=(ImageView) convertView.findViewById(R.id.near_start2);
			holder.starlevel_3=(ImageView) convertView.findViewById(R.id.near_start3);
			holder.starlevel_4=(ImageView) convertView.findViewById(R.id.near_start4);
			holder.starlevel_5=(ImageView) convertView.findViewById(R.id.near_start5);
			holder.shipin=(ImageView) convertView.findViewById(R.id.near_rz_shiping);
			holder.shenfen=(ImageView) convertView.findViewById(R.id.near_rz_shenfen);
			holder.qiye=(ImageView) convertView.findViewById(R.id.near_rz_qiye);
			holder.yingye=(ImageView) convertView.findViewById(R.id.near_rz_yinye);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even rows use the _1 backgrounds and odd rows the _2 ones, so the background alternates
		// row by row.
		if(position%2==0){
			holder.left.setBackgroundResource(R.drawable.near_shop_item_left_1);
			holder.right.setBackgroundResource(R.drawable.near_shop_item_right_1);
		}else{
			holder.left.setBackgroundResource(R.drawable.near_shop_item_left_2);
			holder.right.setBackgroundResource(R.drawable.near_shop_item_right_2);
		}
		// The name and phone are set straight from the data, with no formatting.
		holder.shopname.setText(list.get(position).getCompany_title());
		holder.shopphone.setText(list.get(position).getCompany_cellphone());
		// Distance is shown in metres, and join_status "1" appends the activity note: for example,
		// "350" gives "350米|参加活动中". These getters must not return null, since equals is called on
		// their results.
		if(list.get(position).getJoin_status().equals("1")){
		// The distance is concatenated as it is, with no rounding or unit conversion, so the value
		// must already be in metres.
		holder.shopdistance.setText(list.get(position).getDistance()+"米"+"|"+"参加活动中");}else{
			holder.shopdistance.setText(list.get(position).getDistance()+"米");
		}
		// Only "0" shows 正在营业中 in #08a8dd. Any other value shows 休息中 in the platform's holo red.
		if(list.get(position).getCompany_switch().equals("0")){
			holder.shoptype.setText("正在营业中");
			// Color.parseColor parses #08a8dd on every bind, while the other branch reads a
			// platform colour resource.
			holder.shoptype.setTextColor(Color.parseColor("#08a8dd"));
		}else{
			holder.shoptype.setText("休息中");
			// Resources.getColor looks the colour up by resource id, so setTextColor receives a
			// colour value, not an id.
			holder.shoptype.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
		}
		// initStar runs after the texts and before the badges, and it writes only the five star
		// images.
		initStar(position,holder);
		// Each badge is visible only for the exact string "1". Both branches set visibility
		// because recycled rows would otherwise keep the previous shop's state.
		if(list.get(position).getCompany_idimg_check().equals("1")){
			holder.shenfen.setVisibility(View.VISIBLE);
		}else{
			holder.shenfen.setVisibility(View.GONE);
		}
		if(list.get(position).getCompany_bizlicimg_check().equals("1")){
			holder.yingye.setVisibility(View.VISIBLE);
		}else{
			holder.yingye.setVisibility(View.GONE);
		}
		if(list.get(position).getCompany_foodlicimg_check().equals("1")){
			holder.shipin.setVisibility(View.VISIBLE);
		}else{
			holder.shipin.setVisibility(View.GONE);
		}
		// Unlike the other three badges, qiye follows company_status rather than a *_check field.
		if(list.get(position).getCompany_status().equals("1")){
			holder.qiye.setVisibility(View.VISIBLE);
		}else{
			holder.qiye.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Holds every view that a row binds, so getView never calls findViewById on a recycled row.
	 */
	class ViewHolder{
		public RelativeLayout left,right;
		public TextView shopname,shopphone,shopdistance,shoptype;
		public ImageView starlevel_1,starlevel_2,starlevel_3,starlevel_4,starlevel_5,shipin,shenfen,qiye,yingye;
	}
	/**
	 * Sets the five star images from compa_star, read as "<starcount>.<starban>". With starcount
	 * 0, starban n puts bg_gerenxinxi_1 on the first n/2 stars, bg_gerenxinxi_1_3 on the next one
	 * when n is odd, and bg_gerenxinxi_1_2 on the rest. For example, "0.7" gives three, one and
	 * one. starcount 1 sets all five to bg_gerenxinxi_1, whatever starban is. A null rating counts
	 * as 0 and 0, which shows five bg_gerenxinxi_1_2.
	 */
	private void initStar(int position, ViewHolder holder) {
		int starcount = 0;
		int starban = 0;
		if (list.get(position).getCompa_star() != null) {
			// The value must contain a dot with an integer on each side. Without a dot, indexOf
			// returns -1 and substring throws; a non-numeric part makes parseInt throw.
			starcount = Integer.parseInt(list.get(position).getCompa_star()
					.substring(
							0,
							list.get(position).getCompa_star()
									.indexOf(".")));
			// starban is the text after the first dot up to the end. "0.7" gives starban 7, "1.0"
			// gives starcount 1 and starban 0, and "0.10" gives starban 10.
			starban = Integer.parseInt(list
					.get(position)
					.getCompa_star()
					.substring(
							list.get(position).getCompa_star().indexOf(".") + 1,
							list.get(position).getCompa_star().length()));
		}
		// Other combinations, such as starban above 9 or starcount above 1, set no image and leave
		// whatever the row showed before.
		if (starcount == 0) {
			// Each handled starban writes all five images, so for values 0 to 9 a recycled row
			// cannot keep a star from the previous shop.
			if (starban == 0) {
				holder.starlevel_1.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_2.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_3.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			} else if (starban == 1) {
				holder.starlevel_1.setImageResource(R.drawable.bg_gerenxinxi_1_3);
				holder.starlevel_2.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_3.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			} else if (starban == 2) {
				holder.starlevel_1.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_2.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_3.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			} else if (starban == 3) {
				holder.starlevel_1.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_2.setImageResource(R.drawable.bg_gerenxinxi_1_3);
				holder.starlevel_3.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			} else if (starban == 4) {
				// starban 4 is even, so it gives exactly two bg_gerenxinxi_1 stars and no
				// bg_gerenxinxi_1_3.
				holder.starlevel_1.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_2.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_3.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			} else if (starban == 5) {
				// starban 5 gives 5/2 = 2 bg_gerenxinxi_1 stars, then bg_gerenxinxi_1_3 on the
				// third star and bg_gerenxinxi_1_2 on the last two.
				holder.starlevel_1.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_2.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_3.setImageResource(R.drawable.bg_gerenxinxi_1_3);
				holder.starlevel_4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			} else if (starban == 6) {
				holder.starlevel_1.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_2.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_3.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_4.setImageResource(R.drawable.bg_gerenxinxi_1_2);
				holder.starlevel_5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			} else if (starban == 7) {
				holder.starlevel_1.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_2.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_3.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_4.setImageResource(R.drawable.bg_gerenxinxi_1_3);
				holder.starlevel_5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			} else if (starban == 8) {
				holder.starlevel_1.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_2.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_3.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_4.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_5.setImageResource(R.drawable.bg_gerenxinxi_1_2);
			} else if (starban == 9) {
				// starban 9 is the highest value handled, and it still leaves the fifth star as
				// bg_gerenxinxi_1_3 rather than bg_gerenxinxi_1.
				holder.starlevel_1.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_2.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_3.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_4.setImageResource(R.drawable.bg_gerenxinxi_1);
				holder.starlevel_5.setImageResource(R.drawable.bg_gerenxinxi_1_3);
			}
		} else if (starcount == 1) {
			// This is the only case that shows five bg_gerenxinxi_1 images; with starcount 0 the
			// most is four, at starban 8.
			holder.starlevel_1.setImageResource(R.drawable.bg_gerenxinxi_1);
			holder.starlevel_2.setImageResource(R.drawable.bg_gerenxinxi_1);
			holder.starlevel_3.setImageResource(R.drawable.bg_gerenxinxi_1);
			holder.starlevel_4.setImageResource(R.drawable.bg_gerenxinxi_1);
			holder.starlevel_5.setImageResource(R.drawable.bg_gerenxinxi_1);
		}

	}

}

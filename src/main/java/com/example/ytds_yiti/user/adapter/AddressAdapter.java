/*
 * Binds a list of AddressInfo rows into address_list_item views, reusing inflated rows through a
 * ViewHolder kept in each view's tag. The type passed to the constructor decides whether rows show
 * edit and delete icons. Edit starts EditAddressActivity with the row's fields as extras. Delete
 * asks for confirmation, then gethttpdelete posts to the server and, once a response arrives, has
 * the host AddressActivity reload its list. The list is held by reference and read at the moment
 * each row is bound or clicked.
 */
package com.example.ytds_yiti.user.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.activity.AddressActivity;
import com.example.ytds_yiti.user.activity.EditAddressActivity;
import com.example.ytds_yiti.user.info.RequstClient;
import com.example.ytds_yiti.user.info.AddressInfo;
import com.example.ytds_yiti.user.info.Data;
import com.example.ytds_yiti.user.util.MyTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {
	Context mContext;
	private List<AddressInfo> list;
	LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Starts the edit screen, owns the confirm dialog and, after a delete, is cast to
	 * AddressActivity to reload; mContext serves intents, toasts and the stored user id.
	 */
	Activity activity;
	/**
	 * 0 hides the edit and delete icons on every row; any other value shows them.
	 */
	private int type = 0;

	public AddressAdapter(int type,Activity activity, List<AddressInfo> list,
			LayoutInflater inflater, Context mContext) {
		this.type=type;
		this.activity = activity;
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
		// Returns the position boxed as an Integer rather than the AddressInfo there; getItemId
		// likewise returns the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and child lookups happen only when no recycled view is offered; otherwise the
		// holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.address_list_item, null);
			holder.address_name = (TextView) convertView
					.findViewById(R.id.address_name);
			holder.address_phone = (TextView) convertView
					.findViewById(R.id.address_phone);
			holder.address_detail = (MyTextView) convertView
					.findViewById(R.id.address_detail);
			holder.edit = (ImageView) convertView
					.findViewById(R.id.address_edit_img);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.address_delete_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility because a recycled view may carry the other state from an
		// earlier bind.
		if (type==0) {
			holder.edit.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
		}else {
			holder.edit.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.VISIBLE);
		}
		
		holder.address_name.setText(list.get(position).getAddress_name());
		holder.address_phone.setText(list.get(position).getAddress_phone());
		// District and detail are joined with no separator, so district "X" and detail "12 Road"
		// display as "X12 Road".
		holder.address_detail.setText(list.get(position).getDistrict_name()
				+ list.get(position).getAddress_detail());
		holder.district_name = list.get(position).getDistrict_name();
		// Listeners are replaced on every bind so a recycled row acts on the position it now
		// shows, captured through the final parameter.
		holder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						EditAddressActivity.class);
				intent.putExtra("moren", 0);
				intent.putExtra("people", list.get(position).getAddress_name());
				intent.putExtra("phone", list.get(position).getAddress_phone());
				intent.putExtra("address",
						list.get(position).getAddress_detail());
				intent.putExtra("district_name",
						list.get(position).getDistrict_name());
				intent.putExtra("district_id",
						list.get(position).getDistrict_id());
				intent.putExtra("address_id", list.get(position).getAddress_id());
				activity.startActivity(intent);
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// This builder overload with a theme constant needs API level 11, which is why
				// NewApi lint is suppressed on the click handler.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
				builder.setMessage("确认删除此地址么？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// getAddress_id must be non-null.
								gethttpdelete(list.get(position).getAddress_id().toString());
							}
						});
				builder.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			}
		});
		return convertView;
	}

	/**
	 * Posts the delete for one address together with the stored user id, shows a toast and then
	 * reloads the list. The host activity must be an AddressActivity, or the cast throws
	 * ClassCastException.
	 */
	private void gethttpdelete(String address_id) {
		String url = Data.ip + "/MemberCenter/delAddress";
		RequestParams params = new RequestParams();
		params.put("address_id", address_id);
		params.put("user_id", Data.getLocalData(mContext).getUserID());
		// The post is asynchronous and only onSuccess is overridden, so the toast and reload run
		// when the server answers, not when this method returns.
		RequstClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				JSONObject jsonObject;
				// The reload after the try block runs in every outcome, including a JSON parse
				// error, so the list is refetched even when deletion may have failed.
				try {
					jsonObject = new JSONObject(json);
					// optString yields an empty string for a missing flag, so anything but exactly
					// "success" is reported as a failure.
					String flag = jsonObject.optString("flag");
					if ("success".equals(flag)) {
						Toast toast = Toast.makeText(mContext, "删除成功",
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						Toast toast = Toast.makeText(mContext,
								"删除失败", Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					Toast toast = Toast.makeText(mContext, "删除失败",
							Toast.LENGTH_SHORT);
					toast.show();
					e.printStackTrace();
				}
				((AddressActivity) activity).myListHttp();
			}
		});
	}

	/**
	 * Caches the row's child views in the view's tag so findViewById runs once per inflated view
	 * rather than once per bind.
	 */
	class ViewHolder {
		public TextView address_name, address_phone;
		public MyTextView address_detail;
		public ImageView edit, delete;
		public String district_name;
	}
}

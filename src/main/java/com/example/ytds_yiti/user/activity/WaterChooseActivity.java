/*
 * Sets up a screen for choosing a water product by bucket type and standard, with buyer, station,
 * price, quantity and cart views. onCreate binds the views and image-loader options in init, then
 * initclc attaches the listeners. Tapping a grid item stores that item's id in a static field and
 * tells the grid's adapter which position to highlight. The back image closes the screen.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.adapter.GuigeAdapter;
import com.example.ytds_yiti.user.adapter.LeixingAdapter;
import com.example.ytds_yiti.user.bean.GuigeData;
import com.example.ytds_yiti.user.bean.LeixingData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class WaterChooseActivity extends Activity implements View.OnClickListener {
	private ImageView backView_img, shopcar_img, minus1_img, add1_img,
			brandimg_img;// 返回 购物车
	private RelativeLayout shoushui_msg_lay;// 收水人信息
	// 收水人姓名 电话 地址 站点名 桶的品牌 单价 数量 总计 加入购物车
	private TextView shoushuiren_txt, phone_txt, address_txt, stationname_txt,
			brandname_txt, danjia_txt, buynumber_txt, zongji_txt, shopcar_txt;
	private TextView buynow_txt;// 马上购买

	// 桶的类型集合
	private List<LeixingData> leixingList;

	// 点击时记录type参数
	private static String type = "";
	/**
	 * Taps here store the chosen item's type id in the static type field. Being static, it is
	 * shared by every instance and keeps its value after this screen closes, until the next tap.
	 */
	private GridView leixingGridView;
	private LeixingAdapter lxaAdapter;

	// 点击时记录standard参数
	private static String standard = "";
	/**
	 * Works like the type grid, but stores standard ids in the static standard field and indexes
	 * guigeList.
	 */
	private GridView guigeGridView;
	private GuigeAdapter ggAdapter;
	private List<GuigeData> guigeList;

	/**
	 * Display options built in init, for images loaded through imageLoader.
	 */
	private DisplayImageOptions options;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_choose_layout);
		// init must come first because initclc attaches listeners to the views that init finds.
		init();
		initclc();
	}

	private void initclc() {
		backView_img.setOnClickListener(this);
		leixingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p,
					long id) {
				// p is the tapped position and is used directly as an index into leixingList, so
				// the grid's items must be in the same order as that list.
				type = leixingList.get(p).getType_id();
				// The selection is set on the adapter, then notifyDataSetChanged makes the grid
				// redraw so the highlight moves to the tapped item.
				lxaAdapter.setSeclection(p);
				lxaAdapter.notifyDataSetChanged();
			}
		});
		guigeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p,
					long id) {
				// Same pattern as the type grid: the position indexes guigeList and the adapter is
				// told to redraw with the new selection.
				standard = guigeList.get(p).getStandard_id();
				ggAdapter.setSeclection(p);
				ggAdapter.notifyDataSetChanged();
			}
		});
	}

	private void init() {
		backView_img = (ImageView) findViewById(R.id.waterch_back_img);
		shopcar_img = (ImageView) findViewById(R.id.waterch_shopcar);
		shoushui_msg_lay = (RelativeLayout) findViewById(R.id.waterch_msg_layout);
		// 收水人姓名 电话 地址 站点名 桶的品牌 单价 数量 总计
		shoushuiren_txt = (TextView) findViewById(R.id.waterch_name_txt);
		phone_txt = (TextView) findViewById(R.id.waterch_phone_txt);
		address_txt = (TextView) findViewById(R.id.waterch_address_txt);
		stationname_txt = (TextView) findViewById(R.id.waterch_name_txt);
		brandname_txt = (TextView) findViewById(R.id.waterch_brand_txt);
		brandimg_img = (ImageView) findViewById(R.id.waterch_brand_img);
		danjia_txt = (TextView) findViewById(R.id.waterch_danjia_txt);
		buynumber_txt = (TextView) findViewById(R.id.waterch_num_txt);
		minus1_img = (ImageView) findViewById(R.id.waterch_minus1_img);
		add1_img = (ImageView) findViewById(R.id.waterch_add1_img);
		zongji_txt = (TextView) findViewById(R.id.waterch_zongji_txt);

		shopcar_txt = (TextView) findViewById(R.id.waterch_shopcar_txt);// 加入购物车
		buynow_txt = (TextView) findViewById(R.id.waterch_buynow_txt);// 立即购买

		leixingGridView = (GridView) findViewById(R.id.waterch_leixing_gv);
		guigeGridView = (GridView) findViewById(R.id.waterch_guige_gv);

		// Uses the launcher icon while loading, for an empty URI and on failure. Images are cached
		// in memory and on disk, drawn with a corner radius of 20 pixels, and rotated according to
		// their EXIF data.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(20))
				// 设置成圆角图片
				.cacheOnDisk(true).considerExifParams(true).build(); // 创建配置过得DisplayImageOption对象

		// Both lists start empty here; the item listeners read from them by position.
		leixingList = new ArrayList<LeixingData>();

		guigeList = new ArrayList<GuigeData>();

	}

	private void getwebdata() {

	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener, so other views do nothing here.
		switch (v.getId()) {
		case R.id.waterch_back_img:
			finish();
			break;

		default:
			break;
		}
	}
}

/*
 * Order detail screen that looks up its receiver, fee-type and settlement views in init and sends
 * clicks from the settlement text and the back image to a single onClick, where only the back
 * image has an action, closing the screen.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener {
	private TextView collecttype, username, userphone, useraddress, settlement,
			jiesuanbutton;
	private ImageView orderdetailback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_layout);
		// init must run before putclick, because putclick attaches listeners to the views init
		// finds.
		init();
		putclick();

	}

	// 给控件添加点击事件
	private void putclick() {
		jiesuanbutton.setOnClickListener(this);
		//返回
		orderdetailback.setOnClickListener(this);
	}

	// 初始化控件
	private void init() {
		//收费方式
		collecttype = (TextView) findViewById(R.id.collect_txt_type);
		//用户名
		username = (TextView) findViewById(R.id.username_txt);
		//电话
		userphone = (TextView) findViewById(R.id.userphone_txt);
		//用户地址
		useraddress = (TextView) findViewById(R.id.useraddress_txt);
		//结算文字
		settlement = (TextView) findViewById(R.id.settlement_txt);
		//结算按钮
		jiesuanbutton = (TextView) findViewById(R.id.jiesuanbutton_txt);
		//返回按钮
		orderdetailback=(ImageView) findViewById(R.id.back_img);

	}

	//点击事件
	@Override
	public void onClick(View v) {
		// Views are told apart by id; only back_img has a case with an action.
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;

		default:
			break;
		}
	}
}

/*
 * Shows the locally saved user's phone and turns each direct child of a rows container into a
 * launcher for one personal-centre screen. onCreateView inflates the layout. onActivityCreated
 * then looks up the views, fills in the phone from Data, and gives every row one kind of listener,
 * which picks the target screen from the tapped row's view id.
 */
package com.example.ytds_yiti.user.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.activity.AddressActivity;
import com.example.ytds_yiti.user.activity.BackselectActivity;
import com.example.ytds_yiti.user.activity.BankActivity;
import com.example.ytds_yiti.user.activity.ChangePasswordActivity;
import com.example.ytds_yiti.user.activity.CouponActivity;
import com.example.ytds_yiti.user.activity.CustomentActivity;
import com.example.ytds_yiti.user.activity.InvitationCodeActivity;
import com.example.ytds_yiti.user.activity.MessageActivity;
import com.example.ytds_yiti.user.activity.MyPointsActivity;
import com.example.ytds_yiti.user.activity.SettingActivity;
import com.example.ytds_yiti.user.activity.SignActivity;
import com.example.ytds_yiti.user.info.Data;

/**
 * 我的Fragment: the saved phone and one row for each personal-centre screen. A tap on a row starts
 * that screen.
 */
public class PersonalcenterFragment extends Fragment {
	//手机号
	private TextView phoneTxt;
	//各个入口
	private LinearLayout rowsLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.personalcenter_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before putClick, because putClick walks rowsLayout and init is what
		// assigns it. Both need the view that onCreateView returned.
		init();
		putClick();
	}

	private void init() {
		phoneTxt = (TextView) getView().findViewById(R.id.personal_phone_txt);
		rowsLayout = (LinearLayout) getView().findViewById(R.id.personal_rows_layout);
		phoneTxt.setText(Data.getLocalData(getActivity()).getUserPhone());
	}

	private void putClick() {
		// Every child of the rows layout is one row.
		for (int i = 0; i < rowsLayout.getChildCount(); i++) {
			// Only direct children get a listener; a row nested inside another layout receives
			// none, and tapping it does nothing.
			rowsLayout.getChildAt(i).setOnClickListener(new MyRowOnClickListener());
		}
	}

	/**
	 * Every row gets an identical instance, and the whole mapping lives in the switch. A new row
	 * therefore needs both a child with its own id in the layout and a case here.
	 */
	class MyRowOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Class<?> cls;
			// Switching on R.id values requires them to be compile-time constants, which holds in
			// an application module. A row whose id has no case falls to default and opens
			// nothing.
			switch (v.getId()) {
			case R.id.personal_address_txt://地址管理
				cls = AddressActivity.class;
				break;
			case R.id.personal_coupon_txt://我的优惠券
				cls = CouponActivity.class;
				break;
			case R.id.personal_bank_txt://我的银行卡
				cls = BankActivity.class;
				break;
			case R.id.personal_sign_txt://每日签到
				cls = SignActivity.class;
				break;
			case R.id.personal_points_txt://我的积分
				cls = MyPointsActivity.class;
				break;
			case R.id.personal_message_txt://我的消息
				cls = MessageActivity.class;
				break;
			case R.id.personal_password_txt://修改密码
				cls = ChangePasswordActivity.class;
				break;
			case R.id.personal_invitation_txt://邀请好友
				cls = InvitationCodeActivity.class;
				break;
			case R.id.personal_customer_txt://联系客服
				cls = CustomentActivity.class;
				break;
			case R.id.personal_backselect_txt://空桶回收
				cls = BackselectActivity.class;
				break;
			case R.id.personal_setting_txt://设置
				cls = SettingActivity.class;
				break;
			default:
				return;
			}
			startActivity(new Intent(getActivity(), cls));
		}
	}
}

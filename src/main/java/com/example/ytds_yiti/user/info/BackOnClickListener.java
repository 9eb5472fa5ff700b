/*
 * Click listener whose onClick has an empty body, so a click changes nothing.
 */
package com.example.ytds_yiti.user.info;

import android.view.View;

/**
 * 返回按钮统一事件
 */
public class BackOnClickListener implements View.OnClickListener {

	@Override
	public void onClick(View arg0) {
	}
}

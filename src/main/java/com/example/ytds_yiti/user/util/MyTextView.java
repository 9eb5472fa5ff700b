/*
 * A plain TextView subclass with only the constructor that layout inflation calls, so it is
 * created from layouts.
 */
package com.example.ytds_yiti.user.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 地址列表中显示详细地址的TextView，可在布局文件中使用
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

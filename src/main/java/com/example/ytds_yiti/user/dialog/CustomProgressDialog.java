/*
 * Builds a loading dialog with no title from a fixed layout. Get it through createDialog:
 * setMessage looks up the text view in that layout, and a dialog from the bare constructor has no
 * such view to find.
 */
package com.example.ytds_yiti.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.example.ytds_yiti.user.R;

/**
 * 加载中的进度框：转圈和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	/**
	 * 创建进度框
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// Android requires the window feature to be requested before setContentView, or it rejects
		// the request.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	/**
	 * 设置提示文字
	 */
	public void setMessage(String message) {
		TextView msgTxt = (TextView) findViewById(R.id.progress_msg_txt);
		msgTxt.setText(message);
	}
}

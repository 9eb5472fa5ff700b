/*
 * Stand-in for the Umeng update agent, not the real library: written from this app's calls only.
 * There is no update server.
 */
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

/**
 * With no update server, the installed version is always the newest.
 */
public class UmengUpdateAgent {

	public static void forceUpdate(Context context) {
		// Always reports up to date, whereas the Umeng agent asks its update server.
		Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	}
}

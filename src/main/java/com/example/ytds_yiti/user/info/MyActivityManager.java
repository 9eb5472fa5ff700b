/*
 * getInstance creates one manager on first use and returns that same manager afterwards, so every
 * screen shares a single list. The list keeps pushed activities reachable until finishAllActivity
 * runs, which finishes each one still open and then empties the list.
 */
package com.example.ytds_yiti.user.info;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理：下单流程的界面加入这里，支付成功后一起关闭
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	private MyActivityManager() {
	}

	public static MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	/**
	 * 加入一个Activity
	 */
	public void pushOneActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有还没关闭的Activity，并清空列表
	 */
	public void finishAllActivity() {
		for (Activity activity : activityList) {
			// An activity pushed twice is finished only once, because after finish() it reports
			// isFinishing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}

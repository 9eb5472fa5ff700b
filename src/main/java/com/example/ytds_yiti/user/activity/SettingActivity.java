/*
 * Presents the settings screen. Four rows open other screens, one row runs the app update check,
 * and one row clears cached data after a confirmation dialog. Clearing empties the image loader's
 * memory and disk caches and then deletes everything under the app cache directory through the
 * recursive deleteFiles.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.ytds_yiti.user.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

public class SettingActivity extends Activity {
	private RelativeLayout feedbackLayout, noviceLayout, updateLayout,
			supportLayout, aboutLayout, cacheLayout;
	private ImageView backImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, or Android rejects the
		// title change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		init();
		myOnClick();
	}

	private void init() {
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
		noviceLayout = (RelativeLayout) findViewById(R.id.novice_layout);
		updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
		supportLayout = (RelativeLayout) findViewById(R.id.support_layout);
		aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
		cacheLayout = (RelativeLayout) findViewById(R.id.cache_layout);
		backImg = (ImageView) findViewById(R.id.back_img);
	}

	/** 各类点击事件 **/
	private void myOnClick() {
		feedbackLayout.setOnClickListener(new SettingOnClickListener());
		noviceLayout.setOnClickListener(new SettingOnClickListener());
		supportLayout.setOnClickListener(new SettingOnClickListener());
		aboutLayout.setOnClickListener(new SettingOnClickListener());
		updateLayout.setOnClickListener(new UpdataOnClicklistener());
		cacheLayout.setOnClickListener(new CacheOnClicklistener());
		backImg.setOnClickListener(new BackOnClickListener());
	}

	/**
	 * One listener serves four rows. It maps the clicked view's id to the target screen and starts
	 * it.
	 */
	class SettingOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent settingIntent = new Intent();
			switch (v.getId()) {
			case R.id.feedback_layout:
				settingIntent.setClass(SettingActivity.this,
						FeedbackActivity.class);
				break;
			case R.id.novice_layout:
				settingIntent.setClass(SettingActivity.this,
						NoviceActivity.class);
				break;
			case R.id.support_layout:
				settingIntent.setClass(SettingActivity.this,
						SupportActivity.class);
				break;
			case R.id.about_layout:
				settingIntent.setClass(SettingActivity.this,
						AboutActivity.class);
				break;
			}
			startActivity(settingIntent);
		}
	}

	/**
	 * 版本更新事件
	 * */
	class UpdataOnClicklistener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Every tap starts the update check through the Umeng agent.
			UmengUpdateAgent.forceUpdate(getApplicationContext());
		}
	}

	/**
	 * 清理缓存事件
	 * */
	class CacheOnClicklistener implements OnClickListener {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SettingActivity.this);
			builder.setTitle("清楚缓存");
			builder.setMessage("确认清楚缓存吗？");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The clear calls below need an initialized ImageLoader, so the
							// singleton is given a default configuration from the application
							// first.
							ImageLoader imageLoader = ImageLoader.getInstance();
							imageLoader.init(ImageLoaderConfiguration.createDefault(getApplication()));
							imageLoader.clearMemoryCache();
							imageLoader.clearDiskCache();
							// This removes the app's own cache files after the image caches are
							// cleared.
							deleteFiles(getCacheDir());
							Toast.makeText(getApplicationContext(), "缓存已清除！",
									Toast.LENGTH_SHORT).show();
						}
					});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
	}

	/**
	 * Deletes depth-first. For a plain file, listFiles returns null and the method returns at
	 * once. A directory is emptied before its own delete, because File.delete fails on a non-empty
	 * directory. The directory passed in is kept: for cache/a/b.txt, b.txt and then a are deleted,
	 * and cache remains.
	 */
	private void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteFiles(file);
			file.delete();
		}
	}

	class BackOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}

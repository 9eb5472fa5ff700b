/*
 * Activity that only calls the base onCreate, setting no layout or behavior.
 */
package com.example.ytds_yiti.user.activity;

import android.app.Activity;
import android.os.Bundle;

public class PhotoDialog extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

package com.example.ytds_yiti.user.info;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * httpPost调用方式
 * 
 */
public abstract class AsyncHandler extends AsyncHttpResponseHandler{
	/**
	 * 访问开始
	 */
	@Override
	public abstract void onStart();

	/**
	 * 访问成功
	 */
	@Override
	public abstract void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody);
	

	/**
	 * 访问失败
	 */
	@Override
	public abstract void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error);
}

/*
 * Sends every request through one shared AsyncHttpClient and wraps each caller's handler with
 * hold. The wrapper stays in pending from before the request is sent until it finishes, and it
 * forwards start, success, failure and finish to the caller's handler. The tests read pending by
 * reflection to wait for outstanding requests, so they rely on both its name and its being emptied
 * on finish.
 */
package com.example.ytds_yiti.user.info;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求统一入口，所有请求共用一个AsyncHttpClient
 */
public class RequstClient {
	/**
	 * Each request gets a child of the shared HttpContext: the context keeps the connection of the
	 * request in flight, and two requests at once must not take each other's.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient c, HttpContext ctx, HttpUriRequest r,
				String type, ResponseHandlerInterface h, Context context) {
			// Lookups that miss in the fresh context fall through to the shared one, while
			// anything this request stores stays in the fresh context.
			return super.sendRequest(c, new BasicHttpContext(ctx), r, type, h, context);
		}
	};
	/**
	 * The library reaches a handler only through a weak reference, so each one is held here until
	 * its request has finished, or its answer could be lost.
	 */
	private static Set<AsyncHttpResponseHandler> pending = new HashSet<AsyncHttpResponseHandler>();

	/**
	 * get请求（无参数）
	 */
	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, hold(responseHandler));
	}

	/**
	 * get请求
	 */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, hold(responseHandler));
	}

	/**
	 * post请求
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, hold(responseHandler));
	}

	private static AsyncHttpResponseHandler hold(final AsyncHttpResponseHandler h) {
		// Only these four callbacks are forwarded; progress, retry or cancel callbacks that h
		// overrides are never passed on.
		AsyncHttpResponseHandler held = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				h.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				h.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				h.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onFinish() {
				// The wrapper is removed before h.onFinish runs, so the request no longer counts
				// as pending by the time the caller's finish code executes. A request that never
				// reaches onFinish stays in the set.
				pending.remove(this);
				h.onFinish();
			}
		};
		pending.add(held);
		return held;
	}
}

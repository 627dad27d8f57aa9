/*
 * Wraps one shared loopj AsyncHttpClient so every request gets the same timeout and interceptor
 * setup. The get or post overload is picked by the handler's compile-time type, so a
 * JsonHttpResponseHandler argument reaches the JSON variants. Calls return at once, and responses
 * arrive later through the handler's callbacks.
 */
package com.pelbera.lingke.linke.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClient {
	/**
	 * This is created before the static block runs, because field initializers and static blocks
	 * run in textual order. The block then configures this single instance, which every caller
	 * shares.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(); // 实例化对象

	static {
		client.setTimeout(20000); // 设置链接超时
		// httpclient 4.5 的代理认证拦截器读取 loopj 在并发请求间共享的连接，会让请求失败；本应用不用代理
		((DefaultHttpClient) client.getHttpClient()).removeRequestInterceptorByClass(RequestProxyAuthentication.class);
	}

	public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) // 用于数据下载
	{
		L.i("url", urlString + "?" + params.toString());
		client.get(urlString, params, res);
	}

	public static void post(String urlString, RequestParams params, AsyncHttpResponseHandler res)
	{
		L.i("url", urlString + "?" + params.toString());
		client.post(urlString, params, res);
	}

	public static void post(String urlString, RequestParams params, JsonHttpResponseHandler res)
	{
		client.post(urlString, params, res);
		Log.e("sdasd", "456789");
	}

	public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res) {
		// 参数可能含密码，只记录地址
		L.i("url", urlString);
		client.get(urlString, params, res);
	}
}

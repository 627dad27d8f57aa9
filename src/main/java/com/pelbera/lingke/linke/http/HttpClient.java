package com.pelbera.lingke.linke.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.utils.L;

public class HttpClient {
	private static AsyncHttpClient client = new AsyncHttpClient(); // 实例化对象

	static {
		client.setTimeout(20000); // 设置链接超时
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

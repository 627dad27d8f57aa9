/*
 * Downloads a URL to a local file on a worker thread and reports the result through an FHandler
 * message. execute hands off to downFile, which makes no request when the target file already
 * exists, and otherwise streams the GET response to disk in 1 KB chunks. Every path ends in the
 * finally block, which attaches the Bundle and sends exactly one message, so the callback always
 * gets either what 103 or 104.
 */
package com.pelbera.lingke.linke.network;

import android.os.Bundle;
import android.os.Message;

import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.common.FHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络下载类
 * 
 */
public class FHttpDownFile extends FNetWorkEntity
{
	public String fileName;

	/**
	 * 默认构造函数,设置下载文件名称
	 */
	public FHttpDownFile()
	{
		// The timestamp is appended directly to appSDFolder. Two instances created in the same
		// millisecond get the same name, and the second download is refused by the exists check.
		this.fileName = LinKeApp.appSDFolder + System.currentTimeMillis();
	}

	/**
	 * 
	 * @param url
	 *            下载url
	 * @param fileName
	 *            下载文件名称
	 */
	public FHttpDownFile(String url, String fileName)
	{
		super(url);
		this.fileName = fileName;

	}

	@Override
	public void execute(FHandler fhandler)
	{
		downFile(fhandler);
	}

	private void downFile(FHandler fhandler)
	{
		Message msg = fhandler.obtainMessage();
		Bundle b = new Bundle();
		InputStream is = null;
		File file = new File(fileName);
		HttpURLConnection connection = null;
		try
		{
			// An existing file counts as already downloaded: no connection is opened, a 104
			// message is sent, and that file is kept.
			if (!file.exists())
			{
				URL postUrl = new URL(url);
				connection = (HttpURLConnection) postUrl.openConnection();
				connection.setDoOutput(false);
				connection.setDoInput(true);
				connection.setConnectTimeout(10000);// 连接超时为10秒
				connection.setReadTimeout(10000);
				connection.setRequestMethod("GET");// 默认GET
				connection.setUseCaches(false);
				connection.connect();
				is = connection.getInputStream();
				if (null != is)
				{
					FileOutputStream fos = new FileOutputStream(file);
					int ch = 0;
					byte[] buf = new byte[1024];
					while ((ch = is.read(buf)) != -1)
					{
						fos.write(buf, 0, ch);
					}
					fos.flush();
					if (fos != null)
					{
						fos.close();
					}

					// 103: 下载成功
					msg.what = 103;
					msg.obj = "下载成功";
					b.putByteArray("response", "下载成功".getBytes());
				} else
				{
					// 104: 下载失败
					msg.what = 104;
					msg.obj = "文件下载错,请重试!";
					b.putString("error", "文件下载错,请重试!");
					if (file.exists())
					{
						file.delete();
					}
				}

			} else
			{
				msg.what = 104;
				msg.obj = "文件存在,请匆重复下载!";
				b.putString("error", "文件存在,请匆重复下载!");
			}
		} catch (IllegalStateException e)
		{
			msg.what = 104;
			msg.obj = "文件下载错,请重试!";
			b.putString("error", "文件下载错,请重试!");
		} catch (Exception e)
		{
			e.printStackTrace();
			msg.what = 104;
			msg.obj = "文件下载错,请重试!";
			b.putString("error", "文件下载错,请重试!");
			// A partial file left by a failed stream is removed, so a retry is not refused by the
			// exists check.
			if (file.exists())
			{
				file.delete();
			}
		} finally
		{
			// This runs after success and after every caught failure, so the handler always
			// receives one message. The connection is closed only after the message has been sent.
			msg.setData(b);
			fhandler.sendMessage(msg);
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}
}

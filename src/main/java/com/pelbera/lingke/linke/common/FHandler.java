/*
 * Passes every message to a single callback that can be replaced, always on the main thread,
 * because the handler binds to the main looper whichever thread creates it.
 */
package com.pelbera.lingke.linke.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the messages of the network/storage tasks to their callback on the main thread
 * (FHttpDownFile: what 103 = downloaded, 104 = failed).
 */
public class FHandler extends Handler
{
	private OnHandlerResponse onHandlerResponse;

	public FHandler()
	{
		super(Looper.getMainLooper());
	}

	public void setOnHandlerResponse(OnHandlerResponse onHandlerResponse)
	{
		this.onHandlerResponse = onHandlerResponse;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Messages that arrive before a callback is set, or after it is reset to null, are
		// dropped.
		if (onHandlerResponse != null)
		{
			onHandlerResponse.onHandlerResponse(msg);
		}
	}

	/**
	 * 消息回调接口
	 */
	public interface OnHandlerResponse
	{
		void onHandlerResponse(Message msg);
	}
}

/*
 * Runnable base for background jobs. Each instance owns an FHandler whose response callback comes
 * from the constructor or setFHandler. run just calls the subclass's execute, so an executor runs
 * that work on a pool thread.
 */
package com.pelbera.lingke.linke.network;

import com.pelbera.lingke.linke.common.FHandler;

/**
 * 服务提供者基类,是一个抽象类
 * 
 */
public abstract class FProvider implements Runnable
{
	/**
	 * 网络消息处理器
	 */
	protected FHandler fHandler = new FHandler();

	public FProvider()
	{
	}

	/**
	 * @param ohr
	 *            回调接口
	 */
	public FProvider(FHandler.OnHandlerResponse ohr)
	{
		this();
		// this() does nothing extra, so the callback is set on the handler already created by the
		// field initializer.
		fHandler.setOnHandlerResponse(ohr);
	}

	/**
	 * 设置消息接收回调方法
	 * 
	 * @param ohr
	 *            消息回调接口
	 */
	public void setFHandler(FHandler.OnHandlerResponse ohr)
	{
		fHandler.setOnHandlerResponse(ohr);
	}

	/**
	 * 业务执行抽象方法,在子类中控制业务的执行
	 */
	public abstract void execute();

	public abstract Object executeReturn();

	@Override
	public void run()
	{
		execute();
	}
}

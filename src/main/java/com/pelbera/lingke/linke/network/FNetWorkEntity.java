/*
 * Base for network operations. Each holds a target url, which stays an empty string until set, and
 * does its work in execute, reporting through the given FHandler.
 */
package com.pelbera.lingke.linke.network;

import com.pelbera.lingke.linke.common.FHandler;

/**
 * 进行网络操作的数据模型基类
 * 
 */
public abstract class FNetWorkEntity
{
	/**
	 * Url链接,网络链接
	 */
	public String url = "";

	public FNetWorkEntity()
	{
	}

	public FNetWorkEntity(String url)
	{
		this.url = url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * 网络链接后执行业务逻辑
	 * 
	 * @param fhandler
	 */
	public abstract void execute(FHandler fhandler);
}

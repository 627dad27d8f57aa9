/*
 * Adapts an FNetWorkEntity to FProvider. execute passes the entity this provider's own FHandler,
 * so results reach the callback given at construction, and it does nothing when no entity is set.
 * executeReturn always yields null.
 */
package com.pelbera.lingke.linke.network;

import com.pelbera.lingke.linke.common.FHandler;

/**
 * 继承自FProvider,通过执行FNetWorkEntity进行网络操作以及业务操作
 * 
 */
public class FNetWorkProvider extends FProvider
{
	/**
	 * 网络操作实体类,通过在execute()中执行网络操作
	 */
	public FNetWorkEntity fNetWorkEntity;

	public FNetWorkProvider()
	{
		super();
	}

	/**
	 * @param fNetWorkEntity
	 *            网络操作实体,数据模型
	 * @param ohr
	 *            回调接口
	 */
	public FNetWorkProvider(FNetWorkEntity fNetWorkEntity, FHandler.OnHandlerResponse ohr)
	{
		super(ohr);
		this.fNetWorkEntity = fNetWorkEntity;
	}

	@Override
	public void execute()
	{
		if (null != fNetWorkEntity)
		{
			fNetWorkEntity.execute(fHandler);
		}
	}

	@Override
	public Object executeReturn()
	{
		return null;
	}
}

/*
 * Lazily created singleton that owns a fixed pool of THREADPOOLS_MAXNUM worker threads.
 * executeThread queues an FProvider to run asynchronously through its run method. execute instead
 * calls executeReturn synchronously on the caller's thread.
 */
package com.pelbera.lingke.linke.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务管理者,该类是一个单例类
 * 
 */
public class FProviderManager
{
	/**
	 * 最大线程数常量为5
	 */
	public static int THREADPOOLS_MAXNUM = 5;
	/**
	 * 线程池
	 */
	private ExecutorService threadPools;

	private FProviderManager()
	{
		// THREADPOOLS_MAXNUM is read only here. Changing the public static after the singleton
		// exists does not resize the pool.
		threadPools = Executors.newFixedThreadPool(THREADPOOLS_MAXNUM);

	}

	/**
	 * 单例模式获得FProviderManager对象
	 * 
	 * @return 返回FProviderManager对象
	 */
	public static FProviderManager getInstance()
	{
		return FProviderInstance.INSTANCE;
	}

	/**
	 * 执行线程,即执行FProvider子类中的execute()方法,源自Runnable接口中的run()方法
	 * 
	 * @param fprovider
	 *            行为分离服务类
	 */
	public void executeThread(FProvider fprovider)
	{
		threadPools.execute(fprovider);
	}

	/**
	 * 执行FProvider子类对象中的executeReturn()方法,根据需求返回任意类型的实例即Object
	 * 
	 * @param fprovider
	 * @return Object:即任意类型的实例
	 */
	public Object execute(FProvider fprovider)
	{
		return fprovider.executeReturn();
	}

	private static class FProviderInstance
	{
		/**
		 * Holder class: the instance and its pool are built only when getInstance first loads this
		 * class, and class initialization guarantees this happens once.
		 */
		private static FProviderManager INSTANCE = new FProviderManager();
	}
}

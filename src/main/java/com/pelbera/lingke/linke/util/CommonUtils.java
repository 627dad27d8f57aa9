/*
 * Reports whether external storage is mounted by comparing its state with MEDIA_MOUNTED, so any
 * other state, read-only included, gives false.
 */
package com.pelbera.lingke.linke.util;

import android.os.Environment;

/**
 * 获取公共数据的工具类
 *
 */
public class CommonUtils {

	/**
	 * 判断是否存在sd卡
	 *
	 * @return
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		//android.os.Environment.MEDIA_MOUNTED表示有SD卡
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}




}

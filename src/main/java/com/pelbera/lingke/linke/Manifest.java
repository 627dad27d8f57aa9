/*
 * Holds custom permission names as string constants for use as permission arguments when
 * broadcasts are sent or received. One name is a fixed prefix joined to the package name.
 */
package com.pelbera.lingke.linke;

public final class Manifest {
    public static final class permission {
    	// 验证个推消息的广播权限
		public static final String linke = "getui.permission.GetuiService."
				+ "com.pelbera.lingke.linke";
		
		// 此常量用于接收广播时添加的权限参数
		public static final String INCOMING_CALL = "com.pelbera.lingke.linke.permission.INCOMING_CALL";

		// 此常量用于接收广播时添加的权限参数
		public static final String RECEIVE_MSG = "com.pelbera.lingke.linke.permission.RECEIVE_MSG";

		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}

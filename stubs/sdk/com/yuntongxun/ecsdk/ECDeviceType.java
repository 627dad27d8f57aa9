/*
 * Stand-in written for this project for the IM/VoIP SDK (com.yuntongxun.ecsdk), which no registry serves.
 * The kinds of device an account can be signed in on.
 */
package com.yuntongxun.ecsdk;

public enum ECDeviceType {
	ANDROID_PHONE, ANDROID_PAD, IPHONE, IPAD, PC, WEB, UN_KNOW
}

/*
 * Stand-in written for this project for the IM/VoIP SDK (com.yuntongxun.ecsdk), which no registry serves.
 * That the account went on or off line on another device, and on which kind.
 */
package com.yuntongxun.ecsdk;

public class ECMultiDeviceState {

	private final ECDeviceType deviceType;
	private final boolean online;

	public ECMultiDeviceState(ECDeviceType deviceType, boolean online) {
		this.deviceType = deviceType;
		this.online = online;
	}

	public ECDeviceType getDeviceType() {
		return deviceType;
	}

	public boolean isOnline() {
		return online;
	}
}

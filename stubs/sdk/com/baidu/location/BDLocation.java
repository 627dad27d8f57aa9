/*
 * Stand-in written for this project for the location SDK (com.baidu.location), which no registry serves.
 * A location result as LocationClient reports it: its type (how it was found, or why it failed) and the city.
 */
package com.baidu.location;

public class BDLocation {

	/**
	 * The real SDK uses other codes (61 for GPS, 161 for network); compare only against these
	 * constants.
	 */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeOffLineLocation = 3;
	public static final int TypeServerError = 4;
	public static final int TypeNetWorkException = 5;
	public static final int TypeCriteriaException = 6;

	private final int locType;
	private final String city;

	BDLocation(int locType, String city) {
		this.locType = locType;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}
}

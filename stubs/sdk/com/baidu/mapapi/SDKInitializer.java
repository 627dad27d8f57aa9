/*
 * Stand-in written for this project for the map SDK's initializer (com.baidu.mapapi), which no registry serves.
 * The stand-in location client needs no set-up, so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}

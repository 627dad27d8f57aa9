/*
 * Stand-in written for this project for the location SDK (com.baidu.location), which no registry serves.
 * LocationClient hands each location it finds to its listeners.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}

/*
 * Stand-in written for this project for the location SDK (com.baidu.location), which no registry serves.
 * A device stand-in: start() finds one network location in the city named by the system property
 * "lingke.city" (e.g. 石家庄市), or, without it, a failure of type TypeCriteriaException. Like a real
 * client it reports later, on the main looper, to every registered listener.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	// The options don't change what the stand-in finds.
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		String city = System.getProperty("lingke.city");
		final BDLocation location = city == null || city.length() == 0
				? new BDLocation(BDLocation.TypeCriteriaException, null)
				: new BDLocation(BDLocation.TypeNetWorkLocation, city);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}

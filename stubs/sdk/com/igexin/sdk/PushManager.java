/*
 * Stand-in written for this project for the push SDK (com.igexin.sdk), which no registry serves.
 * initialize makes a client id (one for each run of the app) and hands it to the app's receiver as the push
 * service does: a broadcast with the action ACTION inside the app's package, extras action=10002 (int) and
 * clientid.
 * turnOnPush/turnOffPush keep whether push is on; no push server is reached.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	private static final String ACTION = "com.igexin.sdk.action.linke";
	private static final int GET_CLIENTID = 10002;
	private static final PushManager instance = new PushManager();

	private final String clientId = UUID.randomUUID().toString().replace("-", "");
	private boolean pushOn = true;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	public void turnOnPush(Context context) {
		pushOn = true;
	}

	public void turnOffPush(Context context) {
		pushOn = false;
	}
}

/*
 * Receives push broadcasts, prints every extra, and then acts on the integer action extra. Action
 * 10002 passes the clientid string to the application through setCid, and 10001 reads and prints
 * the id and messageid strings.
 */
package com.pelbera.lingke.linke.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbera.lingke.linke.app.LinKeApp;

import java.util.Iterator;
import java.util.Set;

public class PushReceiver extends BroadcastReceiver {
	private Context context;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		System.out.println(bundle.getInt("action"));
		Set<String> set = bundle.keySet();
		
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			System.out.println(key + "-------------" + bundle.get(key));

		}
		// getInt gives 0 when action is absent, which falls to the default case and does nothing.
		switch (bundle.getInt("action")) {
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			LinKeApp.getLinkeAppication().setCid(cid);
			System.out.println(bundle.getString("clientid"));
			context.getSharedPreferences("isf", Context.MODE_PRIVATE);
			
			break;
		case 10001:
			// 获取透传（payload）数据
			String taskid = bundle.getString("id");
			String messageid = bundle.getString("messageid");
			System.out.println(bundle.toString());

			System.out.println(taskid + "-----" + messageid);
			break;
		default:
			break;
		}

	}

}

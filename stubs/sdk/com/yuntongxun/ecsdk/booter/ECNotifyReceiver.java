/*
 * Stand-in written for this project for the IM/VoIP SDK's notice receiver (com.yuntongxun.ecsdk), which no
 * registry serves. onReceive hands each incoming broadcast to the callback for its action:
 *   ACTION_MESSAGE         extra EXTRA_MESSAGE (ECMessage)           -> onReceivedMessage
 *   ACTION_CALL            the whole Intent                          -> onCallArrived
 *   ACTION_GROUP_NOTICE    extra EXTRA_MESSAGE (ECGroupNoticeMessage) -> onReceiveGroupNoticeMessage
 *   ACTION_NOTIFY_CLICKED  extras "id" (int), "value" (String)       -> onNotificationClicked
 *   ACTION_MESSAGE_NOTIFY  extra EXTRA_MESSAGE (ECMessageNotify)     -> onReceiveMessageNotify
 *   ACTION_SOFT_VERSION    extras "info", "version" (String), "force" (boolean) -> onSoftVersion
 */
package com.yuntongxun.ecsdk.booter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

public abstract class ECNotifyReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.yuntongxun.Intent.ACTION_MESSAGE";
	public static final String ACTION_CALL = "com.yuntongxun.Intent.ACTION_CALL";
	public static final String ACTION_GROUP_NOTICE = "com.yuntongxun.Intent.ACTION_GROUP_NOTICE";
	public static final String ACTION_NOTIFY_CLICKED = "com.yuntongxun.Intent.ACTION_NOTIFY_CLICKED";
	public static final String ACTION_MESSAGE_NOTIFY = "com.yuntongxun.Intent.ACTION_MESSAGE_NOTIFY";
	public static final String ACTION_SOFT_VERSION = "com.yuntongxun.Intent.ACTION_SOFT_VERSION";
	public static final String EXTRA_MESSAGE = "ecsdk_message";

	private Context context;

	public Context getContext() {
		return context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onReceivedMessage(context, (ECMessage) intent.getParcelableExtra(EXTRA_MESSAGE));
		} else if (ACTION_CALL.equals(action)) {
			onCallArrived(context, intent);
		} else if (ACTION_GROUP_NOTICE.equals(action)) {
			onReceiveGroupNoticeMessage(context, (ECGroupNoticeMessage) intent.getParcelableExtra(EXTRA_MESSAGE));
		} else if (ACTION_NOTIFY_CLICKED.equals(action)) {
			onNotificationClicked(context, intent.getIntExtra("id", 0), intent.getStringExtra("value"));
		} else if (ACTION_MESSAGE_NOTIFY.equals(action)) {
			onReceiveMessageNotify(context, (ECMessageNotify) intent.getParcelableExtra(EXTRA_MESSAGE));
		} else if (ACTION_SOFT_VERSION.equals(action)) {
			onSoftVersion(context, intent.getStringExtra("info"), intent.getStringExtra("version"),
					intent.getBooleanExtra("force", false));
		}
	}

	public abstract void onReceivedMessage(Context context, ECMessage msg);

	public abstract void onCallArrived(Context context, Intent intent);

	public abstract void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage msg);

	public abstract void onNotificationClicked(Context context, int id, String value);

	public abstract void onReceiveMessageNotify(Context context, ECMessageNotify notice);

	// Nothing to do by default: subclasses that care about a new version override it.
	public void onSoftVersion(Context context, String info, String versionNo, boolean isForce) {
	}
}

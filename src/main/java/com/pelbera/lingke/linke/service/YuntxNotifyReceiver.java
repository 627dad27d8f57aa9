/*
 * Intercepts callbacks from the ECSDK notify receiver and forwards each event to the nested
 * NotifyService as a start-service intent. Every intent carries SERVICE_OPT_CODE set to
 * EVENT_TYPE_CALL or EVENT_TYPE_MESSAGE, and message intents also carry MESSAGE_SUB_TYPE plus the
 * SDK object under the sdk_im_message key. NotifyService reads these codes back in receiveImp, so
 * the codes written here and the cases read there must stay in step. Notification clicks and
 * version reports are handled in the receiver itself.
 */
package com.pelbera.lingke.linke.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.pelbera.lingke.linke.activity.CallPhoneAty;
import com.pelbera.lingke.linke.util.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

/**
 * 运通讯通知进行拦截处理
 *
 */
public class YuntxNotifyReceiver extends ECNotifyReceiver {

	public static final String SERVICE_OPT_CODE = "service_opt_code";
	public static final String MESSAGE_SUB_TYPE = "message_type";
	public static final int EVENT_TYPE_CALL = 1;
	public static final int EVENT_TYPE_MESSAGE = 2;
	
	/**
	 * Targets NotifyService explicitly through getContext(), and the op code picks the branch in
	 * receiveImp, where 0 or a missing code is dropped.
	 */
	public Intent buildServiceAction(int optCode) {
		Intent notifyIntent = new Intent(getContext(), NotifyService.class);
		notifyIntent.putExtra(SERVICE_OPT_CODE, optCode);
		return notifyIntent;
	}
	
	/**
	 * Sub-codes written here must match the cases in dispatchOnReceiveMessage, which returns on -1
	 * or a missing value.
	 */
	public Intent buildMessageServiceAction(int subOptCode) {
		Intent intent = buildServiceAction(EVENT_TYPE_MESSAGE);
		intent.putExtra(MESSAGE_SUB_TYPE, subOptCode);
		return intent;
	}
	
	/**
	 * A null state returns at once, and a device type outside the listed ones leaves the label
	 * null, which StringBuilder appends as the text null.
	 */
	public void showToast(ECMultiDeviceState deviceState) {
		if(deviceState == null) {
			
			return ;
		}
		StringBuilder builder = new StringBuilder() ;
		String deviceType = null ;
		if(deviceState.getDeviceType() == ECDeviceType.ANDROID_PAD) {
			deviceType = "安卓pad端";
		}else if(deviceState.getDeviceType() == ECDeviceType.IPAD) {
			deviceType = "ipad设备端";
		}else if(deviceState.getDeviceType() == ECDeviceType.PC) {
			deviceType = "pc电脑端";
		}else if(deviceState.getDeviceType() == ECDeviceType.WEB) {
			deviceType = "web浏览器端";
		}else if(deviceState.getDeviceType() == ECDeviceType.IPHONE) {
			deviceType = "苹果手机端";
		}else if(deviceState.getDeviceType() == ECDeviceType.ANDROID_PHONE) {
			deviceType = "安卓手机端";
		}else if(deviceState.getDeviceType() == ECDeviceType.UN_KNOW) {
			deviceType = "未知设备上";
		}
		String status = deviceState.isOnline() ? "登录" : "下线";
		builder.append("您的账号在另外的") ;
		builder.append(deviceType) ;
		builder.append(status) ;
	}
	
	@Override
	public void onReceivedMessage(Context context, ECMessage msg) {
		// 17: 普通消息
		Intent intent = buildMessageServiceAction(17);
		intent.putExtra("sdk_im_message", msg);
		context.startService(intent);
	}
	
	@Override
	public void onCallArrived(Context context, Intent intent) {

		Intent notifyIntent = buildServiceAction(EVENT_TYPE_CALL);
		// Copies every extra from the SDK's call intent, so receiveImp can pass them on unchanged
		// to CallPhoneAty.
		notifyIntent.putExtras(intent);
		context.startService(notifyIntent);

	}
	
	@Override
	public void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage msg) {
		// 19: 群组通知消息
		Intent intent = buildMessageServiceAction(19);
		intent.putExtra("sdk_im_message", msg);
		context.startService(intent);
	}
	
	@Override
	public void onNotificationClicked(Context context, int id, String value) {
		Intent callIntent = new Intent(context, CallPhoneAty.class);
		callIntent.putExtra("Main_Session", value);
		// NEW_TASK is needed because this context is not an activity, and SINGLE_TOP with
		// CLEAR_TOP reuses an existing CallPhoneAty and finishes activities above it instead of
		// stacking a new one.
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(callIntent);
		
	}

	@Override
	public void onReceiveMessageNotify(Context context, ECMessageNotify notice) {
		// 20: 消息通知
		Intent intent = buildMessageServiceAction(20);
		intent.putExtra("sdk_im_message", notice);
		context.startService(intent);
	}

	@Override
	public void onSoftVersion(Context context, String info, String VersionNo, boolean isForce) {
		// The base class handles the report first, and then SDKCoreHelper stores the info, version
		// number and force flag.
		super.onSoftVersion(context, info, VersionNo, isForce);
		Log.e("aaaa", info+VersionNo+isForce);
	    SDKCoreHelper.setSoftUpdate(info, VersionNo, isForce) ;
		
	}
	
	public static class NotifyService extends Service {
		public static final String TAG = "ECSDK_Demo.NotifyService";

		public NotifyService() {
		}
		
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		
		private void receiveImp(Intent intent) {
			if(null == intent) {
				return ;
			}
			int type = intent.getIntExtra(SERVICE_OPT_CODE, 0);
			if(type == 0) {
				return ;
			}
			// Calls SDKCoreHelper.init with this service as the context whenever isUIShowing
			// returns false, before the event is handled.
			if(! SDKCoreHelper.isUIShowing() ) {
				SDKCoreHelper.init(NotifyService.this);	
			}
			switch (type) {
			case EVENT_TYPE_CALL:
				Intent callNotify = new Intent(NotifyService.this , CallPhoneAty.class);
				// A service has no task of its own, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				callNotify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				callNotify.putExtras(intent);
				// 调用呼叫界面
				startActivity(callNotify);
				break;
				// 文本\语音消息\透传消息通知
			case EVENT_TYPE_MESSAGE:
				dispatchOnReceiveMessage(intent);
				break;
			}
		}

		@Override
		public void onStart(Intent intent, int startId) {
			super.onStart(intent, startId);
			// From ECLAIR on, the default onStartCommand calls onStart itself, so this guard stops
			// a second receiveImp for the same intent, and only older platforms handle the intent
			// here.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
				receiveImp(intent);
			}
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			receiveImp(intent);
			// The default return value lets the system restart the service with a null intent,
			// which receiveImp ignores.
			return super.onStartCommand(intent, flags, startId);
		}
		
		private void dispatchOnReceiveMessage(Intent intent) {
			if (intent == null) {
				return;
			}
			int type = intent.getIntExtra(MESSAGE_SUB_TYPE, -1);
			if( type == -1 ) {
				return ;
			}
			// Each case reads the Parcelable back as the type its sender stored: ECMessage for 17,
			// ECMessageNotify for 20 and ECGroupNoticeMessage for 19.
			switch (type) {
			case 17: {
				ECMessage message = intent.getParcelableExtra("sdk_im_message");
				break ;
			}
			case 20: {
				ECMessageNotify notify = intent.getParcelableExtra("sdk_im_message");
				break ;
			}
			case 19: {
				ECGroupNoticeMessage notice = intent.getParcelableExtra("sdk_im_message");
				break ;
			}
				
			default:
				break;
			}
			
		}
	}


}

/*
 * Stand-in written for this project for the SMS verification SDK (cn.smssdk), which no registry serves.
 * It sends no SMS: getVerificationCode makes a 4-digit code for the phone and writes it to the log
 * (tag "SMSSDK"), where the user of this build (or a test, through the log) reads it;
 * submitVerificationCode checks a code against the last one made for that phone.
 * Results go to the registered EventHandlers on the calling thread; the screens hand them on through a Handler.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

	public static final int RESULT_ERROR = 0;
	public static final int RESULT_COMPLETE = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 1;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;

	private static final String TAG = "SMSSDK";
	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	// country + " " + phone -> last code made
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	// No service to sign in to: key and secret are not needed.
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		if (phone == null || !phone.matches("\\d{5,15}")) {
			afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error("手机号码格式错误", "请填写正确的手机号码"));
			return;
		}
		String code = String.format(Locale.US, "%04d", random.nextInt(10000));
		synchronized (codes) {
			codes.put(country + " " + phone, code);
		}
		Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String made;
		synchronized (codes) {
			made = codes.get(country + " " + phone);
		}
		if (made == null) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error("验证码错误", "请先获取验证码"));
		} else if (!made.equals(code)) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error("验证码错误", "请填写收到的验证码"));
		} else {
			// The data is the phone string; the real SDK passes a HashMap with "country" and
			// "phone" entries.
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
		}
	}

	private static Throwable error(String description, String detail) {
		return new Throwable("{\"description\":\"" + description + "\",\"detail\":\"" + detail + "\"}");
	}

	private static void afterEvent(int event, int result, Object data) {
		for (EventHandler handler : handlers) {
			handler.afterEvent(event, result, data);
		}
	}
}

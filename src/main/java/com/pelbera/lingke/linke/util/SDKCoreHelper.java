/*
 * Holds process-wide SDK state in static fields. init keeps the application context rather than
 * the caller's, so no Activity is held after it is gone. isUIShowing tells the notice receiver
 * whether a screen is in front: it finds this process among the running ones and checks its
 * importance. When init hasn't run yet, it falls back to the LinKeApp instance. setSoftUpdate
 * records the latest version notice, overwriting the previous one.
 */
package com.pelbera.lingke.linke.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.pelbera.lingke.linke.app.LinKeApp;

import java.util.List;

/**
 * Start-up of the IM/VoIP SDK for its notice receiver (service/YuntxNotifyReceiver). The SDK
 * here is the stand-in in stubs/sdk, which has no device login, so init keeps the context that
 * the SDK's notices run in.
 */
public class SDKCoreHelper {
    /**
     * Static, so it outlives any screen; that is why only the application context is stored here.
     */
    private static Context context;
    // the SDK's last "new app version" notice
    private static String softUpdateInfo;
    private static String softUpdateVersion;
    private static boolean softUpdateForce;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * True while a screen of the app is in the foreground.
     */
    public static boolean isUIShowing() {
        // This fallback lets isUIShowing work even before init is called; if both are null the
        // answer is false.
        Context ctx = context != null ? context : LinKeApp.getLinkeAppication();
        if (ctx == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null; the loop is skipped in that case and the method
        // answers false.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only this process's own entry counts; IMPORTANCE_FOREGROUND means an Activity of
                // the app is visible and in front.
                if (info.pid == Process.myPid()) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static void setSoftUpdate(String info, String versionNo, boolean isForce) {
        softUpdateInfo = info;
        softUpdateVersion = versionNo;
        softUpdateForce = isForce;
    }
}

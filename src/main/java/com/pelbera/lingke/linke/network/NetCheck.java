/*
 * Answers one question, whether the device has a connected active network, so that callers can
 * skip a request when it has none.
 */
package com.pelbera.lingke.linke.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class NetCheck {

    /**
     * True when the active network is connected.
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // cm is null when the system service is unavailable, and the active network info is null
        // when there is no default network; both cases give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

/*
 * Shows short or long toasts and ignores a null Context, so a callback that arrives after its
 * screen is gone shows nothing instead of crashing. Every path ends in show().
 */
package com.pelbera.lingke.linke.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类. A null Context (a fragment already detached) shows nothing.
 */
public class T {

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Checked here as well, because getText needs the context before show() gets to make its own
     * check.
     */
    public static void showShort(Context context, int resId) {
        if (context != null) {
            show(context, context.getText(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void show(Context context, CharSequence message, int duration) {
        if (context != null) {
            // A null message becomes an empty string, so the toast shows blank instead of passing
            // null to makeText.
            Toast.makeText(context, message == null ? "" : message, duration).show();
        }
    }
}

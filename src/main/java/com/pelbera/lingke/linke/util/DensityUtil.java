/*
 * Converts dp to pixels, rounded to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
 */
package com.pelbera.lingke.linke.util;

import android.content.Context;

/**
 * dp/px 转换
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

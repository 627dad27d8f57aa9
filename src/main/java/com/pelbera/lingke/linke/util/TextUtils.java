/*
 * A single null-or-empty check; a string of spaces such as " " counts as non-empty.
 */
package com.pelbera.lingke.linke.util;

/**
 * 字符串工具类
 */
public class TextUtils {

    /**
     * True for null or "".
     */
    public static boolean isNullorEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

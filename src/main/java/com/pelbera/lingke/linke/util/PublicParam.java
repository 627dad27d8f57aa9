/*
 * Keeps one process-wide property_id in a mutable static field, which is null until assigned.
 */
package com.pelbera.lingke.linke.util;

/**
 * 项目中的公共参数
 */
public class PublicParam {
	public static String property_id;
}

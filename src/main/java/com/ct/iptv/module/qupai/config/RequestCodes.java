/*
 * Holds one shared request code value, 10001, kept in a static field.
 */
package com.ct.iptv.module.qupai.config;

public class RequestCodes {
	/**
	 * 编辑请求码
	 */
	public static int editRequestCode = 10001;
}

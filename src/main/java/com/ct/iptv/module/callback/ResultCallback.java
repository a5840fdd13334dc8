/*
 * Single-method callback that receives a result as a string.
 */
package com.ct.iptv.module.callback;

public interface ResultCallback {
	void onResult(String result);
}

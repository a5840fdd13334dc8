package cn.jiguang.f;

import android.text.TextUtils;

/**
 * Stand-in for JPush core's string helper used by cn.jiguang.c.f.b: a(s) is true for an empty string.
 */
public class h {

    public static boolean a(String s) {
        return TextUtils.isEmpty(s) || s.trim().length() == 0;
    }
}

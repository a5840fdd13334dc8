package cn.jiguang.d;

import android.util.Log;

/**
 * Stand-in for JPush core's logger used by cn.jiguang.c.f.b.
 */
public class d {

    public static void h(String tag, String msg) {
        Log.w(tag, msg);
    }
}

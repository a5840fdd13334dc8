package cn.jiguang.c.d;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for a JPush core device-info helper used by cn.jiguang.c.f.b: the device's model and maker.
 */
public class o {

    public static String a(Context context) {
        return Build.MODEL;
    }

    public static String b(Context context) {
        return Build.MANUFACTURER;
    }
}

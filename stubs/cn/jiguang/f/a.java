package cn.jiguang.f;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for JPush core's device-info helper used by cn.jiguang.c.f.b: answers what Build and the
 * app's package hold, or the given default.
 */
public class a {

    public static String a = Build.VERSION.RELEASE;

    public static String a(Context context, String def) {
        return def;
    }

    public static String c(Context context, String def) {
        return def;
    }

    public static String e(Context context, String def) {
        return def;
    }

    public static String f(Context context) {
        return Build.BRAND;
    }

    public static String g(Context context) {
        return context.getPackageName();
    }
}

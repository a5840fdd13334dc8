package com.tencent.bugly;

import android.content.Context;

/**
 * Stand-in for Tencent Bugly (crash reports): init takes the app id and sends nothing,
 * as no report service can be reached.
 */
public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
    }
}

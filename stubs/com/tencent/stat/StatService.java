package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for Tencent MTA's StatService (analytics): the app reports page and event hits to it;
 * here they are taken and dropped, as no analytics service can be reached.
 */
public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void trackBeginPage(Context context, String page) {
    }

    public static void trackEndPage(Context context, String page) {
    }

    public static void trackCustomEvent(Context context, String event, String... args) {
    }
}

/*
 * Shows one short toast at a time by cancelling the previous toast before showing the next, so
 * rapid messages replace each other instead of queueing.
 */
package com.ct.iptv.device;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息：同一时间只显示一条Toast
 */
public class ToastUtil {

    private static Toast toast;

    /** 显示字符串资源 */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /** 显示文字，替换上一条未消失的提示 */
    public static void show(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static toast from holding an activity after that
        // activity closes.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}

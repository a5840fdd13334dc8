package com.ct.iptv.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 两个按钮的确认框：第i个监听对应第i个按钮文字，监听为null时只关闭对话框
 */
public class ConfirmDialog {

    public static AlertDialog show(Context context, final View.OnClickListener listener1, final View.OnClickListener listener2,
                                   String text1, String text2, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(text1, DialogUtils.forward(listener1))
                .setPositiveButton(text2, DialogUtils.forward(listener2))
                .create();
        dialog.show();
        return dialog;
    }
}

/*
 * Shows an AlertDialog with a message and two buttons. Each button's listener is wrapped by
 * DialogUtils.forward, which allows null, while AlertDialog itself closes the dialog after either
 * click.
 */
package com.ct.iptv.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 两个按钮的确认框：第i个监听对应第i个按钮文字，监听为null时只关闭对话框
 */
public class ConfirmDialog {

    public static AlertDialog show(Context context, final View.OnClickListener negativeListener,
                                   final View.OnClickListener positiveListener,
                                   String negativeText, String positiveText, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(negativeText, DialogUtils.forward(negativeListener))
                .setPositiveButton(positiveText, DialogUtils.forward(positiveListener))
                .create();
        // The shown dialog is returned so the caller can dismiss it later.
        dialog.show();
        return dialog;
    }
}

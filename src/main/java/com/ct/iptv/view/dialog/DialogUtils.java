/*
 * Shows a single-button AlertDialog. forward adapts a View.OnClickListener to the dialog button
 * interface and is shared with ConfirmDialog.
 */
package com.ct.iptv.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 单按钮的提示框
 */
public class DialogUtils {

    public static AlertDialog showDialog(Context context, View.OnClickListener listener, String message,
                                         String buttonText, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, forward(listener))
                .create();
        dialog.show();
        return dialog;
    }

    /** 对话框按钮交给View.OnClickListener处理，按钮点击后对话框自动关闭 */
    static DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // A DialogInterface callback has no View to pass, so the listener always
                    // receives null and must not use its argument.
                    listener.onClick(null);
                }
            }
        };
    }
}

/*
 * Builds a Dialog from a layout, pins it to the bottom of the screen at full width, and wires each
 * option view to dismiss the dialog before calling its listener. The cancel view only dismisses
 * it. ImagePickDialog and ShareDialog supply the layout, the ids and the listeners.
 */
package com.ct.iptv.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ct.itv.R;

/**
 * 从底部弹出、铺满宽度的选项框(ShareDialog、ImagePickDialog共用)：
 * 点击选项先关闭对话框再回调，点击取消只关闭。
 */
class BottomDialog {

    /**
     * optionIds[i] pairs with listeners[i], so listeners must be at least as long as optionIds.
     * Every id, cancelId included, must exist in the layout, or findViewById returns null and the
     * setOnClickListener call fails.
     */
    static Dialog show(Activity activity, int layout, int cancelId, int[] optionIds, View.OnClickListener[] listeners) {
        final Dialog dialog = new Dialog(activity, R.style.views_dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // If there is no window, the dialog keeps its default size and position.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        for (int i = 0; i < optionIds.length; i++) {
            // The listener for this index is copied into a final local so the anonymous click
            // handler captures it.
            final View.OnClickListener listener = listeners[i];
            dialog.findViewById(optionIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means anything the listener opens appears after this dialog
                    // has closed; a null listener just closes the dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
        dialog.findViewById(cancelId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}

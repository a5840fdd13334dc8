/*
 * A Dialog that shows a message with the loading layout and displays itself from the constructor,
 * so the caller only keeps it and later dismisses it.
 */
package com.ct.iptv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ct.itv.R;

/**
 * 加载中提示框：创建即显示，结束时调用dismiss
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int messageId, boolean cancelable) {
        // Resolves the string resource, then delegates to the String constructor.
        this(context, context.getString(messageId), cancelable);
    }

    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context, R.style.views_dialog);
        setContentView(R.layout.loading_dialog);
        ((TextView) findViewById(R.id.loading_dialog_text)).setText(message);
        setCancelable(cancelable);
        // Touches outside never close it; cancelable only controls the back key.
        setCanceledOnTouchOutside(false);
        // It is shown during construction, so it must be created on a context that can show
        // windows.
        show();
    }
}

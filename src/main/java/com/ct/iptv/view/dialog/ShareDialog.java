/*
 * A bottom dialog with two share targets through BottomDialog; friendsListener and momentsListener
 * pair by index with the two option ids and run after the dialog closes.
 */
package com.ct.iptv.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ct.itv.R;

/**
 * 分享选择框：微信好友、朋友圈
 */
public class ShareDialog {

    public static Dialog show(Activity activity, View.OnClickListener friendsListener,
            View.OnClickListener momentsListener) {
        return BottomDialog.show(activity, R.layout.share_dialog, R.id.share_dialog_cancel,
                new int[] { R.id.share_dialog_wechat, R.id.share_dialog_moments },
                new View.OnClickListener[] { friendsListener, momentsListener });
    }
}

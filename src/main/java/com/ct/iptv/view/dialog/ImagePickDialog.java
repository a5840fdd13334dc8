/*
 * A bottom dialog offering camera or gallery through BottomDialog; cameraListener and
 * galleryListener are paired by index with the two option ids, and each runs after the dialog
 * closes.
 */
package com.ct.iptv.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ct.itv.R;

/**
 * 选择图片来源：拍照或相册
 */
public class ImagePickDialog {

    public static Dialog show(Activity activity, View.OnClickListener cameraListener,
            View.OnClickListener galleryListener) {
        return BottomDialog.show(activity, R.layout.image_pick_dialog, R.id.image_pick_dialog_cancel,
                new int[] { R.id.image_pick_dialog_camera, R.id.image_pick_dialog_gallery },
                new View.OnClickListener[] { cameraListener, galleryListener });
    }
}

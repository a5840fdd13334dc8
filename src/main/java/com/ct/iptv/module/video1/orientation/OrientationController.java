/*
 * Converts sensor angles from an OrientationEventListener into ActivityInfo screen-orientation
 * constants and reports a changed orientation to an OrientationCallback after a 500 ms delay. The
 * listener callback and a Handler message share the orientation and latestOrientation fields, and
 * every switch to a new constant restarts the delay. Readings arrive only between enable and
 * disable.
 */
package com.ct.iptv.module.video1.orientation;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.OrientationEventListener;

public class OrientationController {

    private int orientation;
    private int latestOrientation;
    private boolean active = false;

    private OrientationEventListener orientationListener;

    private OrientationCallback callback;

    /**
     * Readings are compared with initialOrientation, so it should be a SCREEN_ORIENTATION_* value;
     * the first reading that differs starts the delay.
     */
    public OrientationController(Context context, int initialOrientation) {

        this.orientation = initialOrientation;

        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Example: 100 degrees gives REVERSE_LANDSCAPE, while 320 or 10 gives PORTRAIT;
                // ORIENTATION_UNKNOWN (-1, device lying flat) also reaches PORTRAIT through the
                // final else.
                int latestOrient = 0;
                // 传感器角度映射为 ActivityInfo.SCREEN_ORIENTATION_* 常量
                if (((45 <= orientation) && (orientation < 135)))
                    latestOrient = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                else if (((135 <= orientation) && (orientation < 225)))
                    latestOrient = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                else if (((225 <= orientation) && (orientation < 315)))
                    latestOrient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                else
                    latestOrient = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                latestOrientation = latestOrient;
                if (latestOrient != OrientationController.this.orientation) {
                    OrientationController.this.orientation = latestOrient;

                    // A change drops the message the previous change queued, so only an
                    // orientation that holds for 500 ms is reported.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1,500);
                }

            }
        };
    }

    public void enable() {
        orientationListener.enable();
    }

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    /**
     * Stops sensor readings but leaves a message that is already queued, so one callback can still
     * follow within 500 ms.
     */
    public void disable() {
        orientationListener.disable();
    }

    public static interface OrientationCallback {
        void onOrientation(int orientation);
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the controller, and the callback runs on that thread.
     */
    private final Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // 延时后方向仍未变化才回调
                    if (orientation == latestOrientation){
                        if (callback != null){
                            callback.onOrientation(orientation);
                        }
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };
}

package com.ct.iptv.view.wheel;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {
    /** oldValue、newValue为改变前后的当前项序号 */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

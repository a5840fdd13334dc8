/*
 * Builds and fills the row views a WheelView asks for, leaving the count and texts to subclasses.
 * getItemView reuses the view passed in or else creates one, then writes getItemText(index) into
 * its TextView.
 */
package com.ct.iptv.view.wheel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮的适配器：子类给出条目数和每项文字，条目视图由布局itemResource生成，
 * 文字写入其中id为itemTextResource的TextView(为0时整个条目就是TextView)。
 */
public abstract class TextWheelAdapter {

    protected final Context context;
    private final int itemResource;
    private int itemTextResource;

    protected TextWheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** 第index项的视图，cachedView可复用时复用 */
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        View view = cachedView;
        // With no layout resource each row is a centered TextView as wide as its parent.
        if (view == null && itemResource == 0) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view = textView;
        } else if (view == null) {
            // The parent only supplies layout params; the view is not attached to it.
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        // itemTextResource 0 requires the row itself to be a TextView; an id that isn't found
        // leaves the text unset.
        TextView textView = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        if (textView != null) {
            textView.setText(getItemText(index));
        }
        return view;
    }
}

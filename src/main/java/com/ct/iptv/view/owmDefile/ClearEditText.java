/*
 * An EditText that puts clearDrawable in its right compound-drawable slot only while it has focus
 * and holds text. The text watcher, onFocusChanged and setClearDrawable all call updateClearIcon,
 * so the icon follows every change. A release over the right drawable area empties the text, which
 * fires the watcher again and hides the icon.
 */
package com.ct.iptv.view.owmDefile;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有文字时在右侧显示清除图标，点击图标清空文字。
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;
    /**
     * Own copy of the focus state, kept up to date in onFocusChanged, because updateClearIcon also
     * runs from text changes.
     */
    private boolean focused;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** 设置清除图标(需已设置bounds) */
    public void setClearDrawable(Drawable drawable) {
        clearDrawable = drawable;
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        this.focused = focused;
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is the right drawable; updateClearIcon fills it only while the clear icon shows,
        // so null means the tap cannot be a clear.
        Drawable right = getCompoundDrawables()[2];
        if (right != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The hit area runs from where the right padding region starts, which includes the
            // drawable and its padding, to the inner edge of the plain right padding.
            int left = getWidth() - getTotalPaddingRight();
            if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
                // Clearing the text fires onTextChanged, which removes the icon; returning true
                // keeps the release from also moving the cursor.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = clearDrawable != null && focused && length() > 0;
        // The other three compound drawables are kept. setCompoundDrawables uses each drawable's
        // existing bounds, which is why the clear icon must already have them.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }
}

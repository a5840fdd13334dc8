package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Pili player's PLVideoTextureView (a video view for lists; see VideoViewBase).
 */
public class PLVideoTextureView extends VideoViewBase {

    public PLVideoTextureView(Context context) {
        super(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Scales each page by its offset from the centre: the offset is clamped to -1..1, turned into 1
 * minus its magnitude, and mapped linearly onto 0.9..1.1.
 */
package com.ct.iptv.module.qupai.view;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		if (position < -1) {
			position = -1;
		} else if (position > 1) {
			position = 1;
		}

		if (position < 0) {
			position = 1 + position;
		} else {
			position = 1 - position;
		}

		// For example, offset 0 gives 1.1, offset 1 or -1 gives 0.9, and offset 0.5 gives 1.0.
		float scaleValue = position * (1.1f - 0.9f) + 0.9f;

		view.setScaleX(scaleValue);
		view.setScaleY(scaleValue);

		if (Build.VERSION.SDK_INT < 18) {
			// below API 18, request a layout of the parent after scaling
			view.getParent().requestLayout();
		}
	}

}

/*
 * Holds drawable resource id arrays: the three play frames in order, and an empty array.
 */
package com.ct.iptv.common;

import com.ct.itv.R;

public final class DrawableIds {
	public static final class FrameIds{
		public final static int[] frameResIds = {
			R.drawable.play_1,
			R.drawable.play_2,
			R.drawable.play_3
		};
		public final static int[] emptyIds = {};
	}
}

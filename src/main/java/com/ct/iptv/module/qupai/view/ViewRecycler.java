/*
 * Keeps detached page views in SparseArray pools, one per view type, each keyed by a position.
 * getScrapView prefers a view saved under the requested position and otherwise hands out the entry
 * with the highest key. moveActiveToScrap empties the active arrays into the pools, then trims
 * each pool to the active array's length. setViewTypeCount has to run before the other calls,
 * because it creates the pools.
 */
package com.ct.iptv.module.qupai.view;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Class use to recycle view as the most efficient way.
 * 
 * 
 */
public class ViewRecycler {

	private View[] activeViews = new View[0]; // 当前使用过的view类型缓存数组
	private int[] activeViewTypes = new int[0]; // 当前使用过的view类型数组

	private SparseArray<View> scrapArray; // 回收利用view的缓存数组
	private SparseArray<View>[] typedScrap; // 回收利用view的缓存对象.index-->view的map

	private int viewTypeCount; // 对应adapter中返回的ViewType的类型数目

	static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
		int size = scrapViews.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				int fromPosition = scrapViews.keyAt(i);
				View view = scrapViews.get(fromPosition);
				if (fromPosition == position) {
					scrapViews.remove(fromPosition);
					return view;
				}
			}
			// With no exact match: SparseArray keeps its keys sorted, so the last index holds the
			// highest stored position; keys 2 and 7 with position 4 return the view stored under
			// 7.
			int index = size - 1;
			View r = scrapViews.valueAt(index);
			scrapViews.remove(scrapViews.keyAt(index));
			return r;
		} else {
			return null;
		}
	}

	// 保证每种类型缓存的scrap view数量不超过activeViews的长度,多出的从最后开始删除.
	private void trimScrapViews() {
		final int nc = activeViews.length;
		final int viewTypeCount = this.viewTypeCount;
		final SparseArray<View>[] scrapViews = typedScrap;

		// 从最后开始删除多出的view
		int scrapSize;
		for (int i = 0; i < viewTypeCount; ++i) {
			final SparseArray<View> typedScrapArray = scrapViews[i];
			scrapSize = typedScrapArray.size();

			// For example, 5 scrap views and nc 2 give size 3, which removes indexes 4, 3 and 2
			// and keeps the two lowest positions; with nc 0 every entry is removed.
			final int size = scrapSize - nc;
			int toRemoveIndex = scrapSize - 1;
			for (int j = 0; j < size; j++) {
				typedScrapArray.remove(typedScrapArray.keyAt(toRemoveIndex--));
			}
		}
	}

	// 从缓存的scrap view中获取给定位置的view对象
	View getScrapView(int position, int type) {

		// With one type the type argument is ignored; with several, a type outside the pools
		// yields null.
		if (viewTypeCount == 1) {
			return retrieveFromScrap(scrapArray, position);
		} else if (type >= 0 && type < typedScrap.length) {
			return retrieveFromScrap(typedScrap[type], position);
		}

		return null;
	}

	void moveActiveToScrap() {
		boolean multipleScrap = viewTypeCount > 1;
		View[] activeViews = this.activeViews;
		int[] activeViewTypes = this.activeViewTypes;
		SparseArray<View> scrapViews = scrapArray;

		for (int i = activeViews.length - 1; i >= 0; i--) {
			final View victim = activeViews[i];
			if (victim != null) {
				int whichScrap = activeViewTypes[i];

				activeViews[i] = null;
				activeViewTypes[i] = -1;

				if (!shouldRecycleViewType(whichScrap)) {
					continue;
				}

				if (multipleScrap) {
					scrapViews = typedScrap[whichScrap];
				}

				// The key here is the slot index i, not an adapter position.
				scrapViews.put(i, victim);

				if (Build.VERSION.SDK_INT >= 14) {
					victim.setAccessibilityDelegate(null);
				}
			}
		}

		trimScrapViews();
	}

	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException(
					"Can't have a viewTypeCount < 1");
		}

		// noinspection unchecked
		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews[i] = new SparseArray<View>();
		}

		this.viewTypeCount = viewTypeCount;
		// scrapArray is the same object as typedScrap[0], and calling this again replaces every
		// pool, dropping whatever they held.
		scrapArray = scrapViews[0];
		typedScrap = scrapViews;
	}

	/**
	 * viewType indexes typedScrap, so it must be between 0 and the type count minus 1.
	 */
	void addScrapView(View scrap, int position, int viewType) {
		if (this.viewTypeCount == 1) {
			scrapArray.put(position, scrap);
		} else {
			typedScrap[viewType].put(position, scrap);
		}

		if (Build.VERSION.SDK_INT >= 14) {
			scrap.setAccessibilityDelegate(null);
		}
	}

	protected boolean shouldRecycleViewType(int viewType) {
		return viewType >= 0;
	}
}

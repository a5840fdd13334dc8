/*
 * Turns ViewPager's page lifecycle into a convertView style. destroyItem detaches a page and gives
 * it to a ViewRecycler as scrap, keyed by its position and view type. instantiateItem asks the
 * recycler for scrap of the same type before calling the subclass's getView, then attaches
 * whatever view comes back. Because the page view is itself the key object, isViewFromObject
 * compares by identity.
 */
package com.ct.iptv.module.qupai.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter that keeps track of views using a ViewRecycler to be able to
 * reuse views instead of recreating them. This will improve performances.
 * 
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	// 缓存管理器
	private final ViewRecycler viewRecycler;

	public RecyclingPagerAdapter() {
		this(new ViewRecycler());
	}

	/**
	 * 
	 * @param viewRecycler
	 *            Disposing logic implementation.
	 */
	RecyclingPagerAdapter(ViewRecycler viewRecycler) {
		this.viewRecycler = viewRecycler;
		// The recycler receives getViewTypeCount only here, during construction, so its number of
		// scrap pools is fixed from then on.
		this.viewRecycler.setViewTypeCount(getViewTypeCount());
	}

	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		View view = (View) object;
		container.removeView(view);

		int viewType = getItemViewType(position);
		// A view type of -1 opts a page out: it is never stored as scrap and never handed back as
		// a convertView.
		if (viewType != -1) {
			viewRecycler.addScrapView(view, position, viewType);
		}
	}

	@Override
	public final Object instantiateItem(ViewGroup container, final int position) {
		int itemType = getItemViewType(position);
		View convertView = null;
		if (itemType != -1) {
			convertView = viewRecycler.getScrapView(position, itemType);
		}
		View mView = getView(position, convertView, container);
		container.addView(mView);
		return mView;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		viewRecycler.moveActiveToScrap();
		super.notifyDataSetChanged();
	}

	public abstract View getView(int position, View convertView,
			ViewGroup container);
}

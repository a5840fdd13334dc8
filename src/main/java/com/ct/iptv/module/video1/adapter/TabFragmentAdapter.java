/*
 * Serves a fixed set of tab pages: the fragments and titles are copied into its own lists at
 * construction, and page i uses the i-th entry of each.
 */
package com.ct.iptv.module.video1.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>(); // tab个页的  fragment数组
	private List<String> titles = new ArrayList<String>(); // tab个页的标题
	
	public TabFragmentAdapter(FragmentManager fm,
			List<Fragment> newfragments, List<String> newtitles) {
		super(fm);
		fragments.clear();
		titles.clear();
		fragments.addAll(newfragments);
		titles.addAll(newtitles);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// An empty list gives null; an index past the end of a non-empty list throws from get.
		return fragments == null || fragments.size() == 0 ? null : fragments
				.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A page without a matching title gets an empty title.
		return titles.size() > position ? titles.get(position) : "";
	}
}

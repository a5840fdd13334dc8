/*
 * Tests the video pager opened from the map. A tap near a page's edge must not change page, and
 * starting playback on one page must stop the page that was playing. Pages come from a static list
 * filled before the activity is built. Touches go through the window's decor view so that the
 * pager receives them as real input.
 */
package com.ct.iptv.module.qupai.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.ct.iptv.TestBackend;
import com.ct.iptv.activity.A11_Weipai_videoActivity;
import com.ct.iptv.entitys.Distance;
import com.ct.iptv.message.ServerApi;
import com.ct.itv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Weipai_mapViewPagerTabTest
{
	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	/**
	 * Down and up share one time and point, which makes a tap with no drag; a second of
	 * main-looper time then lets click and scroll callbacks run.
	 */
	private static void tap(View root, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aTapNearThePageEdgeKeepsThatPageAndPlayingAnotherPageStopsIt() throws Exception
	{
		String userId = TestBackend.startWithUser();
		List<Distance> videos = (List<Distance>) new ServerApi().getVideoMapList(RuntimeEnvironment.getApplication(), userId, "", "", 50, 0).obj;
		A11_Weipai_videoActivity.selectedDistances.clear();
		// Three videos give pages 0 to 2; the list is cleared first because it is static and
		// outlives each test.
		A11_Weipai_videoActivity.selectedDistances.addAll(videos.subList(0, 3));
		Activity pager = Robolectric.buildActivity(Weipai_mapViewPagerTab.class, new Intent()).setup().visible().get();
		ViewPager pages = (ViewPager) pager.findViewById(R.id.viewpager);
		pages.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		int[] at = new int[2];
		pages.getLocationInWindow(at);
		// The tap lands a tenth of the width in from the left edge, at mid height, in window
		// coordinates as getLocationInWindow gives them.
		tap(pager.getWindow().getDecorView(), at[0] + pages.getWidth() / 10, at[1] + pages.getHeight() / 2);
		assertEquals(1, pages.getCurrentItem());

		// playing the next page stops this one, which shows its cover and play button again
		View[] page = new View[3];
		// Each child's tag holds its page position; with item 1 current, pages 0 and 2 are kept as
		// children too, which fills all three slots.
		for (int i = 0; i < pages.getChildCount(); i++)
		{
			page[(Integer) pages.getChildAt(i).getTag()] = pages.getChildAt(i);
		}
		page[1].findViewById(R.id.c02_img_btn).performClick();
		TestBackend.waitFor(() -> page[1].findViewById(R.id.c02_img_btn).getVisibility() == View.GONE);
		pages.setCurrentItem(2, false);
		page[2].findViewById(R.id.c02_img_btn).performClick();
		TestBackend.waitFor(() -> page[2].findViewById(R.id.c02_img_btn).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page[1].findViewById(R.id.c02_img_btn).getVisibility());
		assertEquals(View.VISIBLE, page[1].findViewById(R.id.c02_img_img1).getVisibility());
	}
}

/*
 * Reads and drives screens for assertions: text flattens a view tree, rows renders every adapter
 * row, idle waits on an activity's request helper and pullDown fakes a drag.
 */
package com.ct.iptv;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;

/** What a user reads on a screen: the texts of a view tree, or of every row a list's adapter gives. */
public final class TestViews
{
	private TestViews()
	{
	}

	public static String text(View view)
	{
		if (view instanceof TextView)
		{
			// Each text ends with | so neighbours stay apart; order is depth-first, and views that
			// are neither TextView nor ViewGroup add nothing.
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				all.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** Waits until a screen's requests are answered (its TimeoutRequest answers one request at a time). */
	public static <T extends Activity> T idle(T activity) throws Exception
	{
		// Reads the private requestHelper field and its running flag by name, so the activity must
		// have both.
		final Object requests = ReflectionHelpers.getField(activity, "requestHelper");
		TestBackend.waitFor(() -> !(Boolean) ReflectionHelpers.getField(requests, "running"));
		return activity;
	}

	public static String rows(ListView list)
	{
		StringBuilder all = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			// Each row is built with no view to reuse, so rows off screen count too; a ListView
			// with headers or footers returns the wrapping adapter, so their texts appear as rows.
			all.append(text(adapter.getView(i, null, list)));
		}
		return all.toString();
	}

	/** A finger drags the view 400 px down from its top and lifts, as a pull to refresh does. */
	public static void pullDown(View view)
	{
		long t = SystemClock.uptimeMillis();
		// Events go straight to onTouchEvent without dispatch; on XListView the 400 px move opens
		// the header by about 222 px (400 / 1.8) at once, and the up event decides whether that
		// starts a refresh.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}
}

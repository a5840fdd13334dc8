/*
 * Drives the column-editing screen under Robolectric and checks what it hands back and what it
 * leaves in ChannelCache. Each test seeds the shared cache in setup, opens the screen with column
 * 2 showing, works the two grids or the title button, then reads the result intent or the cache.
 * The user grid holds the shown columns and the other grid holds the system ones. The expected
 * lists show the cache's two given types after the my and hot columns.
 */
package com.ct.iptv.module.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.ct.iptv.module.live.cache.ChannelCache;
import com.ct.iptv.module.live.entitys.Channel;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class L01_ChannelActivityTest
{
	private Activity activity;

	@Before
	public void open() throws Exception
	{
		// as A06 fills the cache from getCustomType: my, hot, cctv, ws; local left to add
		Channel channel = Channel.fromJson(new JSONObject("{userType:[{TypeCode:cctv,TypeName:央视},{TypeCode:ws,TypeName:卫视}],"
				+ "sysType:[{TypeCode:local,TypeName:湖南}]}"));
		ChannelCache cache = ChannelCache.getInstance(RuntimeEnvironment.getApplication());
		cache.setChannels(channel.getUserTypes());
		cache.setSysTypes(channel.getSysTypes());
		// Column 2 is cctv in the order my, hot, cctv, ws, so the tests can tell whether the shown
		// column survives an edit.
		activity = Robolectric.buildActivity(L01_ChannelActivity.class, new Intent().putExtra("currentItem", 2)).setup().get();
	}

	/**
	 * Reduces channels to their type codes so that whole lists compare as one string.
	 */
	private static List<String> codes(List<Channel> channels)
	{
		List<String> codes = new ArrayList<String>();
		for (Channel channel : channels)
		{
			codes.add(channel.getTypeCode());
		}
		return codes;
	}

	/**
	 * Clicks with a null row view and the position as the id, so the screen's item listener is
	 * exercised by position alone.
	 */
	private void tap(int grid, int position)
	{
		((GridView) activity.findViewById(grid)).performItemClick(null, position, position);
	}

	@Test
	public void addedColumnIsReturnedAndKept()
	{
		tap(R.id.l01_other_grid, 0);
		activity.onBackPressed();

		Intent result = shadowOf(activity).getResultIntent();
		// Flag 0 marks a return after editing; the shown column index stays 2 because no column
		// before it moved.
		assertEquals(0, result.getIntExtra("flag", -1));
		assertEquals(2, result.getIntExtra("currentItem", -1));
		@SuppressWarnings("unchecked")
		List<Channel> channels = (List<Channel>) result.getSerializableExtra("channels");
		assertEquals("[my, hot, cctv, ws, local]", codes(channels).toString());
		assertEquals(codes(channels), codes(ChannelCache.getInstance(activity).getChannels()));
		// The added column leaves the system list, which held only local.
		assertEquals(0, ChannelCache.getInstance(activity).getSysTypes().size());
	}

	@Test
	public void tapOutsideEditOpensThatColumnUnchanged()
	{
		tap(R.id.l01_user_grid, 3);
		Intent result = shadowOf(activity).getResultIntent();
		// Outside edit mode a tap is a choice, not an edit: flag 1 and the tapped index come back
		// at once, without a back press.
		assertEquals(1, result.getIntExtra("flag", -1));
		assertEquals(3, result.getIntExtra("currentItem", -1));
	}

	@Test
	public void editRemovesAllButTheFirstTwo()
	{
		activity.findViewById(R.id.title_right).performClick();
		// Position 1 is hot, one of the two fixed columns, so this tap changes nothing; position 2
		// then removes cctv.
		tap(R.id.l01_user_grid, 1);
		tap(R.id.l01_user_grid, 2);
		activity.onBackPressed();

		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("[my, hot, ws]", codes((List<Channel>) result.getSerializableExtra("channels")).toString());
		// the shown column was removed: back to the first
		assertEquals(0, result.getIntExtra("currentItem", -1));
		// The removed column is appended after the system type that was already there.
		assertEquals("[local, cctv]", codes(ChannelCache.getInstance(activity).getSysTypes()).toString());
	}

	@Test
	public void aDragTheSystemCancelsPutsTheColumnBack()
	{
		activity.findViewById(R.id.title_right).performClick();
		GridView grid = (GridView) activity.findViewById(R.id.l01_user_grid);
		View column = grid.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		float x = column.getLeft() + column.getWidth() / 2f, y = column.getTop() + column.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		assertEquals("picked up", View.INVISIBLE, column.getVisibility());
		// A cancel instead of an up ends the drag; the check comes after idling so that work
		// queued on the main looper has run.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility());
	}
}

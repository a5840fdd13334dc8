/*
 * Opens the quality picker with a Type label, picks a row and checks the stored quality and the
 * label returned on back.
 */
package com.ct.iptv.module.own.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.ct.iptv.common.AppPreferences;
import com.ct.itv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class O09_QualityActivityTest
{
	@Test
	public void pickedQualityIsSavedAndReturnedOnBack()
	{
		Activity activity = Robolectric.buildActivity(O09_QualityActivity.class,
				new Intent().putExtra("Type", "")).setup().get();
		// a label O08 does not know checks the third row
		assertTrue(((RadioButton) activity.findViewById(R.id.o09_radio_03)).isChecked());

		// Row 2 stores quality 2 and returns the o08_string_10 label with RESULT_OK, just as row 3
		// gives quality 3 in the settings test.
		activity.findViewById(R.id.o09_lin_02).performClick();
		activity.onBackPressed();

		assertEquals(2, AppPreferences.getInstance(activity).getQuality());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(activity.getString(R.string.o08_string_10), shadowOf(activity).getResultIntent().getStringExtra("Type"));
	}
}

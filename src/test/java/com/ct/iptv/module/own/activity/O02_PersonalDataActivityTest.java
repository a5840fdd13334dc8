/*
 * Exercises the personal data screen's edits end to end against the test backend. It covers the
 * nickname dialog, an avatar taken from the gallery through the crop screen and uploaded, the
 * birthday wheels and the address wheels. Each test starts a backend with a user and opens a fresh
 * screen; the backend is stopped only once, after the class. Saved values are read back from
 * AppPreferences after polling, since the screen writes them only after the server answers.
 */
package com.ct.iptv.module.own.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.view.wheel.WheelView;
import com.ct.itv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class O02_PersonalDataActivityTest
{
	private Context context;
	private Activity activity;

	@Before
	public void open() throws Exception
	{
		TestBackend.startWithUser();
		context = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(O02_PersonalDataActivity.class).setup().get();
	}

	@AfterClass
	public static void stopServer()
	{
		TestBackend.stop();
	}

	@Test
	public void nicknameIsSavedAndShown() throws Exception
	{
		activity.findViewById(R.id.rl_uasename).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_edittext)).setText("小湘");
		// Confirming the dialog sends the nickname; both the label and the stored user info are
		// expected to change.
		dialog.findViewById(R.id.bt_ok).performClick();
		final TextView name = (TextView) activity.findViewById(R.id.tv_username);
		TestBackend.waitFor(() -> name.getText().toString().equals("小湘"));
		assertEquals("小湘", AppPreferences.getInstance(context).getUserInfo().getNickName());
	}

	@Test
	public void galleryPictureIsCroppedAndUploadedAsTheAvatar() throws Exception
	{
		File picture = new File(context.getCacheDir(), "picked.png");
		// A plain 400 by 300 red PNG is enough to give the crop screen a real image to load.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		activity.findViewById(R.id.rl_replacehead).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.image_pick_dialog_gallery).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Hands O02 the picked file as the gallery result, which makes it start the crop screen
		// for a result.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// the crop screen, started as O02 starts it
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The crop activity is built by hand from O02's own intent, because Robolectric only
		// records started activities and does not launch them.
		Activity cropper = Robolectric.buildActivity(O03_CutPictureActivity.class, crop).setup().get();
		cropper.findViewById(R.id.shiyongbut).performClick();
		// The crop screen returns result code 3 with the saved file path under "data"; the same
		// code and intent are then fed back to O02.
		assertEquals(3, shadowOf(cropper).getResultCode());
		String path = shadowOf(cropper).getResultIntent().getStringExtra("data");
		assertTrue(new File(path).length() > 0);

		shadowOf(activity).receiveResult(crop, 3, shadowOf(cropper).getResultIntent());
		// The photo path changes from a local file to a server path containing /file/ once the
		// upload is done.
		TestBackend.waitFor(() -> AppPreferences.getInstance(context).getUserInfo().getPhotoPath().contains("/file/"));
		try (InputStream in = new URL(AppPreferences.getInstance(context).getUserInfo().getPhotoPath()).openStream())
		{
			// The downloaded avatar starts with the JPEG start-of-image bytes, so it was stored as
			// JPEG even though a PNG was picked.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
	}

	@Test
	public void februaryOfALeapYearHas29Days()
	{
		activity.findViewById(R.id.rl_birthday).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView year = (WheelView) popup.getContentView().findViewById(R.id.year);
		WheelView month = (WheelView) popup.getContentView().findViewById(R.id.month);
		WheelView day = (WheelView) popup.getContentView().findViewById(R.id.day);
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		year.setCurrentItem(thisYear % 4);
		month.setCurrentItem(1);
		// Day index 28 is the 29th day, and the wheel keeps it only if the chosen year and month
		// offer 29 days.
		day.setCurrentItem(28);
		assertEquals(28, day.getCurrentItem());
	}

	@Test
	public void addressFromTheWheelsIsSaved() throws Exception
	{
		activity.findViewById(R.id.rl_address).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) popup.getContentView().findViewById(R.id.city)).setCurrentItem(1);
		popup.getContentView().findViewById(R.id.address_wheel_confirm).performClick();
		TestBackend.waitFor(() -> AppPreferences.getInstance(context).getUserInfo().getCity().equals("株洲市"));
		assertEquals("湖南省", AppPreferences.getInstance(context).getUserInfo().getProvince());
	}
}

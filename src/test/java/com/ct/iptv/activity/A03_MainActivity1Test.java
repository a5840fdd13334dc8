/*
 * Robolectric tests of the main shell A03_MainActivity1 and its side drawer. They tap drawer rows,
 * buttons and the back key, then read the next started Intent from the activity's shadow. Which
 * screen a row opens depends on login state and on whether the user is bound to a TV, so tests set
 * that state through TestUsers and ServerApi between taps. Some rows wait on a request before
 * starting a screen, so next() waits for the Intent instead of reading it once. The main field
 * holds the activity under test and is shared by tapRow and next.
 */
package com.ct.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestHost;
import com.ct.iptv.TestUsers;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.mihua.avtivity.Remote_control_Activity;
import com.ct.iptv.module.own.activity.O01_PersonalCenterActivity;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O06_MyNewsActivity;
import com.ct.iptv.module.own.activity.O07_MyCollectionActivity;
import com.ct.iptv.module.own.activity.O08_MySetupActivity;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
import com.ct.iptv.module.own.activity.O14_AppointmentActivity;
import com.ct.iptv.module.own.activity.O16_LiuliangActivity;
import com.ct.iptv.module.web.YZ_WebActivity;
import com.ct.iptv.zxing.activity.CaptureActivity;
import com.ct.itv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class A03_MainActivity1Test
{
	private final Context context = RuntimeEnvironment.getApplication();
	private Activity main;

	@Before
	public void fresh()
	{
		// Fresh preferences mean every test starts logged out.
		TestUsers.freshPreferences();
		// Called before any activity is built, because A03 hosts its tabs in an ActivityGroup
		// (A04's test casts it to one).
		TestHost.allowActivityGroups();
		// location was allowed at an earlier start, so the home tab asks nothing
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	private Activity open()
	{
		// setup() runs create through resume. The activity is kept in main for tapRow and next.
		return main = Robolectric.buildActivity(A03_MainActivity1.class).setup().get();
	}

	/** Taps drawer row n (0 is the header) and returns the screen it opens, once any request is answered. */
	private String tapRow(int n) throws Exception
	{
		ListView menu = (ListView) main.findViewById(R.id.a03_main_item);
		// Builds a fresh view for position n from the adapter and clicks it without scrolling the
		// list. This relies on the click handler being set in getView.
		menu.getAdapter().getView(n, null, menu).performClick();
		return next();
	}

	private String next() throws Exception
	{
		// A one-element array lets the lambda hand back the Intent it found, since a lambda can
		// only capture effectively final locals.
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the Intent it returns, so each next() consumes exactly
		// one started screen and no wait sees the same Intent twice.
		TestBackend.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		return started[0].getComponent().getClassName();
	}

	@Test
	public void aLoggedInUserReachesEachRowsScreen() throws Exception
	{
		// Logs in a user with a phone number, so rows that need login or a phone open their own
		// screens.
		String userId = TestUsers.loggedIn("13912345678");
		open();
		// another app's message without a number, or with no extras, is passed over
		context.sendBroadcast(new Intent("IPTV_Message"));
		context.sendBroadcast(new Intent("IPTV_Message").putExtra("message", "x"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(O01_PersonalCenterActivity.class.getName(), tapRow(0));
		assertEquals(O16_LiuliangActivity.class.getName(), tapRow(1));
		assertEquals(O06_MyNewsActivity.class.getName(), tapRow(2));
		assertEquals(O07_MyCollectionActivity.class.getName(), tapRow(3));
		assertEquals(YZ_WebActivity.class.getName(), tapRow(4));
		assertEquals("not bound to a TV: scan its code", CaptureActivity.class.getName(), tapRow(5));
		// Binding a box switches row 5 from the code scanner to the remote control without
		// reopening the screen, so the row checks the binding at tap time.
		new ServerApi().bindTopuser(context, userId, "AA:BB:CC:00:11:22", "T100");
		assertEquals(Remote_control_Activity.class.getName(), tapRow(5));
		assertEquals(O14_AppointmentActivity.class.getName(), tapRow(6));
		main.findViewById(R.id.a03_left_setbtn).performClick();
		assertEquals(O08_MySetupActivity.class.getName(), next());
		main.findViewById(R.id.a03_left_exitbtn).performClick();
		// The exit button finishes the shell directly, without the two-step back.
		assertTrue(main.isFinishing());
	}

	@Test
	public void rowsAskForLoginOrAPhoneFirst() throws Exception
	{
		TestBackend.startWithUser();
		// The login extra makes the shell ask for login as soon as it opens, which is what A02
		// sends for an order ad.
		main = Robolectric.buildActivity(A03_MainActivity1.class, new Intent(context, A03_MainActivity1.class).putExtra("login", "login"))
				.setup().get();
		assertEquals("an ad for an order asks for login at once", O04_LoginActivity.class.getName(), next());
		// Rows 0 to 6 all need login, so each opens the login screen while nobody is logged in.
		for (int row = 0; row <= 6; row++)
		{
			assertEquals(O04_LoginActivity.class.getName(), tapRow(row));
		}
		// Now logged in without a phone number, so rows 1 and 5 ask to bind a phone first.
		TestUsers.loggedIn(null);
		assertEquals(O11_BindingPhoneActivity.class.getName(), tapRow(1));
		assertEquals(O11_BindingPhoneActivity.class.getName(), tapRow(5));
	}

	@Test
	public void sharingTheAppGoesThroughTheShareDialogToWeChat() throws Exception
	{
		TestBackend.startWithUser();
		open();
		ListView menu = (ListView) main.findViewById(R.id.a03_main_item);
		// Row 7 shares through a dialog. The test waits until the dialog shows before tapping its
		// WeChat button.
		menu.getAdapter().getView(7, null, menu).performClick();
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_wechat).performClick();
		assertEquals("com.ct.itv.wxapi.WXEntryActivity", next());
	}

	@Test
	public void backTwiceExitsAndRowsOfBothKindsAreRecycled() throws Exception
	{
		TestBackend.startWithUser();
		open();
		ListView menu = (ListView) main.findViewById(R.id.a03_main_item);
		// the header and the entries have their own layouts: a recycled row must keep its kind
		assertFalse(menu.getAdapter().getItemViewType(0) == menu.getAdapter().getItemViewType(1));

		// The first back press only shows the exit toast and leaves the screen open. The second
		// finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(context.getString(R.string.exit_process_message), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}

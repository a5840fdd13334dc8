/*
 * Robolectric tests of the binding screen, each starting from fresh preferences and stopping its
 * own backend afterwards. One test binds a TV box through a faked scan result and then unbinds it
 * from a second screen instance. The other two bind and unbind the second social account of a user
 * who signed in with the first one. Results are checked on the screen's text views and again on
 * the server or in the stored user info.
 */
package com.ct.iptv.module.own.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestUsers;
import com.ct.iptv.TestViews;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.BindInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.mihua.avtivity.Remote_control_Activity;
import com.ct.iptv.zxing.activity.CaptureActivity;
import com.ct.itv.R;
import com.ct.itv.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class O10_BindingActivityTest
{
	private static final String MAC = "AA:BB:CC:00:11:22";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void fresh()
	{
		TestUsers.freshPreferences();
	}

	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	private static void waitForText(Activity activity, int id, final String text) throws Exception
	{
		final TextView view = (TextView) activity.findViewById(id);
		TestBackend.waitFor(() -> view.getText().toString().equals(text));
	}

	/**
	 * Reads the bind state from the server and returns the MAC only when isBind is "1"; any other
	 * value gives an empty string, which the unbind check relies on.
	 */
	private String boundMac(String userId)
	{
		BindInfo bind = (BindInfo) new ServerApi().checkBind(context, userId).obj;
		return bind.getIsBind().equals("1") ? bind.getMac() : "";
	}

	private void installApp(String packageName)
	{
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		shadowOf(context.getPackageManager()).installPackage(app);
	}

	@Test
	public void theTvBoxIsBoundByScanningItsCodeAndUnboundLater() throws Exception
	{
		String userId = TestUsers.loggedIn("13912345678");
		Activity binding = Robolectric.buildActivity(O10_BindingActivity.class).setup().get();
		// A user logged in by phone has no box yet, so the unbound label must show before the bind
		// row is used.
		waitForText(binding, R.id.text_linktv1, "未绑定IPTV设备");
		binding.findViewById(R.id.ll_bindingiptv).performClick();
		Intent scan = shadowOf(binding).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// Answers the scan as CaptureActivity would: the codedContent extra is a URL whose query
		// holds the box's userid and mac, and the screen then binds that box and opens the remote
		// control.
		shadowOf(binding).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("codedContent", "http://iptv.example/box?userid=T100&mac=" + MAC));
		final Intent[] remote = new Intent[1];
		// The remote control starts only after the server answers, so the started intent is
		// captured inside the wait condition rather than read once.
		TestBackend.waitFor(() -> (remote[0] = shadowOf(binding).getNextStartedActivity()) != null);
		assertEquals(Remote_control_Activity.class.getName(), remote[0].getComponent().getClassName());
		assertEquals(MAC, remote[0].getStringExtra("mac"));
		assertEquals(MAC, boundMac(userId));

		// a later visit unbinds the box the server reported
		Activity later = Robolectric.buildActivity(O10_BindingActivity.class).setup().get();
		// On a new instance the bound label, the MAC inside fixed text, comes from the server and
		// not from the first screen.
		waitForText(later, R.id.text_linktv1, "已绑定" + MAC + "设备");
		later.findViewById(R.id.ll_bindingiptv).performClick();
		// In this dialog the negative button is the one that goes on to unbind.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForText(later, R.id.text_linktv1, "未绑定IPTV设备");
		assertEquals("", boundMac(userId));
	}

	@Test
	public void aQqUserBindsAndUnbindsWeChat() throws Exception
	{
		// Registers the WeChat package with the shadow package manager so that the screen finds
		// the app installed.
		installApp("com.tencent.mm");
		TestUsers.loggedIn(null);
		Activity binding = TestViews.idle(Robolectric.buildActivity(O10_BindingActivity.class).setup().get());
		// A user logged in without a phone is shown as a QQ account, so ll_bindingqq binds the
		// other account, WeChat.
		assertEquals("QQ", ((TextView) binding.findViewById(R.id.first_zhanghao)).getText().toString());
		binding.findViewById(R.id.ll_bindingqq).performClick();
		Intent answer = shadowOf(binding).getNextStartedActivity();
		// Starting WXEntryActivity with the intent the screen sent completes the bind, as the
		// WeChat app's reply would.
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		waitForText(binding, R.id.send_text, "已绑定");
		assertFalse(AppPreferences.getInstance(context).getUserInfo().getWeixin().isEmpty());

		binding = TestViews.idle(Robolectric.buildActivity(O10_BindingActivity.class).setup().get());
		binding.findViewById(R.id.ll_bindingqq).performClick();
		waitForText(binding, R.id.send_text, "未绑定");
		assertEquals("", AppPreferences.getInstance(context).getUserInfo().getWeixin());
	}

	@Test
	public void aWeChatUserBindsAndUnbindsQq() throws Exception
	{
		installApp("com.tencent.mobileqq");
		String userId = TestBackend.startWithUser();
		// Trading a WeChat code makes this user a WeChat account before the screen opens, so the
		// same row now binds QQ.
		new ServerApi().getWeixinAccessToken(context, "wx-code", userId);
		Activity binding = TestViews.idle(Robolectric.buildActivity(O10_BindingActivity.class).setup().get());
		assertEquals("微信", ((TextView) binding.findViewById(R.id.first_zhanghao)).getText().toString());
		binding.findViewById(R.id.ll_bindingqq).performClick();
		TestBackend.waitFor(() -> !AppPreferences.getInstance(context).getUserInfo().getQq().isEmpty());
		// The QQ id stored on the user must equal the open id kept in preferences.
		assertEquals(AppPreferences.getInstance(context).getOpenId(), AppPreferences.getInstance(context).getUserInfo().getQq());

		// still a WeChat user, who can unbind QQ
		binding = TestViews.idle(Robolectric.buildActivity(O10_BindingActivity.class).setup().get());
		assertEquals("微信", ((TextView) binding.findViewById(R.id.first_zhanghao)).getText().toString());
		binding.findViewById(R.id.ll_bindingqq).performClick();
		waitForText(binding, R.id.send_text, "未绑定");
		assertEquals("", AppPreferences.getInstance(context).getUserInfo().getQq());
	}
}

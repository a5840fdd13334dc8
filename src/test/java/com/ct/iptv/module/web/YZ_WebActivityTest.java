/*
 * Drives the shop web screen end to end against TestBackend. Opened with a shop url and no
 * logged-in user, it must send the user to O04_LoginActivity and keep the JavaScript bridge away.
 * After a QQ login and the broadcast with code 3, it loads the shop url with the user's id
 * appended and registers YouzanJSBridge. Three bridge calls then run in order: getUserInfo is
 * checked through the cookie store, shareData through the WeChat share intent, and wxAppPay
 * through WXEntryActivity, which must show the cancel toast. The server is stopped after each
 * test.
 */
package com.ct.iptv.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.itv.R;
import com.ct.itv.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youzan.sdk.YouzanBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YZ_WebActivityTest
{
	/**
	 * SHOP has no query, so the expected page is SHOP plus "?userid=…"; a url that already had a
	 * query would change that expected string.
	 */
	private static final String SHOP = "http://koudaitong.shop.example/v2/showcase/vip";
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	@Test
	public void shopAfterLoginSyncsTheUserSharesThroughTheBridgeAndPaymentStaysUnpaid() throws Exception
	{
		String userId = TestBackend.startWithUser();
		Activity shop = Robolectric.buildActivity(YZ_WebActivity.class, new Intent().putExtra("url", SHOP)).setup().get();
		WebView web = (WebView) shop.findViewById(R.id.web);
		// Without a stored user, the activity starts the login screen at once, and no bridge
		// exists until a login is done.
		assertEquals(O04_LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(web).getJavascriptInterface("YouzanJSBridge"));

		// the bridge is joined when the login is done, with the share event among its events
		new ServerApi().getQqUserInfo(app, "token", "YOUR_QQ_APP_ID", "OPENID-YZ", userId);
		SocialShareHelper.getInstance().sendMessageBroadcast(app, 3);
		// The page is loaded only after the login reply has been handled, so the test polls for a
		// recorded url instead of reading it at once.
		TestBackend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// For user id U, the page is SHOP?userid=U&apptype=iptv&unionId=U, with the same id in
		// both userid and unionId.
		String page = SHOP + "?userid=" + userId + "&apptype=iptv&unionId=" + userId;
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		YouzanBridge bridge = (YouzanBridge) shadowOf(web).getJavascriptInterface("YouzanJSBridge");

		bridge.doCall("getUserInfo", "");
		// getUserInfo must leave a user_id cookie for the exact page url; the cookie appears after
		// the call returns, hence the polling.
		TestBackend.waitFor(() -> CookieManager.getInstance().getCookie(page) != null);
		assertTrue(CookieManager.getInstance().getCookie(page).contains("user_id=" + userId));

		bridge.doCall("shareData", new JSONObject().put("title", "会员卡").put("desc", "首月1元").put("link", SHOP)
				.put("img_url", WebActivityTest.picture(userId)).toString());
		// Idling the main looper runs the work the share call posted, so the share dialog's WeChat
		// choice can be read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent chat = WebActivityTest.share(R.id.share_dialog_wechat);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.getIntExtra(WXAPIFactory.EXTRA_SCENE, -1));
		assertEquals(SHOP, chat.getStringExtra(WXAPIFactory.EXTRA_URL));

		bridge.doCall("wxAppPay", new JSONObject().put("appid", "WEIXIN_APP_ID").put("prepayid", "PP1").toString());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The pay call starts an activity; that intent is fed to WXEntryActivity as WeChat's
		// answer, and the test expects it to end as a cancel: the errcode_cancel toast and a
		// finishing entry screen.
		Intent pay = shadowOf(app).getNextStartedActivity();
		Activity answer = Robolectric.buildActivity(WXEntryActivity.class, pay).setup().get();
		assertEquals(app.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
		assertTrue(answer.isFinishing());
	}
}

/*
 * Checks the food page and the generic web screen under Robolectric: which links they hand to
 * other screens, what address they load for a signed-in user, how the share dialog passes a page
 * to WeChat, and which origins get location. URLs are fed straight to each WebView's clients
 * through shadowOf, and started screens are read off the application's queue by next. picture and
 * share are public static helpers that other tests reuse, and TestBackend is stopped after every
 * test.
 */
package com.ct.iptv.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.activity.A08_FinefoodActivity;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.itv.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	private Intent next()
	{
		// Each call removes one intent from the queue, so null means nothing was started since the
		// last read.
		return shadowOf(app).getNextStartedActivity();
	}

	private static boolean follow(WebView web, String url)
	{
		// Calls the screen's WebViewClient directly; true means the client dealt with the link
		// itself rather than leaving it to the WebView.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** A picture on the backend stand-in, for a share's thumbnail. */
	public static String picture(String userId) throws Exception
	{
		// Writes a 200 by 100 PNG to a temp file, uploads it as file1 for the user, and returns
		// the result object's text.
		File file = File.createTempFile("thumb", ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new ServerApi().uploadAvatar(RuntimeEnvironment.getApplication(), userId,
				Collections.<String, Object> singletonMap("file1", file)).obj.toString();
	}

	/** Picks a share target in the open share dialog and returns what WeChat was handed. */
	public static Intent share(int target) throws InterruptedException
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(target).performClick();
		// A one-slot array lets the lambda keep the intent it polled, since a captured local must
		// be effectively final.
		final Intent[] sent = new Intent[1];
		TestBackend.waitFor(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Every share target ends in the app's WXEntryActivity, and its extras carry the scene,
		// the URL and the thumbnail.
		assertEquals("com.ct.itv.wxapi.WXEntryActivity", sent[0].getComponent().getClassName());
		return sent[0];
	}

	@Test
	public void foodPageOpensLinksInTheWebScreenWhichLoadsAfterLoginAndShares() throws Exception
	{
		String userId = TestBackend.startWithUser();
		Activity food = Robolectric.buildActivity(A08_FinefoodActivity.class, new Intent()).setup().get();
		WebView foodWeb = (WebView) food.findViewById(R.id.webview);
		assertEquals("http://food.example:9870/FoodApp2/app/#/", shadowOf(foodWeb).getLastLoadedUrl());
		// The food page's list link is handled by opening a separate web screen titled 美食, not
		// loaded in place.
		assertTrue(follow(foodWeb, "http://food.example:9870/FoodApp2/app/#/list?type=1"));
		Intent page = next();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("美食", page.getStringExtra("title"));

		// without a signed-in account the login screen opens first; the page loads once it is done
		Activity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.web);
		assertEquals(O04_LoginActivity.class.getName(), next().getComponent().getClassName());
		assertNull(shadowOf(webView).getLastLoadedUrl());
		// another app's message without a number, or with no extras, is passed over
		app.sendBroadcast(new Intent("IPTV_Message"));
		app.sendBroadcast(new Intent("IPTV_Message").putExtra("message", "x"));
		// Idling the looper delivers both broadcasts, so they are handled before the real sign-in
		// message.
		shadowOf(Looper.getMainLooper()).idle();
		new ServerApi().getQqUserInfo(app, "token", "YOUR_QQ_APP_ID", "OPENID-WEB", userId);
		// The broadcast sent after sign-in is what makes the waiting screen load its page.
		SocialShareHelper.getInstance().sendMessageBroadcast(app, 3);
		TestBackend.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
		// The loaded address gains userid, apptype=iptv and unionId, all taken from the signed-in
		// user.
		String loaded = "http://food.example:9870/FoodApp2/app/#/list?type=1&userid=" + userId + "&apptype=iptv&unionId=" + userId;
		assertEquals(loaded, shadowOf(webView).getLastLoadedUrl());

		// title_right opens the share dialog. The WeChat target shares to a chat session and the
		// moments target to the timeline, each with the loaded address.
		web.findViewById(R.id.title_right).performClick();
		Intent chat = share(R.id.share_dialog_wechat);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.getIntExtra(WXAPIFactory.EXTRA_SCENE, -1));
		assertEquals(loaded, chat.getStringExtra(WXAPIFactory.EXTRA_URL));
		assertTrue(chat.getByteArrayExtra(WXAPIFactory.EXTRA_THUMB).length > 0); // A08 sends no imgUrl: the app icon
		web.findViewById(R.id.title_right).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, share(R.id.share_dialog_moments).getIntExtra(WXAPIFactory.EXTRA_SCENE, -1));
	}

	@Test
	public void signedInWebPageLoadsAtOnceAndItsLinksOpenShopPagesDiscountsAndTheShopOrLoadInPlace() throws Exception
	{
		String userId = TestBackend.startWithUser();
		new ServerApi().getQqUserInfo(app, "token", "YOUR_QQ_APP_ID", "OPENID-WEB", userId);
		Activity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "http://food.example/a")
				.putExtra("title", "火宫殿")).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.web);
		// Already signed in, the screen loads at once, with the user parameters added after a
		// question mark because the address had no query.
		assertEquals("http://food.example/a?userid=" + userId + "&apptype=iptv&unionId=" + userId, shadowOf(webView).getLastLoadedUrl());

		// A shopInfo link is moved onto the shop host, keeping the shopid and the page title.
		follow(webView, "http://food.example/app/#/shopInfo?shopid=A1");
		Intent shop = next();
		assertEquals(WebActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("http://life.shop.example:9870/Food2/app/#/shopInfo?shopid=A1", shop.getStringExtra("url"));
		assertEquals("火宫殿", shop.getStringExtra("title"));

		// openDiscount opens its inner url under the title 优惠详情 when it is on the page's own host.
		// Another host starts nothing.
		follow(webView, "http://food.example/app/#/openDiscount?url=http://food.example/d1?id=5&from=app");
		Intent discount = next();
		assertEquals("优惠详情", discount.getStringExtra("title"));
		assertEquals("http://food.example/d1?id=5&from=app", discount.getStringExtra("url"));
		follow(webView, "http://food.example/app/#/openDiscount?url=http://other.example/d2"); // would be sent the user's ids
		assertNull(next());

		// Links on the koudaitong host go to YZ_WebActivity with the url unchanged.
		follow(webView, "http://koudaitong.shop.example/v2/goods/1");
		Intent youzan = next();
		assertEquals(YZ_WebActivity.class.getName(), youzan.getComponent().getClassName());
		assertEquals("http://koudaitong.shop.example/v2/goods/1", youzan.getStringExtra("url"));

		// Any other link is loaded in place, and the client returns true after loading it itself.
		assertTrue(follow(webView, "http://food.example/other"));
		assertEquals("http://food.example/other", shadowOf(webView).getLastLoadedUrl());
		assertNull(next());
	}

	@Test
	public void foodAndWebPagesGrantLocationToTheirOwnOriginOnly()
	{
		Activity food = Robolectric.buildActivity(A08_FinefoodActivity.class, new Intent()).setup().get();
		WebView web = (WebView) food.findViewById(R.id.webview);
		final Boolean[] granted = new Boolean[1];
		// The callback records the allow flag of the latest prompt.
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> granted[0] = allow;
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://food.example:9870", callback);
		assertTrue(granted[0]);
		// The same host without the port is refused, so the food page matches the whole origin,
		// port included.
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://food.example", callback);
		assertEquals(false, granted[0]);

		Activity page = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "http://food.example/a")).setup().get();
		WebView pageWeb = (WebView) page.findViewById(R.id.web);
		// The web screen grants its own page's host and refuses any other.
		shadowOf(pageWeb).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://food.example/", callback);
		assertTrue(granted[0]);
		shadowOf(pageWeb).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example/", callback);
		assertEquals(false, granted[0]);
	}
}

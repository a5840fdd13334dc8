package com.ct.iptv.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import com.ct.iptv.backend.BackendServer;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.entitys.MediaInfo;
import com.ct.iptv.entitys.OptionItem;
import com.ct.iptv.entitys.UserInfo;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ServerApi against the backend stand-in started in-process on the port of server_url. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest
{
	/**
	 * The what codes that mark success and failure on every ServerApi reply.
	 */
	private static final int SUCCESS = 151585172;
	private static final int FAILURE = 151585171;
	/**
	 * Static, so one server serves every test in the class and is stopped once after them.
	 */
	private static BackendServer server;

	private android.content.Context context;
	private final ServerApi api = new ServerApi();
	private String userId;

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@Before
	public void register() throws Exception
	{
		context = RuntimeEnvironment.getApplication();
		// Started lazily in the first setup, on the port taken from the server_url resource.
		if (server == null)
		{
			server = new BackendServer(Uri.parse(context.getString(R.string.server_url)).getPort());
			server.start();
		}
		// Every test runs as a freshly registered anonymous user; the assertion message carries
		// the server's text if registration fails.
		Message msg = api.initUser(context);
		assertEquals(msg.obj.toString(), SUCCESS, msg.what);
		userId = AppPreferences.getInstance(context).getUserInfo().getUserCode();
	}

	@Test
	public void initUserSavesAnAnonymousUser()
	{
		Message msg = api.initUser(context);
		UserInfo user = (UserInfo) msg.obj;
		// Each initUser call creates a new user code and replaces the stored one.
		assertNotEquals(userId, user.getUserCode());
		assertEquals(user.getUserCode(), AppPreferences.getInstance(context).getUserInfo().getUserCode());
		// An anonymous user has type "0".
		assertEquals("0", AppPreferences.getInstance(context).getUserInfo().getUserType());
	}

	@Test
	public void favouriteIsListedUntilRemoved()
	{
		// collect answers "1" when the change is accepted.
		assertEquals("1", api.collect(context, userId, "add", "V201", "vod").obj);
		List<?> vods = (List<?>) api.getCollects(context, userId, "vod", 1, 10).obj;
		assertEquals(1, vods.size());
		assertEquals("V201", ((MediaDetail) vods.get(0)).getAssetId());

		assertEquals("1", api.collect(context, userId, "add", "CH03", "channel").obj);
		List<?> channels = (List<?>) api.getCollects(context, userId, "channel", 1, 10).obj;
		// A channel favourite comes back as MediaInfo, while a VOD favourite comes back as
		// MediaDetail.
		assertEquals("CH03", ((MediaInfo) channels.get(0)).getChannelCode());

		assertEquals("1", api.collect(context, userId, "remove", "V201", "vod").obj);
		assertEquals(0, ((List<?>) api.getCollects(context, userId, "vod", 1, 10).obj).size());
	}

	@Test
	public void pagesFollowEachOther()
	{
		List<String> seen = new ArrayList<String>();
		// Three pages of two: the fifth movie fills page three alone, so exactly five codes, all
		// distinct, show that pages neither overlap nor skip.
		for (int page = 1; page <= 3; page++)
		{
			for (Object item : (List<?>) api.getVodsByType(context, userId, "movie", page, 2, "").obj)
			{
				seen.add(((MediaInfo) item).getVodCode());
			}
		}
		assertEquals(5, seen.size());
		assertEquals(5, seen.stream().distinct().count());
	}

	@Test
	public void keywordSearchFindsMatchesAndIsLogged()
	{
		List<?> found = (List<?>) api.searchMultiple(context, userId, "吴京", "", 1, 10, "vod").obj;
		assertEquals(1, found.size());
		assertEquals("流浪星球", ((MediaDetail) found.get(0)).getClipName());
		// The same keyword finds nothing among live items.
		assertEquals(0, ((List<?>) api.searchMultiple(context, userId, "吴京", "", 1, 10, "live").obj).size());

		List<?> log = (List<?>) api.getSearchLog(context, userId).obj;
		// Both searches are logged, the VOD one and the live one, so the log holds two entries.
		assertEquals(2, log.size());
		assertEquals("吴京", ((OptionItem) log.get(1)).getText());
	}

	@Test
	public void smsCodeIsAcceptedOnlyWhenItMatches()
	{
		String phone = "13800000000";
		assertEquals(SUCCESS, api.sendSmsCode(context, userId, phone).what);
		String code = server.smsCode(phone);
		// Any code other than the one the server sent; "111111" is used when the real code happens
		// to be "000000".
		String wrong = code.equals("000000") ? "111111" : "000000";

		Message refused = api.verifySmsCode(context, userId, phone, wrong);
		assertEquals(FAILURE, refused.what);
		assertEquals("验证码错误", refused.obj);
		// A refused code leaves the stored phone empty.
		assertEquals("", AppPreferences.getInstance(context).getUserInfo().getPhoneNum());

		assertEquals(SUCCESS, api.verifySmsCode(context, userId, phone, code).what);
		assertEquals(phone, AppPreferences.getInstance(context).getUserInfo().getPhoneNum());
		// A verified phone stores the number and raises the user type to "1".
		assertEquals("1", AppPreferences.getInstance(context).getUserInfo().getUserType());
	}

	@Test
	public void orderIsRefusedUntilPaid()
	{
		Message refused = api.orderProduct(context, userId, "P10");
		assertEquals(FAILURE, refused.what);
		assertEquals("订单未支付", refused.obj);

		// Marks the order as paid on the server, after which the same order is accepted.
		server.markPaid(userId, "P10");
		Message ordered = api.orderProduct(context, userId, "P10");
		assertEquals(SUCCESS, ordered.what);
		assertEquals("订购成功", ordered.obj);
	}

	@Test
	public void failureStatusReachesOnFailureAsMsgText() throws InterruptedException
	{
		final String[] result = new String[1];
		new TimeoutRequest().start(1, new TimeoutRequest.RequestCallback()
		{
			@Override
			public Message doRequest()
			{
				// Blank comment content is refused by the server.
				return api.postComment(context, userId, "NULL", " ", "vod", "V201");
			}

			@Override
			public void onSuccess(Message msg)
			{
				result[0] = "success";
			}

			@Override
			public void onFailure(Message msg)
			{
				result[0] = msg.obj.toString();
			}
		});
		// The request runs off the main thread and delivers its callback through the main looper,
		// so the test idles the looper for up to 100 rounds of 50 ms.
		for (int i = 0; i < 100 && result[0] == null; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A failure status reaches onFailure with the server's msg text.
		assertEquals("评论内容不能为空", result[0]);
		// The refused comment wasn't stored.
		assertTrue(((List<?>) api.getComments(context, userId, "vod", 1, 10, "V201").obj).isEmpty());
	}
}

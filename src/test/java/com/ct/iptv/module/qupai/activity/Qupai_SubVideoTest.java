/*
 * Walks the video publishing screen through its checks in order: a description is required first,
 * then a login, then a bound phone. Each refusal is checked through the screen it starts. Once all
 * three are met and the Moments share is chosen, publishing shares the new video's link and
 * finishes with result 123. The server then lists the video with its description.
 */
package com.ct.iptv.module.qupai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.entitys.Distance;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
import com.ct.iptv.module.web.WebActivityTest;
import com.ct.itv.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Qupai_SubVideoTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void publishAsksForTextLoginAndPhoneThenSharesTheNewVideoToMoments() throws Exception
	{
		String userId = TestBackend.startWithUser();
		ServerApi api = new ServerApi();
		Intent intent = new Intent().putExtra("videoFile", "http://127.0.0.1/v.mp4").putExtra("imgUrl", WebActivityTest.picture(userId));
		Activity sub = Robolectric.buildActivity(Qupai_SubVideo.class, intent).setup().get();
		sub.findViewById(R.id.video_sub).performClick();
		assertEquals("请您简单描述一下！", ShadowToast.getTextOfLatestToast());
		((TextView) sub.findViewById(R.id.edit_text)).setText("夜市");
		sub.findViewById(R.id.video_sub).performClick();
		// Started activities are read from the application's shadow, which records the ones the
		// screen starts.
		assertEquals(O04_LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Fetching QQ user info for this user is what signs them in for the next press.
		api.getQqUserInfo(app, "token", "YOUR_QQ_APP_ID", "OPENID-SUB", userId);
		sub.findViewById(R.id.video_sub).performClick();
		assertEquals(O11_BindingPhoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		api.sendSmsCode(app, userId, "13900000012");
		api.verifySmsCode(app, userId, "13900000012", TestBackend.server().smsCode("13900000012"));

		// Choosing the Moments share before publishing makes the share intent carry the timeline
		// scene.
		sub.findViewById(R.id.button_pyq_share).performClick();
		sub.findViewById(R.id.video_sub).performClick();
		final Intent[] shared = new Intent[1];
		TestBackend.waitFor(() -> (shared[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared[0].getIntExtra(WXAPIFactory.EXTRA_SCENE, -1));
		// The video id is the text after the last id= in the shared URL, because the .* pattern is
		// greedy.
		String id = shared[0].getStringExtra(WXAPIFactory.EXTRA_URL).replaceAll(".*id=", "");
		assertTrue(sub.isFinishing());
		assertEquals(123, shadowOf(sub).getResultCode());
		String described = "";
		// Scans up to 50 videos for that id and keeps its description; if nothing matches, the
		// empty string fails the check.
		for (Distance video : (List<Distance>) api.getVideoMapList(app, userId, "", "", 50, 0).obj)
		{
			described = video.getId().equals(id) ? video.getDescribes() : described;
		}
		assertEquals("夜市", described);
	}
}

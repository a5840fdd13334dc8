/*
 * Tests the short video detail screen. Comments load ten to a page under two headers with a
 * footer, and a new comment sent from the popup comes first. Only the uploader's own video can be
 * deleted. Each test registers a fresh backend user, and the backend stops after the class.
 */
package com.ct.iptv.module.qupai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.itv.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiPai_ChowhoundshowDetailsTest
{
	private final ServerApi api = new ServerApi();
	private Context context;
	private String userId;

	@Before
	public void register() throws Exception
	{
		userId = TestBackend.startWithUser();
		context = RuntimeEnvironment.getApplication();
	}

	@AfterClass
	public static void stopServer()
	{
		TestBackend.stop();
	}

	/**
	 * Builds the screen with the videoId, candel and distance extras it is started with.
	 */
	private Activity open(String videoId, String canDelete)
	{
		return Robolectric.buildActivity(WeiPai_ChowhoundshowDetails.class, new Intent().putExtra("videoId", videoId)
				.putExtra("candel", canDelete).putExtra("distance", "1234")).setup().get();
	}

	/**
	 * Returns the chow_text3 text from a freshly made view for an adapter position; positions
	 * include the two header rows.
	 */
	private static String row(ListView list, int position)
	{
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.chow_text3)).getText().toString();
	}

	@Test
	public void commentsArePagedAndASentCommentComesFirst() throws Exception
	{
		api.getQqUserInfo(context, "token", "YOUR_QQ_APP_ID", "OPENID-WP", userId);
		// The obj returned by uploadShortVideo is the new video's id.
		String videoId = api.uploadShortVideo(context, userId, "", "http://127.0.0.1/v.mp4", "", "", "", "", "", "", userId).obj.toString();
		for (int i = 0; i < 11; i++)
		{
			api.postComment(context, userId, "NULL", "评论" + i, "shortVideo", videoId);
		}

		Activity activity = open(videoId, "0");
		final ListView list = (ListView) activity.findViewById(R.id.m11_listview);
		// two headers (pull, player) and the footer around the rows
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 13);
		// Eleven comments: ten rows, two headers and the footer make 13, and the footer click
		// brings in the eleventh, for 14.
		activity.findViewById(R.id.xlistview_footer_content).performClick();
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 14);
		// Rows run from 2 to 12, and the last one holds the first comment posted, so the list is
		// newest first.
		assertEquals("评论0", row(list, 12));

		activity.findViewById(R.id.pinglun_lin).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.etCommentText)).setText("新评论");
		popup.getContentView().findViewById(R.id.tvSend).performClick();
		// Sending reloads the first page, so the count is back at 13 and the new comment is at
		// position 2, the first row.
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 13 && row(list, 2).equals("新评论"));
	}

	@Test
	public void ownVideoIsDeletedOthersAreRefused() throws Exception
	{
		String videoId = api.uploadShortVideo(context, userId, "", "http://127.0.0.1/v.mp4", "", "", "", "", "", "", userId).obj.toString();
		Activity own = open(videoId, "1");
		own.findViewById(R.id.title_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(own::isFinishing);
		// A delete finishes with result 123, the same code the publish screen sets.
		assertEquals(123, shadowOf(own).getResultCode());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		// SV1 is not this user's video, so the server refuses the delete and the screen stays
		// open.
		Activity other = open("SV1", "1");
		other.findViewById(R.id.title_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> "只能删除自己发布的视频".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(other.isFinishing());

		// commenting needs a signed-in user
		other.findViewById(R.id.pinglun_lin).performClick();
		// This test's user never signs in, so commenting starts the login screen.
		assertEquals(O04_LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Keeps one BackendServer per test process in a static field: startServer creates it lazily on the
 * port the app's server_url names, so the app's own requests reach it, and stop discards it so the
 * next start gets a new one. waitFor bridges requests answered on worker threads and their results
 * posted to the main looper.
 */
package com.ct.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.ct.iptv.backend.BackendServer;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.message.ServerApi;
import com.ct.itv.R;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The backend stand-in in-process for screen tests: start once a class, stop after it. */
public final class TestBackend
{
	private static BackendServer server;

	private TestBackend()
	{
	}

	/** Starts the server on the port of the server_url setting, if it isn't running. */
	public static void startServer() throws Exception
	{
		if (server == null)
		{
			server = new BackendServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
			server.start();
		}
	}

	/** Starts the server if needed and registers a new anonymous user; returns its code. */
	public static String startWithUser() throws Exception
	{
		startServer();
		// Registers through the app's own request path, which stores the user in AppPreferences,
		// where it is read back.
		new ServerApi().initUser(RuntimeEnvironment.getApplication());
		return AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().getUserCode();
	}

	public static BackendServer server()
	{
		return server;
	}

	public static void stop()
	{
		if (server != null)
		{
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper until done holds (requests finish on worker threads). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Up to 400 rounds with 25 ms sleeps, about 10 s, before failing; the looper is idled
		// first each round so posted results are delivered before done is checked.
		for (int i = 0; i < 400; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
			{
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}
}

/*
 * Patches a static platform flag holder so activities can be embedded under Robolectric.
 */
package com.ct.iptv;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.util.ReflectionHelpers;

/** Robolectric as the app's host. */
public final class TestHost
{
	private TestHost()
	{
	}

	/**
	 * A03 and A04 embed their tabs through LocalActivityManager (ActivityGroup). On Android 15 that asks
	 * the system whether the tab is an SDK-sandbox activity, a question Robolectric's package manager
	 * can't answer; the sandbox check is switched off, as it is for any app outside the SDK sandbox.
	 */
	public static void allowActivityGroups()
	{
		// Wraps the current flags so all others keep their values, turns only the sandbox flag off
		// and stores the copy back; it stays in force for the rest of the process, so it must run
		// before the embedding screens are created.
		FeatureFlags defaults = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(defaults);
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}
}

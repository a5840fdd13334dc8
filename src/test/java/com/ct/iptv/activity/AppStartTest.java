/*
 * Each screen is built with Robolectric's setup and its simple name appended to screens, so the
 * printed path shows the order actually reached. next polls the given activity's shadow for the
 * screen it starts, which hands each step the intent to build with. Activity groups are allowed
 * before each test and the backend is stopped after it. The main shell's decor view is then laid
 * out at a fixed phone size and drawn with native graphics into a PNG.
 */
package com.ct.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestHost;
import com.ct.iptv.application.CrashApplication;
import com.ct.iptv.common.AppPreferences;
import com.ct.itv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way a phone does: the manifest's application and launcher activity, against the
 * backend stand-in, through the splash and the guide to the main shell. It prints the screens reached
 * and writes a screenshot of the main screen to target/main-screen.png (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Simple names of the screens opened, in order, joined with arrows for the printed path.
     */
    private final List<String> screens = new ArrayList<String>();

    @Before
    public void allowActivityGroups() {
        // Runs before each test so the main shell, an activity group, can host its tab activities.
        TestHost.allowActivityGroups();
    }

    @After
    public void stopBackend() {
        TestBackend.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its first
        // requests are already sent.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        screens.add(type.getSimpleName());
        return activity;
    }

    private static Intent next(Activity from) throws InterruptedException {
        final Intent[] started = new Intent[1];
        // Polls only this activity's shadow, so starts made by earlier screens are never returned
        // here.
        TestBackend.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void firstStartGoesThroughTheGuideToTheMainShellWithItsTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's application class, so the context is a
        // CrashApplication.
        assertTrue(context instanceof CrashApplication);
        // Unlike the other tests no user is made in advance; the shell must obtain its user code
        // itself.
        TestBackend.startServer();

        // The package manager resolves the manifest's launcher activity, and the splash is built
        // with that same intent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = open(A01_AccessActivity.class, launch);
        // One second of looper time lets the splash run its delayed start of the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent guide = next(splash);
        assertEquals(A02_WelcomeActivity.class.getName(), guide.getComponent().getClassName());

        Activity welcome = open(A02_WelcomeActivity.class, guide);
        welcome.findViewById(R.id.start_Button).performClick();
        Intent main = next(welcome);
        Activity shell = open(A03_MainActivity1.class, main);
        // An empty user code means none assigned yet; the wait ends once the shell has stored one.
        TestBackend.waitFor(() -> !AppPreferences.getInstance(context).getUserInfo().getUserCode().equals(""));

        // The shell keeps its tab activity under local id "0".
        Activity tabHost = ((ActivityGroup) shell).getLocalActivityManager().getActivity("0");
        assertTrue("A04's tabs are embedded in the main shell", tabHost instanceof A04_MainActivity2);
        RadioGroup tabs = (RadioGroup) tabHost.findViewById(R.id.main_radio);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // On first start the tab bar shows the first tab checked.
        assertEquals(R.id.radio_button1, tabs.getCheckedRadioButtonId());
        screens.add("A04_MainActivity2 (tabs)");
        // the home page draws its sections through a chain of requests; its last section is the member adverts
        Activity home = ((ActivityGroup) tabHost).getLocalActivityManager().getActivity("" + R.id.radio_button1);
        TestBackend.waitFor(() -> home.findViewById(R.id.a05_add_view6) != null
                && ((ViewGroup) home.findViewById(R.id.a05_add_view6)).getChildCount() > 0);

        System.out.println("Screens reached: " + String.join(" -> ", screens));
        System.out.println("Screenshot: " + screenshot(shell.getWindow().getDecorView()));
    }

    private static String screenshot(View root) throws Exception {
        // Exact 1080 by 1920 measure specs plus layout give the view tree real sizes; without them
        // it would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // target does not exist.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}

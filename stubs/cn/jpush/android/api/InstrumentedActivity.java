package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for JPush's InstrumentedActivity (push SDK): the base class of the splash screen;
 * here a plain Activity, as no push service can be reached.
 */
public class InstrumentedActivity extends Activity {
}

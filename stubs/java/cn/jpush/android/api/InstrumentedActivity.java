// Stand-in for the push service's base activity (the push SDK is not available here): a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}

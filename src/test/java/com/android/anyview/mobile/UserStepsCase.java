/*
 * Holds the user steps shared by the job tests, on top of StandInTestCase, which supplies waitFor
 * and the helpers the tests call. Most helpers build an activity with Robolectric, wait with
 * waitFor until the UI or the app's caches reach a state, and return a view or intent for the next
 * step. started() consumes the shadow application's queue of started activities one at a time, so
 * calls must follow the order in which the app starts them. liveTab keeps the live ViewPager per
 * test instance, so later calls reuse the same MainActivity.
 */
package com.android.anyview.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.request.BuyProductRequest;
import com.drarilin.lib.request.EpgListRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInTestCase;

/** Steps a user takes in the app's screens, shared by the app's job tests. */
abstract class UserStepsCase extends StandInTestCase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity an intent names, started as the system would start it. */
    static Activity open(Intent intent) throws Exception {
        // asSubclass fails with ClassCastException if the named class is not an Activity; setup()
        // takes it through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The next activity started, once one is. */
    static Intent started() throws Exception {
        // Peeks until a start is queued, then takes it with getNextStartedActivity, so each call
        // consumes exactly one start in order.
        waitFor("an activity start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next activity the app started, waiting for it; fails unless it is of the class given. */
    static Intent started(Class<?> cls) throws Exception {
        Intent intent = started();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Intent started(View button) throws Exception {
        button.performClick();
        return started();
    }

    /** Taps a dialog's button; its listener runs from the main looper. */
    static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the listener and whatever it posts before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity on a page, as the user opens it. */
    static MainActivity mainOn(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(tab).select();
        // Runs the work posted by the tab selection, so the page's views exist on return.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The list (found by id under root) once it shows rows. */
    @SuppressWarnings("unchecked")
    static <T extends AdapterView<?>> T filled(final View root, final int id) throws Exception {
        waitFor("rows of " + app().getResources().getResourceEntryName(id), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Looked up again on each poll, because the list can be created or replaced after
                // the call; it must be shown, have an adapter and at least one row.
                AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
                return list != null && list.isShown() && list.getAdapter() != null && list.getCount() > 0;
            }
        });
        return (T) root.findViewById(id);
    }

    /** The view (found by id under root) once it is shown. */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(final View root, final int id) throws Exception {
        waitFor(id + " shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(id) != null && root.findViewById(id).isShown();
            }
        });
        return (T) root.findViewById(id);
    }

    static View row(AdapterView<?> list, int pos) {
        // A null convertView makes the adapter build a fresh row for the position, not return the
        // one on screen, so clicks go to the row's own listeners.
        return list.getAdapter().getView(pos, null, list);
    }

    static String text(View root, int id) {
        // The view must be a TextView; otherwise the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void toast(final int res) throws Exception {
        final String text = app().getString(res);
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares against the latest toast only, so an earlier toast with the same text
                // also passes.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** Buys a package's price option through the library (paid), as set-up. */
    static void buy(String productId, String infoId) throws Exception {
        // Pays first so the purchase is not refused for balance.
        pay();
        final String[] result = new String[1];
        BuyProductRequest request = new BuyProductRequest(productId, infoId);
        request.setOnBuyProductListener(new BuyProductRequest.OnBuyProductListener() {
            @Override
            public void onBuyProductSuccess(String answer) {
                result[0] = answer;
            }
        });
        request.startRequest();
        waitFor("purchase", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only an answer of "1" ends the wait; any other answer leaves it waiting.
                return "1".equals(result[0]);
            }
        });
    }

    /**
     * Set on the first liveTab call and kept for the rest of the test, so every tab comes from the
     * same MainActivity.
     */
    ViewPager columns;

    /** The live page's channel list of a column tab. */
    ListView liveTab(int tab) throws Exception {
        if (columns == null) {
            columns = shown(mainOn(2).findViewById(R.id.main_content), R.id.live_pager);
        }
        ((TabLayout) ((View) columns.getParent()).findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // One second on the main looper clock lets the selected page set itself up before its list
        // is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return filled(((FragmentPagerAdapter) columns.getAdapter()).getItem(tab).getView(), R.id.live_list);
    }

    static void tapRow(ListView list, int pos) {
        // The click goes to the row's R.id.layout child, not to the list item, as a tap on the
        // row's body.
        row(list, pos).findViewById(R.id.layout).performClick();
    }

    /** Details of a VOD column's title, opened as its grid opens them (the list cached by column URL). */
    static VodInfoActivity details(final String column, int pos) throws Exception {
        EpgListRequest request = new EpgListRequest(column);
        request.setOnGetEpgListListener(new EpgListRequest.OnGetEpgListListener() {
            @Override
            public void onGetEpgSuccess(List<Channel> channels, String url) {
                // The callback stores the list under the URL it reports; the wait below works only
                // when that URL equals the column string passed in.
                ForceApplication.getApplication().VodChannelListMap.put(url, channels);
            }
        });
        request.startRequest();
        waitFor("column " + column, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ForceApplication.getApplication().VodChannelListMap.get(column) != null;
            }
        });
        // Opens details the way the grid does, with the column URL and the title's position as
        // extras.
        return (VodInfoActivity) open(new Intent(ForceApplication.getApplication(), VodInfoActivity.class)
                .putExtra("vodCloumnUrl", column).putExtra("channelPos", pos));
    }
}

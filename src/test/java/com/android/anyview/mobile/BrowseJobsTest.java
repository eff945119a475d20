/*
 * Walks user journeys through the main screen and the VOD details screen under Robolectric:
 * switching the five main tabs, opening details from the hot grid and from the VOD column tabs,
 * and the free and paid play paths. Each test logs in through inherited helpers, drives views by
 * clicks, idles the main looper where posted work must run, then checks started intents, dialogs
 * and toasts. Several steps clear ForceApplication's VodChannelListMap to show that a screen still
 * works once that shared cache is gone. The paid tests depend on call order: the same play button
 * leads to login, an unpaid answer or playback, depending on whether member() and pay() ran before
 * it.
 */
package com.android.anyview.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.android.anyview.mobile.fragment.FragmentAccount;
import com.android.anyview.mobile.fragment.FragmentHots;
import com.android.anyview.mobile.fragment.FragmentLives;
import com.android.anyview.mobile.fragment.FragmentRecord;
import com.android.anyview.mobile.fragment.FragmentVods;
import com.android.anyview.mobile.player.VideoPlayerActivity;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.entity.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

public class BrowseJobsTest extends UserStepsCase {

    /**
     * Reads vod_title from the decor view, so any activity showing that view can be passed in.
     */
    static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.vod_title);
    }

    // The main screen starts on the hot page and switches between its five pages.
    @Test
    public void mainScreenSwitchesPages() throws Exception {
        login("guest", "123456");
        MainActivity main = mainOn(0);
        Class<?>[] pages = {FragmentHots.class, FragmentVods.class, FragmentLives.class, FragmentRecord.class,
                FragmentAccount.class};
        // Ends back on tab 0 to check that returning to an already shown page works, not just the
        // first visit.
        for (int i : new int[] {0, 1, 2, 3, 4, 0}) {
            ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(i).select();
            // Tab selection posts its fragment change, so the looper must run before visibility is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < pages.length; j++) {
                // Pages are found by their fully qualified class name, so that must be the tag
                // they are added under.
                Fragment page = main.getSupportFragmentManager().findFragmentByTag(pages[j].getName());
                // Exactly one page may be visible per tab; a page not yet added (null) counts as
                // hidden.
                assertEquals(pages[j].getSimpleName() + " on tab " + i, i == j, page != null && page.isVisible());
            }
        }
    }

    // The hot grid lists the "hot" column; a tap opens that title's details.
    @Test
    public void hotGridOpensDetails() throws Exception {
        login("guest", "123456");
        MainActivity main = mainOn(0);
        GridView grid = filled(main.findViewById(R.id.main_content), R.id.hot_list);
        assertEquals(6, grid.getCount());
        assertEquals("City of Glass", text(row(grid, 1), R.id.list_vod_name));
        // Taps the second cell (position 1, id 1), whose title was just checked.
        grid.performItemClick(row(grid, 1), 1, 1);
        Intent details = started(VodInfoActivity.class);
        assertEquals("City of Glass", title(open(details)));
        ForceApplication.getApplication().VodChannelListMap.clear(); // as in a process started again
        // The OK result arrives after the cache was emptied, and the grid must still show all 6
        // titles.
        shadowOf(main).receiveResult(details, Activity.RESULT_OK, null);
        assertEquals(6, grid.getCount());
    }

    // One tab per VOD column, each a grid; a tap opens details, whose result redraws that grid.
    @Test
    public void vodTabsAndGridsOpenDetails() throws Exception {
        login("guest", "123456");
        MainActivity main = mainOn(1);
        ViewPager pager = shown(main.findViewById(R.id.main_content), R.id.mViewPager);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Series", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        // Selecting a tab must move the pager to the same index.
        assertEquals(1, pager.getCurrentItem());
        // The grid lives in the view of the pager's page-1 fragment, reached through the adapter.
        GridView grid = filled(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView(), R.id.vod_list);
        assertEquals("The Orchard", text(row(grid, 1), R.id.list_vod_name));
        grid.performItemClick(row(grid, 0), 0, 0);
        ShadowActivity.IntentForResult details = shadowOf(main).getNextStartedActivityForResult();
        // Details are started for a result with request code 1; receiveResult below relies on
        // that.
        assertEquals(1, details.requestCode);
        assertEquals("City of Glass", title(open(details.intent)));
        // Keeps the current adapter so the test can show the result installed a new one.
        ListAdapter before = grid.getAdapter();
        shadowOf(main).receiveResult(details.intent, Activity.RESULT_OK, null);
        assertNotSame(before, grid.getAdapter());
    }

    // A free series shows its info, episode grid (not for a single film) and ad pager; play and an episode open the player.
    @Test
    public void vodDetailsPlayFreeTitle() throws Exception {
        login("guest", "123456");
        // Reuses the intent of a screen opened by details() to build a separate one owned by this
        // controller, so the test can destroy it later.
        ActivityController<VodInfoActivity> c = Robolectric.buildActivity(VodInfoActivity.class,
                details("/22", 0).getIntent()).setup();
        VodInfoActivity info = c.get();
        View root = info.getWindow().getDecorView();
        assertEquals("City of Glass", title(info));
        assertEquals("A detective series set in a city of towers.", text(root, R.id.vod_info_desc));
        assertTrue(text(root, R.id.vod_info_writer).endsWith("Sam Reed"));
        assertEquals(View.GONE, info.findViewById(R.id.vod_info_img_pay).getVisibility());
        RecyclerView episodes = (RecyclerView) info.findViewById(R.id.recycler_view);
        // The series has 6 episodes, one grid cell each.
        assertEquals(6, episodes.getAdapter().getItemCount());
        ViewPager ads = (ViewPager) info.findViewById(R.id.ad_pic_viewPager);
        // The ad adapter is set later, not during setup, so the test polls until it appears.
        waitFor("ads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ads.getAdapter() != null;
            }
        });
        assertEquals(2, ads.getAdapter().getCount());
        // Three simulated seconds are enough for the ad pager to move from the first page to the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, ads.getCurrentItem());

        assertEquals("Play", text(root, R.id.vod_info_btn_play));
        info.findViewById(R.id.vod_info_btn_play).performClick();
        assertEquals("City of Glass", ((Channel) started(VideoPlayerActivity.class).getSerializableExtra("channel")).getChannelName());
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping the episode at position 2 passes 2 as the "num" extra.
        assertEquals(2, started(VideoPlayerActivity.class).getIntExtra("num", -1));
        assertEquals("one link, no grid", View.GONE, details("/21", 1).findViewById(R.id.recycler_view).getVisibility());
        // After the screen is destroyed, five more simulated seconds must leave the ad page where
        // it was.
        c.pause().stop().destroy();
        int page = ads.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("the ads stop with the screen", page, ads.getCurrentItem());
    }

    // On a paid title a guest is asked to log in; a member's purchase answers unpaid, and once billing pays, it is bought and plays.
    @Test
    public void vodDetailsPaidTitle() throws Exception {
        login("guest", "123456");
        VodInfoActivity info = details("/22", 1);
        assertEquals(View.VISIBLE, info.findViewById(R.id.vod_info_img_pay).getVisibility());
        info.findViewById(R.id.vod_info_btn_play).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(info.getString(R.string.txt_please_login), shadowOf(dialog).getTitle());
        tap(dialog, AlertDialog.BUTTON_POSITIVE);
        started(LoginActivity.class);

        member();
        info.findViewById(R.id.vod_info_btn_play).performClick();
        // The positive button confirms the purchase; the member has no paid balance yet, so the
        // unpaid toast follows.
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        toast(R.string.txt_balance_unenfgh);
        pay();
        info.findViewById(R.id.vod_info_btn_play).performClick();
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        toast(R.string.balance_buy_success);
        started(VideoPlayerActivity.class);
        // After the purchase, entry 1 of the cached /22 list has state "1", and the pay marker
        // below disappears.
        assertEquals("1", ForceApplication.getApplication().VodChannelListMap.get("/22").get(1).getChannelState());
        assertEquals(View.GONE, info.findViewById(R.id.vod_info_img_pay).getVisibility());
    }

    // A bought episode plays that episode; a details screen restored after its list was dropped plays its bought title without asking again.
    @Test
    public void vodPurchaseOfEpisodeAndRestoredTitle() throws Exception {
        // Membership and paying billing are set up before the screen opens, so the first purchase
        // goes through.
        member();
        pay();
        VodInfoActivity info = details("/22", 1);
        ((RecyclerView) info.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, started(VideoPlayerActivity.class).getIntExtra("num", -1));

        // recreate() rebuilds the screen from saved state; clearing the cache right after means
        // the play path cannot rely on the list.
        ActivityController<VodInfoActivity> c = Robolectric.buildActivity(VodInfoActivity.class,
                details("/21", 0).getIntent()).setup().recreate();
        ForceApplication.getApplication().VodChannelListMap.clear(); // as in a process started again
        c.get().findViewById(R.id.vod_info_btn_play).performClick();
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        started(VideoPlayerActivity.class);
        // After this purchase the pay marker is gone, and the next play below starts the player
        // with no dialog tapped.
        assertEquals(View.GONE, c.get().findViewById(R.id.vod_info_img_pay).getVisibility());
        c.get().findViewById(R.id.vod_info_btn_play).performClick();
        started(VideoPlayerActivity.class);
    }
}

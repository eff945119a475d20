package com.android.anyview.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.android.anyview.mobile.fragment.FragmentLives;
import com.android.anyview.mobile.fragment.FragmentVods;
import com.android.anyview.mobile.player.VideoPlayerActivity;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.ChannelBill;
import com.drarilin.lib.entity.EpgColumn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class LiveJobsTest extends UserStepsCase {

    // Live tabs list each column's channels; a guest plays a free one and is asked to log in on a paid one; a member's purchase answers unpaid, then with paying billing plays it.
    @Test
    public void liveTabsPlayOrBuy() throws Exception {
        login("guest", "123456");
        assertEquals("World News", text(row(liveTab(0), 0), R.id.list_live_name));
        ListView sports = liveTab(1);
        assertEquals("Sports", columns.getAdapter().getPageTitle(1));
        assertEquals(3, sports.getCount());
        tapRow(sports, 0);
        Intent play = started(VideoPlayerActivity.class);
        assertEquals("/12", play.getStringExtra("url"));
        assertEquals("Sports One", ((Channel) play.getSerializableExtra("channel")).getChannelName());
        tapRow(sports, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(sports.getContext().getString(R.string.txt_please_login), shadowOf(dialog).getTitle());
        tap(dialog, AlertDialog.BUTTON_POSITIVE);
        started(LoginActivity.class);

        member();
        tapRow(sports, 1);
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        toast(R.string.txt_balance_unenfgh);
        pay();
        tapRow(sports, 1);
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        toast(R.string.txt_pay_balance_ok);
        assertEquals("Football Live", ((Channel) started(VideoPlayerActivity.class).getSerializableExtra("channel")).getChannelName());
    }

    // Live list rule: a page whose view is rebuilt shows the list cached in LiveChannelListMap under its column URL.
    @Test
    public void liveListRebuiltFromCache() throws Exception {
        login("guest", "123456");
        liveTab(0);
        List<Channel> cached = ForceApplication.getApplication().LiveChannelListMap.get("/11");
        assertEquals(3, cached.size());
        cached.remove(2);
        liveTab(1);
        liveTab(2);
        assertNull(((FragmentPagerAdapter) columns.getAdapter()).getItem(0).getView());
        assertEquals(2, liveTab(0).getCount());
    }

    // Live page rule: a page shown again before its column fetch returned waits for it; a fetch returning after the screen closed builds nothing (the VOD page alike).
    @Test
    public void columnsReturningLate() throws Exception {
        login("guest", "123456");
        ForceConstant.SERVER_PATH = "http://127.0.0.1:1";
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        for (int tab : new int[] {2, 1, 0, 2}) {
            ((TabLayout) c.get().findViewById(R.id.main_tab_layout)).getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment lives = c.get().getSupportFragmentManager().findFragmentByTag(FragmentLives.class.getName());
        Fragment vods = c.get().getSupportFragmentManager().findFragmentByTag(FragmentVods.class.getName());
        assertEquals(View.VISIBLE, lives.getView().findViewById(R.id.live_alert_loading).getVisibility());
        c.pause().stop().destroy();
        EpgColumn column = new EpgColumn();
        column.setLowerColumn(new ArrayList<EpgColumn>());
        ((FragmentLives) lives).onGetEpgCloumnSuccess(column);
        ((FragmentVods) vods).onGetEpgCloumnSuccess(column);
    }

    // A long press on a live row opens its guide, a page per day; a guest is asked to log in, a member reserves and cancels a programme, but not one that has ended.
    @Test
    public void guideReservesAndCancels() throws Exception {
        login("guest", "123456");
        row(liveTab(0), 0).findViewById(R.id.layout).performLongClick();
        Intent intent = started(ReservationActivity.class);
        assertEquals("/101", intent.getStringExtra("billurl"));
        assertEquals("World News", ((Channel) intent.getSerializableExtra("channel")).getChannelName());
        ReservationActivity guide = (ReservationActivity) open(intent);
        ViewPager days = shown(guide.getWindow().getDecorView(), R.id.subscribe_pager);
        assertEquals(4, days.getAdapter().getCount());
        assertEquals(LocalDate.now().plusDays(2).toString(), days.getAdapter().getPageTitle(0));
        ListView programmes = filled(((Fragment) days.getAdapter().instantiateItem(days, 0)).getView(), R.id.live_list);
        View first = row(programmes, 0);
        programmes.performItemClick(first, 0, 0);
        toast(R.string.be_member);
        started(LoginActivity.class);

        member();
        ForceApplication.getApplication().zone = "UTC"; // set by the start screen, as is the area
        ForceApplication.getApplication().area = "GB";
        Thread.sleep(800);
        programmes.performItemClick(first, 0, 0);
        toast(R.string.appointment_success);
        assertEquals(View.VISIBLE, first.findViewById(R.id.notify).getVisibility());
        programmes.performItemClick(first, 0, 0);
        toast(R.string.txt_be_slow);
        Thread.sleep(800);
        programmes.performItemClick(first, 0, 0);
        toast(R.string.cancle_appointment_success);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.notify).getVisibility());
        days.setCurrentItem(3);
        programmes = filled(((Fragment) days.getAdapter().instantiateItem(days, 3)).getView(), R.id.live_list);
        Thread.sleep(800);
        programmes.performItemClick(row(programmes, 0), 0, 0);
        toast(R.string.finished_paly);
    }

    // Guide rule: entries are grouped under their day headers, in order; a guide the server refuses shows the no-data text.
    @Test
    public void guideGroupsByDayHeaders() throws Exception {
        login("guest", "123456");
        ReservationActivity guide = (ReservationActivity) open(new Intent(ForceApplication.getApplication(),
                ReservationActivity.class).putExtra("billurl", "/101"));
        shown(guide.getWindow().getDecorView(), R.id.subscribe_pager);
        List<String> days = new ArrayList<String>(ForceApplication.getApplication().BillListMap.keySet());
        assertEquals(4, days.size());
        for (int i = 0; i < 4; i++) {
            String day = LocalDate.now().plusDays(i - 1).toString();
            assertEquals(day, days.get(i));
            for (ChannelBill bill : ForceApplication.getApplication().BillListMap.get(day)) {
                assertTrue(bill.getName(), bill.getStartTime().startsWith(day));
            }
        }
        guide = (ReservationActivity) open(new Intent(guide, ReservationActivity.class).putExtra("billurl", "/201"));
        shown(guide.getWindow().getDecorView(), R.id.no_edit);
    }
}

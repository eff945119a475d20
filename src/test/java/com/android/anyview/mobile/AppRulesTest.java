/*
 * Checks small app rules with JUnit under Robolectric: a click throttle, day counts between server
 * date strings, the player's time format, the MAC address check, how recordings are grouped by
 * date, and the login failure messages. Pure helpers are called directly. Rules tied to a screen
 * build the activity with Robolectric, then call its methods or click its views. The login test
 * also uses the backend, toast and list helpers that UserStepsCase provides.
 */
package com.android.anyview.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.anyview.mobile.utils.Tools;
import com.android.anyview.mobile.utils.VlcUtil;
import com.drarilin.lib.entity.LiveBackDetails;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AppRulesTest extends UserStepsCase {

    // isClickAllowed lets a click through only 800 ms after the last one let through.
    @Test
    public void fastDoubleClickHoldsBackRepeats() throws Exception {
        // Waiting 800 ms first means any click allowed earlier in the same run is old enough, so
        // the first call must pass and the immediate second one must be held back.
        Thread.sleep(800);
        assertTrue(Tools.isClickAllowed());
        assertFalse(Tools.isClickAllowed());
    }

    // daysBetween2 counts calendar days of the dates the server sends, with or without a time.
    @Test
    public void daysBetweenDates() throws Exception {
        // The time part is dropped: only 25 hours pass, but March 1 to March 3 still counts as 2.
        assertEquals(2, Tools.daysBetween2("2015-03-01 23:00:00", "2015-03-03"));
        // This span crosses leap day 2016-02-29, so Feb 28 to Mar 1 is 2 days, whatever the clock
        // times.
        assertEquals(2, Tools.daysBetween2("2016-02-28 00:00:01", "2016-03-01 23:59:59"));
        // March 29 to March 29 of the next year would be 366 days because of Feb 29 2016, so one
        // day short gives 365.
        assertEquals(365, Tools.daysBetween2("2015-03-29", "2016-03-28"));
        // The reversed order gives a negative count, and the time is still ignored: 00:00:00
        // against 23:59:59 the evening before is -2, not -1.
        assertEquals(-2, Tools.daysBetween2("2015-03-03 00:00:00", "2015-03-01 23:59:59"));
        try {
            // An unparseable first date must surface as ParseException rather than yield a count.
            Tools.daysBetween2("", "2015-03-01");
            fail("no date parsed");
        } catch (ParseException expected) {
        }
    }

    // The player's times: mm:ss under an hour, h:mm:ss from an hour on.
    @Test
    public void millisToString() {
        // Seconds are truncated, not rounded: 999 ms gives 0 s. 65000 ms is 1 min 5 s, and 3599999
        // ms is still under an hour.
        assertEquals("00:00", VlcUtil.millisToString(999));
        assertEquals("01:05", VlcUtil.millisToString(65000));
        assertEquals("59:59", VlcUtil.millisToString(3599999));
        // The format switches at exactly 3600000 ms, and the hour field is not zero-padded.
        assertEquals("1:00:00", VlcUtil.millisToString(3600000));
        // 43325000 = 12 h (43200000) + 2 min (120000) + 5 s (5000).
        assertEquals("12:02:05", VlcUtil.millisToString(43325000));
    }

    // The MAC check: six hex pairs joined by ':', '/' or blanks, in any case; nothing else.
    @Test
    public void macPattern() {
        // checkMac is an instance method, so a fully set-up activity is needed even though no view
        // is touched.
        BundMacActivity bind = Robolectric.buildActivity(BundMacActivity.class).setup().get();
        assertTrue(bind.checkMac("00:1A:2B:3C:4D:5E"));
        assertTrue(bind.checkMac("ab cd ef 01 23 45"));
        // Different separators may be mixed within one address.
        assertTrue(bind.checkMac("00/1a:2B 3c/4D:5e"));
        assertFalse(bind.checkMac("00-1A-2B-3C-4D-5E"));
        assertFalse(bind.checkMac("001A2B3C4D5E"));
        assertFalse(bind.checkMac("00:1A:2B:3C:4D"));
        // A seventh pair is rejected, so the whole string must match, not just a prefix.
        assertFalse(bind.checkMac("00:1A:2B:3C:4D:5E:6F"));
        assertFalse(bind.checkMac("00:1A:2B:3C:4D:5G"));
        // A leading blank fails, so the input is not trimmed before the check.
        assertFalse(bind.checkMac(" 00:1A:2B:3C:4D:5E"));
    }

    /**
     * Uses the name as the film id too, so each entry can be recognised by one letter.
     */
    static LiveBackDetails recording(String date, String name) {
        LiveBackDetails recording = new LiveBackDetails();
        recording.setFilmdata(date);
        recording.setFilmname(name);
        recording.setFilmid(name);
        return recording;
    }

    // Recordings are grouped by date in arrival order; the pages show the newest date first.
    @Test
    public void recordingsGroupedByDate() throws Exception {
        Intent intent = new Intent().putExtra("RecordDetailsUrl", "/101").putExtra("ServerUrl", "p2p.standin")
                .putExtra("cloumnId", "11");
        RecordDetailsActivity details = Robolectric.buildActivity(RecordDetailsActivity.class, intent).setup().get();
        List<LiveBackDetails> recordings = new ArrayList<LiveBackDetails>();
        recordings.add(recording("2026-01-01", "a"));
        recordings.add(recording("2026-01-01", "b"));
        recordings.add(recording("2026-01-02", "c"));
        recordings.add(recording("2026-01-03", "d"));
        recordings.add(recording("2026-01-03", "e"));
        // The list goes straight to the success callback, so no fetch result is needed for the
        // grouping.
        details.onGetPlayBackDetailsSuccess(recordings, "/101");
        StringBuilder groups = new StringBuilder();
        // The expected string follows keySet order, so the map must keep dates in the order they
        // first arrived.
        for (String date : details.tmpLiveBackListMap.keySet()) {
            groups.append(date).append(':');
            for (LiveBackDetails recording : details.tmpLiveBackListMap.get(date)) {
                // The server and column id come from the intent extras, so this shows the activity
                // stamped them onto every recording.
                groups.append(recording.getFilmname()).append(recording.getServer()).append(recording.getCloumnId());
            }
            groups.append(' ');
        }
        assertEquals("2026-01-01:ap2p.standin11bp2p.standin11 2026-01-02:cp2p.standin11 2026-01-03:dp2p.standin11ep2p.standin11 ",
                groups.toString());
        final ViewPager pager = (ViewPager) details.findViewById(R.id.subscribe_pager);
        AdapterView<?> list = filled(pager, R.id.live_list);
        PagerAdapter pages = pager.getAdapter();
        // The pages run newest first, the reverse of the map's arrival order.
        assertEquals("2026-01-03 2026-01-02 2026-01-01",
                pages.getPageTitle(0) + " " + pages.getPageTitle(1) + " " + pages.getPageTitle(2));
        // The first row of the newest page is d, the first of the two 2026-01-03 recordings to
        // arrive, so order within a date is kept.
        assertEquals("d", text(row(list, 0), R.id.epgname));
    }

    // LoginFragment tells an unknown user (4), a wrong password (5) and a suspended account (6), and stays.
    @Test
    public void loginFailuresAreTold() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The nanoTime suffix gives a name no earlier run registered, so addUser cannot clash.
        String user = "stop" + System.nanoTime();
        backend.addUser(user, "secret1");
        backend.setSuspended(user, true);
        // Each try matches told by index: an unknown user, the guest with a wrong password, then
        // the suspended user with the right password.
        String[][] tries = { { "nobody" + System.nanoTime(), "secret1" }, { "guest", "1234567" }, { user, "secret1" } };
        int[] told = { R.string.txt_username_esxit, R.string.txt_pwd_error, R.string.txt_user_stop };
        for (int i = 0; i < tries.length; i++) {
            ((TextView) login.findViewById(R.id.login_edit_phone)).setText(tries[i][0]);
            ((TextView) login.findViewById(R.id.login_edit_password)).setText(tries[i][1]);
            login.findViewById(R.id.login_btn_login).performClick();
            toast(told[i]);
        }
        // Even after three failures the login screen must still be open.
        assertFalse(login.isFinishing());
    }
}

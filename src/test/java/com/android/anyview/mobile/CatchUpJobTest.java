/*
 * Follows catch-up from the replay page (main tab 3) into RecordDetailsActivity and on to the
 * player, checking the extras passed at each step. The details screen is built from the very
 * intent the replay page started, so both screens must agree on the extra keys.
 */
package com.android.anyview.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.android.anyview.mobile.player.VideoPlayerActivity;
import com.drarilin.lib.entity.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CatchUpJobTest extends UserStepsCase {

    // Replay page -> a column's recordings paged by date -> validated on the local service -> player.
    @Test
    public void replayPlaysARecording() throws Exception {
        login("guest", "123456");
        AdapterView<?> columns = filled(mainOn(3).findViewById(R.id.main_content), R.id.record_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < columns.getCount(); i++) {
            names.append(text(row(columns, i), R.id.list_record_name)).append(',');
        }
        // Column names come in server order, and a non-Latin name must come through unchanged.
        assertEquals("World News,Finance 24,新闻频道,Sports One,", names.toString());
        // A null view is passed, so the click handler must work from the position alone.
        columns.performItemClick(null, 0, 0);
        Intent intent = started(RecordDetailsActivity.class);
        assertEquals("/101", intent.getStringExtra("RecordDetailsUrl"));
        assertEquals("p2p.standin", intent.getStringExtra("ServerUrl"));
        assertEquals("11", intent.getStringExtra("cloumnId"));

        RecordDetailsActivity details = Robolectric.buildActivity(RecordDetailsActivity.class, intent).setup().get();
        View pager = details.findViewById(R.id.subscribe_pager);
        filled(pager, R.id.live_list);
        PagerAdapter dates = ((ViewPager) pager).getAdapter();
        String newest = dates.getPageTitle(0).toString();
        // The page titles are ISO dates, so text order is date order: page 0 must sort after page
        // 1.
        assertTrue(dates.getCount() >= 2 && newest.compareTo(dates.getPageTitle(1).toString()) > 0);
        // This tag is the one FragmentPagerAdapter gives page 0, which finds that page's fragment
        // without going through the adapter.
        AdapterView<?> first = (AdapterView<?>) details.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.subscribe_pager + ":0").getView().findViewById(R.id.live_list);
        String name = text(row(first, 0), R.id.epgname);
        first.performItemClick(null, 0, 0);
        intent = started(VideoPlayerActivity.class);
        Channel channel = (Channel) intent.getSerializableExtra("channel");
        assertEquals(name, channel.getChannelName());
        assertEquals("p2p.standin", channel.getChannelServer());
        // The first recording under the newest date supplies the film id of the channel's first
        // link.
        assertEquals(details.tmpLiveBackListMap.get(newest).get(0).getFilmid(),
                channel.getLinks().get(0).getFilmId());
    }
}

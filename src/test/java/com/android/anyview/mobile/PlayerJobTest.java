/*
 * Drives the video player through live, VOD, no-data and cast runs under Robolectric, against the
 * local stream service on port 9906 and the app's backend. player() builds VideoPlayerActivity
 * with a LibVLC subclass that records each MRL in the shared played slot. playing() waits on that
 * slot, on the view's playing state and on the loading text being hidden. The order in player()
 * matters: create, then swap LibVLC, then the remaining lifecycle steps, then a surface change.
 * After that the tests press overlay buttons and compare the UI, the LibVLC position and the
 * service's answers.
 */
package com.android.anyview.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.anyview.mobile.player.VideoPlayerActivity;
import com.android.anyview.mobile.transport.AnyviewUpnpService;
import com.android.anyview.mobile.transport.DeviceListAct;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.Link;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.LibVLC;

import com.android.volley.NetworkDispatcher;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class PlayerJobTest extends UserStepsCase {

    /**
     * One-slot array so the anonymous LibVLC in player() can write to it; JUnit 4 makes a new test
     * instance per test, so each test starts with null, which playerGivesUpWithoutData relies on.
     */
    final String[] played = new String[1];

    /** The player an intent opens, its libVLC recording the URL it is given. */
    ActivityController<VideoPlayerActivity> player(Intent intent) {
        // Only create() runs here: the activity's videoView exists after onCreate, and the
        // recording LibVLC must be in place before start/resume run.
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).create();
        c.get().videoView.setLibVlc(new LibVLC() {
            @Override
            public void playMRL(String mrl) {
                // Records the URL before delegating, so playing() can match it even while playback
                // is still buffering.
                played[0] = mrl;
                super.playMRL(mrl);
            }
        });
        // Goes through the rest of the lifecycle with the recording LibVLC already installed.
        c.start().postCreate(null).resume().visible();
        // The device's window creates the surface; under Robolectric the test does.
        shadowOf(c.get().videoView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 480, 320);
        return c;
    }

    static float aspect(View view) {
        // The width is cast to float before dividing; without the cast, a 640x360 frame would give
        // integer 1 instead of 1.777.
        return (float) view.getLayoutParams().width / view.getLayoutParams().height;
    }

    /** Waits until the player plays the URL given, its buffering done. */
    void playing(final VideoPlayerActivity p, final String url) throws Exception {
        waitFor("playing " + url, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold at once: the recorded URL, the view reporting playback, and
                // the loading text gone.
                return url.equals(played[0]) && p.videoView.isPlaying() && p.loadingText.getVisibility() == View.GONE;
            }
        });
    }

    /** The network threads of the app's request queues. */
    static int volleyThreads() {
        int n = 0;
        // Counts every live NetworkDispatcher thread in the JVM; livePlayer compares this count
        // before and after switching channels.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher) {
                n++;
            }
        }
        return n;
    }

    static String stream(Channel channel) {
        Link link = channel.getLinks().get(0);
        return "http://127.0.0.1:9906/" + link.getFilmId() + "." + link.getFilmFormat();
    }

    // A live channel is switched on the local service and played from it once it holds data; the side list switches columns; lock; the size button lays the surface out; pause stops the channel.
    @Test
    public void livePlayer() throws Exception {
        login("guest", "123456");
        // Taken before anything plays, so the check after the channel switch can show no extra
        // dispatcher threads were started.
        int threads = volleyThreads();
        tapRow(liveTab(0), 0);
        Intent intent = started(VideoPlayerActivity.class);
        ActivityController<VideoPlayerActivity> c = player(intent);
        VideoPlayerActivity p = c.get();
        playing(p, stream((Channel) intent.getSerializableExtra("channel")));
        // The loading text keeps its last value, 0 %, even after it is hidden.
        assertEquals("0 %", p.loadingText.getText().toString());

        ListView side = (ListView) p.findViewById(R.id.live_list);
        assertEquals(3, side.getCount());
        p.findViewById(R.id.btn_next_cloumn).performClick();
        assertEquals("Sports", text(p.getWindow().getDecorView(), R.id.txt_cloumn_name));
        // Rows of the new column arrive asynchronously, so the test waits for the list to show
        // Sports rows instead of asserting at once.
        waitFor("Sports channels", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return side.getCount() == 3 && text(row(side, 0), R.id.live_pop_name).equals("Sports One");
            }
        });
        // A null view is enough: only the position is needed to pick Sports One.
        side.performItemClick(null, 0, 0);
        assertEquals("Sports One", text(p.getWindow().getDecorView(), R.id.player_channel_name));
        playing(p, "http://127.0.0.1:9906/l111.ts");
        assertEquals("each playing event asks the one queue", threads, volleyThreads());
        p.findViewById(R.id.btn_last_cloumn).performClick();
        assertEquals("News", text(p.getWindow().getDecorView(), R.id.txt_cloumn_name));
        assertEquals("World News", text(row(side, 0), R.id.live_pop_name));
        // Clears the cached map and drops "/12" from the live map, so the two next-column clicks
        // below cannot be served from the cache.
        final Map<String, List<Channel>> fetched = ForceApplication.getApplication().VodChannelListMap;
        fetched.clear();
        ForceApplication.getApplication().LiveChannelListMap.remove("/12");
        // Two clicks move News -> Sports -> Kids; the wait below needs both "/12" and "/13" to
        // appear in the cleared map.
        p.findViewById(R.id.btn_next_cloumn).performClick();
        p.findViewById(R.id.btn_next_cloumn).performClick();
        waitFor("Sports and Kids lists", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fetched.containsKey("/12") && fetched.containsKey("/13");
            }
        });
        assertEquals("Kids", text(p.getWindow().getDecorView(), R.id.txt_cloumn_name));
        assertEquals(3, side.getCount());
        assertEquals("Cartoon Time", text(row(side, 0), R.id.live_pop_name));

        // The first click locks: the DLNA button becomes INVISIBLE and the info text shows the
        // locked string; the second click unlocks.
        p.findViewById(R.id.lock_overlay_button).performClick();
        assertEquals(View.INVISIBLE, p.findViewById(R.id.player_overlay_dlan).getVisibility());
        assertEquals(p.getString(R.string.locked), text(p.getWindow().getDecorView(), R.id.player_overlay_info));
        p.findViewById(R.id.lock_overlay_button).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.player_overlay_dlan).getVisibility());

        View frame = p.findViewById(R.id.player_surface_frame);
        // The frame starts at 16:9; one press of the size button switches it to 4:3 and shows
        // "4:3" in the info text.
        assertEquals(16 / 9f, aspect(frame), 0.01);
        p.findViewById(R.id.player_overlay_size).performClick();
        assertEquals("4:3", text(p.getWindow().getDecorView(), R.id.player_overlay_info));
        assertEquals(4 / 3f, aspect(frame), 0.01);

        // Pausing must stop both local playback and the channel on the service; the service
        // answers query_chan_info with "<root/>" only once the channel is stopped.
        c.pause();
        assertFalse(p.videoView.isPlaying());
        waitFor("channel stopped", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                URL info = new URL("http://127.0.0.1:9906/api?func=query_chan_info");
                return new String(info.openStream().readAllBytes(), "UTF-8").equals("<root/>");
            }
        });
        c.stop().destroy();
    }

    // An episode plays its own link; the VOD seek bar and times come from query_chan_info, the clock runs while playing and holds on pause, and a drag seeks; a later playback in the same run gets its length too.
    @Test
    public void vodPlayerSeeks() throws Exception {
        login("guest", "123456");
        // Opens details for the third title of column "/22"; the episode at adapter position 2
        // starts the player.
        RecyclerView episodes = (RecyclerView) details("/22", 0).findViewById(R.id.recycler_view);
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
        ActivityController<VideoPlayerActivity> c = player(started(VideoPlayerActivity.class));
        final VideoPlayerActivity p = c.get();
        playing(p, "http://127.0.0.1:9906/v211e3.mp4");
        final SeekBar bar = (SeekBar) p.findViewById(R.id.player_overlay_seekbar);
        waitFor("duration", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 45 minutes in milliseconds is 2,700,000, so the seek bar max is the duration in
                // ms taken from query_chan_info.
                return bar.getMax() == 45 * 60000;
            }
        });
        LibVLC vlc = p.videoView.getLibVlc();
        float start = vlc.getPosition();
        // Moves the main looper's clock on by one minute, so the progress updater has run while
        // playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // A down and up touch shows the overlay; the idle() that follows runs whatever the touch
        // posted.
        p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.isShown());
        // Expected progress is the start fraction of 45 min plus the minute that passed: for start
        // 0.1 that is 270,000 + 60,000 = 330,000 ms, within 1 s.
        assertEquals(start * 45 * 60000 + 60000, bar.getProgress(), 1000);
        assertEquals("45:00", text(p.getWindow().getDecorView(), R.id.player_overlay_length));
        // The play button toggles to pause, so a further minute on the clock must leave the
        // position unchanged.
        p.findViewById(R.id.player_overlay_play).performClick();
        float paused = vlc.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(paused, vlc.getPosition(), 0);
        // fromUser true makes this a drag: 15 of 45 minutes shows "15:00" and seeks LibVLC to 1/3.
        p.onProgressChanged(bar, 15 * 60000, true);
        assertEquals("15:00", text(p.getWindow().getDecorView(), R.id.player_overlay_time));
        assertEquals(1 / 3f, p.videoView.getLibVlc().getPosition(), 0.001);
        c.pause().stop().destroy();

        // Reuses the episode list of the earlier details activity; the second playback in the same
        // run must also get its 45-minute max.
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
        c = player(started(VideoPlayerActivity.class));
        final SeekBar later = (SeekBar) c.get().findViewById(R.id.player_overlay_seekbar);
        waitFor("duration of a later playback", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return later.getMax() == 45 * 60000;
            }
        });
        c.pause().stop().destroy();
    }

    // Player rule: when the local service holds no data, the player gives up after 10 checks a second apart, with a toast.
    @Test
    public void playerGivesUpWithoutData() throws Exception {
        login("guest", "123456");
        tapRow(liveTab(0), 0);
        Intent intent = started(VideoPlayerActivity.class);
        Channel channel = (Channel) intent.getSerializableExtra("channel");
        // Points the link at a film id the service has no data for, so the player keeps checking
        // and never starts playback.
        channel.getLinks().get(0).setFilmId("missing");
        // Uptime before the player starts; the ten checks one second apart must take at least
        // 10,000 ms of it.
        long start = SystemClock.uptimeMillis();
        ActivityController<VideoPlayerActivity> c = player(intent.putExtra("channel", channel));
        final VideoPlayerActivity p = c.get();
        waitFor("giving up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the main looper by one second, so each of the player's delayed
                // checks gets its turn.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return p.isFinishing();
            }
        });
        assertTrue(SystemClock.uptimeMillis() - start >= 10000);
        assertEquals(p.getString(R.string.txt_network_ungeili), ShadowToast.getTextOfLatestToast());
        // A null slot shows playMRL was never called while the player gave up.
        assertNull(played[0]);
        c.pause().stop().destroy();
    }

    static void castExtras(Intent intent, Channel channel) {
        // Compares only the first link's film id and format, plus the fixed server info, against
        // the extras the cast screen received.
        Link link = channel.getLinks().get(0);
        assertEquals(link.getFilmId(), intent.getStringExtra("filmid"));
        assertEquals(link.getFilmFormat(), intent.getStringExtra("format"));
        assertEquals("p2p.standin", intent.getStringExtra("serverinfo"));
    }

    // A live row's cast button, the player's DLNA button and the VOD dongle button open the device list with the stream; a tap casts it (own TV apps get the p2p link).
    @Test
    public void castToRenderer() throws Exception {
        login("guest", "123456");
        ListView news = liveTab(0);
        Channel worldNews = ForceApplication.getApplication().LiveChannelListMap.get("/11").get(0);
        // The row's play button goes straight to DeviceListAct without starting the player.
        row(news, 0).findViewById(R.id.play_btn).performClick();
        Intent cast = started(DeviceListAct.class);
        castExtras(cast, worldNews);

        tapRow(news, 0);
        ActivityController<VideoPlayerActivity> c = player(started(VideoPlayerActivity.class));
        playing(c.get(), stream(worldNews));
        c.get().findViewById(R.id.player_overlay_dlan).performClick();
        castExtras(started(DeviceListAct.class), worldNews);
        c.pause();
        // Pausing after the DLNA button leaves the local stream playing.
        assertTrue("casting keeps the stream", c.get().videoView.isPlaying());
        c.stop().destroy();

        VodInfoActivity info = details("/22", 0);
        info.findViewById(R.id.dongle).performClick();
        castExtras(started(DeviceListAct.class), ForceApplication.getApplication().VodChannelListMap.get("/22").get(0));

        // Lists two renderers by display name, both at the same control URL, so one renderer
        // object sees both casts in turn.
        System.setProperty("cling.renderers", "Living room TV=" + renderer.controlUrl() + ",AnyViewTV=" + renderer.controlUrl());
        // Robolectric does not bind services by itself; this hands the service's binder to any
        // bindService for AnyviewUpnpService.
        shadowOf(info.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(info,
                AnyviewUpnpService.class), Robolectric.setupService(AnyviewUpnpService.class).onBind(null));
        // Opens the device list from the first cast intent, the one from the live row's button.
        DeviceListAct devices = (DeviceListAct) open(cast);
        ListView list = filled(devices.getWindow().getDecorView(), android.R.id.list);
        assertEquals("Living room TV", list.getItemAtPosition(0).toString());
        list.performItemClick(row(list, 0), 0, 0);
        waitFor("renderer playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ordinary renderer gets the HTTP stream on port 9906 for film l101.ts.
                return "PLAYING".equals(renderer.getState()) && renderer.getUri().endsWith(":9906/l101.ts");
            }
        });
        assertEquals("AnyViewTV", list.getItemAtPosition(1).toString());
        list.performItemClick(row(list, 1), 1, 1);
        waitFor("own TV app given the p2p link", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The AnyViewTV entry gets the p2p link built from the server info and film, not
                // the HTTP stream.
                return "p2p://p2p.standin/l101.ts".equals(renderer.getUri()) && "PLAYING".equals(renderer.getState());
            }
        });
    }
}

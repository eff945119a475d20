// Stand-in for the libVLC media player (a renderer, not available here). playMRL reads the media
// from its URL on a background thread, reporting buffering progress and then playing through
// EventHandler; nothing is decoded or drawn. Once playing on an attached surface it reports a
// fixed video size, and the position moves with elapsed time over the duration that the stream's
// X-Duration-Ms header gives.
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.Surface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LibVLC {

    private static LibVLC instance;

    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    private String mrl;
    private volatile boolean playing;
    private volatile float position;
    private int generation;
    private long lengthMs;
    private long playingSince;
    private IVideoPlayer videoPlayer;

    public static synchronized LibVLC getInstance() throws LibVlcException {
        if (instance == null)
            instance = new LibVLC();
        return instance;
    }

    public void playMRL(final String mrl) {
        final int current;
        synchronized (this) {
            this.mrl = mrl;
            playing = false;
            position = 0;
            lengthMs = 0;
            current = ++generation;
        }
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(mrl, current);
            }
        }, "libvlc-read");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The whole stream is downloaded before playing is reported, and nothing is decoded, unlike
     * libVLC, which plays while data arrives; an empty or unreachable stream only prints a line
     * and sends no error event.
     */
    private void read(String mrl, int current) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            long length = conn.getContentLengthLong();
            long duration = conn.getHeaderFieldLong("X-Duration-Ms", 0);
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[1024];
            long total = 0;
            int lastPercent = 0;
            int n;
            try {
                while ((n = in.read(buf)) > 0) {
                    if (!isCurrent(current))
                        return;
                    total += n;
                    int percent = length > 0 ? (int) (total * 100 / length) : 0;
                    if (percent > lastPercent && percent < 100) {
                        lastPercent = percent;
                        buffering(percent);
                    }
                }
            } finally {
                in.close();
            }
            if (total == 0)
                throw new java.io.IOException("empty media: " + mrl);
            synchronized (this) {
                if (current != generation)
                    return;
                lengthMs = duration;
                start();
            }
            buffering(100);
            EventHandler.getInstance().callback(EventHandler.MEDIA_PLAYER_PLAYING, new Bundle());
        } catch (Exception e) {
            System.out.println("LibVLC: cannot read " + mrl + ": " + e);
        }
    }

    private synchronized boolean isCurrent(int current) {
        return current == generation;
    }

    private void buffering(float percent) {
        Bundle b = new Bundle();
        b.putFloat("data", percent);
        EventHandler.getInstance().callback(EventHandler.MEDIA_PLAYER_BUFFERING, b);
    }

    /** Starts the clock and, on an attached surface, reports the video's size. */
    private synchronized void start() {
        playingSince = SystemClock.elapsedRealtime();
        playing = true;
        if (videoPlayer != null)
            videoPlayer.setSurfaceSize(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void play() {
        if (mrl != null && !playing)
            start();
    }

    public synchronized void pause() {
        position = getPosition();
        playing = false;
    }

    public synchronized void stop() {
        generation++;
        mrl = null;
        playing = false;
        position = 0;
    }

    public synchronized float getPosition() {
        if (!playing || lengthMs <= 0)
            return position;
        // From 0.25, with 15 s elapsed of a 60000 ms length, this gives 0.5; it stops at 1, and no
        // end-of-media event follows as it would from libVLC.
        return Math.min(1f, position + (float) (SystemClock.elapsedRealtime() - playingSince) / lengthMs);
    }

    public synchronized void setPosition(float pos) {
        position = pos;
        playingSince = SystemClock.elapsedRealtime();
    }

    /**
     * The surface argument is ignored here; only the size callback is made.
     */
    public synchronized void attachSurface(Surface surface, IVideoPlayer player) {
        videoPlayer = player;
        if (playing)
            player.setSurfaceSize(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
    }

    public synchronized void detachSurface() {
        videoPlayer = null;
    }
}

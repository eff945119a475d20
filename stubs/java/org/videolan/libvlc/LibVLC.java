// Stand-in for the libVLC media player (a renderer, not available here). playMRL reads the media
// from its URL on a background thread, reporting buffering progress and then playing through
// EventHandler; nothing is decoded or drawn.
package org.videolan.libvlc;

import android.os.Bundle;
import android.view.Surface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LibVLC {

    private static LibVLC instance;

    private String mrl;
    private volatile boolean playing;
    private volatile float position;
    private int generation;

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

    private void read(String mrl, int current) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            long length = conn.getContentLengthLong();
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
                playing = true;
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

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void play() {
        if (mrl != null)
            playing = true;
    }

    public void pause() {
        playing = false;
    }

    public synchronized void stop() {
        generation++;
        mrl = null;
        playing = false;
        position = 0;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float pos) {
        position = pos;
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
    }

    public void detachSurface() {
    }
}

// Stand-in for libVLC's event dispatcher: delivers player events to the added handlers as
// messages whose data Bundle holds "event" (int) and, for buffering, "data" (float percent).
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventHandler {

    static final int MEDIA_PLAYER_BUFFERING = 259;
    static final int MEDIA_PLAYER_PLAYING = 260;

    private static final EventHandler instance = new EventHandler();

    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    public static EventHandler getInstance() {
        return instance;
    }

    public void addHandler(Handler handler) {
        if (!handlers.contains(handler))
            handlers.add(handler);
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    void callback(int event, Bundle b) {
        b.putInt("event", event);
        for (Handler handler : handlers) {
            Message msg = Message.obtain();
            msg.setData(new Bundle(b));
            handler.sendMessage(msg);
        }
    }
}

/*
 * Sends JPush notification-opened broadcasts and checks which screen starts and the channel it is
 * given. extra() wraps a JSON object in the "content" field as a string, and assertChannel checks
 * the fields built from it. Not logged in, the channel goes through StartActivity and login;
 * logged in, it goes straight to the player.
 */
package com.android.anyview.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.android.anyview.mobile.player.VideoPlayerActivity;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.Link;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

public class PushJobTest extends UserStepsCase {

    static Intent opened(String extra, Class<?> cls) throws Exception {
        // Sends the broadcast and takes the next started activity, failing unless it is of the
        // class given.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        return started(cls);
    }

    static void assertChannel(Intent intent) {
        Channel channel = (Channel) intent.getSerializableExtra("channel");
        Link link = channel.getLinks().get(0);
        assertEquals(app().getString(R.string.txt_yuyue_channel), channel.getChannelName());
        // For the pname "World Report|r101t1|p2p.standin" the film id is the second token, the
        // server the third, the link id comes from vodid 7 and the format is ts.
        assertEquals("11 p2p.standin r101t1 7 ts", channel.getColumnId() + " " + channel.getChannelServer() + " "
                + link.getFilmId() + " " + link.getLinkId() + " " + link.getFilmFormat());
    }

    static String extra(String pname) {
        // The inner object is a string inside "content": ",\"pname\":\"A|B|C\"" gives
        // {"columnid":"11","vodid":"7","pname":"A|B|C"}.
        return new Gson().toJson(Collections.singletonMap("content", "{\"columnid\":\"11\",\"vodid\":\"7\"" + pname + "}"));
    }

    // An opened notification builds the channel: StartActivity when not logged in, whose login opens the player over the main screen; the player when logged in.
    @Test
    public void openedNotificationPlaysTheChannel() throws Exception {
        String extra = extra(",\"pname\":\"World Report|r101t1|p2p.standin\"");
        Intent intent = opened(extra, StartActivity.class);
        assertEquals("NotificationReceiver", intent.getStringExtra("where"));
        assertChannel(intent);
        // Opening StartActivity logs in and starts MenuActivity; opening that starts the player
        // with the same channel.
        open(intent);
        open(started(MenuActivity.class));
        assertChannel(started(VideoPlayerActivity.class));
        intent = opened(extra, VideoPlayerActivity.class);
        assertChannel(intent);
        // Content with no fields still starts StartActivity, but without a channel extra.
        intent = opened("{\"content\":\"{}\"}", StartActivity.class);
        assertNull(intent.getSerializableExtra("channel"));
    }

    // Push rule: tokens after the last whole name|film|server group, or no film field, do not stop the player.
    @Test
    public void openedNotificationWithOddFilmField() throws Exception {
        login("guest", "123456");
        // A trailing token after the last whole group is ignored: the channel is the same as with
        // three tokens.
        assertChannel(opened(extra(",\"pname\":\"World Report|r101t1|p2p.standin|more\""), VideoPlayerActivity.class));
        opened(extra(""), VideoPlayerActivity.class);
    }
}

/*
 * Plays one link of a channel through a P2P service on port 9906 of the device, shows libVLC
 * playback under a timed control overlay, and for live columns offers a channel list and column
 * switching. onCreate does not start playback itself; onResume posts P2P_OPEN_CHANNEL to
 * p2pHandler. That message asks the service to switch channel, then polls the service's data info
 * once a second until data arrives, and then hands the local stream URL to the video view. onPause
 * posts P2P_STOP unless the device-list screen was opened. A Timer thread samples interface byte
 * counters each second and posts the speed text back to the UI thread through p2pHandler, while
 * overlay and info fades are posted as messages to a second handler.
 */
package com.android.anyview.mobile.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.anyview.mobile.AnyApplication;
import com.android.anyview.mobile.R;
import com.android.anyview.mobile.adapter.AdapterLivePopList;
import com.android.anyview.mobile.transport.DeviceListAct;
import com.android.anyview.mobile.utils.Tools;
import com.android.anyview.mobile.utils.VlcUtil;
import com.android.anyview.mobile.widget.VideoView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.VolleyQueue;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.parser.P2PDataInfoParser;
import com.drarilin.lib.request.EpgListRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.LibVLC;

/**
 * Acts as its own click, seek-bar and EPG-list listener, so one onClick switch, the three seek
 * callbacks and onGetEpgSuccess below handle every control.
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, EpgListRequest.OnGetEpgListListener {

    /**
     * Points at the most recently created player; assigned in onCreate.
     */
    public static VideoPlayerActivity instance = null;

    public VideoView videoView;

    public ImageButton btnPlayAndPause;

    protected TextView txtCurrentTime;

    protected TextView txtLength;

    protected SeekBar seekbar;
    public ImageView loadingImg;
    public TextView loadingText;
    private View controlTop, controlBottom;
    /** overlay info tips */
    private TextView info;
    /** live column url, null for vod */
    private String channelUrl;

    /**
     * Index into channel.getLinks() that picks which link plays; read from the "num" extra
     * (default 0) and left unchanged when another channel is picked from the list.
     */
    private int num;

    private LinearLayout layoutChannelList;
    private TextView txtCloumnName;
    private TextView btnLastCloumn, btnNextCloumn;
    private ImageButton btnList;
    private TextView channelName;
    private ImageButton btnBack;
    private ImageButton btnLock;
    private ImageButton btnDlan;
    private TextView loadspeed;

    private ImageButton mSize;
    private ForceApplication config;
    /**
     * Maps holding a single "name" key, which back the channel list adapter; rebuilt whenever a
     * column's channels are shown.
     */
    private List<Map<String, Object>> livelist;
    /**
     * Channels of the current live column; starts empty and is replaced from the application's
     * cached map or by onGetEpgSuccess.
     */
    private List<Channel> channels = new ArrayList<Channel>();

    /**
     * Milliseconds the overlay stays up before the delayed FADE_OUT message hides it.
     */
    private final static int OVERLAY_TIMEOUT = 3000;
    /**
     * Message codes for the player handler; FADE_OUT, FADE_OUT_INFO, SHOW_PROGRESS and
     * UPDATE_PAUSE_PLAY are posted by the overlay, info and click code below.
     */
    public final static int FADE_OUT = 1;
    public final static int FADE_OUT_INFO = 2;
    public final static int SHOW_PROGRESS = 3;
    public final static int SURFACE_SIZE = 4;
    public final static int UPDATE_PAUSE_PLAY = 5;
    /**
     * 数据检查的最多次数，超过后提示并退出
     */
    private static final int P2P_OUT_TIME = 10;
    /**
     * Message codes for p2pHandler, kept apart from the player handler codes; checks run one
     * second apart, so P2P_OUT_TIME of 10 gives a channel about ten seconds to deliver data.
     */
    private final int P2P_CHECK_DATA = 0x1001;
    private final int P2P_OPEN_CHANNEL = 0x1002;
    private final int P2P_STOP = 0x1004;
    private final int NET_SPEED = 0x1005;
    /**
     * Channel being played; its links and server build every service URL, and a list pick replaces
     * it.
     */
    private Channel channel;
    /** 播放触屏类型 */
    private int TouchAction;
    private static final int TOUCH_NONE = 0;
    /**
     * Runs MyTimerTask on its own background thread, first after one second and then every second,
     * until onDestroy cancels it.
     */
    private Timer timer;
    private MyTimerTask task;
    /**
     * Written by the timer thread and read on the UI thread when NET_SPEED is handled.
     */
    private String strSpeed;
    /**
     * Each run takes the receive-byte total and turns the change since the previous run into KB
     * for that one-second period. It then posts NET_SPEED so that the label is set on the UI
     * thread, because views must not be touched from the timer thread. A delta of 3000 KB or more
     * is not shown, but lastReadBytes still advances. Example: totals of 1,048,576 and then
     * 1,310,720 bytes give 262,144 / 1024 = 256, shown as 256K/S.
     */
    class MyTimerTask extends TimerTask {
        String now;

        public void run() {
            long curReadBytes = syncFetchReceivedBytes();
            long cBytes = (curReadBytes - lastReadBytes) / 1024;
            if (cBytes < 3000) {
                strSpeed = "当前网速" + cBytes + "K/S";
                p2pHandler.sendEmptyMessage(NET_SPEED);
            }
            lastReadBytes = curReadBytes;
        }
    }
    /**
     * 最后一次更新的总字节数
     */
    protected long lastReadBytes = 0;
    /**
     * 从proc下面获取网络接收字节数
     */
    public long syncFetchReceivedBytes() {
        // Returns the receive count from the first /proc/net/dev line that names lan0 or eth0. It
        // returns 0 when no such line exists or reading fails. In that file's layout, the text
        // after the interface colon begins with the received byte total.
        long readBytes = 0;
        BufferedReader rd = null;
        try {
            // Reads the file through a cat child process, whose standard output is the file text.
            String[] args = { "/system/bin/cat", "/proc/net/dev" };
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            rd = new BufferedReader(new InputStreamReader(process
                    .getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
                // contains matches the name anywhere in the line, so the first matching interface
                // is used and the loop stops there.
                if (line.contains("lan0") || line.contains("eth0")) {
                    String[] delim = line.split(":");
                    if (delim.length >= 2) {
                        readBytes = parserNumber(delim[1].trim());
                        break;
                    }
                }
            }
            // The reader is closed again in finally; a second close on a BufferedReader has no
            // effect.
            rd.close();
            process.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (rd != null)
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return readBytes;
    }
    /**
     * Takes the first space-separated token as the number. Example: after the caller's trim,
     * "123456 789 0" yields 123456. A non-numeric token throws NumberFormatException, which the
     * caller's catch turns into a result of 0.
     */
    private long parserNumber(String line) throws Exception {
        long ret = 0;
        String[] delim = line.split(" ");
        if (delim.length >= 1) {
            ret = Long.parseLong(delim[0]);
        }
        return ret;
    }
	/**
	 * 点播总时长.
	 */
	protected long time;
    /**
     * Added to libVLC's shared EventHandler in onCreate and removed in onDestroy, so player events
     * reach this activity from creation to destruction.
     */
    private final Handler eventHandler = new PlayerEventHandler(this);
    /**
     * Receives the overlay and info messages posted by the methods below.
     */
    private final Handler handler = new PlayerHandler(this);

    /**
     * True while the user drags the seek bar; canShowProgress returns false during that time.
     */
    private boolean isDragging = false;
    /**
     * Whether the control overlay is up; showOverlay and hideOverlay change views only when this
     * flag differs from the wanted state.
     */
    private boolean isShowing = false;
    /**
     * When locked, showOverlay reveals only the bottom bar, and hideOverlay skips the fade
     * animations.
     */
    private boolean isLocked = false;
    /**
     * Set when the device-list screen is opened, so the next onPause keeps the channel and
     * playback going. The following onResume clears it without reopening the channel.
     */
    private boolean isByDlan = false;

    /**
     * True when no "url" extra was given; VOD mode keeps the seek bar and time labels, and only
     * VOD lets onProgressChanged seek.
     */
    protected boolean isVod = false;

    /**
     * Created on the UI thread and so bound to its looper, so every message, including NET_SPEED
     * from the timer thread, is handled where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private final Handler p2pHandler = new Handler() {
        // Number of data checks made for the current channel; P2P_OPEN_CHANNEL resets it, and
        // reaching P2P_OUT_TIME closes the player.
        private int check_count;

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Asks the local service whether the switched channel has data; each answer either
            // starts playback or schedules the next check one second later.
            case P2P_CHECK_DATA:
                Log.e("mv", "resultstrat");
                String CHAN_DATA_INFO = "http://127.0.0.1:9906/api?func=query_chan_data_info";

                StringRequest dataRequest = new StringRequest(Request.Method.GET,
                        CHAN_DATA_INFO, new Response.Listener<String>() {
                            // Each request gets a new listener, so result starts at 0 every time
                            // and stays 0 when parsing throws, which counts as no data.
                            private int result;

                            @Override
                            public void onResponse(String response) {
                                check_count++;
                                InputStream is;
                                try {
                                    is = new ByteArrayInputStream(response
                                            .getBytes("UTF-8"));
                                    P2PDataInfoParser parser = new P2PDataInfoParser();
                                    result = parser.parse(is);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.e("mv", "result" + result);
                                if (result > 0) {
                                    p2pHandler.removeMessages(P2P_CHECK_DATA);
                                    check_count = 0;
                                    videoView.playUrl("http://127.0.0.1:9906/"
                                            + channel.getLinks().get(num)
                                                    .getFilmId() + "."
                                            + channel.getLinks().get(num)
                                                    .getFilmFormat());
                                } else {
                                    // Example: the tenth empty answer raises check_count to 10,
                                    // which equals P2P_OUT_TIME, so the player shows a toast and
                                    // closes instead of checking again.
                                    if (check_count >= P2P_OUT_TIME) {
                                        p2pHandler
                                                .removeMessages(P2P_CHECK_DATA);
                                        Toast.makeText(
                                                VideoPlayerActivity.this,
                                                getResources()
                                                        .getString(
                                                                R.string.txt_network_ungeili),
                                                Toast.LENGTH_LONG).show();
                                        finish();
                                        check_count = 0;
                                    } else {
                                        p2pHandler.sendEmptyMessageDelayed(
                                                P2P_CHECK_DATA, 1000);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // An error answer counts as a check without data: another check
                                // follows a second later, until the limit closes the player.
                                check_count++;
                                if (check_count >= P2P_OUT_TIME) {
                                    Toast.makeText(VideoPlayerActivity.this,
                                            "Can not Play", Toast.LENGTH_LONG)
                                            .show();
                                    finish();
                                } else {
                                    p2pHandler.sendEmptyMessageDelayed(P2P_CHECK_DATA, 1000);
                                }
                            }

                        });
                VolleyQueue.getRequestQueue().add(dataRequest);
                break;

            // Shows the loading animation, cancels any checks left from the previous channel and
            // resets the counter. It then asks the service to switch to link num of the current
            // channel on that channel's server.
            case P2P_OPEN_CHANNEL:
                startLoadingAnim();
                check_count = 0;
                p2pHandler.removeMessages(P2P_CHECK_DATA);
                String requestPlay = "http://127.0.0.1:9906/cmd.xml?cmd=switch_chan&id="
                        + channel.getLinks().get(num).getFilmId()
                        + "&server="
                        + channel.getChannelServer();
                Log.e("mv", "requestPlay" + requestPlay);
                StringRequest startRequest = new StringRequest(Request.Method.GET,
                        requestPlay, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                // Checking begins one second after the switch request is answered;
                                // a failed switch request schedules no check, so the loading
                                // animation stays up.
                                p2pHandler.sendEmptyMessageDelayed(
                                        P2P_CHECK_DATA, 1000);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });

                VolleyQueue.getRequestQueue().add(startRequest);
                break;

            // 结束播放
            case P2P_STOP:
                // Dropping pending checks keeps a stopped channel from starting playback or
                // closing the screen afterwards.
                p2pHandler.removeMessages(P2P_CHECK_DATA);
                String requestStop = "http://127.0.0.1:9906/api?func=stop_all_chan";

                StringRequest stopRequest = new StringRequest(Request.Method.GET,
                        requestStop, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                System.out.println("Stop So");
                            }

                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }

                        });

                VolleyQueue.getRequestQueue().add(stopRequest);
                break;
                // Applies the text prepared by MyTimerTask, now on the UI thread.
                case NET_SPEED:
                	loadspeed.setText(strSpeed);
                	break;
            }
        }
    };
    private ListView live_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the framework throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        instance = this;
        config = (ForceApplication) getApplication();
        // The caller must pass a serializable Channel as "channel"; it is dereferenced at once.
        channel = (Channel) getIntent().getSerializableExtra("channel");
        channelUrl = getIntent().getStringExtra("url");
        num = getIntent().getIntExtra("num", 0);
        // A link index past the end makes the activity finish; finish only requests closing, so
        // the setup below still runs.
        if (num > channel.getLinks().size() - 1) {
            finish();
        }
        if (channelUrl == null) {
            isVod = true;
        }
        videoView = (VideoView) findViewById(R.id.player_surfaceview);
        controlTop = findViewById(R.id.player_control_top);
        controlBottom = findViewById(R.id.player_control_bottom);
        loadingImg = (ImageView) findViewById(R.id.player_overlay_loading);
        loadingText = (TextView) findViewById(R.id.player_overlay_loading_text);
        info = (TextView) findViewById(R.id.player_overlay_info);
        loadspeed = (TextView) findViewById(R.id.loadspeed);
        // Sampling begins one second after creation, and the first sample is compared against a
        // lastReadBytes of 0.
        timer = new Timer();
        task = new MyTimerTask();
        timer.schedule(task, 1000, 1000);
        channelName = (TextView) findViewById(R.id.player_channel_name);
        btnBack = (ImageButton) findViewById(R.id.player_back);
        btnList = (ImageButton) findViewById(R.id.livelist_overplay);
        btnPlayAndPause = (ImageButton) findViewById(R.id.player_overlay_play);
        btnLock = (ImageButton) findViewById(R.id.lock_overlay_button);
        layoutChannelList = (LinearLayout) findViewById(R.id.layout_live_list);
        live_list = (ListView) findViewById(R.id.live_list);
        btnDlan = (ImageButton) findViewById(R.id.player_overlay_dlan);
        txtCurrentTime = (TextView) findViewById(R.id.player_overlay_time);
        seekbar = (SeekBar) findViewById(R.id.player_overlay_seekbar);

        txtLength = (TextView) findViewById(R.id.player_overlay_length);

        mSize = (ImageButton) findViewById(R.id.player_overlay_size);
        btnLastCloumn = (TextView) findViewById(R.id.btn_last_cloumn);
        txtCloumnName = (TextView) findViewById(R.id.txt_cloumn_name);
        btnNextCloumn = (TextView) findViewById(R.id.btn_next_cloumn);
        btnLastCloumn.setOnClickListener(this);
        btnNextCloumn.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnLock.setOnClickListener(this);
        btnDlan.setOnClickListener(this);
        mSize.setOnClickListener(this);
        btnPlayAndPause.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        channelName.setText(channel.getChannelName());

        EventHandler em = EventHandler.getInstance();
        em.addHandler(eventHandler);
        // Live mode hides the seek bar and time labels, shows the list button, and fills the list
        // from the application's cached channels for the selected column cloumnPos. When the cache
        // check fails, channels stays empty and no list is built.
        if (!isVod) {
            txtLength.setVisibility(View.GONE);
            txtCurrentTime.setVisibility(View.GONE);
            seekbar.setVisibility(View.INVISIBLE);
            btnList.setVisibility(View.VISIBLE);
            btnList.setOnClickListener(this);
            livelist = new ArrayList<Map<String, Object>>();
            txtCloumnName.setText(AnyApplication.getApplication().liveColumns
                    .get(AnyApplication.getApplication().cloumnPos)
                    .getColumnName());
            if (!Tools.isEpgListEmpty(config.LiveChannelListMap.get(channelUrl))) {
                channels = config.LiveChannelListMap.get(channelUrl);
            }
            if (channels != null && channels.size() > 0) {

                for (int i = 0; i < channels.size(); i++) {
                    Channel channel = channels.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", channel.getChannelName());
                    livelist.add(map);
                }
                AdapterLivePopList adapter = new AdapterLivePopList(config,
                        livelist);
                live_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
				// Picking an entry replaces the channel but keeps num, so the new channel's link
				// at the same index is opened.
				live_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						channel = channels.get(position);
						channelName.setText(channel.getChannelName());
						p2pHandler.sendEmptyMessage(P2P_OPEN_CHANNEL);
					}
				});
            }
        }
    }

    @Override
    protected void onPause() {
        // Leaving for the device list keeps the channel running; any other pause stops all service
        // channels 10 ms later and pauses the view.
        if (!isByDlan) {
            p2pHandler.sendEmptyMessageDelayed(P2P_STOP, 10);
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate, so this branch starts the first playback. Each later
        // resume reopens the channel, which restarts the data checks from a zero count.
        if (isByDlan) {
            isByDlan = false;
        } else {
            p2pHandler.sendEmptyMessageDelayed(P2P_OPEN_CHANNEL, 10);
            videoView.play();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Both the timer and its task are cancelled, so no further samples are scheduled after
        // destruction.
        if(timer != null){
            timer.cancel();
        }
        if(task != null){
            task.cancel();
        }
        EventHandler.getInstance().removeHandler(eventHandler);
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    public void startLoadingAnim() {
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.loading_animation);
        loadingImg.startAnimation(anim);
        loadingImg.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
    }

    public void stopLoadingAnim() {
        loadingImg.clearAnimation();
        loadingImg.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Progress is refreshed only while the overlay is up, no drag is in progress and the video
     * plays.
     */
    protected boolean canShowProgress() {
        return !isDragging && isShowing && videoView.isPlaying();
    }

    public void showOverlay() {
        showOverlay(OVERLAY_TIMEOUT);
    }

    /**
     * Converts libVLC's position fraction into milliseconds of time and puts the result on the
     * seek bar and labels. It returns 0 without touching views when there is no LibVLC. Example:
     * position 0.25 of a 3,600,000 ms program gives 900,000, shown as the current time.
     */
    protected int setOverlayProgress() {

        LibVLC vlc = videoView.getLibVlc();
        if (vlc == null) {
            return 0;
        }
        int currentTime = 0;
        {
            float timePrecent = vlc.getPosition();
            BigDecimal bdTimePrecent = new BigDecimal(timePrecent);
            System.out.println(timePrecent);
            BigDecimal bdTime = new BigDecimal(time);
            bdTimePrecent = bdTimePrecent.multiply(bdTime);
            currentTime = bdTimePrecent.intValue();
            seekbar.setProgress(currentTime);

            if (time >= 0)
                txtCurrentTime.setText(VlcUtil.millisToString(currentTime));
            if (time >= 0) {
                txtLength.setText(VlcUtil.millisToString(time));
            }
        }
        return currentTime;
    }

    /**
     * show overlay
     */
    private void showOverlay(int timeout) {
        // A progress refresh is requested on every call, even when the overlay is already up.
        handler.sendEmptyMessage(SHOW_PROGRESS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!isShowing) {
            isShowing = true;
            if (!isLocked) {
                controlTop.setVisibility(View.VISIBLE);
                btnPlayAndPause.setVisibility(View.VISIBLE);
            }
            controlBottom.setVisibility(View.VISIBLE);
        }
        // Each call with a non-zero timeout restarts the fade countdown, so repeated touches keep
        // the overlay up; a timeout of 0 leaves it shown until it is hidden explicitly.
        Message msg = handler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            handler.removeMessages(FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * hide overlay
     */
    public void hideOverlay(boolean fromUser) {
        // Fullscreen is restored on every call. Fades run only for hides that are not from the
        // user and not locked; after that, all three views are hidden either way.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (isShowing) {
            if (!fromUser && !isLocked) {
                controlTop
                        .startAnimation(AnimationUtils.loadAnimation(this,
                                android.R.anim.fade_out));
                controlBottom.startAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_out));
                btnPlayAndPause.startAnimation(AnimationUtils.loadAnimation(
                        this, android.R.anim.fade_out));
            }
            controlTop.setVisibility(View.INVISIBLE);
            btnPlayAndPause.setVisibility(View.INVISIBLE);
            controlBottom.setVisibility(View.INVISIBLE);
            isShowing = false;
        }
    }

    /**
     * show info without hiding it
     */
    public void showInfo(String text) {
        // Cancelling any pending fade keeps this text up until hideInfo or a timed showInfo
        // schedules a new fade.
        info.setVisibility(View.VISIBLE);
        info.setText(text);
        handler.removeMessages(FADE_OUT_INFO);
    }

    /**
     * show info for the given duration
     */
    public void showInfo(String text, int duration) {
        info.setVisibility(View.VISIBLE);
        info.setText(text);
        handler.removeMessages(FADE_OUT_INFO);
        // A new call replaces any earlier countdown, so the latest duration wins.
        handler.sendEmptyMessageDelayed(FADE_OUT_INFO, duration);
    }

    /**
     * show info for the given duration
     */
    public void showInfo(int textid, int duration) {
        info.setVisibility(View.VISIBLE);
        info.setText(textid);
        handler.removeMessages(FADE_OUT_INFO);
        handler.sendEmptyMessageDelayed(FADE_OUT_INFO, duration);
    }

    /**
     * hide info after the given delay
     */
    public void hideInfo(int delay) {
        handler.sendEmptyMessageDelayed(FADE_OUT_INFO, delay);
    }

    /**
     * hide info immediately
     */
    public void hideInfo() {
        // A zero delay still posts FADE_OUT_INFO to the handler instead of hiding the text inline.
        hideInfo(0);
    }

    public void fadeOutInfo() {
        // The fade plays only for a visible view, so calls on an already hidden info view do not
        // flash it.
        if (info.getVisibility() == View.VISIBLE)
            info.startAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, android.R.anim.fade_out));
        info.setVisibility(View.INVISIBLE);
    }

    /**
     * lock screen.
     */
    private void lockScreen() {
        // Callers set isLocked before this runs; the seek controls and device button are hidden,
        // then hideOverlay(true) removes the controls without animation.
        showInfo(R.string.locked, 1000);
        btnLock.setBackgroundResource(R.drawable.ic_locked);
        btnDlan.setVisibility(View.INVISIBLE);
        txtLength.setVisibility(View.INVISIBLE);
        txtCurrentTime.setVisibility(View.INVISIBLE);
        seekbar.setVisibility(View.INVISIBLE);
        hideOverlay(true);
    }

    /**
     * unlock screen
     */
    private void unlockScreen() {
        showInfo(R.string.unlocked, 1000);
        btnLock.setBackgroundResource(R.drawable.ic_lock);
        btnDlan.setVisibility(View.VISIBLE);
        txtLength.setVisibility(View.VISIBLE);
        txtCurrentTime.setVisibility(View.VISIBLE);
        seekbar.setVisibility(View.VISIBLE);
        // Forcing isShowing to false makes showOverlay set the top bar and play button visible
        // again, which a locked showOverlay had skipped.
        isShowing = false;
        showOverlay();
    }

    // 监听触屏
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // TouchAction is only ever assigned TOUCH_NONE here, so each tap release toggles the
            // overlay, and the method returns false.
            TouchAction = TOUCH_NONE;
            break;

        case MotionEvent.ACTION_UP:
            if (TouchAction != TOUCH_NONE)
                break;
            if (!isShowing) {
                // While the overlay is hidden, a tap first closes an open channel list before a
                // later tap can bring the overlay back.
                if (layoutChannelList.isShown()) {
                    layoutChannelList.setVisibility(View.GONE);
                } else {
                    showOverlay();
                }
            } else {
                hideOverlay(true);
            }
            break;
        }

        return TouchAction != TOUCH_NONE;
    }

    /**
     * change surface size
     */
    public void changeSurfaceSize() {
        // Without a LibVLC instance nothing changes; otherwise the view moves to its next size
        // mode, and the mode's name shows for one second.
        if (videoView.getLibVlc() != null) {
            videoView.switchSurfaceSize();
            switch (videoView.getCurrentSize()) {
            case VideoView.SURFACE_BEST_FIT:
                showInfo(R.string.surface_best_fit, 1000);
                break;
            case VideoView.SURFACE_FILL:
                showInfo(R.string.surface_fill, 1000);
                break;
            case VideoView.SURFACE_16_9:
                showInfo("16:9", 1000);
                break;
            case VideoView.SURFACE_4_3:
                showInfo("4:3", 1000);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.player_overlay_play:
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.play();
            }
            showOverlay();
            // UPDATE_PAUSE_PLAY is posted 50 ms after the play state is toggled.
            handler.sendEmptyMessageDelayed(UPDATE_PAUSE_PLAY, 50);
            break;

            // Moves to the previous live column and wraps from 0 to the last index; for example,
            // with 5 columns, 0 becomes 4. The position is kept on the application object.
            case R.id.btn_last_cloumn:
                livelist = new ArrayList<Map<String, Object>>();
                AnyApplication.getApplication().cloumnPos--;
                if (AnyApplication.getApplication().cloumnPos < 0) {
                    AnyApplication.getApplication().cloumnPos = AnyApplication
                            .getApplication().liveColumns.size() - 1;
                }
                txtCloumnName
                        .setText(AnyApplication.getApplication().liveColumns
                                .get(AnyApplication.getApplication().cloumnPos)
                                .getColumnName());

                channelUrl = AnyApplication.getApplication().liveColumns
                        .get(AnyApplication.getApplication().cloumnPos)
                        .getColumnUrl();
                // With nothing cached, the list is requested and filled later by onGetEpgSuccess;
                // until then, the old list and its click listener stay in place.
                if (Tools
                        .isEpgListEmpty(config.LiveChannelListMap.get(channelUrl))) {
                    EpgListRequest epgList = new EpgListRequest(channelUrl);
                    epgList.setOnGetEpgListListener(this);
                    epgList.startRequest();
                } else {
                    channels = config.LiveChannelListMap.get(channelUrl);
                    if (channels != null && channels.size() > 0) {

                        for (int i = 0; i < channels.size(); i++) {
                            Channel channel = channels.get(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("name", channel.getChannelName());
                            livelist.add(map);
                        }
                        AdapterLivePopList adapter = new AdapterLivePopList(
                                config, livelist);
                        live_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
						live_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									channel = channels.get(position);
									channelName.setText(channel.getChannelName());
									p2pHandler.sendEmptyMessage(P2P_OPEN_CHANNEL);
								}
							});
                    }
                }

                break;

        // Moves to the next column and wraps from the last index back to 0; for example, with 5
        // columns, 4 becomes 0. The rest mirrors the previous-column branch.
        case R.id.btn_next_cloumn:
            livelist = new ArrayList<Map<String, Object>>();
            AnyApplication.getApplication().cloumnPos++;
            if (AnyApplication.getApplication().cloumnPos == AnyApplication
                    .getApplication().liveColumns.size()) {
                AnyApplication.getApplication().cloumnPos = 0;
            }
            txtCloumnName.setText(AnyApplication.getApplication().liveColumns
                    .get(AnyApplication.getApplication().cloumnPos)
                    .getColumnName());
            channelUrl = AnyApplication.getApplication().liveColumns
                    .get(AnyApplication.getApplication().cloumnPos)
                    .getColumnUrl();

            if (Tools.isEpgListEmpty(config.LiveChannelListMap.get(channelUrl))) {
                EpgListRequest epgList = new EpgListRequest(channelUrl);
                epgList.setOnGetEpgListListener(this);
                epgList.startRequest();
            } else {
                channels = config.LiveChannelListMap.get(channelUrl);
                if (channels != null && channels.size() > 0) {

                    for (int i = 0; i < channels.size(); i++) {
                        Channel channel = channels.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", channel.getChannelName());
                        livelist.add(map);
                    }
                    AdapterLivePopList adapter = new AdapterLivePopList(config,
                            livelist);
                    live_list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
					live_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									channel = channels.get(position);
									channelName.setText(channel.getChannelName());
									p2pHandler.sendEmptyMessage(P2P_OPEN_CHANNEL);
								}
							});
                }
            }
            break;

        case R.id.lock_overlay_button:
            if (isLocked) {
                isLocked = false;
                unlockScreen();
            } else {
                isLocked = true;
                lockScreen();
            }
            break;

        case R.id.player_overlay_dlan:
        	// Set before the device list starts, so the onPause that follows does not stop the
        	// channel.
        	isByDlan = true;
            Intent intent = new Intent(VideoPlayerActivity.this,
                    DeviceListAct.class);
            // The device list receives the same film id, format and server that build the local
            // stream URL.
            intent.putExtra("filmid", channel.getLinks().get(num).getFilmId());
            intent.putExtra("format", channel.getLinks().get(num).getFilmFormat());
            intent.putExtra("serverinfo", channel.getChannelServer());
            startActivityForResult(intent, 0);
            break;

        case R.id.player_back:
            finish();
            break;

        case R.id.livelist_overplay:
            // The overlay fades out before the list fades in, so the two do not overlap on screen.
            if (isShowing) {
                hideOverlay(false);
            }
            layoutChannelList.startAnimation(AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_in));
            layoutChannelList.setVisibility(View.VISIBLE);

            break;

        default:
            // Reached by the size button, which is the only registered view without its own case.
            changeSurfaceSize();
            break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Seeking happens only for user drags in VOD mode. progress is in milliseconds and is
        // divided by time to get libVLC's position from 0 to 1; for example, 900,000 of 3,600,000
        // gives 0.25.
        if (fromUser && isVod) {
            float pos = 0;
            pos = (progress * 1.0f) / (time * 1.0f);
            videoView.getLibVlc().setPosition(pos);
            txtCurrentTime.setText(VlcUtil.millisToString(progress));
            showInfo(VlcUtil.millisToString(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Shows the overlay with a fresh timeout while the drag is in progress.
        isDragging = true;
        showOverlay(OVERLAY_TIMEOUT);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging = false;
        // hideInfo removes the time text that onProgressChanged showed without a timeout.
        showOverlay();
        hideInfo();
    }

    @Override
    public void onGetEpgSuccess(final List<Channel> channels, String columnUrl) {
        // Only the current column's list is applied; one for a column already switched away from
        // is dropped. Entries are appended to livelist, which the column buttons empty before
        // requesting.
        if (!columnUrl.equals(channelUrl)) {
            return;
        }
        // The field takes the parameter list, which the item listener below also captures.
        this.channels = channels;
        if (channels != null && channels.size() > 0) {

            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", channel.getChannelName());
                livelist.add(map);
            }
            AdapterLivePopList adapter = new AdapterLivePopList(config,
                    livelist);
            live_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
			// The listener reads the captured parameter list, which this.channels now holds as
			// well; the outer channel field is set, and num stays as the link index.
			live_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							VideoPlayerActivity.this.channel = channels.get(position);
							channelName.setText(VideoPlayerActivity.this.channel.getChannelName());
							p2pHandler.sendEmptyMessage(P2P_OPEN_CHANNEL);
						}
					});
        }

    }

}

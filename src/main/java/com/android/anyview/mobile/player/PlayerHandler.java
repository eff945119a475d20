package com.android.anyview.mobile.player;

import android.os.Message;

import com.android.anyview.mobile.R;

/**
 * Overlay actions keyed by msg.what. It holds the activity only weakly.
 */
public class PlayerHandler extends WeakHandler<VideoPlayerActivity> {

    public PlayerHandler(VideoPlayerActivity owner) {
        super(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        VideoPlayerActivity activity = getOwner();
        if (activity == null) // WeakReference could be GC'ed early
            return;

        switch (msg.what) {
            // hide the overlay
            case 1:
                activity.hideOverlay(false);
                break;
            // fade out the info
            case 2:
                activity.fadeOutInfo();
                break;
            // refresh the progress every second
            case 3:
                // Progress refreshes only for VOD. The message re-posts itself every 1000 ms while
                // canShowProgress() is true. Stopping the loop needs that to turn false or message
                // 3 to be removed.
                if(activity.isVod){
                    activity.setOverlayProgress();
                    if (activity.canShowProgress()) {
                        sendMessageDelayed(obtainMessage(3), 1000);
                    }
                }
                break;
            // update the play/pause button
            case 5:
            	// Shows the pause icon while playing and the play icon otherwise.
            	activity.btnPlayAndPause.setBackgroundResource(activity.videoView.isPlaying()?R.drawable.ic_pause_circle:R.drawable.ic_play_circle);
                break;
        }
    }
};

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
            case VideoPlayerActivity.FADE_OUT:
                activity.hideOverlay(false);
                break;
            // fade out the info
            case VideoPlayerActivity.FADE_OUT_INFO:
                activity.fadeOutInfo();
                break;
            // refresh the progress every second
            case VideoPlayerActivity.SHOW_PROGRESS:
                // Progress refreshes only for VOD. The message re-posts itself every 1000 ms while
                // canShowProgress() is true. Stopping the loop needs that to turn false or
                // SHOW_PROGRESS to be removed.
                if(activity.isVod){
                    activity.setOverlayProgress();
                    if (activity.canShowProgress()) {
                        sendMessageDelayed(obtainMessage(VideoPlayerActivity.SHOW_PROGRESS), 1000);
                    }
                }
                break;
            // update the play/pause button
            case VideoPlayerActivity.UPDATE_PAUSE_PLAY:
            	// Shows the pause icon while playing and the play icon otherwise.
            	activity.btnPlayAndPause.setBackgroundResource(activity.videoView.isPlaying()?R.drawable.ic_pause_circle:R.drawable.ic_play_circle);
                break;
        }
    }
};

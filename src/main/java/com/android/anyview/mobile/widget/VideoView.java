/*
 * Wraps a SurfaceView as the LibVLC video output: it fetches the LibVLC instance from VlcUtil at
 * construction and registers a SurfaceHolder callback. On each surface change the callback
 * attaches the surface to LibVLC with this view as the IVideoPlayer. Frame geometry then arrives
 * through setSurfaceSize, which stores it and posts a message so that changeSurfaceSize runs on
 * the handler's thread. changeSurfaceSize sizes both the surface and its enclosing
 * player_surface_frame from the decor view size, the sample aspect ratio and the mode in
 * currentSize. Playback calls go straight to LibVLC.
 */
package com.android.anyview.mobile.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.anyview.mobile.R;
import com.android.anyview.mobile.player.WeakHandler;
import com.android.anyview.mobile.utils.VlcUtil;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;

/**
 * 视频播放
 * 
 * 功能描述 播放视频
 **/
@SuppressLint("InlinedApi") 
public class VideoView extends SurfaceView implements IVideoPlayer{
	private SurfaceView surface;
	private SurfaceHolder holder;
	private String videoViewPath;
	/**
	 * Starts in 16:9 mode; setDefaultSize forces 16:9 again, but only in portrait.
	 */
	private int currentSize = SURFACE_16_9;
	private Context context;
	private LibVLC libVlc;

	/**
	 * sarNum and sarDen form the sample aspect ratio; when they are equal, including both zero,
	 * changeSurfaceSize treats pixels as square.
	 */
	private int sarDen;
	private int sarNum;
	private int videoWidth;
	private int videoHeight;
	private int videoVisibleWidth;
	private int videoVisibleHeight;
	public static final int SURFACE_BEST_FIT = 0;
	public static final int SURFACE_FILL = 1;
	public static final int SURFACE_16_9 = 2;
	public static final int SURFACE_4_3 = 3;

	public static final String TAG = "VideoView";
	private static final int SURFACE_SIZE = 1;

	public VideoView(Context context) {
		super(context);
		this.context = context;
		initVideoView(context);

	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initVideoView(context);
	}

	private void initVideoView(Context context) {
		try {
			// If LibVLC creation fails, the exception is only printed and libVlc stays null; of
			// the playback methods, only stop checks for that.
			setLibVlc(VlcUtil.getLibVlcInstance());
		} catch (LibVlcException e) {
			e.printStackTrace();
		}
		surface = this;
		holder = surface.getHolder();
		holder.addCallback(callback);
	}

	public LibVLC getLibVlc() {
		return libVlc;
	}

	public void setLibVlc(LibVLC libVlc) {
		this.libVlc = libVlc;
	}

	public String getVideoViewPath() {
		return videoViewPath;
	}

	public boolean isPlaying(){
		return libVlc.isPlaying();
	}
	public void setVideoViewPath(String videoViewPath) {
		this.videoViewPath = videoViewPath;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}

	/**
	 * Change the video size.
	 * 
	 * waning: this method is called by handler, ensure launch it in ui thread.
	 */
	public void changeSurfaceSize() {

		// get screen size
		int sw = ((Activity)context).getWindow().getDecorView().getWidth();
		int sh = ((Activity)context).getWindow().getDecorView().getHeight();
		double dw = sw;
		double dh = sh;

		// getWindow().getDecorView() doesn't always take orientation into
		// account, we have to correct the values
		boolean isPortrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// The width and height are swapped when they disagree with the orientation; for example, a
		// decor view of 1080x1920 reported in landscape becomes dw=1920 and dh=1080.
		if ((sw > sh && isPortrait) || (sw < sh && !isPortrait)) {
			dw = sh;
			dh = sw;
		}

		// Returns before any layout change if either the screen or the video size is still zero,
		// for example before setSurfaceSize has run, so the divisions below never see a zero size.
		if (dw * dh == 0 || videoWidth * videoHeight == 0) {
			Log.e(TAG, "Invalid surface size");
			return;
		}

		// compute the aspect ratio
		double ar, vw;
		// Example: a visible size of 720x576 with a sar of 16:15 gives vw=768 and
		// ar=768/576≈1.333.
		if (sarDen == sarNum) {
			/* No indication about the density, assuming 1:1 */
			vw = videoVisibleWidth;
			ar = (double) videoVisibleWidth / (double) videoVisibleHeight;
		} else {
			/* Use the specified aspect ratio */
			vw = (double) videoVisibleWidth * sarNum / sarDen;
			ar = vw / videoVisibleHeight;
		}

		// compute the display aspect ratio
		double dar = dw / dh;

		// Every mode except FILL shrinks one of dw or dh to match ar. For example, a 1920x1080
		// screen (dar≈1.778) in 4:3 mode has dar>ar, so dw=1080*4/3=1440 and dh stays 1080. FILL
		// keeps the whole screen and stretches the picture, and any value outside 0–3 behaves the
		// same way.
		switch (currentSize) {
		case SURFACE_BEST_FIT:
			if (dar < ar)
				dh = dw / ar;
			else
				dw = dh * ar;
			break;
		case SURFACE_FILL:
			break;
		case SURFACE_16_9:
			ar = 16.0 / 9.0;
			if (dar < ar)
				dh = dw / ar;
			else
				dw = dh * ar;
			break;
		case SURFACE_4_3:
			ar = 4.0 / 3.0;
			if (dar < ar)
				dh = dw / ar;
			else
				dw = dh * ar;
			break;
		}

		// The hosting Activity's layout must contain a FrameLayout with the id
		// player_surface_frame, because its layout params are changed below.
		FrameLayout surfaceFrame = (FrameLayout) ((Activity)context).findViewById(R.id.player_surface_frame);
		
		// force surface buffer size
		holder.setFixedSize(videoWidth, videoHeight);

		// set display size
		ViewGroup.LayoutParams lp = surface.getLayoutParams();
		// The surface is scaled by the full-to-visible ratio so that the visible part spans dw by
		// dh; when the buffer is larger than the visible area, the surface outgrows the frame and
		// the frame crops it.
		lp.width = (int) Math.ceil(videoWidth * dw / videoVisibleWidth);
		lp.height = (int) Math.ceil(videoHeight * dh / videoVisibleHeight);
		surface.setLayoutParams(lp);

		// set frame size (crop if necessary)
		lp = surfaceFrame.getLayoutParams();
		// Using floor here against ceil above keeps the frame no larger than the surface.
		lp.width = (int) Math.floor(dw);
		lp.height = (int) Math.floor(dh);
		surfaceFrame.setLayoutParams(lp);

		surface.invalidate();
	}

	/**
	 * The handler is bound to the looper of the thread that constructs the view, and that is where
	 * queued resizes run.
	 */
	private final Handler handler = new VideoPlayerHandler(this);

	/**
	 * Handles surface size change messages
	 */
	private static class VideoPlayerHandler extends
			WeakHandler<VideoView> {

		public VideoPlayerHandler(VideoView owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoView player = getOwner();

			// If no owner is returned, the message is dropped.
			if (player == null)
				return;

			switch (msg.what) {
			case SURFACE_SIZE:
				player.changeSurfaceSize();
				break;
			}
		}

	}
	

	/**
	 * Set the default size mode of the player
	 */
	
	public void setDefaultSize(){
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			currentSize = VideoView.SURFACE_16_9;
		}
		changeSurfaceSize();
		// The stored geometry is re-submitted, which queues another resize through the handler
		// after the direct call above.
		setSurfaceSize(videoWidth, videoHeight, videoVisibleWidth, videoVisibleHeight, sarNum, sarDen);
	}

	@Override
	public void setSurfaceSize(int width, int height, int visible_width,int visible_height, int sar_num, int sar_den) {
		videoHeight = height;
		videoWidth = width;
		videoVisibleHeight = visible_height;
		videoVisibleWidth = visible_width;
		sarNum = sar_num;
		sarDen = sar_den;
		// The resize is posted rather than done here, so changeSurfaceSize runs on the handler's
		// looper thread whichever thread calls this method.
		Message msg = handler.obtainMessage(SURFACE_SIZE);
		handler.sendMessage(msg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves every touch unconsumed, so it reaches the parent views.
		return false;
	}

	public void playUrl(String url) {
		surface.setKeepScreenOn(true);
		getLibVlc().playMRL(url);
	}
	
	public void stop(){
		if (getLibVlc() != null)
			getLibVlc().stop();
		
	}

	public void switchSurfaceSize() {
		// Position 0 -> Best fit
		// Position 1 -> Fill
		// Position 2 -> 16:9
		// Position 3 -> 4:3
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape, the mode cycles 0→1→2→3→0.
			if (this.currentSize < SURFACE_4_3) {
				this.currentSize += 1;
			} else {
				this.currentSize = SURFACE_BEST_FIT;
			}
			changeSurfaceSize();
		} else {
			// In portrait, the mode toggles between 4:3 and 16:9; from any other mode it goes to
			// 4:3.
			this.currentSize = this.currentSize != SURFACE_4_3 ? SURFACE_4_3 : SURFACE_16_9;
			changeSurfaceSize();
		}
	}
	
	SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

		// createCount limits the pixel-format choice to the first surfaceCreated call of this
		// callback.
		int createCount = 0;

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			System.out.println("Finish destory");
			// Playback is stopped and the surface detached each time the surface is destroyed; a
			// later surfaceChanged attaches the new one.
			stop();
			getLibVlc().detachSurface();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			createCount+=1;
			if (createCount == 1) {
				String chroma = PreferenceManager.getDefaultSharedPreferences(
						context).getString("chroma_format", "");
				// YV12 also needs Gingerbread or later; RV16 selects RGB_565, and any other or
				// missing value selects RGBX_8888.
				if (LibVlcUtil.isGingerbreadOrLater()
						&& chroma.equals("YV12")) {
					holder.setFormat(ImageFormat.YV12);
				} else if (chroma.equals("RV16")) {
					holder.setFormat(PixelFormat.RGB_565);
				} else {
					holder.setFormat(PixelFormat.RGBX_8888);
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (format == PixelFormat.RGBX_8888)
				Log.d(TAG, "Pixel format is RGBX_8888");
			else if (format == PixelFormat.RGB_565)
				Log.d(TAG, "Pixel format is RGB_565");
			else if (format == ImageFormat.YV12)
				Log.d(TAG, "Pixel format is YV12");
			else
				Log.d(TAG, "Pixel format is other/unknown");
			// The surface is reattached on every change, and passing this view lets LibVLC report
			// sizes back through setSurfaceSize.
			getLibVlc().attachSurface(holder.getSurface(), VideoView.this);
		}

	};

	public void pause() {
		libVlc.pause();
	}

	public void play() {
		libVlc.play();
	}

}

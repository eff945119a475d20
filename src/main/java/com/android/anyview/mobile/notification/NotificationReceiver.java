/*
 * Handles JPush broadcasts, and only the notification-opened action does anything: it reports the
 * open, then reads the notification's extra JSON in two layers. The outer object's content is
 * itself a JSON string holding the column id, VOD id and pname. play() turns these into a one-link
 * Channel and starts either StartActivity or VideoPlayerActivity, depending on whether login info
 * exists. The login listener callbacks reuse the same channel and config fields. config is
 * assigned only in the opened branch, and play and both callbacks use it as their Context.
 */
package com.android.anyview.mobile.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.anyview.mobile.AnyApplication;
import com.android.anyview.mobile.R;
import com.android.anyview.mobile.StartActivity;
import com.android.anyview.mobile.player.VideoPlayerActivity;
import com.android.anyview.mobile.utils.Tools;
import com.drarilin.android.ForceTV;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.Link;
import com.drarilin.lib.entity.NotifyJson;
import com.drarilin.lib.request.LoginRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class NotificationReceiver extends BroadcastReceiver  implements LoginRequest.OnLoginListener {
	private static final String TAG = "JPush";
	/**
	 * Created lazily in play and reused while this receiver object lives; onLoginSuccess sends
	 * whatever play last filled in.
	 */
	Channel channel;
	public ForceApplication config;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// The application object is kept as the Context for every activity start and toast in
			// this class.
			config=ForceApplication.getApplication();			
			// Reports the open back to JPush using the message id from the same bundle.
			JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));
			String EXTRA_EXTRA =bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.e("mv","EXTRA_EXTRA"+EXTRA_EXTRA);
			Gson gson = new Gson();
			String columnid="";
			String vodid="";
			String filmid="";
			try {
				// The outer JSON is parsed first; its content string is parsed again below into
				// the object that carries the ids.
				NotifyJson noti1 = gson.fromJson(EXTRA_EXTRA, NotifyJson.class) ;
				Log.e("mv","noti"+noti1.getContent());
				NotifyJson noti = gson.fromJson(noti1.getContent(), NotifyJson.class) ;
				columnid=noti.getColumnid();
				vodid=noti.getVodid();
				filmid=noti.getPname();
			} catch (Exception e) {	}
			// An empty column id or VOD id makes play open StartActivity with no channel.
			play(columnid,vodid,filmid); 
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else {

        }
    }

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void play(String columnid,String vodid,String filmid) {
		if (channel==null){
			channel=new Channel();
		}
		// The client is initialised on every call, before either branch launches anything.
		ForceTV.initForceClient();
		// Both ids are needed to build a playable channel; filmid may be empty, and then the link
		// just has no film id or server.
		if (!Tools.isStringEmpty(columnid)&&!Tools.isStringEmpty(vodid)  ){
			final Intent intentrun = new Intent(); 
			intentrun.setClassName("com.android.anyview.mobile", VideoPlayerActivity.class.getName());
			// If the player class resolves and a player is already open, that player is finished
			// so the new launch replaces it.
			if (intentrun.resolveActivity(config.getPackageManager()) != null) {
			    Log.e("mv","VideoPlayerActivity is run");
			    if (VideoPlayerActivity.instance !=null){
			    	VideoPlayerActivity.instance.finish();	
			    }
			}
			Link link=new Link();
            // filmid is read in groups of three "|"-separated tokens: name, film id, server. For
            // "a|b|c|d|e|f" the last group wins, giving film id "e" and server "f". Tokens left
            // after the last whole group, or a missing film field, are ignored.
            StringTokenizer token=new StringTokenizer(filmid == null ? "" : filmid,"|");
			while (token.countTokens() >= 3) {
				channel.setChannelName(token.nextToken());
				link.setFilmId(token.nextToken());
				channel.setChannelServer(token.nextToken());
			}
			// This overwrites any name taken from filmid, so the displayed name is always the
			// fixed resource string.
			channel.setChannelName(AnyApplication.getAppResources().getString(R.string.txt_yuyue_channel));
			channel.setColumnId(columnid);
			// The format is always "ts"; the link id comes from vodid.
			link.setFilmFormat("ts");
			link.setLinkId(vodid);
			List<Link> links = new ArrayList<>();
			links.add(link);
			channel.setLinks(links);
			Log.e("mv","link"+link.getFilmId());
			Log.e("mv","link"+channel.getChannelServer());
			Log.e("mv","++++++++++++++++++++++++onCreateif");
			// With no login info the channel goes to StartActivity, marked with "where" so it can
			// tell where it came from; otherwise the player opens directly.
			if (ForceApplication.loginInfo == null) {
				Intent intent = new Intent(config, StartActivity.class);
				Bundle bunde = new Bundle();
				bunde.putString("where", "NotificationReceiver");
				bunde.putSerializable("channel", channel);
				intent.putExtras(bunde);
				// NEW_TASK is needed because the start comes from the application context, not
				// from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				config.startActivity(intent);
				
			} else {
				Intent intent = new Intent(config, VideoPlayerActivity.class);
				Bundle bunde = new Bundle();
				bunde.putSerializable("channel", channel);
				intent.putExtras(bunde);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				config.startActivity(intent);
			}
		} else{
			Log.e("mv","++++++++++++++++++++++++onCreateelse");
			// Without both ids the app just opens at StartActivity with no extras.
			Intent intent = new Intent(config, StartActivity.class);
			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			config.startActivity(intent); 

		}
	
	}
	
	/**
	 * Opens the player with the channel and config set by an earlier notification-opened
	 * broadcast.
	 */
	@Override
	public void onLoginSuccess() {
		Log.e("mv", "++++++++++++++++++++++++playVideoPlayerActivity");
		Intent intent = new Intent(config, VideoPlayerActivity.class);
		Bundle bunde = new Bundle();
		bunde.putSerializable("channel", channel);
		intent.putExtras(bunde);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		config.startActivity(intent);
	}

	/**
	 * Shows a long toast; the result code is not examined.
	 */
	@Override
	public void onLoginFailed(int result) {

		Toast.makeText(config, AnyApplication.getAppResources().getString(R.string.txt_login_failed) , Toast.LENGTH_LONG).show();
	}

	
}

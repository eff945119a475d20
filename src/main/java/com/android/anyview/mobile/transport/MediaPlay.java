/*
 * Wraps Cling's Play action for DeviceListAct and reports a failed play as a short toast shown on
 * the UI thread.
 */
package com.android.anyview.mobile.transport;

import android.content.Context;
import android.widget.Toast;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.avtransport.callback.Play;

public class MediaPlay extends Play {

	/**
	 * Must be a DeviceListAct, because failure casts it to post the toast.
	 */
	private Context context;
	public MediaPlay(Context context, Service service) {
		
		super(service);
		this.context=context;
	}
    
	
	/**
	 * Posts the toast through runOnUiThread, so it appears on the UI thread whichever thread
	 * reports the failure.
	 */
	@Override
	public void failure(ActionInvocation invocation,
			UpnpResponse operation, String defaultMsg) {
		((DeviceListAct)context).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Toast toast= Toast.makeText(MediaPlay.this.context, "Gros FAIL PLAY" , Toast.LENGTH_SHORT);
				toast.show();
			}});
		
	}


}

/*
 * Wraps Cling's SetAVTransportURI action, which sends a stream URI with metadata to a renderer,
 * and reports failure as a short toast on DeviceListAct's UI thread.
 */
package com.android.anyview.mobile.transport;

import android.content.Context;
import android.widget.Toast;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.avtransport.callback.SetAVTransportURI;

public class MediaURI extends SetAVTransportURI {

	/**
	 * Must be a DeviceListAct, because failure casts it in order to post the toast.
	 */
	private Context context;
	public MediaURI(Context context, Service service, String uri,
			String metadata) {
		super(service, uri, metadata);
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
				Toast toast= Toast.makeText(MediaURI.this.context, "Gros FAIL SetAVTransportURI" , Toast.LENGTH_SHORT);
				toast.show();


			}

		});

	
	}

}

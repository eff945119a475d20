/*
 * Lists UPnP devices and sends the current film to the one the user taps. onCreate reads filmid,
 * format and serverinfo from the intent, works out the phone's Wi-Fi IPv4 address and binds
 * AnyviewUpnpService. When the service connects, the list is filled from the registry,
 * BrowseRegistryListener is registered and a search starts. The listener posts every add and
 * remove to the UI thread as DeviceDisplay items, which compare equal when their devices do. A tap
 * submits SetAVTransportURI and then Play.
 */
package com.android.anyview.mobile.transport;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.anyview.mobile.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

public class DeviceListAct extends ListActivity {
	private ArrayAdapter<DeviceDisplay> listAdapter;
	private BrowseRegistryListener registryListener = new BrowseRegistryListener();

	private AndroidUpnpService upnpService;
	/**
	 * These defaults are replaced in onCreate by the intent extras, which are null when an extra
	 * is missing.
	 */
	String filmid="" ;
	String format= "ts";
	String localip="";
	String serverinfo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_devicelist);
		Intent intent=getIntent();
		filmid=intent.getStringExtra("filmid");
		format=intent.getStringExtra("format");	
		serverinfo=intent.getStringExtra("serverinfo");	
		try {
			// If this throws, localip stays empty and the http URI built on a tap has no host.
			localip = getLocalIpAddress();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		listAdapter = new ArrayAdapter<DeviceDisplay>(this,android.R.layout.simple_list_item_1);
		setListAdapter(listAdapter);

		// The service is bound through the application context, so unbinding in onDestroy must use
		// that same context.
		getApplicationContext().bindService(new Intent(this, AnyviewUpnpService.class),serviceConnection, Context.BIND_AUTO_CREATE);
	}

	protected void onDestroy() {
		super.onDestroy();
		// upnpService is null if the service never connected or has disconnected; then there is no
		// listener to remove.
		if (upnpService != null)
			upnpService.getRegistry().removeListener(registryListener);

		getApplicationContext().unbindService(serviceConnection);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Device device = listAdapter.getItem(position).getDevice();
		Service service = device.findService(new UDAServiceType("AVTransport"));
		// A device without AVTransport (a media server, a router) cannot be sent the stream.
		if (service == null) {
			return;
		}
		String sUri = "http://"+localip+":9906/"+filmid+"."+format;
		// own TV apps play the stream directly over p2p
		if (device.getDetails().getFriendlyName().equalsIgnoreCase("AnyViewTV")
				|| device.getDetails().getFriendlyName().equalsIgnoreCase("IMissTV"))
		sUri = "p2p://"+serverinfo+"/"+filmid+"."+format;
		System.out.println("url ="+sUri);
		// The URI is submitted before Play; if submitting throws, Play is never sent. Action
		// failures reported later go to MediaURI.failure and MediaPlay.failure.
		ActionCallback setAVTransportURIAction = new MediaURI(DeviceListAct.this, service, sUri, "NO METADATA");
		try {
			upnpService.getControlPoint().execute(setAVTransportURIAction);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		ActionCallback playAction = new MediaPlay(DeviceListAct.this, service);
		try {
			upnpService.getControlPoint().execute(playAction);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		super.onListItemClick(l, v, position, id);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (AndroidUpnpService) service;
			// The list is cleared and refilled through deviceAdded, so devices already in the
			// registry go through the same duplicate check as new ones.
			listAdapter.clear();
			System.out.println("#####@@@@@@");
			for (Device device : upnpService.getRegistry().getDevices()) {
				System.out.println("#####" + device.getDisplayString());
				registryListener.deviceAdded(device);	
			}
			upnpService.getRegistry().addListener(registryListener);

			// The search finds devices not yet in the registry; they arrive through the listener
			// registered just above.
			upnpService.getControlPoint().search();
		}

		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}
	};

	/**
	 * The adapter's item type; equals and hashCode come from the device, so getPosition and remove
	 * find an entry by its device.
	 */
	class DeviceDisplay {
		Device device;

		public DeviceDisplay(Device device) {
			this.device = device;
		}

		public Device getDevice() {
			return device;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			DeviceDisplay that = (DeviceDisplay) o;
			return device.equals(that.device);
		}

		@Override
		public int hashCode() {
			return device.hashCode();
		}

		/**
		 * The adapter shows this text. A name that GBK cannot encode is turned back into its
		 * ISO-8859-1 bytes and read again as UTF-8. Devices Cling has not fully hydrated get a "
		 * *" suffix.
		 */
		@Override
		public String toString() {
			String name = device.getDetails()
					.getFriendlyName();
			boolean isok = Charset.forName("GBK").newEncoder()
					.canEncode(name);
			if (!isok) {
				try {
					byte[] bs = name.getBytes("ISO-8859-1");
					name = new String(bs, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return device.isFullyHydrated() ? name : name + " *";
		}
	}

	class BrowseRegistryListener extends DefaultRegistryListener {

		@Override
		public void remoteDeviceDiscoveryStarted(Registry registry,
				RemoteDevice device) {
			// The device is shown as soon as discovery starts, still marked with " *".
			deviceAdded(device);
		}

		@Override
		public void remoteDeviceDiscoveryFailed(Registry registry,
				final RemoteDevice device, final Exception ex) {
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
			// A device whose discovery failed is taken off the list.
			deviceRemoved(device);
		}

		@Override
		public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
			deviceAdded(device);
		}

		@Override
		public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
			deviceRemoved(device);
		}

		@Override
		public void localDeviceAdded(Registry registry, LocalDevice device) {
			deviceAdded(device);
		}

		@Override
		public void localDeviceRemoved(Registry registry, LocalDevice device) {
			deviceRemoved(device);
		}

		/**
		 * If an equal entry exists, it is removed and put back at the same position so its text
		 * refreshes without reordering; otherwise it is appended.
		 */
		public void deviceAdded(final Device device) {
			runOnUiThread(new Runnable() {

				public void run() {
					System.out.println("%%%%%%%%%%%%%"+device.getDisplayString());
					System.out
							.println("#####@@"+device.getDetails().getFriendlyName());

					DeviceDisplay d = new DeviceDisplay(device);
					int position = listAdapter.getPosition(d);
					if (position >= 0) {
						listAdapter.remove(d);
						listAdapter.insert(d, position);
					} else {
						listAdapter.add(d);
					}
				}
			});
		}

		public void deviceRemoved(final Device device) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Removal works through DeviceDisplay.equals, so a new wrapper around the same
					// device matches.
					listAdapter.remove(new DeviceDisplay(device));
				}
			});
		}

	}

	private String getLocalIpAddress() throws UnknownHostException {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return InetAddress.getByName(String.format("%d.%d.%d.%d", (ipAddress & 0xff),(ipAddress >> 8 & 0xff),(ipAddress >> 16 & 0xff),(ipAddress >> 24 & 0xff))).getHostAddress();
	}
	
}

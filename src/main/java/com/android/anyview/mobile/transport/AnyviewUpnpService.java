package com.android.anyview.mobile.transport;

import org.teleal.cling.android.AndroidUpnpServiceImpl;

/**
 * The UPnP service that DeviceListAct binds; the default configuration serves it.
 */
public class AnyviewUpnpService extends AndroidUpnpServiceImpl {
}

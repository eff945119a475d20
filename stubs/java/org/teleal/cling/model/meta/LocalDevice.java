// Stand-in for the UPnP control point library: a device hosted by this process (none are here).
package org.teleal.cling.model.meta;

public class LocalDevice extends Device {

    public LocalDevice(DeviceDetails details, Service service) {
        super(details, service);
    }
}

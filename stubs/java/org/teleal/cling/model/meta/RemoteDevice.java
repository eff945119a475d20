// Stand-in for the UPnP control point library: a device found on the network.
package org.teleal.cling.model.meta;

public class RemoteDevice extends Device {

    public RemoteDevice(DeviceDetails details, Service service) {
        super(details, service);
    }
}

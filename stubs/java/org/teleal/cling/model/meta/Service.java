// Stand-in for the UPnP control point library: a device's service and the URL it is controlled at.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.UDAServiceType;

public class Service {

    private final UDAServiceType serviceType;
    private final String controlURL;

    public Service(UDAServiceType serviceType, String controlURL) {
        this.serviceType = serviceType;
        this.controlURL = controlURL;
    }

    public UDAServiceType getServiceType() {
        return serviceType;
    }

    public String getControlURL() {
        return controlURL;
    }
}

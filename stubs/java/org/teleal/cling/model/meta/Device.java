// Stand-in for the UPnP control point library: a device with one service. Two devices are equal
// when their names and control URLs are.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.UDAServiceType;

public abstract class Device {

    private final DeviceDetails details;
    private final Service service;

    protected Device(DeviceDetails details, Service service) {
        this.details = details;
        this.service = service;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public String getDisplayString() {
        return details.getFriendlyName() + " (" + service.getControlURL() + ")";
    }

    /** The service and its control URL are known from the start. */
    public boolean isFullyHydrated() {
        return true;
    }

    public Service findService(UDAServiceType type) {
        return service.getServiceType().equals(type) ? service : null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass())
            return false;
        Device that = (Device) o;
        return details.getFriendlyName().equals(that.details.getFriendlyName())
                && service.getControlURL().equals(that.service.getControlURL());
    }

    @Override
    public int hashCode() {
        return details.getFriendlyName().hashCode() * 31 + service.getControlURL().hashCode();
    }
}

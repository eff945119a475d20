// Stand-in for the UPnP control point library: a standard (UPnP forum) service type, version 1.
package org.teleal.cling.model.types;

public class UDAServiceType {

    private final String type;

    public UDAServiceType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDAServiceType && ((UDAServiceType) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return "urn:schemas-upnp-org:service:" + type + ":1";
    }
}

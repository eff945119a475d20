// Stand-in for the UPnP control point library: the devices found so far and the listeners told of them.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {

    private final List<Device> devices = new ArrayList<Device>();
    private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<DefaultRegistryListener>();

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<Device>(devices);
    }

    public void addListener(DefaultRegistryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DefaultRegistryListener listener) {
        listeners.remove(listener);
    }

    /** Keeps a device not known yet and reports it (again, if known) to the listeners. */
    public void addDevice(RemoteDevice device) {
        synchronized (this) {
            if (!devices.contains(device))
                devices.add(device);
        }
        for (DefaultRegistryListener listener : listeners)
            listener.remoteDeviceAdded(this, device);
    }
}

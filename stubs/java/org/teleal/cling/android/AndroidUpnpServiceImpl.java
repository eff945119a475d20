// Stand-in for the UPnP control point library's Android service: binding it returns a Binder
// that is the AndroidUpnpService, holding one registry and its control point.
package org.teleal.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint(registry);
    private final IBinder binder = new UpnpBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class UpnpBinder extends Binder implements AndroidUpnpService {

        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}

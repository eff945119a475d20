// Stand-in for the UPnP control point library: the AVTransport action that starts playing.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class Play extends ActionCallback {

    public Play(Service service) {
        super(service, invocation());
    }

    private static ActionInvocation invocation() {
        ActionInvocation invocation = new ActionInvocation("Play");
        invocation.setInput("InstanceID", "0");
        invocation.setInput("Speed", "1");
        return invocation;
    }
}

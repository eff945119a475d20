// Stand-in for the UPnP control point library: the AVTransport action that sets the media URI.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {

    public SetAVTransportURI(Service service, String uri, String metadata) {
        super(service, invocation(uri, metadata));
    }

    private static ActionInvocation invocation(String uri, String metadata) {
        // Built from its name alone; Cling takes the action from the service instead.
        ActionInvocation invocation = new ActionInvocation("SetAVTransportURI");
        invocation.setInput("InstanceID", "0");
        invocation.setInput("CurrentURI", uri);
        invocation.setInput("CurrentURIMetaData", metadata);
        return invocation;
    }
}

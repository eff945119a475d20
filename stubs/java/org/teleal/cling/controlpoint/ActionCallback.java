// Stand-in for the UPnP control point library: an action to send to a service, with its outcome.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

public abstract class ActionCallback {

    final Service service;
    final ActionInvocation invocation;

    protected ActionCallback(Service service, ActionInvocation invocation) {
        this.service = service;
        this.invocation = invocation;
    }

    public void success(ActionInvocation invocation) {
        System.out.println("UPnP " + invocation.getActionName() + " done");
    }

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}

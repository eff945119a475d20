/*
 * Holds the ActionCallback given at construction and returns it unchanged from getCallback;
 * subclasses can also reach the protected field directly.
 */
package org.teleal.cling.controlpoint.event;

import org.teleal.cling.controlpoint.ActionCallback;

public class ExecuteAction {

    protected ActionCallback callback;

    public ExecuteAction(ActionCallback callback) {
        this.callback = callback;
    }

    public ActionCallback getCallback() {
        return callback;
    }
}

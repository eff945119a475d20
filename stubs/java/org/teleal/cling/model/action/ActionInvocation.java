// Stand-in for the UPnP control point library: an action's name and its input arguments in order.
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionInvocation {

    private final String actionName;
    private final Map<String, String> input = new LinkedHashMap<String, String>();

    public ActionInvocation(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setInput(String name, String value) {
        input.put(name, value);
    }

    public Map<String, String> getInput() {
        return input;
    }
}

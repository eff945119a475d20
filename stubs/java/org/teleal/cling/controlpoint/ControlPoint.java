// Stand-in for the UPnP control point library's control point. search() finds the renderers named
// in the system property "cling.renderers" ("<friendly name>=<control URL>", comma-separated)
// instead of multicasting; execute() posts the action as SOAP to the service's control URL,
// one action at a time in order, on a background thread.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.registry.Registry;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ControlPoint {

    private static final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "upnp-control");
            t.setDaemon(true);
            return t;
        }
    });

    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    /**
     * Only registers the renderers named in the cling.renderers property and sends nothing on the
     * network, unlike Cling, whose search multicasts a discovery request; entries with no name
     * before = are skipped.
     */
    public void search() {
        for (String entry : System.getProperty("cling.renderers", "").split(",")) {
            int eq = entry.indexOf('=');
            if (eq <= 0)
                continue;
            Service service = new Service(new UDAServiceType("AVTransport"), entry.substring(eq + 1).trim());
            registry.addDevice(new RemoteDevice(new DeviceDetails(entry.substring(0, eq).trim()), service));
        }
    }

    public void execute(final ActionCallback callback) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                send(callback);
            }
        });
    }

    private void send(ActionCallback callback) {
        ActionInvocation invocation = callback.invocation;
        String action = invocation.getActionName();
        try {
            String urn = callback.service.getServiceType().toString();
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>");
            xml.append("<u:").append(action).append(" xmlns:u=\"").append(urn).append("\">");
            for (Map.Entry<String, String> arg : invocation.getInput().entrySet()) {
                xml.append('<').append(arg.getKey()).append('>').append(escape(arg.getValue()))
                        .append("</").append(arg.getKey()).append('>');
            }
            xml.append("</u:").append(action).append("></s:Body></s:Envelope>");

            HttpURLConnection conn = (HttpURLConnection) new URL(callback.service.getControlURL()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            conn.setRequestProperty("SOAPACTION", "\"" + urn + "#" + action + "\"");
            OutputStream out = conn.getOutputStream();
            out.write(xml.toString().getBytes("UTF-8"));
            out.close();
            // Only the status line is read and no response body is parsed, so output arguments and
            // UPnP fault details never reach the callback, unlike Cling, which parses the SOAP
            // response.
            int code = conn.getResponseCode();
            String message = conn.getResponseMessage();
            conn.disconnect();
            if (code == 200)
                callback.success(invocation);
            else
                callback.failure(invocation, new UpnpResponse(code, message), action + " failed: " + code + " " + message);
        } catch (Exception e) {
            callback.failure(invocation, null, action + " failed: " + e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

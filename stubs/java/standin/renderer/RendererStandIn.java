// Stand-in for a UPnP media renderer (a TV): a loopback HTTP server whose control URL takes the
// AVTransport actions SetAVTransportURI and Play as SOAP POSTs and records the URI and
// the play state, so a run can read what it was told.
package standin.renderer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Records the URI and play state that SOAP control posts set, and never fetches or plays the
 * media; unlike a real UPnP renderer, it also serves no device description and answers no SSDP
 * discovery, only the control URL.
 */
public class RendererStandIn {

    private static final String URN = "urn:schemas-upnp-org:service:AVTransport:1";

    private final HttpServer server;
    private volatile String uri;
    private volatile String state = "STOPPED";

    private RendererStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts a renderer on 127.0.0.1 (port 0 = any free port). */
    public static RendererStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final RendererStandIn renderer = new RendererStandIn(server);
        server.createContext("/control", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    renderer.control(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return renderer;
    }

    public String controlUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/control";
    }

    /** The last URI set, or null. */
    public String getUri() {
        return uri;
    }

    /** "STOPPED" or "PLAYING". */
    public String getState() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    private void control(HttpExchange exchange) throws IOException {
        String soapAction = exchange.getRequestHeaders().getFirst("SOAPACTION");
        String action = soapAction == null ? "" : soapAction.replace("\"", "");
        action = action.substring(action.indexOf('#') + 1);
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
        } catch (Exception e) {
            answer(exchange, 500, fault(402, "Invalid Args"));
            return;
        }
        if (action.equals("SetAVTransportURI")) {
            String newUri = argument(doc, "CurrentURI");
            if (newUri == null || newUri.length() == 0) {
                answer(exchange, 500, fault(402, "Invalid Args"));
                return;
            }
            uri = newUri;
            state = "STOPPED";
        } else if (action.equals("Play")) {
            if (uri == null) {
                answer(exchange, 500, fault(701, "Transition not available"));
                return;
            }
            state = "PLAYING";
        } else {
            answer(exchange, 500, fault(401, "Invalid Action"));
            return;
        }
        System.out.println("Renderer: " + action + " -> " + state + " " + uri);
        answer(exchange, 200, envelope("<u:" + action + "Response xmlns:u=\"" + URN + "\"/>"));
    }

    /** The text of the first element with this local name, whatever its prefix. */
    private static String argument(Document doc, String name) {
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            String tag = all.item(i).getNodeName();
            if (tag.equals(name) || tag.endsWith(":" + name))
                return all.item(i).getTextContent().trim();
        }
        return null;
    }

    private static String fault(int code, String description) {
        return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code
                + "</errorCode><errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault>");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static void answer(HttpExchange exchange, int code, String xml) throws IOException {
        byte[] body = xml.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

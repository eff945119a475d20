// Stand-in for the ForceTV P2P client (not available here). initForceClient() starts, once per
// process, its local HTTP service on 127.0.0.1:9906; a switched channel's stream is taken from
// the backend at ForceConstant.SERVER_PATH + "/stream/<filmid>.<format>" instead of from peers,
// and served with its duration in the X-Duration-Ms header (0 for live).
package com.drarilin.android;

import com.drarilin.lib.ForceConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ForceTV {

    private static final int PORT = 9906;

    private static HttpServer server;

    // The channel switched to, and its stream once fetched (guarded by ForceTV.class).
    private static String channelId;
    private static String streamFormat = "ts";
    private static byte[] bytes;
    private static String bytesFormat;
    private static long durationMs;
    private static int generation;

    public static synchronized void initForceClient() {
        if (server != null)
            return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            System.out.println("ForceTV: cannot listen on " + PORT + ": " + e);
            return;
        }
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "forcetv-http");
                t.setDaemon(true);
                return t;
            }
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        // The dispatcher thread inherits daemon status from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.equals("/cmd.xml") && "switch_chan".equals(query.get("cmd"))) {
            switchChannel(query.get("id"), query.get("server"));
            answer(exchange, 200, "<root><result ret=\"0\"/></root>");
        } else if (path.equals("/api") && "query_chan_data_info".equals(query.get("func"))) {
            int held;
            synchronized (ForceTV.class) {
                held = bytes == null ? 0 : bytes.length;
            }
            answer(exchange, 200, "<root><datainfo begin=\"0\" end=\"" + held + "\"/></root>");
        } else if (path.equals("/api") && "query_chan_info".equals(query.get("func"))) {
            String xml;
            synchronized (ForceTV.class) {
                xml = channelId == null ? "<root/>"
                        : "<root><channel id=\"" + channelId + "\" timesize=\"" + durationMs + "\"/></root>";
            }
            answer(exchange, 200, xml);
        } else if (path.equals("/api") && "stop_all_chan".equals(query.get("func"))) {
            synchronized (ForceTV.class) {
                generation++;
                channelId = null;
                bytes = null;
                durationMs = 0;
            }
            answer(exchange, 200, "<root><result ret=\"0\"/></root>");
        } else if (path.matches("/[^/]+\\.[^./]+")) {
            int dot = path.lastIndexOf('.');
            serveStream(exchange, path.substring(1, dot), path.substring(dot + 1));
        } else {
            answer(exchange, 404, "<root><result ret=\"-1\"/></root>");
        }
    }

    /** The query is split on '&' only: switch_chan's userid value holds raw '$' and '='. */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<String, String>();
        if (rawQuery == null)
            return map;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    private static void switchChannel(final String id, String chanServer) {
        final int current;
        final String format;
        synchronized (ForceTV.class) {
            current = ++generation;
            channelId = id;
            bytes = null;
            durationMs = 0;
            format = streamFormat;
        }
        System.out.println("ForceTV: switch to " + id + " on " + chanServer);
        Thread fetcher = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long[] duration = new long[1];
                    byte[] data = fetch(id, format, duration);
                    synchronized (ForceTV.class) {
                        if (current == generation && data != null) {
                            bytes = data;
                            bytesFormat = format;
                            durationMs = duration[0];
                        }
                    }
                } catch (IOException e) {
                    System.out.println("ForceTV: cannot fetch " + id + ": " + e);
                }
            }
        }, "forcetv-fetch");
        fetcher.setDaemon(true);
        fetcher.start();
    }

    private static void serveStream(HttpExchange exchange, String id, String format) throws IOException {
        byte[] data;
        long[] duration = new long[1];
        synchronized (ForceTV.class) {
            streamFormat = format;
            data = id.equals(channelId) && format.equals(bytesFormat) ? bytes : null;
            duration[0] = durationMs;
        }
        if (data == null)
            data = fetch(id, format, duration);
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("X-Duration-Ms", String.valueOf(duration[0]));
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** The stream's bytes from the backend, or null when it has no such film. */
    private static byte[] fetch(String id, String format, long[] duration) throws IOException {
        URL url = new URL(ForceConstant.SERVER_PATH + "/stream/" + id + "." + format);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != 200)
                return null;
            String ms = conn.getHeaderField("X-Duration-Ms");
            duration[0] = ms == null ? 0 : Long.parseLong(ms.trim());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static void answer(HttpExchange exchange, int code, String xml) throws IOException {
        byte[] body = xml.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

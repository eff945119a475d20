// Stand-in for the backend server at ForceConstant.SERVER_PATH (not available here); see the class comment.
package standin.backend;

import com.drarilin.lib.ForceConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the backend at ForceConstant.SERVER_PATH: a JDK HttpServer on 127.0.0.1, context
 * /ouss. Every POST path of the request classes in com.drarilin.lib is answered with the XML its
 * parser reads, computed from the request, the catalogue (standin/catalogue.xml) and the accounts
 * kept in memory. GET serves images (/img/...png), stream bytes (/stream/filmid.format) and
 * packages (/download/name.apk). Sign-in is a plain stand-in (guest/123456 and registered users);
 * payments go through a Billing that answers unpaid unless a test installs another.
 */
public class BackendStandIn implements HttpHandler {

    private static final String CONTEXT = "/ouss";
    private static final String DENIED = "<root/>";
    private static final float CARD_VALUE = 10f;
    private static final int VALID_HOURS = 48;
    private static final String[] TEXT_FIELDS = {"description", "country", "zone", "class", "director",
            "actor", "year", "area", "genre", "releaseDate"};
    private static final String[] DETAILS = {"firstname", "lastname", "country", "state", "city",
            "address", "zip", "phone", "email"};
    private static final Billing UNPAID = new Billing() {
        @Override
        public boolean charge(String user, String item, float price) {
            return false;
        }
    };

    /** An account and what belongs to it; rows are kept as maps of the attributes they answer. */
    static class User {
        String id;
        String name;
        String password;
        String typeId = "2";
        String mac;
        boolean suspended;
        boolean firstLogin = true;
        float balance;
        float voip;
        int tickets;
        LocalDateTime created = LocalDateTime.now();
        LocalDateTime ticketsEnd = created;
        LocalDateTime voipEnd = created;
        Set<String> tokens = new HashSet<String>();
        Set<String> bought = new HashSet<String>();
        Map<String, String> details = new LinkedHashMap<String, String>();
        List<Map<String, String>> products = new ArrayList<Map<String, String>>();
        Map<String, Map<String, String>> reservations = new LinkedHashMap<String, Map<String, String>>();
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Catalogue catalogue = new Catalogue();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    private final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
    private final Map<String, Map<String, Float>> scores = new HashMap<String, Map<String, Float>>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private volatile Billing billing = UNPAID;
    private volatile int upgradeVersion = 2;
    private int nextOrder = 1000;

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CONTEXT, this);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "backend-standin");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        addUser("guest", "123456");
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port). */
    public static BackendStandIn start(int port) {
        try {
            BackendStandIn backend = new BackendStandIn(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Installs the payment hook (null = the stand-in's own, which answers unpaid). */
    public void setBilling(Billing billing) {
        this.billing = billing == null ? UNPAID : billing;
    }

    /** The versionCode /upgrade offers (2 by default; the app's is 1). */
    public void setUpgradeVersion(int versionCode) {
        upgradeVersion = versionCode;
    }

    /** Adds (or resets) an account, as /register would. */
    public synchronized void addUser(String name, String password) {
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.name = name;
        user.password = password;
        if (name.equals("guest")) {
            user.typeId = "0";
        }
        users.put(name, user);
    }

    /** A suspended user's login answers code 6. */
    public synchronized void setSuspended(String name, boolean suspended) {
        users.get(name).suspended = suspended;
    }

    public static void main(String[] args) {
        BackendStandIn backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.baseUrl());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (ex.getRequestMethod().equals("GET")) {
                get(ex, path);
                return;
            }
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if (!body.startsWith("<")) {
                params.putAll(form(body));
            }
            String answer;
            synchronized (this) {
                answer = post(path, params, body);
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            } else if (answer.startsWith("<")) {
                send(ex, 200, "text/xml; charset=UTF-8",
                        ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "text/plain; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String post(String path, Map<String, String> p, String body) {
        if (path.startsWith("/channelguide")) {
            return guide(p, path.substring("/channelguide".length()));
        } else if (path.startsWith("/channel")) {
            return channels(p, path.substring("/channel".length()));
        } else if (path.startsWith("/playbackdoc")) {
            return recordings(p, path.substring("/playbackdoc".length()));
        }
        switch (path) {
            case "/login":
            case "/cocounttv_login":
                return login(p);
            case "/member":
                return member(p);
            case "/memberdetaile":
                return memberDetails(p);
            case "/updatememberdetaile":
                return updateMemberDetails(body);
            case "/register":
            case "/registerimiss":
            case "/registermissu":
                return register(p);
            case "/updatepassword":
                return updatePassword(p);
            case "/retrievepassword":
                return root(users.containsKey(p.get("username")) ? "1" : "0");
            case "/binddevice":
                return bindDevice(p);
            case "/epg":
                return epg(p);
            case "/playback":
                return playback(p);
            case "/search":
                return search(p);
            case "/ad":
                return ads(p);
            case "/app":
                return apps(p);
            case "/buychannel":
                return buyChannel(p);
            case "/buyproduct":
                return buyProduct(p);
            case "/product":
                return products(p);
            case "/productcontent":
                return productContent(p);
            case "/myproduct":
                return myProducts(p);
            case "/myorder":
                return myOrders(p);
            case "/order":
                return order(body);
            case "/ordersuccess":
                return orderSuccess(body);
            case "/defray":
                return defray(p);
            case "/reservation":
                return reservation(p);
            case "/commentlist":
                return commentList(p);
            case "/comment":
                return comment(p);
            case "/score":
                return score(p);
            case "/addscore":
                return addScore(p);
            case "/upgrade":
                return upgrade(p);
            default:
                return null;
        }
    }

    // ---- account

    private String login(Map<String, String> p) {
        User user;
        String secretOf;
        if ("1".equals(p.get("type"))) {
            user = userByMac(mac(p.get("mac")));
            secretOf = p.get("mac");
        } else {
            user = users.get(p.get("username"));
            secretOf = user == null ? null : user.password;
        }
        if (user == null) {
            return loginFailed("4");
        } else if (user.suspended) {
            return loginFailed("6");
        } else if (!md5(secretOf + secret()).equalsIgnoreCase(String.valueOf(p.get("key")))) {
            return loginFailed("5");
        }
        String token = UUID.randomUUID().toString();
        user.tokens.add(token);
        StringBuilder sb = new StringBuilder("<root>\n");
        el(sb, "success", "1");
        el(sb, "message", "1");
        el(sb, "username", user.name);
        el(sb, "token", token);
        el(sb, "playkey", md5(token));
        el(sb, "state", user.firstLogin ? "0" : "1");
        el(sb, "freedays", "7");
        user.firstLogin = false;
        return sb.append("</root>").toString();
    }

    private static String loginFailed(String message) {
        return "<root>\n<success>2</success>\n<message>" + message + "</message>\n</root>";
    }

    private String member(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return DENIED;
        }
        StringBuilder sb = new StringBuilder("<root>\n");
        el(sb, "memberid", user.id);
        el(sb, "membername", user.name);
        el(sb, "mac", user.mac);
        el(sb, "balance", money(user.balance));
        el(sb, "typeid", user.typeId);
        el(sb, "typename", user.name.equals("guest") ? "guest" : "member");
        el(sb, "currenttime", LocalDateTime.now().format(Catalogue.TIME));
        sb.append("<movies").append(attr("begintime", user.created.format(Catalogue.TIME)))
                .append(attr("endtime", user.ticketsEnd.format(Catalogue.TIME))).append('>')
                .append(user.tickets).append("</movies>\n");
        sb.append("<voip").append(attr("begintime", user.created.format(Catalogue.TIME)))
                .append(attr("endtime", user.voipEnd.format(Catalogue.TIME))).append('>')
                .append(money(user.voip)).append("</voip>\n");
        el(sb, "playtimes", String.valueOf(VALID_HOURS));
        return sb.append("</root>").toString();
    }

    private String memberDetails(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return DENIED;
        }
        StringBuilder sb = new StringBuilder("<root>\n");
        el(sb, "memberid", user.id);
        el(sb, "membername", user.name);
        for (String field : DETAILS) {
            el(sb, field, user.details.get(field));
        }
        el(sb, "account", user.name);
        el(sb, "terminal", "2");
        return sb.append("</root>").toString();
    }

    private String updateMemberDetails(String body) {
        Element root = xml(body);
        User user = root == null ? null : authorized(root.getAttribute("username"), root.getAttribute("key"));
        if (user == null) {
            return DENIED;
        }
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                user.details.put(((Element) node).getTagName(), node.getTextContent());
            }
        }
        return root("1");
    }

    private String register(Map<String, String> p) {
        String name = p.get("username");
        if (empty(name) || empty(p.get("pwd"))) {
            return root("0");
        } else if (users.containsKey(name)) {
            return root("3");
        }
        addUser(name, p.get("pwd"));
        User user = users.get(name);
        if (!empty(p.get("mtypeid"))) {
            user.typeId = p.get("mtypeid");
        }
        user.details.put("phone", p.get("phone") != null ? p.get("phone") : name);
        user.details.put("email", p.get("email"));
        return root("1");
    }

    private String updatePassword(Map<String, String> p) {
        User user = users.get(p.get("username"));
        String old = String.valueOf(p.get("oldpwd"));
        if (user == null) {
            return root("4");
        } else if (!(old.equals(user.password) || old.equalsIgnoreCase(md5(user.password))) || empty(p.get("newpwd"))) {
            return root("0");
        }
        user.password = p.get("newpwd");
        return root("1");
    }

    private String bindDevice(Map<String, String> p) {
        User user = authorized(p);
        String mac = mac(p.get("mac"));
        if (user == null) {
            return DENIED;
        } else if (mac == null) {
            return root("0");
        } else if (user.mac != null) {
            return root("2");
        } else if (userByMac(mac) != null) {
            return root("3");
        }
        user.mac = mac;
        return root("1");
    }

    // ---- catalogue

    private String epg(Map<String, String> p) {
        Element epg = catalogue.epg(p.get("epgname"));
        if (authorized(p) == null) {
            return DENIED;
        } else if (epg == null) {
            return "<root success=\"0\"/>";
        }
        StringBuilder sb = new StringBuilder();
        column(sb, epg, "root", attr("success", "1"));
        return sb.toString();
    }

    private void column(StringBuilder sb, Element column, String tag, String attrs) {
        String id = column.getAttribute("id");
        sb.append('<').append(tag).append(attrs).append(attr("id", id)).append(attr("name", column.getAttribute("name")))
                .append(">\n");
        el(sb, "img", "/img/col" + id + ".png");
        el(sb, "url", "/" + id);
        for (Element sub : catalogue.children(column, "column")) {
            column(sb, sub, "category", "");
        }
        sb.append("</").append(tag).append(">\n");
    }

    private String channels(Map<String, String> p, String columnUrl) {
        User user = authorized(p);
        Element column = catalogue.column(columnUrl.replaceFirst("^/", ""));
        if (user == null) {
            return DENIED;
        }
        StringBuilder sb = new StringBuilder("<root>\n");
        String open = null;
        for (Element channel : column == null ? new ArrayList<Element>() : catalogue.channelsOf(column)) {
            String home = catalogue.home(channel);
            if (!home.equals(open)) {
                sb.append(open == null ? "" : "</category>\n").append("<category").append(attr("columnid", home)).append(">\n");
                open = home;
            }
            sb.append("<file>\n");
            el(sb, "id", channel.getAttribute("id"));
            el(sb, "name", channel.getAttribute("name"));
            for (String field : TEXT_FIELDS) {
                el(sb, field, channel.getAttribute(field));
            }
            el(sb, "price", channel.getAttribute("price"));
            el(sb, "state", state(channel, user));
            el(sb, "Server", catalogue.server);
            el(sb, "Img", "/img/ch" + channel.getAttribute("id") + ".png");
            links(sb, channel);
            sb.append("</file>\n");
        }
        return sb.append(open == null ? "" : "</category>\n").append("</root>").toString();
    }

    private void links(StringBuilder sb, Element channel) {
        String format = catalogue.format(channel);
        sb.append("<links>\n");
        for (String[] link : catalogue.links(channel)) {
            sb.append("<link>\n");
            el(sb, "vodid", link[0]);
            el(sb, "servertype", "p2p");
            el(sb, "filmname", link[1]);
            el(sb, "filmid", link[2]);
            el(sb, "httpurl", baseUrl() + "/stream/" + link[2] + "." + format);
            el(sb, "format", format);
            el(sb, "type", catalogue.isLive(channel) ? "live" : "vod");
            el(sb, "billurl", catalogue.isLive(channel) ? "/" + channel.getAttribute("id") : null);
            el(sb, "p2pvodtype", channel.getAttribute("p2pvodtype"));
            sb.append("</link>\n");
        }
        sb.append("</links>\n");
    }

    /** 0 free, 2 to pay, 1 bought by this user. */
    private static String state(Element channel, User user) {
        String state = channel.getAttribute("state");
        return state.equals("2") && user.bought.contains(channel.getAttribute("id")) ? "1" : state;
    }

    private String guide(Map<String, String> p, String billUrl) {
        Element channel = catalogue.channel(billUrl.replaceFirst("^/", ""));
        if (authorized(p) == null || channel == null || !catalogue.isLive(channel)) {
            return DENIED;
        }
        // one <links> per day, its label first; text must follow <links ...> (the parser skips it)
        StringBuilder sb = new StringBuilder("<root>\n<file>\n");
        String day = null;
        for (Catalogue.Programme programme : catalogue.guide(channel, LocalDate.now().minusDays(1), 4)) {
            String date = programme.start.toLocalDate().toString();
            if (!date.equals(day)) {
                sb.append(day == null ? "" : "</links>\n").append("<links").append(attr("date", date)).append(">\n");
                day = date;
            }
            sb.append("<link").append(attr("pid", programme.pid)).append(">\n");
            el(sb, "name", programme.name);
            el(sb, "starttime", programme.start.format(Catalogue.TIME));
            el(sb, "endtime", programme.end.format(Catalogue.TIME));
            sb.append("</link>\n");
        }
        return sb.append("</links>\n</file>\n</root>").toString();
    }

    private String playback(Map<String, String> p) {
        if (authorized(p) == null) {
            return DENIED;
        }
        Element playback = catalogue.all("playback").get(0);
        String domain = attr("domain", catalogue.server);
        StringBuilder sb = new StringBuilder("<root").append(attr("id", playback.getAttribute("id")))
                .append(attr("name", playback.getAttribute("name"))).append(domain).append(">\n");
        el(sb, "img", "/img/col" + playback.getAttribute("id") + ".png");
        el(sb, "url", "/");
        for (Element channel : catalogue.named(playback.getAttribute("channels"))) {
            String id = channel.getAttribute("id");
            sb.append("<category").append(attr("id", catalogue.home(channel)))
                    .append(attr("name", channel.getAttribute("name"))).append(domain).append(">\n");
            el(sb, "img", "/img/ch" + id + ".png");
            el(sb, "url", "/" + id);
            sb.append("</category>\n");
        }
        return sb.append("</root>").toString();
    }

    /** The ended programmes of the last three days, filmname "date|time|name". */
    private String recordings(Map<String, String> p, String docUrl) {
        Element channel = catalogue.channel(docUrl.replaceFirst("^/", ""));
        if (authorized(p) == null || channel == null) {
            return DENIED;
        }
        StringBuilder sb = new StringBuilder("<root>\n<file>\n<links>\n");
        LocalDateTime now = LocalDateTime.now();
        for (Catalogue.Programme programme : catalogue.guide(channel, LocalDate.now().minusDays(2), 3)) {
            if (programme.end.isAfter(now)) {
                break;
            }
            sb.append("<link>\n");
            el(sb, "filmname", programme.start.toLocalDate() + "|" + programme.start.toLocalTime() + "|" + programme.name);
            el(sb, "filmid", catalogue.recording(programme));
            el(sb, "format", "ts");
            el(sb, "type", "record");
            sb.append("</link>\n");
        }
        return sb.append("</links>\n</file>\n</root>").toString();
    }

    private String search(Map<String, String> p) {
        Element epg = catalogue.epg(p.get("epgname"));
        String name = String.valueOf(p.get("name")).toLowerCase(Locale.ROOT);
        User user = authorized(p);
        if (user == null) {
            return DENIED;
        }
        StringBuilder sb = new StringBuilder("<root>\n<category>\n");
        Set<String> seen = new HashSet<String>();
        for (Element channel : epg != null ? catalogue.channelsOf(epg) : catalogue.allChannels()) {
            if (!channel.getAttribute("name").toLowerCase(Locale.ROOT).contains(name)
                    || !seen.add(channel.getAttribute("id"))) {
                continue;
            }
            sb.append("<file").append(attr("columnid", catalogue.home(channel))).append(">\n");
            el(sb, "id", channel.getAttribute("id"));
            el(sb, "name", channel.getAttribute("name"));
            el(sb, "description", channel.getAttribute("description"));
            el(sb, "price", channel.getAttribute("price"));
            el(sb, "Server", catalogue.server);
            el(sb, "state", state(channel, user));
            el(sb, "Img", "/img/ch" + channel.getAttribute("id") + ".png");
            links(sb, channel);
            sb.append("</file>\n");
        }
        return sb.append("</category>\n</root>").toString();
    }

    private String ads(Map<String, String> p) {
        if (authorized(p) == null) {
            return DENIED;
        }
        // attributes in the order the parser reads them by position
        StringBuilder sb = new StringBuilder("<root>\n");
        for (Element ad : catalogue.all("ad")) {
            sb.append("<ad").append(attr("restype", ad.getAttribute("restype"))).append(attr("type", ad.getAttribute("type")))
                    .append(attr("mark", ad.getAttribute("mark"))).append(">\n");
            for (int i = 1; i <= Integer.parseInt(ad.getAttribute("images")); i++) {
                sb.append("<img").append(attr("id", String.valueOf(i))).append(attr("url", ad.getAttribute("url")))
                        .append('>').append("/img/ad").append(ad.getAttribute("id")).append('-').append(i).append(".png</img>\n");
            }
            el(sb, "text", ad.getAttribute("text"));
            sb.append("</ad>\n");
        }
        return sb.append("</root>").toString();
    }

    private String apps(Map<String, String> p) {
        if (authorized(p) == null) {
            return DENIED;
        }
        StringBuilder sb = new StringBuilder("<root>\n");
        for (Element app : catalogue.all("app")) {
            sb.append("<app").append(attr("name", app.getAttribute("name"))).append(">\n");
            for (Element item : catalogue.children(app, "item")) {
                sb.append("<item").append(attr("version", item.getAttribute("version")))
                        .append(attr("id", item.getAttribute("id"))).append(">\n");
                el(sb, "name", item.getAttribute("name"));
                sb.append("<url type=\"apk\">").append(esc(baseUrl() + "/download/" + item.getAttribute("mark") + ".apk"))
                        .append("</url>\n");
                el(sb, "mark", item.getAttribute("mark"));
                el(sb, "description", item.getAttribute("description"));
                el(sb, "img", "/img/app" + item.getAttribute("id") + ".png");
                sb.append("</item>\n");
            }
            sb.append("</app>\n");
        }
        return sb.append("</root>").toString();
    }

    // ---- purchases and payments

    private String buyChannel(Map<String, String> p) {
        User user = authorized(p);
        Element channel = catalogue.channel(p.get("channelid"));
        if (user == null) {
            return DENIED;
        } else if (channel == null) {
            return root("0");
        } else if (!state(channel, user).equals("2")) {
            return root("3");
        } else if (user.tickets > 0) {
            user.tickets--;
            user.bought.add(channel.getAttribute("id"));
            return root("5");
        } else if (billing.charge(user.name, "channel:" + channel.getAttribute("id"),
                Float.parseFloat(channel.getAttribute("price")))) {
            user.bought.add(channel.getAttribute("id"));
            return root("1");
        }
        return root("2");
    }

    private String buyProduct(Map<String, String> p) {
        User user = authorized(p);
        Element product = product(p.get("productid"));
        Element info = null;
        for (Element each : product == null ? new ArrayList<Element>() : catalogue.children(product, "info")) {
            if (each.getAttribute("id").equals(p.get("infoid"))) {
                info = each;
            }
        }
        if (user == null) {
            return DENIED;
        } else if (info == null) {
            return root("3");
        } else if (!billing.charge(user.name, "product:" + product.getAttribute("id") + "/" + info.getAttribute("id"),
                Float.parseFloat(info.getAttribute("price")))) {
            return root("2");
        }
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime end = now.plusDays(Long.parseLong(info.getAttribute("timeperiod")));
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("id", product.getAttribute("id"));
        row.put("name", product.getAttribute("name"));
        row.put("starttime", now.format(Catalogue.TIME));
        row.put("endtime", end.format(Catalogue.TIME));
        user.products.add(row);
        for (Element channel : catalogue.named(product.getAttribute("channels"))) {
            user.bought.add(channel.getAttribute("id"));
        }
        if (Integer.parseInt(info.getAttribute("movies")) > 0) {
            user.tickets += Integer.parseInt(info.getAttribute("movies"));
            user.ticketsEnd = end.isAfter(user.ticketsEnd) ? end : user.ticketsEnd;
        }
        if (Float.parseFloat(info.getAttribute("voiptime")) > 0) {
            user.voip += Float.parseFloat(info.getAttribute("voiptime"));
            user.voipEnd = end.isAfter(user.voipEnd) ? end : user.voipEnd;
        }
        return root("1");
    }

    private Element product(String id) {
        for (Element product : catalogue.all("product")) {
            if (product.getAttribute("id").equals(id)) {
                return product;
            }
        }
        return null;
    }

    private String products(Map<String, String> p) {
        if (authorized(p) == null) {
            return DENIED;
        }
        StringBuilder sb = new StringBuilder("<root>\n");
        for (Element product : catalogue.all("product")) {
            sb.append("<product>\n");
            el(sb, "id", product.getAttribute("id"));
            el(sb, "name", product.getAttribute("name"));
            el(sb, "description", product.getAttribute("description"));
            for (Element info : catalogue.children(product, "info")) {
                sb.append("<info");
                for (String name : new String[] {"id", "type", "timeperiod", "price", "movies", "voiptime"}) {
                    sb.append(attr(name, info.getAttribute(name)));
                }
                sb.append("/>\n");
            }
            sb.append("</product>\n");
        }
        return sb.append("</root>").toString();
    }

    private String productContent(Map<String, String> p) {
        Element product = product(p.get("productid"));
        if (authorized(p) == null) {
            return DENIED;
        }
        // the parser attaches the channels on </root>
        StringBuilder sb = new StringBuilder("<root>\n");
        if (product != null) {
            for (Element channel : catalogue.named(product.getAttribute("channels"))) {
                sb.append("<channel").append(attr("id", channel.getAttribute("id")))
                        .append(attr("name", channel.getAttribute("name"))).append("/>\n");
            }
        }
        return sb.append("</root>").toString();
    }

    private String myProducts(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return DENIED;
        }
        StringBuilder sb = new StringBuilder("<root>\n");
        for (Map<String, String> row : user.products) {
            sb.append("<product>\n");
            el(sb, "id", row.get("id"));
            el(sb, "name", row.get("name"));
            el(sb, "currenttime", LocalDateTime.now().format(Catalogue.TIME));
            el(sb, "starttime", row.get("starttime"));
            el(sb, "endtime", row.get("endtime"));
            sb.append("</product>\n");
        }
        return sb.append("</root>").toString();
    }

    private String myOrders(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return DENIED;
        }
        StringBuilder sb = new StringBuilder("<root>\n");
        for (Map<String, String> order : orders.values()) {
            if (order.get("user").equals(user.name)) {
                sb.append("<order");
                for (String name : new String[] {"ordernumber", "totalprice", "ordertime", "status"}) {
                    sb.append(attr(name, order.get(name)));
                }
                sb.append(">\n<product").append(attr("name", order.get("name"))).append(attr("price", order.get("price")))
                        .append("/>\n</order>\n");
            }
        }
        return sb.append("</root>").toString();
    }

    /** Creates an unpaid order from <root username key><product id name price/></root>. */
    private String order(String body) {
        Element root = xml(body);
        User user = root == null ? null : authorized(root.getAttribute("username"), root.getAttribute("key"));
        Element product = root == null ? null : (Element) root.getElementsByTagName("product").item(0);
        if (user == null || product == null) {
            return DENIED;
        }
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("user", user.name);
        order.put("ordernumber", String.valueOf(nextOrder++));
        order.put("totalprice", product.getAttribute("price"));
        order.put("ordertime", LocalDateTime.now().format(Catalogue.TIME));
        order.put("status", "0");
        order.put("id", product.getAttribute("id"));
        order.put("name", product.getAttribute("name"));
        order.put("price", product.getAttribute("price"));
        orders.put(order.get("ordernumber"), order);
        return "<root" + attr("ordernumber", order.get("ordernumber")) + attr("totalprice", order.get("totalprice")) + ">\n"
                + "<product" + attr("name", order.get("name")) + attr("price", order.get("price")) + "/>\n</root>";
    }

    /** Pays the order the body names (ordernumber="N" or <ordernumber>N): 1 paid, 0 not. */
    private String orderSuccess(String body) {
        Matcher m = Pattern.compile("ordernumber\\W*(\\w+)").matcher(body);
        Map<String, String> order = m.find() ? orders.get(m.group(1)) : null;
        if (order == null) {
            return root("0");
        } else if (order.get("status").equals("1")) {
            return root("1");
        }
        float total = Float.parseFloat(order.get("totalprice"));
        if (!billing.charge(order.get("user"), "order:" + order.get("ordernumber"), total)) {
            return root("0");
        }
        order.put("status", "1");
        if (order.get("id").equals("0")) {
            users.get(order.get("user")).balance += total;
        }
        return root("1");
    }

    /** Recharge card: its value is charged through Billing; 2 = card unknown. */
    private String defray(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return DENIED;
        } else if (empty(p.get("card")) || !billing.charge(user.name, "card:" + p.get("card"), CARD_VALUE)) {
            return root("2");
        }
        user.balance += CARD_VALUE;
        return root("1");
    }

    // ---- reservations, comments, scores, upgrade

    private String reservation(Map<String, String> p) {
        User user = authorized(p);
        String type = String.valueOf(p.get("type"));
        String pid = p.get("pid");
        if (user == null) {
            return "<root success=\"0\"/>";
        } else if (type.equals("0")) {
            StringBuilder sb = new StringBuilder("<root>\n");
            for (Map<String, String> row : user.reservations.values()) {
                sb.append("<program");
                for (Map.Entry<String, String> entry : row.entrySet()) {
                    sb.append(attr(entry.getKey(), entry.getValue()));
                }
                sb.append("/>\n");
            }
            return sb.append("</root>").toString();
        } else if (type.equals("2")) {
            return reserved(user.reservations.remove(String.valueOf(pid)) != null ? "1" : "0", pid);
        } else if (!type.equals("1")) {
            return reserved("4", pid);
        }
        Catalogue.Programme programme = catalogue.programme(pid);
        if (programme == null) {
            return reserved("4", pid);
        } else if (!programme.end.isAfter(LocalDateTime.now())) {
            return reserved("3", pid);
        } else if (user.reservations.containsKey(pid)) {
            return reserved("2", pid);
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("channelid", pid.substring(0, pid.indexOf('-')));
        row.put("starttime", programme.start.format(Catalogue.TIME));
        row.put("endtime", programme.end.format(Catalogue.TIME));
        row.put("pname", empty(p.get("pname")) ? programme.name : p.get("pname"));
        row.put("pid", pid);
        user.reservations.put(pid, row);
        return reserved("1", pid);
    }

    /** success comes first: the parser takes the root's first attribute. */
    private static String reserved(String result, String pid) {
        StringBuilder sb = new StringBuilder("<root success=\"1\">\n");
        el(sb, "result", result);
        el(sb, "pid", pid);
        return sb.append("</root>").toString();
    }

    private String commentList(Map<String, String> p) {
        if (authorized(p) == null) {
            return DENIED;
        }
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Map<String, String> row = comments.get(i);
            if (row.get("docid").equals(p.get("docid")) && row.get("type").equals(String.valueOf(p.get("type")))) {
                list.add(row);
            }
        }
        int start = number(p.get("start"), 0);
        int end = Math.min(list.size(), start + number(p.get("length"), list.size()));
        StringBuilder sb = new StringBuilder("<root>\n<comments").append(attr("size", String.valueOf(list.size()))).append(">\n");
        for (int i = Math.max(start, 0); i < end; i++) {
            sb.append("<comment").append(attr("username", list.get(i).get("username")))
                    .append(attr("date", list.get(i).get("date"))).append('>')
                    .append(esc(list.get(i).get("content"))).append("</comment>\n");
        }
        return sb.append("</comments>\n</root>").toString();
    }

    private String comment(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return DENIED;
        } else if (empty(p.get("docid")) || empty(p.get("content"))) {
            return root("0");
        }
        Map<String, String> row = new HashMap<String, String>();
        row.put("docid", p.get("docid"));
        row.put("type", String.valueOf(p.get("type")));
        row.put("username", user.name);
        row.put("date", LocalDateTime.now().format(Catalogue.TIME));
        row.put("content", p.get("content"));
        comments.add(row);
        return root("1");
    }

    /** The document's average score ("0" when none). */
    private String score(Map<String, String> p) {
        if (authorized(p) == null) {
            return DENIED;
        }
        Map<String, Float> given = scores.get(p.get("docid") + "/" + p.get("type"));
        if (given == null) {
            return root("0");
        }
        float sum = 0;
        for (Float score : given.values()) {
            sum += score;
        }
        return root(new BigDecimal(sum / given.size()).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
    }

    /** One score per user and document; a later one replaces it. */
    private String addScore(Map<String, String> p) {
        User user = authorized(p);
        if (user == null) {
            return DENIED;
        }
        try {
            float score = Float.parseFloat(String.valueOf(p.get("num")));
            String doc = p.get("docid") + "/" + p.get("type");
            if (!scores.containsKey(doc)) {
                scores.put(doc, new HashMap<String, Float>());
            }
            scores.get(doc).put(user.name, score);
            return root("1");
        } catch (NumberFormatException e) {
            return root("0");
        }
    }

    /** Three CRLF lines: [android], x=versionCode, x=package URL. */
    private String upgrade(Map<String, String> p) {
        if (authorized(p) == null) {
            return "";
        }
        return "[android]\r\nx=" + upgradeVersion + "\r\nx=" + baseUrl() + "/download/anyview.apk";
    }

    // ---- GET: images, streams, packages

    private void get(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", file(path));
        } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", file(path));
        } else if (path.startsWith("/stream/") && path.indexOf('.') > 0) {
            String filmid = path.substring("/stream/".length(), path.lastIndexOf('.'));
            long duration = catalogue.durationMs(filmid);
            if (duration < 0) {
                send(ex, 404, "text/plain; charset=UTF-8", ("no such film: " + filmid).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // MPEG transport stream packets (sync byte 0x47) with bytes seeded by the film id
            byte[] data = new byte[188 * 32];
            new Random(filmid.hashCode()).nextBytes(data);
            for (int i = 0; i < data.length; i += 188) {
                data[i] = 0x47;
            }
            ex.getResponseHeaders().set("X-Duration-Ms", String.valueOf(duration));
            send(ex, 200, "application/octet-stream", data);
        } else {
            send(ex, 404, "text/plain; charset=UTF-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A PNG of one colour picked by the path, or a small package zip; made once per path. */
    private synchronized byte[] file(String path) throws IOException {
        if (!files.containsKey(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (path.endsWith(".png")) {
                BufferedImage image = new BufferedImage(96, 54, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.5f, 0.8f);
                for (int x = 0; x < image.getWidth(); x++) {
                    for (int y = 0; y < image.getHeight(); y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ImageIO.write(image, "png", out);
            } else {
                ZipOutputStream zip = new ZipOutputStream(out);
                ZipEntry entry = new ZipEntry("standin.bin");
                entry.setTime(0);
                zip.putNextEntry(entry);
                byte[] data = new byte[4096];
                new Random(path.hashCode()).nextBytes(data);
                zip.write(data);
                zip.closeEntry();
                zip.close();
            }
            files.put(path, out.toByteArray());
        }
        return files.get(path);
    }

    // ---- helpers

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Element xml(String body) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private User authorized(Map<String, String> p) {
        return authorized(p.get("username"), p.get("key"));
    }

    /** The named user when key = MD5(ENCRYPTED_STRING + one of the tokens handed to it). */
    private User authorized(String name, String key) {
        User user = name == null ? null : users.get(name);
        if (user != null && key != null) {
            for (String token : user.tokens) {
                if (md5(secret() + token).equalsIgnoreCase(key)) {
                    return user;
                }
            }
        }
        return null;
    }

    private User userByMac(String mac) {
        for (User user : users.values()) {
            if (mac != null && mac.equals(user.mac)) {
                return user;
            }
        }
        return null;
    }

    /** aa:bb:cc:dd:ee:ff from six hex pairs separated by ':', '/', '-' or blanks; else null. */
    private static String mac(String text) {
        String mac = text == null ? "" : text.trim().toLowerCase(Locale.ROOT).replaceAll("[/\\s-]", ":");
        return mac.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}") ? mac : null;
    }

    /**
     * ENCRYPTED_STRING as the app has it. ForceConstant only loads under Android or Robolectric
     * (its initializer asks android.os.Environment), so main alone uses the first commit's value.
     */
    private static String secret() {
        try {
            return ForceConstant.ENCRYPTED_STRING;
        } catch (LinkageError e) {
            return "ENCRYPTION_KEY_PLACEHOLDER";
        }
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String root(String result) {
        return "<root" + attr("result", result) + "/>";
    }

    private static void el(StringBuilder sb, String tag, String text) {
        if (text != null && !text.isEmpty()) {
            sb.append('<').append(tag).append('>').append(esc(text)).append("</").append(tag).append(">\n");
        }
    }

    private static String attr(String name, String value) {
        return " " + name + "=\"" + esc(value == null ? "" : value) + "\"";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String money(float value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}

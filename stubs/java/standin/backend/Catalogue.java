// Part of the backend stand-in: its catalogue, read from stubs/resources/standin/catalogue.xml.
package standin.backend;

import java.io.InputStream;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Catalogue of the backend stand-in, read from standin/catalogue.xml on the class path. Besides
 * the columns, channels, ads, products and apps of the file it derives the links of a channel
 * (vod ids, film ids), the programme guide of a live channel (a fixed grid of slots cycling
 * through its programme names, over days relative to today), its recordings and film durations.
 */
class Catalogue {

    static final int SLOT_MINUTES = 120;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    // l<channel> live, v<channel>e<episode> VOD, r<channel>t<start> recording
    private static final Pattern PID = Pattern.compile("(\\d+)-(\\d{8})\\d{4}");
    private static final Pattern FILM = Pattern.compile("([lvr])(\\d+)(?:e(\\d+)|t(\\d{12}))?");

    /** One programme of a guide; pid = channel id + "-" + start as yyyyMMddHHmm. */
    static class Programme {
        String pid;
        String name;
        LocalDateTime start;
        LocalDateTime end;
    }

    final String server;
    private final Element root;
    private final Map<String, Element> columns = new HashMap<String, Element>();
    private final Map<String, Element> channels = new LinkedHashMap<String, Element>();

    Catalogue() {
        try {
            InputStream in = Catalogue.class.getResourceAsStream("/standin/catalogue.xml");
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException("standin/catalogue.xml", e);
        }
        server = root.getAttribute("server");
        NodeList list = root.getElementsByTagName("column");
        for (int i = 0; i < list.getLength(); i++) {
            Element column = (Element) list.item(i);
            columns.put(column.getAttribute("id"), column);
        }
        list = root.getElementsByTagName("channel");
        for (int i = 0; i < list.getLength(); i++) {
            Element channel = (Element) list.item(i);
            channels.put(channel.getAttribute("id"), channel);
        }
    }

    /** The top column named epg="name", or null. */
    Element epg(String name) {
        for (Element column : children(root, "column")) {
            if (column.getAttribute("epg").equals(name)) {
                return column;
            }
        }
        return null;
    }

    Element column(String id) {
        return columns.get(id);
    }

    Element channel(String id) {
        return channels.get(id);
    }

    /** Direct child elements of parent named tag. */
    List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(tag)) {
                list.add((Element) node);
            }
        }
        return list;
    }

    /** Top-level ads, products, apps or playback columns. */
    List<Element> all(String tag) {
        return children(root, tag);
    }

    /** Channels a column lists: its own and those named in channels="...", else all below it. */
    List<Element> channelsOf(Element column) {
        List<Element> list = children(column, "channel");
        list.addAll(named(column.getAttribute("channels")));
        if (list.isEmpty()) {
            NodeList below = column.getElementsByTagName("channel");
            for (int i = 0; i < below.getLength(); i++) {
                list.add((Element) below.item(i));
            }
        }
        return list;
    }

    /** Every channel, in file order. */
    List<Element> allChannels() {
        return new ArrayList<Element>(channels.values());
    }

    /** The channels of a space-separated id list. */
    List<Element> named(String ids) {
        List<Element> list = new ArrayList<Element>();
        for (String id : ids.trim().split("\\s+")) {
            if (channels.containsKey(id)) {
                list.add(channels.get(id));
            }
        }
        return list;
    }

    /** Id of the column a channel belongs to. */
    String home(Element channel) {
        return ((Element) channel.getParentNode()).getAttribute("id");
    }

    boolean isLive(Element channel) {
        return channel.getAttribute("guide").length() > 0;
    }

    String format(Element channel) {
        String format = channel.getAttribute("format");
        return format.length() > 0 ? format : isLive(channel) ? "ts" : "mp4";
    }

    private int episodes(Element channel) {
        String episodes = channel.getAttribute("episodes");
        return episodes.length() > 0 ? Integer.parseInt(episodes) : 1;
    }

    /** The links of a channel: {vodid, filmname, filmid}, one per episode. */
    List<String[]> links(Element channel) {
        String id = channel.getAttribute("id");
        String name = channel.getAttribute("name");
        List<String[]> links = new ArrayList<String[]>();
        if (isLive(channel) || channel.getAttribute("minutes").length() == 0) {
            links.add(new String[] {id + "01", name, "l" + id});
            return links;
        }
        int episodes = episodes(channel);
        for (int i = 1; i <= episodes; i++) {
            links.add(new String[] {id + (i < 10 ? "0" : "") + i, episodes > 1 ? name + " " + i : name,
                    "v" + id + "e" + i});
        }
        return links;
    }

    /** The guide of a live channel over days from the given date (empty for other channels). */
    List<Programme> guide(Element channel, LocalDate from, int days) {
        List<Programme> list = new ArrayList<Programme>();
        if (!isLive(channel)) {
            return list;
        }
        String[] names = channel.getAttribute("guide").split("\\|");
        for (int d = 0; d < days; d++) {
            LocalDate day = from.plusDays(d);
            for (int slot = 0; slot < 24 * 60 / SLOT_MINUTES; slot++) {
                Programme programme = new Programme();
                programme.start = day.atStartOfDay().plusMinutes(slot * SLOT_MINUTES);
                programme.end = programme.start.plusMinutes(SLOT_MINUTES);
                programme.name = names[(slot + day.getDayOfYear()) % names.length];
                programme.pid = channel.getAttribute("id") + "-" + programme.start.format(STAMP);
                list.add(programme);
            }
        }
        return list;
    }

    /** The programme a pid names, or null. */
    Programme programme(String pid) {
        Matcher m = PID.matcher(pid == null ? "" : pid);
        Element channel = m.matches() ? channels.get(m.group(1)) : null;
        if (channel == null) {
            return null;
        }
        try {
            for (Programme programme : guide(channel, LocalDate.parse(m.group(2), DateTimeFormatter.BASIC_ISO_DATE), 1)) {
                if (programme.pid.equals(pid)) {
                    return programme;
                }
            }
        } catch (DateTimeException e) {
            // not a date
        }
        return null;
    }

    /** Film id of the recording of a programme. */
    String recording(Programme programme) {
        return "r" + programme.pid.replace("-", "t");
    }

    /** Length of a film in ms: 0 live, the VOD or recording length, -1 for an unknown film. */
    long durationMs(String filmid) {
        Matcher m = FILM.matcher(filmid);
        Element channel = m.matches() ? channels.get(m.group(2)) : null;
        if (channel == null) {
            return -1;
        }
        if (m.group(1).equals("l") && m.group(3) == null && m.group(4) == null
                && (isLive(channel) || channel.getAttribute("minutes").length() == 0)) {
            return 0;
        }
        if (m.group(1).equals("r") && m.group(4) != null && isLive(channel)) {
            return SLOT_MINUTES * 60000L;
        }
        if (m.group(1).equals("v") && m.group(3) != null && !isLive(channel)
                && channel.getAttribute("minutes").length() > 0) {
            int episode = Integer.parseInt(m.group(3));
            if (episode >= 1 && episode <= episodes(channel)) {
                return Long.parseLong(channel.getAttribute("minutes")) * 60000L;
            }
        }
        return -1;
    }
}

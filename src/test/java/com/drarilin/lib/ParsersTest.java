/*
 * Feeds small hand-written XML documents to the library's parsers and SAX column readers and
 * checks the entities they build: channel lists, programme guides with day headers, member
 * accounts, ads, result codes, column trees, catch-up details and the local P2P service's status
 * answers. Each test builds its input through xml() and reads some values by field name through
 * LibraryRequestsTest.field where the test uses no getter.
 */
package com.drarilin.lib;

import static com.drarilin.lib.LibraryRequestsTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarilin.lib.entity.Ad;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.ChannelBill;
import com.drarilin.lib.entity.EpgColumn;
import com.drarilin.lib.entity.LiveBackChannel;
import com.drarilin.lib.entity.LiveBackDetails;
import com.drarilin.lib.entity.MemberInfo;
import com.drarilin.lib.entity.P2PInfo;
import com.drarilin.lib.parser.AdParser;
import com.drarilin.lib.parser.ChannelBillParser;
import com.drarilin.lib.parser.ChannelParser;
import com.drarilin.lib.parser.DownLoadInfoParser;
import com.drarilin.lib.parser.MemberParser;
import com.drarilin.lib.parser.P2PInfoParser;
import com.drarilin.lib.parser.PlayBackChannelParser;
import com.drarilin.lib.parser.RootParser;
import com.drarilin.lib.parser.SaxPersonService;
import com.drarilin.lib.parser.XmlVodColumnHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Robolectric supplies the Android framework on the JVM, so the parsers run here as they would in
 * the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * A parser consumes its stream, so every parse, even of the same text, needs its own call;
     * UTF-8 keeps the bytes matching the XML default encoding.
     */
    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    // ChannelParser: a <category> without attributes keeps the column id; each channel gets its own links.
    @Test
    public void channelParserColumnIdAndLinks() throws Exception {
        // Three categories with one file each give three channels; the middle category has no
        // columnid attribute, and its channel is expected to carry "11" over from the category
        // before it rather than null.
        List<Channel> channels = new ChannelParser().parse(xml("<root>\n<category columnid=\"11\">\n"
                + "<file>\n<id>101</id>\n<name>World News</name>\n<price>0</price>\n<state>0</state>\n"
                + "<links>\n<link>\n<vodid>10101</vodid>\n<filmid>l101</filmid>\n<format>ts</format>\n"
                + "<billurl>/101</billurl>\n</link>\n</links>\n</file>\n</category>\n<category>\n"
                + "<file>\n<id>102</id>\n<name>Finance 24</name>\n<state>2</state>\n<links>\n"
                + "<link>\n<filmid>a</filmid>\n</link>\n<link>\n<filmid>b</filmid>\n</link>\n</links>\n</file>\n"
                + "</category>\n<category columnid=\"12\">\n<file>\n<id>111</id>\n</file>\n</category>\n</root>"));
        assertEquals(3, channels.size());
        Channel first = channels.get(0), second = channels.get(1);
        assertEquals("11", first.getColumnId());
        assertEquals(1, first.getLinks().size());
        // The <link> children land in differently named getters: billurl in getBillsUrl, vodid in
        // getLinkId and filmid in getFilmId.
        assertEquals("/101", first.getLinks().get(0).getBillsUrl());
        assertEquals("10101", first.getLinks().get(0).getLinkId());
        assertEquals("11", second.getColumnId());
        assertEquals("2", second.getChannelState());
        // Both links of the second channel hold only a filmid, and index 1 is "b", so links keep
        // document order.
        assertEquals("b", second.getLinks().get(1).getFilmId());
        assertEquals(2, second.getLinks().size());
        assertEquals("12", channels.get(2).getColumnId());
        // A file with no <links> element leaves its list null, not empty, so callers must check
        // for null.
        assertNull(channels.get(2).getLinks());
    }

    // ChannelBillParser: each <links date> adds a header entry before its programmes.
    @Test
    public void channelBillParserDayHeaders() throws Exception {
        // Two <links> days with one and two programmes give five entries in this order: first
        // day's header, Night Edition, second day's header, Morning, Report; so index 2 is a
        // header and index 4 is Report.
        List<ChannelBill> bills = new ChannelBillParser().parse(xml("<root>\n<file>\n"
                + "<links date=\"2024-05-01\">\n<link pid=\"101-202405012200\">\n<name>Night Edition</name>\n"
                + "<starttime>2024-05-01 22:00:00</starttime>\n<endtime>2024-05-02 00:00:00</endtime>\n</link>\n"
                + "</links>\n<links date=\"2024-05-02\">\n<link pid=\"101-202405020000\">\n<name>Morning</name>\n"
                + "<starttime>2024-05-02 00:00:00</starttime>\n<endtime>2024-05-02 02:00:00</endtime>\n</link>\n"
                + "<link pid=\"101-202405020200\">\n<name>Report</name>\n"
                + "<starttime>2024-05-02 02:00:00</starttime>\n<endtime>2024-05-02 04:00:00</endtime>\n</link>\n"
                + "</links>\n</file>\n</root>"));
        assertEquals(5, bills.size());
        ChannelBill header = bills.get(2), programme = bills.get(4);
        assertEquals("2024-05-02", header.getName());
        // A header carries its day in the name, an empty start time and a null pid, which is what
        // tells it apart from a programme.
        assertEquals("", header.getStartTime());
        assertNull(header.getPid());
        assertEquals("Night Edition", bills.get(1).getName());
        assertEquals("101-202405020200", programme.getPid());
        assertEquals("2024-05-02 02:00:00", programme.getStartTime());
        // Each programme also keeps the date attribute of its enclosing <links>, read from the
        // private field "date".
        assertEquals("2024-05-02", field(programme, "date"));
        // A compact document with no whitespace between tags and no start or end times still gives
        // the header at 0 and the programme at 1.
        bills = new ChannelBillParser().parse(xml("<root><file><links date=\"2024-05-03\"><link pid=\"p\">"
                + "<name>Late</name></link></links></file></root>"));
        assertEquals("Late", bills.get(1).getName());
    }

    // MemberParser: tickets and voip take their times from attributes and their amounts from text.
    @Test
    public void memberParserTicketsAndVoip() throws Exception {
        // Text values are converted per field: balance "12.50" becomes the float 12.5, the movies
        // text becomes ticket quantity 3 and playtimes becomes validTime 48.
        MemberInfo member = new MemberParser().parse(xml("<root>\n<membername>ann</membername>\n"
                + "<mac>02:00:00:00:00:01</mac>\n<balance>12.50</balance>\n"
                + "<movies begintime=\"2024-01-01 00:00:00\" endtime=\"2024-02-01 00:00:00\">3</movies>\n"
                + "<voip begintime=\"2024-01-01 00:00:00\" endtime=\"2024-03-01 00:00:00\">60.00</voip>\n"
                + "<playtimes>48</playtimes>\n</root>"));
        assertEquals(12.5f, member.getBalance(), 0f);
        assertEquals(3, member.getTicket().getQuantity());
        assertEquals("2024-02-01 00:00:00", member.getTicket().getEndTime());
        // The voip amount stays a string, keeping "60.00" with its zeros, unlike the member's
        // float balance.
        assertEquals("60.00", member.getVoip().getBalance());
        assertEquals("2024-03-01 00:00:00", member.getVoip().getEndTime());
        assertEquals(48, member.getValidTime());
    }

    // AdParser: restype, type, mark and the image link are read by attribute position.
    @Test
    public void adParserPositionalAttributes() throws Exception {
        // The attributes appear in the order restype, type, mark and id, url; since the parser
        // reads them by position, reordering them in the input would put values in the wrong
        // fields.
        List<Ad> ads = new AdParser().parse(xml("<root>\n<ad restype=\"1\" type=\"2\" mark=\"notice\">\n"
                + "<img id=\"1\" url=\"http://example.com/a\">/img/ad2-1.png</img>\n"
                + "<img id=\"2\" url=\"http://example.com/b\">/img/ad2-2.png</img>\n<text>Hello</text>\n</ad>\n"
                + "<ad restype=\"0\" type=\"0\" mark=\"ad\">\n</ad>\n</root>"));
        assertEquals(2, ads.size());
        Ad ad = ads.get(0);
        // restype and type are held as ints in private fields, so the attribute text "1" and "2"
        // is parsed to numbers.
        assertEquals(1, field(ad, "restype"));
        assertEquals(2, field(ad, "type"));
        assertEquals("notice", ad.getMark());
        // For the second <img>, the url attribute goes to getUrl and the element text to
        // getImgUrl.
        assertEquals("http://example.com/b", ad.getImgAdItem().get(1).getUrl());
        assertEquals("/img/ad2-2.png", ad.getImgAdItem().get(1).getImgUrl());
        assertEquals("Hello", ad.getText().get(0));
        // An <ad> without <img> children gives an empty list, not null, unlike a channel without
        // links.
        assertTrue(ads.get(1).getImgAdItem().isEmpty());
    }

    // RootParser: attribute result, else success; a <result> element overrides both.
    @Test
    public void rootParserResultPrecedence() throws Exception {
        // One parser is reused for all six documents; the null result for <root/> shows that
        // nothing carries over from earlier parses.
        RootParser parser = new RootParser();
        // The result attribute beats success: "1" wins over "0"; success is used only when result
        // is absent.
        assertEquals("1", parser.parse(xml("<root result=\"1\" success=\"0\"/>")).getResult());
        assertEquals("2", parser.parse(xml("<root success=\"2\"/>")).getResult());
        // A <result> element overrides the success attribute, giving 4 instead of 1.
        assertEquals("4", parser.parse(xml("<root success=\"1\">\n<result>4</result>\n</root>")).getResult());
        // The element also overrides a result attribute on root: 3, not 1.
        assertEquals("3", parser.parse(xml("<root result=\"1\"><result>3</result></root>")).getResult());
        assertNull(parser.parse(xml("<root/>")).getResult());
        // A result attribute on a child element such as <msg> is read too.
        assertEquals("5", parser.parse(xml("<root>\n<msg result=\"5\">Saved</msg>\n</root>")).getResult());
    }

    // Column trees: every column has a non-null sub-list; sub-columns without url are dropped; the
    // catch-up entries of a column.
    @Test
    public void columnTreesDropColumnsWithoutUrl() throws Exception {
        // Of the three sub-categories, 12 has no <url> and 13 an empty <url/>, so only 11 should
        // survive in every reader below.
        String epg = "<root success=\"1\" id=\"1\" name=\"Live\">\n<img>/img/col1.png</img>\n<url>/1</url>\n"
                + "<category id=\"11\" name=\"News\">\n<img>/i.png</img>\n<url>/11</url>\n</category>\n"
                + "<category id=\"12\" name=\"No url\">\n<img>/i.png</img>\n</category>\n"
                + "<category id=\"13\" name=\"Empty url\">\n<url/>\n</category>\n</root>";
        EpgColumn root = SaxPersonService.readColumnXML(xml(epg));
        assertEquals("/1", root.getColumnUrl());
        assertEquals(1, root.getLowerColumn().size());
        EpgColumn news = root.getLowerColumn().get(0);
        assertEquals("News", news.getColumnName());
        // A column with no sub-categories still gets an empty list, never null.
        assertTrue(news.getLowerColumn().isEmpty());
        // readVodColumnXML and XmlVodColumnHandler must drop the same two columns; each gets a
        // fresh stream from xml().
        assertEquals(1, SaxPersonService.readVodColumnXML(xml(epg)).size());
        // The handler is built and its vodColumn read at once, so its constructor does the
        // parsing.
        assertEquals(1, ((List<?>) field(new XmlVodColumnHandler(xml(epg)).vodColumn, "vodColumnList")).size());

        // The catch-up tree drops the url-less category 12 as the column trees do; category 11
        // keeps its url as docUrl and its own domain attribute.
        LiveBackChannel playback = SaxPersonService.readPlayBackXML(xml("<root id=\"6\" name=\"Catch-up\" domain=\"p2p\">\n"
                + "<url>/</url>\n<category id=\"11\" name=\"World News\" domain=\"p2p\">\n<img>/i.png</img>\n"
                + "<url>/101</url>\n</category>\n<category id=\"12\" name=\"No url\" domain=\"p2p\">\n"
                + "<img>/i.png</img>\n</category>\n</root>"));
        assertEquals(1, playback.getLowerColumn().size());
        LiveBackChannel world = playback.getLowerColumn().get(0);
        assertEquals("/101", world.getDocUrl());
        assertEquals("p2p", world.getDomain());
        assertTrue(world.getLowerColumn().isEmpty());
        // The filmname packs date, time and title separated by '|'; only the description is
        // checked.
        List<LiveBackDetails> details = new PlayBackChannelParser().parse(xml("<root>\n<link>\n"
                + "<filmname>2024-05-01|20:00|News</filmname>\n<description>Evening news</description>\n</link>\n</root>"));
        assertEquals("Evening news", details.get(0).getDescription());
    }

    // The local P2P service's answers: DownLoadInfoParser and P2PInfoParser.
    @Test
    public void p2pInfoParsers() throws Exception {
        // DownLoadInfoParser gathers attributes from three elements into one P2PInfo: cid and
        // download_size from <channel>, result from <result ret> and begin/end from <datainfo>,
        // all kept as strings.
        P2PInfo info = new DownLoadInfoParser().parse(xml("<root><channel id=\"l101\" filesize=\"6016\" "
                + "download_flowkbps=\"120\" download_size=\"3008\" check_ret=\"0\" check_reason=\"ok\"/>"
                + "<result ret=\"0\"/><datainfo begin=\"100\" end=\"6016\"/></root>"));
        assertEquals("l101", info.getCid());
        assertEquals("3008", info.getDownload_size());
        assertEquals("0", info.getResult());
        assertEquals("100", info.getBegin());
        assertEquals("6016", info.getEnd());
        info = new P2PInfoParser().parse(xml("<root><datainfo begin=\"100\" end=\"350\"/>"
                + "<channel id=\"l101\" cmsinfo=\"cms\"/></root>"));
        // P2PInfoParser derives down_size as end minus begin: 350 - 100 = 250, as a number, while
        // cmsinfo comes from <channel>.
        assertEquals(250, info.getDown_size());
        assertEquals("cms", info.getCmsinfo());
    }
}

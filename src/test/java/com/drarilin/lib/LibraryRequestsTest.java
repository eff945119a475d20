/*
 * Exercises the library's request classes end to end against the `backend` server, with each test
 * starting requests and checking what their listeners deliver. Every helper wraps one request
 * type. It builds the request, attaches a listener that stores the delivered value in the one-slot
 * `box`, calls startRequest, and returns `await()`, which waits for the slot to fill and then
 * empties it. Because all listeners share that slot, requests have to be awaited one at a time, in
 * the order they were started. Tests also read and overwrite static state on ForceApplication and
 * ForceConstant, such as loginInfo, member, the channel caches and SERVER_PATH, so assertions
 * about that state depend on which request ran last.
 */
package com.drarilin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.drarilin.lib.entity.Ad;
import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.ChannelBill;
import com.drarilin.lib.entity.Comments;
import com.drarilin.lib.entity.EpgColumn;
import com.drarilin.lib.entity.FindPasswordInfo;
import com.drarilin.lib.entity.GameInfo;
import com.drarilin.lib.entity.LiveBackChannel;
import com.drarilin.lib.entity.LiveBackDetails;
import com.drarilin.lib.entity.MYReservation;
import com.drarilin.lib.entity.MemberInfo;
import com.drarilin.lib.entity.Order;
import com.drarilin.lib.entity.PayDatils;
import com.drarilin.lib.entity.Product;
import com.drarilin.lib.entity.ProductDetails;
import com.drarilin.lib.entity.Reservation;
import com.drarilin.lib.entity.SearchVodInfo;
import com.drarilin.lib.request.*;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInTestCase;

/**
 * The `backend`, `waitFor`, `login`, `member` and `pay` members used throughout come from
 * StandInTestCase.
 */
public class LibraryRequestsTest extends StandInTestCase {

    /**
     * The single result slot shared by every listener and by await. Null means "no answer yet", so
     * a listener that delivered null would look the same as one that never fired, and await would
     * keep waiting.
     */
    private final Object[] box = new Object[1];

    /**
     * The unchecked cast trusts the caller's target type. A mismatch shows up as a
     * ClassCastException where the value is used, not inside this method. Where nothing pins T,
     * for example when the result goes straight into names(List<?>, ...), the caller passes T
     * explicitly, as in this.<List<EpgColumn>>await().
     */
    @SuppressWarnings("unchecked")
    private <T> T await() throws Exception {
        // The condition only checks that the slot is non-null, so any listener of any request can
        // satisfy it. That is why each helper starts exactly one request before waiting.
        waitFor("listener", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box[0] != null;
            }
        });
        T value = (T) box[0];
        // Clearing the slot is what lets helpers run back to back. Without it, the second
        // payDetails call in memberInfoAndPayDetails would return the first answer at once.
        box[0] = null;
        return value;
    }

    /**
     * Reads a field by reflection for entities whose values the tests check without a getter, such
     * as GameInfo.appname or PayDatils.lastName. getDeclaredField looks only at the runtime class
     * itself, so a field declared in a superclass throws NoSuchFieldException. setAccessible lifts
     * private access.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Loads the channels of one EPG column URL. The columnUrl the listener receives is ignored,
     * and only the channel list reaches the slot.
     */
    private List<Channel> channels(String url) throws Exception {
        EpgListRequest request = new EpgListRequest(url);
        request.setOnGetEpgListListener(new EpgListRequest.OnGetEpgListListener() {
            @Override
            public void onGetEpgSuccess(List<Channel> channels, String columnUrl) {
                box[0] = channels;
            }
        });
        request.startRequest();
        return await();
    }

    /**
     * Loads the programme guide for a channel link's bills URL. The URL echoed back to the
     * listener is ignored.
     */
    private List<ChannelBill> guide(String billUrl) throws Exception {
        ChannelBillRequest request = new ChannelBillRequest(billUrl);
        request.setOnGetChannelBillListener(new ChannelBillRequest.OnGetChannelBillListener() {
            @Override
            public void onGetChannelBillSuccess(List<ChannelBill> channelBills, String url) {
                box[0] = channelBills;
            }
        });
        request.startRequest();
        return await();
    }

    /**
     * Fetches the logged-in member's info. Later tests compare its balance and name against
     * earlier purchases and logins.
     */
    private MemberInfo memberInfo() throws Exception {
        MemberInfoRequest request = new MemberInfoRequest();
        request.setOnGetMemberInfoListener(new MemberInfoRequest.OnGetMemberInfoListener() {
            @Override
            public void onGetMemberInfoSuccess(MemberInfo memberInfo) {
                box[0] = memberInfo;
            }
        });
        request.startRequest();
        return await();
    }

    /**
     * Sends a fresh PayDetailsRequest on every call and returns only the named field of the
     * PayDatils it delivers. Reading two fields therefore costs two requests, and each read sees
     * the server's current state.
     */
    private Object payDetails(String field) throws Exception {
        PayDetailsRequest request = new PayDetailsRequest();
        request.setOnPayDetailsListener(new PayDetailsRequest.OnGetPayDetailsListener() {
            @Override
            public void onGetPayDetailsSuccess(PayDatils details) {
                box[0] = details;
            }
        });
        request.startRequest();
        return field(await(), field);
    }

    private String buyChannel(String channelId) throws Exception {
        // The first argument is fixed at "11" and the third is the channel id with "01" appended,
        // so buyChannel("102") sends "11", "102", "10201". The tests expect result "2" before
        // pay() and "1" after.
        BuyChannelRequest request = new BuyChannelRequest("11", channelId, channelId + "01");
        request.setOnBuyChannelListener(new BuyChannelRequest.OnBuyChannelListener() {
            @Override
            public void onBuyChannelSuccess(String result) {
                box[0] = result;
            }
        });
        request.startRequest();
        return await();
    }

    /**
     * Purchases a product's info entry and returns the raw result string. productsAndPurchases
     * expects "2" while unpaid and "1" once paid.
     */
    private String buyProduct(String productId, String infoId) throws Exception {
        BuyProductRequest request = new BuyProductRequest(productId, infoId);
        request.setOnBuyProductListener(new BuyProductRequest.OnBuyProductListener() {
            @Override
            public void onBuyProductSuccess(String result) {
                box[0] = result;
            }
        });
        request.startRequest();
        return await();
    }

    /**
     * Lists the products the current member owns. It is empty for a new member until a paid
     * purchase.
     */
    private List<Product> myProducts() throws Exception {
        MyProductRequest request = new MyProductRequest();
        request.setOnGetMyProductListener(new MyProductRequest.OnGetMyProductListener() {
            @Override
            public void onGetMyProductSuccess(List<Product> productList) {
                box[0] = productList;
            }
        });
        request.startRequest();
        return await();
    }

    /**
     * Lists the member's orders. ordersAndRecharge relies on them coming back in creation order.
     */
    private List<Order> myOrders() throws Exception {
        MyOrderRequest request = new MyOrderRequest();
        request.setOnGetMyOrderListener(new MyOrderRequest.OnGetMyOrderListener() {
            @Override
            public void onGetMyOrderSuccess(List<Order> orderList) {
                box[0] = orderList;
            }
        });
        request.startRequest();
        return await();
    }

    /**
     * Takes a ready-made request because CreateOrderRequest is built in two forms, a product order
     * and an amount-only top-up. Only the listener wiring is shared.
     */
    private Order createOrder(CreateOrderRequest request) throws Exception {
        request.setCreateOrderListener(new CreateOrderRequest.OnCreateOrderListener() {
            @Override
            public void onCreateOrderSuccess(Order order) {
                box[0] = order;
            }
        });
        request.startRequest();
        return await();
    }

    private String paySuccess(String orderNumber) throws Exception {
        // The order number is placed inside an XML attribute, so order "42" is sent as <root
        // ordernumber="42"/>.
        PaySuccessRequest request = new PaySuccessRequest("<root ordernumber=\"" + orderNumber + "\"/>");
        request.setOrderSuccessListener(new PaySuccessRequest.OnOrderSuccessListener() {
            @Override
            public void onOrderSuccess(String result) {
                box[0] = result;
            }
        });
        request.startRequest();
        return await();
    }

    /**
     * Recharges with a card string and returns the raw answer, which is "2" before pay() and "1"
     * after in ordersAndRecharge.
     */
    private String recharge(String card) throws Exception {
        RechargeRequest request = new RechargeRequest(card);
        request.setOnRechargeListener(new RechargeRequest.OnRechargeListener() {
            @Override
            public void onGetRechargeInfo(String rechargeInfo) {
                box[0] = rechargeInfo;
            }
        });
        request.startRequest();
        return await();
    }

    private Reservation reserve(String type, Channel channel, ChannelBill bill) throws Exception {
        // The extra argument is "arg" plus the type, for example "arg1" when reserving and "arg2"
        // when cancelling. The listener checks that this argument comes back unchanged alongside a
        // reservation of the same type.
        ReservationRequest request = new ReservationRequest(type, channel, bill, "arg" + type);
        request.setOnGetReservationListener(new ReservationRequest.OnGetReservationListener() {
            @Override
            public void onGetReservationSuccess(Reservation reservation, String arg) {
                assertEquals("arg" + reservation.getType(), arg);
                box[0] = reservation;
            }
        });
        request.startRequest();
        return await();
    }

    private List<MYReservation> reservations() throws Exception {
        // Type "0" with no channel, bill or argument asks for the member's reservation list. The
        // list listener is used instead of the single-reservation one.
        ReservationRequest request = new ReservationRequest("0", null, null, null);
        request.setOnGetReservationListListener(new ReservationRequest.OnGetReservationListListener() {
            @Override
            public void onGetReservationListSuccess(List<MYReservation> reservationList) {
                box[0] = reservationList;
            }
        });
        request.startRequest();
        return await();
    }

    /**
     * Calls the named no-argument getter on each item in list order and casts its result to
     * String. getMethod finds only public methods, including inherited ones, and a getter that
     * returns something other than a String fails the cast.
     */
    private static List<String> names(List<?> items, String getter) throws Exception {
        List<String> names = new ArrayList<String>();
        for (Object item : items) {
            names.add((String) item.getClass().getMethod(getter).invoke(item));
        }
        return names;
    }

    // Registration (three requests), login with the new account, password change, update, retrieval.
    @Test
    public void registerLoginAndChangePasswords() throws Exception {
        // The nanoTime suffix makes every account name new on each run, so the registrations are
        // not refused as duplicates of an earlier run. b, c and a + "d" derive from a and stay
        // unique with it.
        String a = "reg" + System.nanoTime(), b = a + "b", c = a + "c";
        RegisterRequest.OnRegisterListener registered = new RegisterRequest.OnRegisterListener() {
            @Override
            public void onRegisterSuccess() {
                box[0] = "ok";
            }

            @Override
            public void onRegisterFailed(String reason) {
                box[0] = reason;
            }
        };
        RegisterRequest register = new RegisterRequest(a, "pw1", a + "@example.com");
        register.setOnRegisterListener(registered);
        register.startRequest();
        assertEquals("ok", await());
        // Re-registering the same name a, this time without an e-mail, must fail with reason "3".
        register = new RegisterRequest(a, "other");
        register.setOnRegisterListener(registered);
        register.startRequest();
        assertEquals("3", await());
        RegisterByPhoneRequest.OnRegisterListener byPhoneRegistered = new RegisterByPhoneRequest.OnRegisterListener() {
            @Override
            public void onRegisterSuccess() {
                box[0] = "ok";
            }

            @Override
            public void onRegisterFailed(String reason) {
                box[0] = reason;
            }
        };
        RegisterByPhoneRequest byPhone = new RegisterByPhoneRequest(b, "pwb", b + "@example.com", "key");
        byPhone.setOnRegisterListener(byPhoneRegistered);
        byPhone.startRequest();
        // A phone registration with e-mail and key succeeds, as does the two-argument form below.
        assertEquals("ok", await());
        // Without an e-mail there is no key either.
        byPhone = new RegisterByPhoneRequest(a + "d", "pwd");
        byPhone.setOnRegisterListener(byPhoneRegistered);
        byPhone.startRequest();
        assertEquals("ok", await());
        // A third registration path, with an imei and two further strings, must also report
        // success before its account is used to log in.
        RegistermissuRequest missu = new RegistermissuRequest(c, "pwc", "imei", "acct", "air");
        missu.setOnRegisterListener(new RegistermissuRequest.OnRegisterListener() {
            @Override
            public void onRegisterSuccess() {
                box[0] = "ok";
            }

            @Override
            public void onRegisterFailed(String reason) {
                box[0] = reason;
            }
        });
        missu.startRequest();
        assertEquals("ok", await());
        // Each new account must be able to log in. a logs in last, so the static loginInfo and
        // member checked next belong to a.
        login(b, "pwb");
        login(c, "pwc");
        login(a + "d", "pwd");
        login(a, "pw1");
        assertEquals(a, ForceApplication.loginInfo.getUserName());
        assertEquals(a, ForceApplication.member.getMemberName());

        // Changing a's password from pw1 to pw2 answers "1", and the login that follows proves the
        // new password is the one that works.
        ChangePasswordRequest change = new ChangePasswordRequest(a, "pw1", "pw2");
        change.setChangePasswordListener(new ChangePasswordRequest.OnChangePasswordListener() {
            @Override
            public void onChangePasswordSuccess(String result) {
                box[0] = result;
            }
        });
        change.startRequest();
        assertEquals("1", await());
        login(a, "pw2");
        // A wrong old password makes UpdatePwdRequest report failure "0". The retry with the real
        // old password pw2 succeeds, and logging in with pw3 confirms it.
        UpdatePwdRequest update = new UpdatePwdRequest(a, "wrong", "pw3");
        UpdatePwdRequest.OnUpdatePwdListener updated = new UpdatePwdRequest.OnUpdatePwdListener() {
            @Override
            public void onUpdatePwdSuccess() {
                box[0] = "ok";
            }

            @Override
            public void onUpdatePwdFailed(String messeage) {
                box[0] = messeage;
            }
        };
        update.setOnUpdatePwdListener(updated);
        update.startRequest();
        assertEquals("0", await());
        update = new UpdatePwdRequest(a, "pw2", "pw3");
        update.setOnUpdatePwdListener(updated);
        update.startRequest();
        assertEquals("ok", await());
        login(a, "pw3");

        // Success is recorded as "found " plus the result, so an existing user gives "found 1". An
        // unknown name reaches the failure callback with "0". This request starts with
        // starRequest, not startRequest.
        FindPasswordRequest.OnFindPasswordListListener found = new FindPasswordRequest.OnFindPasswordListListener() {
            @Override
            public void OnFindPasswordSuccess(FindPasswordInfo info) {
                box[0] = "found " + info.getResult();
            }

            @Override
            public void OnFindPasswordFail(String result) {
                box[0] = result;
            }
        };
        FindPasswordRequest find = new FindPasswordRequest(a);
        find.setOnFindPasswordListListener(found);
        find.starRequest();
        assertEquals("found 1", await());
        find = new FindPasswordRequest("nobody" + a);
        find.setOnFindPasswordListListener(found);
        find.starRequest();
        assertEquals("0", await());
    }

    // Login by a bound box's MAC, and CocoTvLoginRequest's first-watch and later logins.
    @Test
    public void loginByMacAndCocoTv() throws Exception {
        // member() supplies the account that the MAC binding is made for and that the MAC login
        // must resolve back to.
        String user = member();
        long n = System.nanoTime();
        // Builds a MAC from the low 40 bits of nanoTime behind a fixed 02 byte. For n =
        // 0x1234567890AB the shifts give AB, 90, 78, 56 and 34, so the MAC is "02-AB-90-78-56-34".
        // Shifts bind tighter than &, so each term takes one byte.
        String mac = String.format("02-%02X-%02X-%02X-%02X-%02X", n & 255, n >> 8 & 255, n >> 16 & 255,
                n >> 24 & 255, n >> 32 & 255);
        BundMacRequest bind = new BundMacRequest(mac);
        bind.setOnBundMacListener(new BundMacRequest.OnBundMacListener() {
            @Override
            public void onBundMacSuccess(String result) {
                box[0] = result;
            }
        });
        bind.startRequest();
        assertEquals("1", await());
        // Clearing the static login state makes sure the values asserted next were set by the MAC
        // login and not left over from member().
        ForceApplication.loginInfo = null;
        ForceApplication.member = null;
        // The MAC is sent lower-cased with colons, "02:ab:90:78:56:34" in the example above, and
        // member.getMac() must return it in that same form.
        LoginRequest byMac = new LoginRequest(mac.toLowerCase().replace('-', ':'));
        byMac.setOnLoginListener(new LoginRequest.OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                box[0] = "ok";
            }

            @Override
            public void onLoginFailed(int reason) {
                box[0] = "failed " + reason;
            }
        });
        byMac.startRequest();
        assertEquals("ok", await());
        assertEquals(user, ForceApplication.loginInfo.getUserName());
        assertEquals(mac.toLowerCase().replace('-', ':'), ForceApplication.member.getMac());

        String coco = "coco" + n;
        // A brand-new account, so its first CocoTv login counts as a first watch.
        backend.addUser(coco, "cpw");
        CocoTvLoginRequest.OnLoginListener listener = new CocoTvLoginRequest.OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                box[0] = "ok";
            }

            @Override
            public void onLoginFailed(int result) {
                box[0] = "failed " + result;
            }

            @Override
            public void onLoginFirstWatch(String freeDays) {
                box[0] = "first " + freeDays;
            }

            @Override
            public void onLoginFreeFailed(String freeDays) {
                box[0] = "free failed " + freeDays;
            }
        };
        // The same user and uuid log in twice. The first login reaches onLoginFirstWatch with "7"
        // and the second plain onLoginSuccess. Both must leave loginInfo naming coco.
        for (String expected : new String[] {"first 7", "ok"}) {
            CocoTvLoginRequest request = new CocoTvLoginRequest(coco, "cpw", "uuid-1");
            request.setOnLoginListener(listener);
            request.startRequest();
            assertEquals(expected, await());
            assertEquals(coco, ForceApplication.loginInfo.getUserName());
        }
    }

    // Login failure codes: 4 unknown user, 5 wrong password, 6 suspended.
    @Test
    public void loginFailureCodes() throws Exception {
        // A user that exists but is suspended, for the code 6 case.
        String user = "sus" + System.nanoTime();
        backend.addUser(user, "pw");
        backend.setSuspended(user, true);
        // Each row holds a user, a password and the expected code. The unknown name gives 4, guest
        // with a wrong password gives 5, and the suspended user gives 6.
        String[][] cases = {{"nobody" + user, "pw", "4"}, {"guest", "wrong", "5"}, {user, "pw", "6"}};
        for (String[] c : cases) {
            LoginRequest request = new LoginRequest(c[0], c[1]);
            request.setOnLoginListener(new LoginRequest.OnLoginListener() {
                @Override
                public void onLoginSuccess() {
                    box[0] = "ok";
                }

                @Override
                public void onLoginFailed(int reason) {
                    box[0] = String.valueOf(reason);
                }
            });
            request.startRequest();
            // Passing the user name as the assertion message identifies which row failed.
            assertEquals(c[0], c[2], await());
        }
    }

    // Failed requests (the server answers 404) reach the failure callbacks with "0"; so does a
    // member's login whose member info request fails.
    @Test
    public void failedRequestsReportFailure() throws Exception {
        String user = member();
        // One local class implements six listener interfaces so that a single object can serve
        // every request below. Every failure is written into the slot as a string, with the int
        // login code converted, so each step can be compared with "0".
        class Failure implements LoginRequest.OnLoginListener, RegisterRequest.OnRegisterListener,
                RegisterByPhoneRequest.OnRegisterListener, UpdatePwdRequest.OnUpdatePwdListener,
                FindPasswordRequest.OnFindPasswordListListener, BundMacRequest.OnBundMacListener {
            public void onLoginSuccess() { box[0] = "ok"; }
            public void onLoginFailed(int reason) { box[0] = String.valueOf(reason); }
            public void onRegisterSuccess() { box[0] = "ok"; }
            public void onRegisterFailed(String reason) { box[0] = reason; }
            public void onUpdatePwdSuccess() { box[0] = "ok"; }
            public void onUpdatePwdFailed(String reason) { box[0] = reason; }
            public void OnFindPasswordSuccess(FindPasswordInfo info) { box[0] = "ok"; }
            public void OnFindPasswordFail(String reason) { box[0] = reason; }
            public void onBundMacSuccess(String result) { box[0] = result; }
        }
        // The first login goes out before SERVER_PATH changes, and the server path stays pointed
        // at /gone for the rest of this method. Every later request therefore meets the 404.
        Failure failure = new Failure();
        LoginRequest login = new LoginRequest(user, "pw");
        login.setOnLoginListener(failure);
        login.startRequest();
        // The login itself was sent; the member info request that follows it gets the 404.
        ForceConstant.SERVER_PATH = backend.baseUrl() + "/gone";
        assertEquals("0", await());
        // This login is itself sent to /gone and must report failure code 0, the same as the
        // failed member info follow-up above.
        login = new LoginRequest(user, "pw");
        login.setOnLoginListener(failure);
        login.startRequest();
        assertEquals("0", await());
        RegisterRequest register = new RegisterRequest("r" + user, "pw", "r@example.com");
        register.setOnRegisterListener(failure);
        register.startRequest();
        assertEquals("0", await());
        RegisterByPhoneRequest byPhone = new RegisterByPhoneRequest("p" + user, "pw");
        byPhone.setOnRegisterListener(failure);
        byPhone.startRequest();
        assertEquals("0", await());
        UpdatePwdRequest update = new UpdatePwdRequest(user, "pw", "pw2");
        update.setOnUpdatePwdListener(failure);
        update.startRequest();
        assertEquals("0", await());
        FindPasswordRequest find = new FindPasswordRequest(user);
        find.setOnFindPasswordListListener(failure);
        find.starRequest();
        assertEquals("0", await());
        // BundMacRequest has only a success callback here, so its failure also arrives through
        // onBundMacSuccess, as the string "0".
        BundMacRequest bind = new BundMacRequest("02:00:00:00:00:09");
        bind.setOnBundMacListener(failure);
        bind.startRequest();
        assertEquals("0", await());
    }

    // Live columns -> channels of a column -> its guide by day; VOD columns, radio, catch-up.
    @Test
    public void columnsChannelsGuideAndPlayback() throws Exception {
        // Logging in as guest gives the column, guide and playback requests a session.
        login("guest", "123456");
        EpgCloumnRequest live = new EpgCloumnRequest("live");
        live.setOnGetEpgCloumnListener(new EpgCloumnRequest.OnGetEpgCloumnListener() {
            @Override
            public void onGetEpgCloumnSuccess(EpgColumn root) {
                box[0] = root;
            }
        });
        live.startRequest();
        // The "live" root must be named Live and hold News, Sports and Kids in that order. The
        // "vod" request instead uses startVodRequest and a separate listener that delivers a flat
        // column list.
        EpgColumn root = await();
        assertEquals("Live", root.getColumnName());
        assertEquals(List.of("News", "Sports", "Kids"), names(root.getLowerColumn(), "getColumnName"));
        EpgCloumnRequest vod = new EpgCloumnRequest("vod");
        vod.setOnGetVodEpgCloumnListener(new EpgCloumnRequest.OnGetVodEpgCloumnListener() {
            @Override
            public void onGetVodEpgCloumnSuccess(List<EpgColumn> colmns) {
                box[0] = colmns;
            }
        });
        vod.startVodRequest();
        assertEquals(List.of("Movies", "Series", "Documentaries"), names(this.<List<EpgColumn>>await(), "getColumnName"));

        // The first lower column, News, supplies the URL whose channels are loaded next.
        String url = root.getLowerColumn().get(0).getColumnUrl();
        List<Channel> news = channels(url);
        assertEquals(List.of("World News", "Finance 24", "新闻频道"), names(news, "getChannelName"));
        assertEquals("11", news.get(1).getColumnId());
        assertEquals("2", news.get(1).getChannelState());
        // Loading a column's channels also caches them in VodChannelListMap under the same URL.
        // List.equals compares element by element.
        assertEquals(news, ForceApplication.getApplication().VodChannelListMap.get(url));

        // The guide of the first channel's first link.
        List<ChannelBill> bills = guide(news.get(0).getLinks().get(0).getBillsUrl());
        // The first entry is a day header named after yesterday's date, with an empty start time.
        // The guide is expected to hold 52 entries.
        assertEquals(LocalDate.now().minusDays(1).toString(), bills.get(0).getName());
        assertEquals("", bills.get(0).getStartTime());
        assertTrue(bills.get(1).getPid().startsWith("101-"));
        assertEquals(4 * 13, bills.size());

        // RadioListRequest echoes the requested URL to its listener, captured in given, and caches
        // the channels in RadioChannelListMap under that URL.
        RadioListRequest radio = new RadioListRequest("/51");
        final String[] given = new String[1];
        radio.setOnGetRadiotListener(new RadioListRequest.OnGetRadioListRequest() {
            @Override
            public void onGetRadioListSuccess(List<Channel> channels, String radioUrl) {
                given[0] = radioUrl;
                box[0] = channels;
            }
        });
        radio.startRequest();
        List<Channel> radios = await();
        assertEquals("/51", given[0]);
        assertEquals(radios, ForceApplication.getApplication().RadioChannelListMap.get("/51"));
        assertEquals(List.of("Jazz FM", "Classic 88", "Rock Nation"), names(radios, "getChannelName"));
        assertEquals("mp3", radios.get(0).getLinks().get(0).getFilmFormat());

        // The catch-up list names the three News channels plus Sports One, and Sports One carries
        // column id "12".
        PlayBackChannelRequest playback = new PlayBackChannelRequest();
        playback.setOnGetPlayBackChannelListener(new PlayBackChannelRequest.OnGetPlayBackChannelListener() {
            @Override
            public void onGetPlayBackCloumnSuccess(List<LiveBackChannel> playbackCloumns) {
                box[0] = playbackCloumns;
            }
        });
        playback.startRequest();
        List<LiveBackChannel> recorded = await();
        assertEquals(List.of("World News", "Finance 24", "新闻频道", "Sports One"), names(recorded, "getColumnName"));
        assertEquals("12", recorded.get(3).getColumnid());
        // Sports One's doc URL yields its recordings. The random string passed to the listener is
        // ignored.
        PlayBackDetailsRequest details = new PlayBackDetailsRequest(recorded.get(3).getDocUrl());
        details.setOnGetPlayBackDetailsListener(new PlayBackDetailsRequest.OnGetPlayBackDetailsListener() {
            @Override
            public void onGetPlayBackDetailsSuccess(List<LiveBackDetails> channels, String random) {
                box[0] = channels;
            }
        });
        details.startRequest();
        List<LiveBackDetails> recordings = await();
        LiveBackDetails first = recordings.get(0);
        // The first recording is dated two days ago at 00:00, its film id starts with r111t, and
        // at least 24 recordings come back.
        assertEquals(LocalDate.now().minusDays(2).toString(), first.getFilmdata());
        assertEquals("00:00", first.getFilmtime());
        assertTrue(first.getFilmid().startsWith("r111t"));
        assertTrue(recordings.size() >= 24);
    }

    // Games (/app), search and ads.
    @Test
    public void gamesSearchAndAds() throws Exception {
        login("guest", "123456");
        GameChannelRequest games = new GameChannelRequest();
        games.setOnGameDetailsListener(new GameChannelRequest.OnGetGameDetailsListener() {
            @Override
            public void onGameDetailsSuccess(LinkedHashMap<String, List<GameInfo>> gameInfos) {
                box[0] = gameInfos;
            }
        });
        games.startRequest();
        // A LinkedHashMap keeps the categories in the order they were added, so the key list can
        // be compared with Games, Tools.
        LinkedHashMap<String, List<GameInfo>> apps = await();
        assertEquals(List.of("Games", "Tools"), new ArrayList<String>(apps.keySet()));
        GameInfo card = apps.get("Games").get(1);
        assertEquals("Card Table", field(card, "appname"));
        assertEquals("com.example.cardtable", field(card, "packagename"));
        assertEquals("apk", field(card, "urltype"));

        // Searching "city" must return exactly one result, City of Glass in column 22 with six
        // links.
        SearchVodRequest search = new SearchVodRequest("city", "1", "vod");
        search.setOnSearchVodListener(new SearchVodRequest.onSearchVodListener() {
            @Override
            public void onSearchVodSuccuee(List<SearchVodInfo> infos) {
                box[0] = infos;
            }
        });
        search.starRequest();
        List<SearchVodInfo> found = await();
        assertEquals(1, found.size());
        assertEquals("City of Glass", field(found.get(0), "name"));
        assertEquals("22", field(found.get(0), "columnid"));
        assertEquals(6, ((List<?>) field(found.get(0), "links")).size());

        AdRequest ads = new AdRequest();
        ads.setOnAdListener(new AdRequest.OnGetAdListener() {
            @Override
            public void onGetAdSuccess(List<Ad> list) {
                box[0] = list;
            }
        });
        ads.startRequest();
        // Two groups come back in order, an image group marked ad with two items and a text group
        // marked notice.
        List<Ad> list = await();
        assertEquals(List.of("ad", "notice"), names(list, "getMark"));
        assertEquals(2, list.get(0).getImgAdItem().size());
        assertEquals("http://example.com/movie-night", list.get(0).getImgAdItem().get(0).getUrl());
        assertEquals("/img/ad1-2.png", list.get(0).getImgAdItem().get(1).getImgUrl());
        assertEquals("Maintenance on Sunday 02:00-03:00", list.get(1).getText().get(0));
    }

    // Member info, payment details read, updated and read back.
    @Test
    public void memberInfoAndPayDetails() throws Exception {
        // A new member starts with zero balance, zero tickets, a VoIP balance of "0.00" and a
        // valid time of 48.
        String user = member();
        MemberInfo info = memberInfo();
        assertEquals(user, info.getMemberName());
        assertEquals(0f, info.getBalance(), 0f);
        assertEquals(0, info.getTicket().getQuantity());
        assertEquals("0.00", info.getVoip().getBalance());
        assertEquals(48, info.getValidTime());
        // No pay details have been saved yet, so firstName reads as null.
        assertNull(payDetails("firstName"));
        // The ampersand in "Lee & Co" has to survive the update and the later read-back unchanged.
        UpdatePayDetailsRequest update = new UpdatePayDetailsRequest("Ann", "Lee & Co", "UK", "Kent", "Dover",
                "1 Pier St", "CT16", "0123", "ann@example.com");
        update.setUpdatePayDetailsListener(new UpdatePayDetailsRequest.OnUpdatePayDetailsListener() {
            @Override
            public void onUpdatePayDetailsSuccess() {
                box[0] = "ok";
            }
        });
        update.startRequest();
        assertEquals("ok", await());
        assertEquals("Lee & Co", payDetails("lastName"));
        assertEquals("ann@example.com", payDetails("email"));
    }

    // Products, product details, purchases unpaid, then paid: bought channel state, my products.
    @Test
    public void productsAndPurchases() throws Exception {
        // The product requests run as a fresh member, so nothing is owned yet.
        member();
        ProductRequest products = new ProductRequest();
        products.setOnGetProductListener(new ProductRequest.OnGetProductListener() {
            @Override
            public void onGetProductSuccess(List<Product> list) {
                box[0] = list;
            }
        });
        products.startRequest();
        List<Product> list = await();
        assertEquals("Sports Pack", list.get(0).getName());
        // The Sports Pack product offers two infos, ids 11 and 12, and the second costs "99.00".
        // Details for product 1 list Football Live and Tennis TV.
        assertEquals(List.of("11", "12"), names(list.get(0).getInfos(), "getId"));
        assertEquals("99.00", list.get(0).getInfos().get(1).getPrice());
        ProductDetailsRequest details = new ProductDetailsRequest("1");
        details.setOnGetProductDetailsListener(new ProductDetailsRequest.OnGetProductDetailsListener() {
            @Override
            public void onGetProductDetailsSuccess(ProductDetails productDetails) {
                box[0] = productDetails;
            }
        });
        details.startRequest();
        assertEquals(List.of("Football Live", "Tennis TV"),
                names(this.<ProductDetails>await().getChannels(), "getChannelName"));

        // Before pay() both purchase requests answer "2". After it they answer "1", the second
        // channel of column /11 shows state "1", and the product appears among the member's
        // products.
        assertEquals(0, myProducts().size());
        assertEquals("2", buyChannel("102"));
        assertEquals("2", buyProduct("1", "11"));
        pay();
        assertEquals("1", buyChannel("102"));
        assertEquals("1", channels("/11").get(1).getChannelState());
        assertEquals("1", buyProduct("1", "11"));
        assertEquals(List.of("Sports Pack"), names(myProducts(), "getName"));
    }

    // Orders (create, list, pay success) and recharge: unpaid, then paid into the balance.
    @Test
    public void ordersAndRecharge() throws Exception {
        member();
        // The three-argument form makes a product order. The one-argument form makes a top-up
        // whose single product line is named "cz".
        Order order = createOrder(new CreateOrderRequest("1", "Sports Pack", "9.90"));
        assertEquals("9.90", order.getTotalPrice());
        assertEquals("Sports Pack", order.getProductList().get(0).getProductName());
        Order topUp = createOrder(new CreateOrderRequest("5.00"));
        assertEquals("cz", topUp.getProductList().get(0).getProductName());
        List<Order> orders = myOrders();
        // Both orders are listed in creation order, and the first is still unpaid, status "0".
        assertEquals(List.of(order.getOrderNumber(), topUp.getOrderNumber()), names(orders, "getOrderNumber"));
        assertEquals("0", orders.get(0).getStatus());
        // Before pay() the top-up's pay-success call answers "0" and the card recharge "2". After
        // it they answer "1" and "1", the top-up's status becomes "1" and the balance reads 15.
        assertEquals("0", paySuccess(topUp.getOrderNumber()));
        assertEquals("2", recharge("card-1"));
        pay();
        assertEquals("1", paySuccess(topUp.getOrderNumber()));
        assertEquals("1", myOrders().get(1).getStatus());
        assertEquals("1", recharge("card-1"));
        assertEquals(15f, memberInfo().getBalance(), 0.001f);
    }

    // Comments posted and listed, a score given and read back.
    @Test
    public void commentsAndScores() throws Exception {
        String user = member();
        // A nanoTime doc id gives each run an empty comment and score history.
        String doc = String.valueOf(System.nanoTime());
        // The comment is sent already URL-encoded and must be listed decoded as "Great show!",
        // under the member's name with count "1".
        UserCommentRequest comment = new UserCommentRequest(doc, "Great%20show%21", "1");
        comment.setOnGetUserCommentsListener(new UserCommentRequest.OnGetUserCommentsListener() {
            @Override
            public void onGetCommentsSuccess(String result) {
                box[0] = result;
            }
        });
        comment.startRequest();
        assertEquals("1", await());
        CommentsRequest comments = new CommentsRequest(doc, 0, 10, "1");
        comments.setOnGetCommentsListener(new CommentsRequest.OnGetCommentsListener() {
            @Override
            public void onGetCommentsSuccess(ArrayList<Comments> list) {
                box[0] = list;
            }
        });
        comments.startRequest();
        List<Comments> list = await();
        assertEquals("Great show!", list.get(0).getCommentContent());
        assertEquals(user, list.get(0).getCommentName());
        assertEquals("1", list.get(0).getCount());

        // A score of "4" is given and then read back by ScoreRequest for the same doc as "4".
        UserScoreRequest give = new UserScoreRequest(doc, "4", "1");
        give.setOnGetUserScoreListener(new UserScoreRequest.OnGetUserScoreListener() {
            @Override
            public void onGetUserScoreSuccess(String result) {
                box[0] = result;
            }
        });
        give.startRequest();
        assertEquals("1", await());
        ScoreRequest score = new ScoreRequest(doc, "1");
        score.setOnGetUserScoreListener(new ScoreRequest.OnGetScoreListener() {
            @Override
            public void onGetScoreSuccess(String response) {
                box[0] = response;
            }
        });
        score.startRequest();
        assertEquals("4", await());
    }

    // A programme of the guide reserved, listed, cancelled.
    @Test
    public void reserveListAndCancel() throws Exception {
        member();
        // Zone and area are set on the application before any reservation is made.
        ForceApplication.getApplication().zone = "GMT";
        ForceApplication.getApplication().area = "GB";
        Channel channel = channels("/11").get(0);
        List<ChannelBill> bills = guide(channel.getLinks().get(0).getBillsUrl());
        // The last entry of the first channel's guide is the programme reserved with type "1" and
        // cancelled with type "2". Each step answers "1", and the reservation list goes from empty
        // to just that pid and back to empty.
        ChannelBill last = bills.get(bills.size() - 1);
        assertEquals(0, reservations().size());
        assertEquals("1", reserve("1", channel, last).getResult());
        assertEquals(List.of(last.getPid()), names(reservations(), "getPid"));
        assertEquals("1", reserve("2", channel, last).getResult());
        assertEquals(0, reservations().size());
    }

    // UpdateRequest: a newer version offered reaches onUpdate with its URL; equal or older, nothing.
    @Test
    public void upgradeOnlyWhenNewer() throws Exception {
        login("guest", "123456");
        // The update listener fires only when a newer version is offered, so await cannot be used.
        // Instead a counter on the shared Volley queue counts finished requests, and each round
        // waits for it to pass the snapshot taken before starting.
        final int[] finished = new int[1];
        VolleyQueue.getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                finished[0]++;
            }
        });
        // Offered versions are newer, equal and older in turn. Only the newer one may deliver the
        // download URL.
        for (final int version : new int[] {2, 1, 0}) {
            backend.setUpgradeVersion(version);
            final int before = finished[0];
            UpdateRequest request = new UpdateRequest();
            request.SetOnGetUpdateInfoListener(new UpdateRequest.OnGetUpdateInfoListener() {
                @Override
                public void onUpdate(String updateInfo) {
                    box[0] = updateInfo;
                }
            });
            request.startRequest();
            waitFor("upgrade answer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return finished[0] > before;
                }
            });
            // The URL from the newer round is cleared so that the null check below applies to
            // every round, and it catches any delivery from the equal or older versions.
            if (version == 2) {
                assertEquals(backend.baseUrl() + "/download/anyview.apk", box[0]);
                box[0] = null;
            }
            assertNull("offered " + version, box[0]);
        }
    }
}

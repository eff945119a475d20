/*
 * Robolectric tests of the account screens, driven through the real activities: the account page
 * after a purchase, log out, login and register with country picking, and binding a box by MAC.
 * Inherited helpers such as member, buy, mainOn, started, waitFor and toast do the setup and wait
 * for answers that arrive asynchronously. User names and the MAC are built from System.nanoTime,
 * so repeated runs do not reuse earlier accounts or boxes.
 */
package com.android.anyview.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarilin.lib.ForceApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

public class AccountJobsTest extends UserStepsCase {

    /**
     * Builds a condition for waitFor. It is true once the view with the given id exists on the
     * page and shows exactly the given text. The null check comes first so a view that is not
     * built yet yields false instead of being read.
     */
    static Callable<Boolean> shown(final View page, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(id) != null && text.equals(text(page, id));
            }
        };
    }

    /**
     * Sets a field's text directly. TextView.setText notifies text watchers as typing does, so
     * button states that depend on the field, like the login button, follow.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    // The account page shows balance, tickets, voip, days left and box; log out logs in as guest.
    @Test
    public void accountShowsMemberAndLogsOut() throws Exception {
        String user = member();
        buy("2", "21");
        MainActivity main = mainOn(4);
        View page = main.findViewById(R.id.main_content);
        // The page fills in after a member request, so the test waits for the nick name before
        // reading any other field.
        waitFor("member info", shown(page, R.id.nick_name, user));
        assertEquals("0.0 $", text(page, R.id.balance));
        assertEquals("5 ticket", text(page, R.id.account_txt_movie_ticket));
        assertEquals("30", text(page, R.id.account_txt_movie_time));
        assertEquals("0.00 $", text(page, R.id.account_txt_voip_remind));
        assertEquals("0", text(page, R.id.account_txt_voip_time));
        // A member with no bound box sees the bind layout and not the MAC line; bindABox checks
        // the reverse after binding.
        assertEquals(View.VISIBLE, page.findViewById(R.id.account_layout_bundmac).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.account_show_mac).getVisibility());

        // Logging out must start MainActivity again, finish the current one, switch the shared
        // login to guest, turn auto-login off in the UesrInfo preferences and show the login
        // button.
        page.findViewById(R.id.account_btn_exitlogin).performClick();
        started(MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("guest", ForceApplication.loginInfo.getUserName());
        assertFalse(main.getSharedPreferences("UesrInfo", Activity.MODE_PRIVATE).getBoolean("autoLogin", true));
        assertTrue(page.findViewById(R.id.account_btn_login) != null);
        assertEquals(app().getString(R.string.txt_unlogin_success), ShadowToast.getTextOfLatestToast());
    }

    // A guest opens login; login keeps the remember/auto-login choices; register takes the picked country.
    @Test
    public void loginAndRegister() throws Exception {
        login("guest", "123456");
        MainActivity main = mainOn(4);
        // The intent the click launched is passed to a LoginActivity built by hand, because
        // Robolectric only records started activities and does not run them.
        Intent intent = started(main.findViewById(R.id.account_btn_login));
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) login.findViewById(R.id.login_pager);
        assertEquals("LOGIN|REGISTER", pager.getAdapter().getPageTitle(0) + "|" + pager.getAdapter().getPageTitle(1));
        CheckBox remember = (CheckBox) login.findViewById(R.id.login_check_rememberpwd);
        CheckBox auto = (CheckBox) login.findViewById(R.id.login_check_autologin);
        // Both boxes start checked. The steps below show they are linked: unchecking remember
        // unchecks auto-login, and checking auto-login checks remember again.
        assertTrue(remember.isChecked() && auto.isChecked());
        remember.setChecked(false);
        assertFalse(auto.isChecked());
        auto.setChecked(true);
        assertTrue(remember.isChecked());
        remember.setChecked(false);
        String user = "login" + System.nanoTime();
        backend.addUser(user, "secret1");
        type(login, R.id.login_edit_phone, user);
        type(login, R.id.login_edit_password, "secre");
        // With the five-character password the login button stays disabled; the seven-character
        // one enables it.
        assertFalse(login.findViewById(R.id.login_btn_login).isEnabled());
        type(login, R.id.login_edit_password, "secret1");
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor("login", finishing(login));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(user, ForceApplication.loginInfo.getUserName());
        SharedPreferences prefs = login.getSharedPreferences("UesrInfo", Activity.MODE_PRIVATE);
        // With remember and auto-login off, the user name is still saved but the password reads as
        // empty, and both flags are stored as false.
        assertEquals(user + "/", prefs.getString("username", "") + "/" + prefs.getString("password", ""));
        assertFalse(prefs.getBoolean("remberPwd", true) || prefs.getBoolean("autoLogin", true));
        // The login result is handed back to MainActivity by hand, which then starts itself again
        // and shows the login success toast.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        started(MainActivity.class);
        assertEquals(app().getString(R.string.txt_login_success), ShadowToast.getTextOfLatestToast());

        // The register fields live in LoginActivity too, so a plain instance is built to reach
        // them.
        Activity register = Robolectric.buildActivity(LoginActivity.class).setup().get();
        intent = started(register.findViewById(R.id.register_btn_select_country));
        Activity select = Robolectric.buildActivity(SelectCountryActivity.class, intent).setup().get();
        AdapterView<?> list = (AdapterView<?>) select.findViewById(R.id.country_list);
        // Row 5 must be Canada. Its code is read from the row, so the test does not hard-code the
        // dialing number.
        assertEquals("Canada", text(row(list, 5), R.id.list_country_name));
        String code = text(row(list, 5), R.id.list_country_code);
        list.performItemClick(null, 5, 5);
        assertTrue(select.isFinishing());
        // The picker's result code and intent go back to the register page, which must show both
        // the picked code and the country name.
        shadowOf(register).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(code, text(register.findViewById(android.R.id.content), R.id.register_edit_country_code));
        assertEquals("Canada", text(register.findViewById(android.R.id.content), R.id.register_txt_country_name));
        user = "reg" + System.nanoTime();
        type(register, R.id.register_edit_phone, user);
        type(register, R.id.register_edit_email, "me@example.com");
        type(register, R.id.register_edit_password, "secret2");
        type(register, R.id.register_edit_repassword, "secret2");
        // Registering also logs in: the activity finishes with RESULT_OK, the shared login takes
        // the new name, and auto-login is saved as true.
        register.findViewById(R.id.register_btn_register).performClick();
        waitFor("register and login", finishing(register));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(user, ForceApplication.loginInfo.getUserName());
        assertTrue(register.getSharedPreferences("UesrInfo", Activity.MODE_PRIVATE).getBoolean("autoLogin", false));
    }

    // The MAC check rejects hyphens; a valid MAC is sent lowercased and bound (1); codes 2 and 3 are told.
    @Test
    public void bindABox() throws Exception {
        member();
        MainActivity main = mainOn(4);
        Intent intent = started(main.findViewById(R.id.account_btn_bundmac));
        BundMacActivity bind = Robolectric.buildActivity(BundMacActivity.class, intent).setup().get();
        type(bind, R.id.bund_mac_edit, "00-1A-2B-3C-4D-5E");
        bind.findViewById(R.id.bund_mac_btn_bund).performClick();
        // Hyphen separators fail the MAC format check and show the format error toast.
        assertEquals(app().getString(R.string.bund_mac_forma_error), ShadowToast.getTextOfLatestToast());
        long n = System.nanoTime();
        // The last two bytes come from the clock, so each run binds a new MAC. For example, n
        // ending in hex 1234 gives n & 255 = 0x34 and n >> 8 & 255 = 0x12, so the MAC is
        // 00:1A:2B:3C:34:12.
        String mac = String.format("00:1A:2B:3C:%02X:%02X", n & 255, n >> 8 & 255);
        type(bind, R.id.bund_mac_edit, mac);
        bind.findViewById(R.id.bund_mac_btn_bund).performClick();
        waitFor("binding", finishing(bind));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The sent request is read back from the log under the tag "TAG", and it must carry the
        // MAC lowercased between & separators.
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("TAG");
        assertTrue(sent.get(sent.size() - 1).msg.contains("&mac=" + mac.toLowerCase() + "&"));
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        started(MainActivity.class);
        View page = mainOn(4).findViewById(R.id.main_content);
        // Back on the account page, the bound MAC shows in lowercase and the bind layout is
        // hidden.
        waitFor("the bound box", shown(page, R.id.account_txt_mac, mac.toLowerCase()));
        assertEquals(View.GONE, page.findViewById(R.id.account_layout_bundmac).getVisibility());

        bind = Robolectric.buildActivity(BundMacActivity.class).setup().get();
        // The same member, who already has a box, tries again with space separators and gets the
        // bund_is_bund_mac toast.
        type(bind, R.id.bund_mac_edit, "00 1a 2b 3c 4d 5f");
        bind.findViewById(R.id.bund_mac_btn_bund).performClick();
        toast(R.string.bund_is_bund_mac);
        // After member() runs again, binding the MAC already bound above gives the
        // bund_mac_hasbeen_bund toast.
        member();
        bind = Robolectric.buildActivity(BundMacActivity.class).setup().get();
        type(bind, R.id.bund_mac_edit, mac);
        bind.findViewById(R.id.bund_mac_btn_bund).performClick();
        toast(R.string.bund_mac_hasbeen_bund);
    }
}

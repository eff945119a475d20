/*
 * Drives app launch from the package's launcher intent. The plain path logs in as guest, starts
 * MenuActivity and the upgrade service, and then MainActivity. The error paths change global state
 * in order: no active network, then an unreachable SERVER_PATH, then a saved auto-login account
 * with a wrong password. Each later step restores what the earlier one changed before launching
 * again.
 */
package com.android.anyview.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.WindowManager;

import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartJobTest extends UserStepsCase {

    static StartActivity launch() throws Exception {
        return (StartActivity) open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    // The launcher logs in as guest (a toast on a mobile network), loads "vodstbmp", the menu starts the upgrade check and the main screen.
    @Test
    public void startReachesMainScreen() throws Exception {
        StartActivity start = launch();
        // The default network in this run is mobile, so launch shows the mobile-network toast.
        assertEquals("建议wifi下使用", ShadowToast.getTextOfLatestToast());
        open(started(MenuActivity.class));
        assertTrue(start.isFinishing());
        assertEquals("guest", ForceApplication.loginInfo.getUserName());
        // The first service started must be UpgradeService.
        assertEquals(UpgradeService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        started(MainActivity.class);
    }

    // With no network the dialog replaces the login; an unreachable server gives a toast; a saved auto-login account answered with code 5 retries as guest.
    @Test
    public void startErrorPaths() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the active network can be restored once the no-network case is done.
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity start = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.network), shadowOf(dialog).getMessage());
        // The dialog keeps the ordinary application window type, so no overlay permission is
        // needed.
        assertEquals("no overlay permission", WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
        tap(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        assertTrue(start.isFinishing());
        assertNull(ForceApplication.loginInfo);

        shadowOf(cm).setActiveNetworkInfo(mobile);
        // Port 1 on localhost refuses the connection, so the login fails with the net_exception
        // toast.
        ForceConstant.SERVER_PATH = "http://127.0.0.1:1";
        launch();
        toast(R.string.net_exception);

        ForceConstant.SERVER_PATH = backend.baseUrl();
        String user = member();
        ForceApplication.loginInfo = null;
        // The preference file name "UesrInfo" and its keys are used exactly as the app reads them;
        // the wrong password makes the saved login fail, and launch then ends logged in as guest.
        app().getSharedPreferences("UesrInfo", Context.MODE_PRIVATE).edit().putBoolean("autoLogin", true)
                .putString("username", user).putString("password", "wrong").commit();
        launch();
        started(MenuActivity.class);
        assertEquals("guest", ForceApplication.loginInfo.getUserName());
    }
}

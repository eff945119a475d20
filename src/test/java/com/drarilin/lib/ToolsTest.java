/*
 * Checks three helpers under Robolectric: the NetBossUtils encrypt/decrypt round trip,
 * ScreenHelper.dip's density scaling, and Tools.checkGPRSState against network states set through
 * the ConnectivityManager shadow.
 */
package com.drarilin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarilin.lib.tools.NetBossUtils;
import com.drarilin.lib.tools.ScreenHelper;
import com.drarilin.lib.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    // NetBossUtils: encrypt gives upper-case hex that decrypt turns back into the text.
    @Test
    public void netBossEncryptDecryptRoundTrip() {
        String secret = NetBossUtils.encrypt("user=ann&pwd=secret 42", "k3y");
        // The text equals its upper-case form only if it has no lower-case letters, so hex digits
        // a to f must come out as capitals.
        assertEquals(secret.toUpperCase(), secret);
        assertNotEquals("user=ann&pwd=secret 42", secret);
        // Decrypting with the same key must restore the text exactly, including '&', '=' and the
        // space.
        assertEquals("user=ann&pwd=secret 42", NetBossUtils.decrypt(secret, "k3y"));
    }

    // ScreenHelper.dip scales by the screen density.
    @Test
    @Config(qualifiers = "xxhdpi")
    public void dipScalesByDensity() {
        // The xxhdpi qualifier gives density 3.0, so 10 dip becomes 10 * 3 = 30 pixels.
        assertEquals(30, ScreenHelper.dip(RuntimeEnvironment.getApplication(), 10));
    }

    // Tools.checkGPRSState: the active network's type, mobile or Wi-Fi, else unavailable.
    @Test
    public void checkGprsState() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobileOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        network.setActiveNetworkInfo(mobile);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // With mobile active and both types connected, the result is "GPRS".
        assertEquals("GPRS", Tools.checkGPRSState(context));
        network.setActiveNetworkInfo(wifi);
        assertEquals("WIFI", Tools.checkGPRSState(context));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileOff);
        // Marking mobile disconnected changes nothing while Wi-Fi is the active network.
        assertEquals("WIFI", Tools.checkGPRSState(context));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // The active network is still Wi-Fi, yet removing the TYPE_WIFI info gives "unavailable",
        // so the result also depends on the per-type info, not only on the active one.
        assertEquals("unavailable", Tools.checkGPRSState(context));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setActiveNetworkInfo(null);
        // With Wi-Fi's info restored but no active network, the result is again "unavailable".
        assertEquals("unavailable", Tools.checkGPRSState(context));
    }
}

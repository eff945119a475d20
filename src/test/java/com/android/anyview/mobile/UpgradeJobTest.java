/*
 * Checks the upgrade flow: UpgradeService asks the backend for /upgrade and prompts only when the
 * offered version is newer. Accepting the prompt downloads the APK while a floating progress
 * window shows the percentage, then starts an install intent for the saved file. A Volley
 * request-finished listener shows that the first check finished even though no dialog appears.
 */
package com.android.anyview.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.anyview.mobile.widget.FloatWindowView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.drarilin.lib.VolleyQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

public class UpgradeJobTest extends UserStepsCase {

    static List<View> windows() {
        // Reads the views added through the window manager, where the floating progress view is
        // added.
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    // No prompt for a version not newer; a newer one is prompted, downloaded with its percentage, installed.
    @Test
    public void upgradeIsOfferedDownloadedAndInstalled() throws Exception {
        login("guest", "123456");
        final boolean[] checked = new boolean[1];
        VolleyQueue.getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                // OR-assigns so the flag stays true once any /upgrade request has finished,
                // whatever finishes later.
                checked[0] |= request.getUrl().endsWith("/upgrade");
            }
        });
        // Version 1 is not newer, so after the check and an idle main looper there must still be
        // no dialog.
        backend.setUpgradeVersion(1);
        Robolectric.buildService(UpgradeService.class).create().startCommand(0, 1);
        waitFor("the check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return checked[0];
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        backend.setUpgradeVersion(2);
        Robolectric.buildService(UpgradeService.class).create().startCommand(0, 1);
        waitFor("the prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.updatemessage), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs main looper tasks one at a time, at most 100, until a toast appears; the bound
        // makes a missing toast fail at the assertion instead of looping.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(app().getString(R.string.bkupdate), ShadowToast.getTextOfLatestToast());
        View progress = null;
        for (View window : windows()) {
            // Keeps the last FloatWindowView found, so it can still be checked after it is
            // removed.
            progress = window instanceof FloatWindowView ? window : progress;
        }
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(app().getFilesDir(), "anyview.apk"), apk);
        // The saved APK must match byte for byte what the backend serves at /download/anyview.apk.
        try (InputStream served = new URL(backend.baseUrl() + "/download/anyview.apk").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        assertEquals("100%", text(progress, R.id.numberbar5));
        // By the time install starts, the progress window shows 100% and is no longer attached.
        assertFalse(windows().contains(progress));
    }
}

/*
 * Opens HistoryActivity from the main screen's options menu and checks that its spinner popup
 * toggles and that Back first closes the popup, then leaves the screen.
 */
package com.android.anyview.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

public class HistoryJobTest extends UserStepsCase {

    // The main screen's History item opens HistoryActivity; its popup opens and closes; back leaves.
    @Test
    public void historyFromTheMainScreen() throws Exception {
        login("guest", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A RoboMenu lets the test build and read the options menu without a toolbar.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // History must be the first menu item.
        MenuItem item = menu.getItem(0);
        assertEquals(app().getString(R.string.main_history), item.getTitle().toString());
        main.onOptionsItemSelected(item);
        Intent intent = started(HistoryActivity.class);
        Activity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        View spinner = history.findViewById(R.id.record_spinner);
        spinner.performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        spinner.performClick();
        assertFalse(popup.isShowing());
        // The popup is reopened so that the first Back press has a popup to close.
        spinner.performClick();
        history.onBackPressed();
        // The first Back press only closes the popup; the screen must not finish.
        assertFalse(popup.isShowing() || history.isFinishing());
        history.onBackPressed();
        assertTrue(history.isFinishing());
    }
}

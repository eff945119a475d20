package com.android.anyview.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarilin.lib.request.BuyProductRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInTestCase;
import standin.backend.Billing;

/** Shared steps of the screen tests of jobs 10-19. */
abstract class AppScreensTestCase extends StandInTestCase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity started, once one is. */
    static Intent started() throws Exception {
        waitFor("an activity start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(app()).getNextStartedActivity();
    }

    static Intent started(View button) throws Exception {
        button.performClick();
        return started();
    }

    static void waitForRows(final View parent, final int listId) throws Exception {
        waitFor("rows of " + app().getResources().getResourceEntryName(listId), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AdapterView<?> list = (AdapterView<?>) parent.findViewById(listId);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
    }

    static View row(View parent, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) parent.findViewById(listId);
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void waitForToast(final int stringId) throws Exception {
        waitFor("toast " + app().getString(stringId), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app().getString(stringId).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static String member() throws Exception {
        String user = "member" + System.nanoTime();
        backend.addUser(user, "secret1");
        login(user, "secret1");
        return user;
    }

    static void pay() {
        backend.setBilling(new Billing() {
            @Override
            public boolean charge(String user, String item, float price) {
                return true;
            }
        });
    }

    /** Buys a package's price option through the library (paid), as set-up. */
    static void buy(String productId, String infoId) throws Exception {
        pay();
        final String[] result = new String[1];
        BuyProductRequest request = new BuyProductRequest(productId, infoId);
        request.setOnBuyProductListener(new BuyProductRequest.OnBuyProductListener() {
            @Override
            public void onBuyProductSuccess(String answer) {
                result[0] = answer;
            }
        });
        request.startRequest();
        waitFor("purchase", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(result[0]);
            }
        });
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** MainActivity on its account page, as the user opens it. */
    static MainActivity account() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}

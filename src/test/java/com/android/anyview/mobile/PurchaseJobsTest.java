/*
 * Covers the account tab's purchase screens: buying a package, listing owned packages, and card
 * recharge. Each screen is built separately with Robolectric from the intent the previous screen
 * started, so results are handed back by hand with receiveResult. Purchases and recharges are
 * first answered with a failure toast, then succeed once pay() has been called, and the screen
 * closes with RESULT_OK.
 */
package com.android.anyview.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PurchaseJobsTest extends UserStepsCase {

    static String cells(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        // Joins each row's product_details_name with a trailing comma, so four channels give
        // "a,b,c,d,", which is the form the tests compare against.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(text(row(list, i), R.id.product_details_name)).append(',');
        }
        return sb.toString();
    }

    // Packages on sale -> a package's channels -> buying answers unpaid, then (paid) RESULT_OK back to the account.
    @Test
    public void buyAPackage() throws Exception {
        member();
        MainActivity main = mainOn(4);
        Intent toList = started(main.findViewById(R.id.account_btn_allPackage));
        // setup() runs create, start and resume, so the list request starts before filled() waits
        // for rows.
        Activity list = Robolectric.buildActivity(BuyPackageActivity.class, toList).setup().get();
        AdapterView<?> packages = filled(list.findViewById(android.R.id.content), R.id.buy_package_list);
        assertEquals(5, packages.getAdapter().getCount());
        View row = row(packages, 2);
        // Row 2 joins name, price and billing unit with spaces; the unit is the app's month
        // string.
        assertEquals("Movie Pass 12.00 " + app().getString(R.string.txt_unit_month), text(row, R.id.product_list_name)
                + " " + text(row, R.id.product_list_price) + " " + text(row, R.id.product_list_type));
        Intent toDetail = started(row.findViewById(R.id.product_list_btn_buy));
        Activity detail = Robolectric.buildActivity(BuyPackageDetailActivity.class, toDetail).setup().get();
        View page = detail.findViewById(android.R.id.content);
        AdapterView<?> channels = filled(page, R.id.package_details_list);
        assertEquals("Movie Pass", text(page, R.id.package_detail_txt_name));
        assertEquals("The Long Road,月光小镇,The Orchard,Mountain Year,", cells(channels));
        detail.findViewById(R.id.package_details_btn_ok).performClick();
        // Before pay() the purchase is refused with the balance toast and the detail screen stays
        // open.
        toast(R.string.txt_balance_unenough);
        assertFalse(detail.isFinishing());
        pay();
        detail.findViewById(R.id.package_details_btn_ok).performClick();
        waitFor("purchase", finishing(detail));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The activities here are not linked, so the detail's RESULT_OK is handed to the list,
        // which then finishes and passes its own result code on to main.
        shadowOf(list).receiveResult(toDetail, Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(toList, shadowOf(list).getResultCode(), null);
        // The result makes main start a new MainActivity and finish itself.
        started(MainActivity.class);
        assertTrue(main.isFinishing());
    }

    // My packages with days left -> a package's details.
    @Test
    public void myPackages() throws Exception {
        member();
        // Puts one owned package in place through the library so the list has a row with days
        // left.
        buy("2", "21");
        Intent intent = started(mainOn(4).findViewById(R.id.account_btn_myPackage));
        Activity mine = Robolectric.buildActivity(MyPackageActivity.class, intent).setup().get();
        AdapterView<?> packages = filled(mine.findViewById(android.R.id.content), R.id.my_package_list);
        View row = row(packages, 0);
        assertEquals("Movie Pass", text(row, android.R.id.text1));
        // The days-left line is the formatted resource with 30 filled in.
        assertEquals(app().getString(R.string.my_package_days_left, "30"), text(row, android.R.id.text2));
        packages.performItemClick(row, 0, 0);
        intent = started();
        // The row click passes name, days and product id as separate string extras.
        assertEquals("Movie Pass/30/2", intent.getStringExtra("productName") + "/"
                + intent.getStringExtra("productDays") + "/" + intent.getStringExtra("productId"));
        Activity details = Robolectric.buildActivity(MyPackageDetailsActivity.class, intent).setup().get();
        View page = details.findViewById(android.R.id.content);
        AdapterView<?> channels = filled(page, R.id.my_package_details_list);
        assertEquals("Movie Pass 30", text(page, R.id.my_package_detail_txt_name) + " " + text(page, R.id.my_package_detail_txt_day));
        assertEquals("The Long Road,月光小镇,The Orchard,Mountain Year,", cells(channels));
    }

    // Recharge rejects an empty card field, tells an unknown card, and (paid) closes with RESULT_OK.
    @Test
    public void recharge() throws Exception {
        member();
        Intent intent = started(mainOn(4).findViewById(R.id.account_btn_pay));
        Activity pay = Robolectric.buildActivity(PayCardActivity.class, intent).setup().get();
        pay.findViewById(R.id.pay_card_btn_recharge).performClick();
        // An empty card field is refused with the no_cardid toast before any request.
        assertEquals(app().getString(R.string.no_cardid), ShadowToast.getTextOfLatestToast());
        ((TextView) pay.findViewById(R.id.pay_card_edit)).setText("CARD-0001");
        pay.findViewById(R.id.pay_card_btn_recharge).performClick();
        toast(R.string.cardid_not_exit);
        // Before pay() the card is reported as unknown and the screen stays open.
        assertFalse(pay.isFinishing());
        pay();
        pay.findViewById(R.id.pay_card_btn_recharge).performClick();
        waitFor("recharge", finishing(pay));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(app().getString(R.string.recharge_success), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks BuyCoinsActivity against the billing code's two test modes. With payment off, each pack's
 * tap toasts the failure and the balance stays at the 500 start coins; with payment on, one pack
 * credits its coins and the main screen shows the new balance.
 */
package com.landatia.findnums;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import billing.InAppBilling;

@RunWith(RobolectricTestRunner.class)
public class BuyCoinsActivityTest {

    @After
    public void tearDown() {
        // Switches payment off after each test so the next one starts from failing purchases.
        InAppBilling.setPayingForTests(false);
    }

    @Test
    public void unpaidPacksFailAndKeepTheBalance() {
        BuyCoinsActivity buy = Robolectric.buildActivity(BuyCoinsActivity.class).setup().get();
        for (int pack : new int[] { R.id.coins750, R.id.coins2000, R.id.coins5500, R.id.coins13000 }) {
            buy.findViewById(pack).performClick();
            assertEquals(buy.getString(R.string.coins_bought_fail), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(500, FindNumApplication.getInstance().getCoinsCount());
    }

    @Test
    public void paidPackAddsItsCoins() {
        InAppBilling.setPayingForTests(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Main is stopped while the purchase happens, as when the buy screen covers it; after
        // restarting it must show 500 plus 2000.
        main.pause().stop();
        BuyCoinsActivity buy = Robolectric.buildActivity(BuyCoinsActivity.class).setup().get();
        buy.findViewById(R.id.coins2000).performClick();
        assertEquals(buy.getString(R.string.bought_coins2000), ShadowToast.getTextOfLatestToast());
        main.start().resume();
        assertEquals("2500", ((TextView) main.get().findViewById(R.id.coins_balance)).getText().toString());
    }
}

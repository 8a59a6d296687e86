package com.landatia.findnums;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void balanceAndLowCoinsAlertFollowTheCoins() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView balance = main.findViewById(R.id.coins_balance);
        View alert = main.findViewById(R.id.coins_alert);
        assertEquals("500", balance.getText().toString());
        assertEquals(View.GONE, alert.getVisibility());

        FindNumApplication app = FindNumApplication.getInstance();
        app.spendCoins(200);
        app.spendCoins(151);
        assertEquals("149", balance.getText().toString());
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals(351, app.getSharedPreferences(app.getPackageName(), 0).getInt(Settings.TOTAL_SPENT, 0));
        app.addCoins(1);
        assertEquals("150", balance.getText().toString());
        assertEquals(View.GONE, alert.getVisibility());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = { R.id.play, R.id.howto, R.id.scores, R.id.settings, R.id.coins, R.id.coins_alert };
        Class<?>[] screens = { GameActivity.class, HowtoActivity.class, LeaderboardsScreenActivity.class,
                SettingsActivity.class, BuyCoinsActivity.class, BuyCoinsActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

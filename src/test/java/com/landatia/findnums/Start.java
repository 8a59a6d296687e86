package com.landatia.findnums;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import adserver.AdServer;

/**
 * Starts the app as Android does, on Robolectric, and prints what the main screen shows. Without
 * -Dadlibrary.server it first starts the ad server stand-in on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) throws Exception {
        if (System.getProperty("adlibrary.server") == null) {
            AdServer server = new AdServer(0);
            System.setProperty("adlibrary.server", "http://127.0.0.1:" + server.getPort() + "/");
        }
        boolean ok = JUnitCore.runClasses(Start.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void showMainScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the ad library time to register and fetch its dialog ad.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Main screen of " + activity.getString(R.string.app_name) + ":");
        print(activity.getWindow().getDecorView());
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        if (ad != null) {
            System.out.println("Dialog ad over it: " + shadowOf(ad).getTitle());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

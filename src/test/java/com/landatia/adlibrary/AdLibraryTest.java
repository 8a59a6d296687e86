/*
 * Exercises the ad library end to end under Robolectric against a local AdServer listening on the
 * port of Settings.SERVER, which records each request as a method and path string such as "POST
 * init". The app registers itself at start-up; tests then drive AdLibrary directly or through game
 * screens and wait with idleUntil, which pumps the main looper while the loader works on other
 * threads. They cover registration, version updates, uid revalidation, the dialog ad's elapse
 * time, banner sizing and links, hidden banners and debug logging.
 */
package com.landatia.adlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.landatia.findnums.FindNumApplication;
import com.landatia.findnums.GameActivity;
import com.landatia.findnums.MainActivity;
import com.landatia.findnums.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {

    /**
     * Static so one server serves every test in the class; it is created only once.
     */
    private static AdServer server;

    private Context context;
    private SharedPreferences preferences;

    /** The stand-in serves on the port that adlibrary.server names, before the app starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // URI.getPort gives the port written in the SERVER URL, or -1 when it names none.
            server = new AdServer(URI.create(Settings.SERVER).getPort());
        }
    }

    /** Runs the main looper until the condition holds, while the loader works in the background. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 3000 times 10 ms, about 30 seconds, then fails through the assertion if
        // the condition still does not hold.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Callbacks the loader posts to the main thread run only when the looper is idled
            // here.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts with the server answering own ads unless it changes this before
        // registration.
        server.setAdToShow(AdToShow.SHOW_OWN_AD);
        context = RuntimeEnvironment.getApplication();
        preferences = context.getSharedPreferences(Settings.PREFERENCES, Context.MODE_PRIVATE);
    }

    private void idleUntilRegistered() throws InterruptedException {
        // Registration is complete once the server knows the stored uid and the settings answer
        // has been saved.
        idleUntil(() -> server.knows(AdLibrary.getUid()) && preferences.contains(Settings.AD_TO_SHOW));
    }

    @Test
    public void firstStartRegistersThenLoadsSettings() throws Exception {
        idleUntilRegistered();
        assertEquals(AdToShow.SHOW_OWN_AD, AdLibrary.getAdToShow());
        // 1 is the app's version code under test, saved after the first launch.
        assertEquals(1, preferences.getInt(Settings.LAST_APP_VERSION_LAUNCH, 0));
    }

    @Test
    public void newVersionSendsUpdate() throws Exception {
        idleUntilRegistered();
        // A stored version older than the running one makes init report an update instead of
        // registering again.
        preferences.edit().putInt(Settings.LAST_APP_VERSION_LAUNCH, 0).commit();
        server.getRequests().clear();
        AdLibrary.init(context);
        idleUntil(() -> server.getRequests().contains("POST update"));
        assertEquals(1, preferences.getInt(Settings.LAST_APP_VERSION_LAUNCH, 0));
        assertFalse(server.getRequests().contains("POST init"));
    }

    @Test
    public void unknownUidIsValidatedAndDroppedActionSentAgain() throws Exception {
        idleUntilRegistered();
        // A uid the server never issued makes the next queued request answer 409.
        AdLibrary.setUid("never-issued");
        // Removing the saved setting lets the test wait for it to be saved again, and the changed
        // server answer proves the settings were reloaded.
        preferences.edit().remove(Settings.AD_TO_SHOW).commit();
        server.setAdToShow(AdToShow.SHOW_NONE_AD);
        server.getRequests().clear();
        AdLibrary.init(context);
        // The worker only records the 409: validation starts on the main thread, with the queue.
        for (int i = 0; i < 3000 && !server.getRequests().contains("GET application"); i++) {
            Thread.sleep(10);
        }
        // A short pause lets the worker finish with the 409 while the main looper stays idle.
        Thread.sleep(300);
        assertFalse(server.getRequests().contains("POST validate"));
        idleUntil(() -> preferences.contains(Settings.AD_TO_SHOW));
        // Ad requests may come in at any point, so they are filtered out before the order is
        // checked.
        List<String> requests = server.getRequests().stream().filter(request -> !request.equals("GET ad"))
                .collect(Collectors.toList());
        assertEquals("GET application", requests.get(0));
        assertEquals("POST validate", requests.get(1));
        assertEquals("POST init", requests.get(2));
        assertTrue(requests.subList(3, requests.size()).contains("GET application"));
        assertTrue(server.knows(AdLibrary.getUid()));
        assertEquals(AdToShow.SHOW_NONE_AD, AdLibrary.getAdToShow());
    }

    @Test
    public void dialogAdShowsOnceUntilItsElapseTime() throws Exception {
        // Starting a screen triggers the dialog ad through BaseActivity.onStart.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Stand-in dialog ad", shadowOf(dialog).getTitle().toString());
        WebView webView = find(dialog.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("Stand-in dialog ad"));
        // The positive button opens the ad's link as an activity intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String link = shadowOf(controller.get()).getNextStartedActivity().getData().toString();
        assertTrue(link.startsWith(Settings.SERVER + "dialog"));

        // A restart before the elapse time must not show another dialog, so the latest one stays
        // the same.
        controller.pause().stop().start().resume();
        idleUntilRegistered();
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // Moving the last show back by ELAPSE_TIME makes the elapse time pass, so the next start
        // shows a new dialog.
        preferences.edit().putLong(Settings.DIALOG_LAST_TIME, System.currentTimeMillis() - AdServer.ELAPSE_TIME).commit();
        controller.pause().stop().start().resume();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
    }

    private AdView endScreenBanner() {
        // Spending 400 of the 500 start coins leaves less than the restart price, so the time-out
        // goes straight to the end screen, which holds the banner.
        FindNumApplication.getInstance().spendCoins(400);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Idling the whole easy round time runs the countdown to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(com.landatia.findnums.Settings.ROUND_TIME_EASY));
        return game.findViewById(R.id.ad_view);
    }

    @Test
    public void bannerShowsAdForItsSizeAndOpensItsLink() throws Exception {
        idleUntilRegistered();
        AdView banner = endScreenBanner();
        // The banner holds two children: a WebView with the ad body and a second, clickable view
        // that opens the link.
        idleUntil(() -> banner.getChildCount() == 2 && shadowOf((WebView) banner.getChildAt(0)).getLastLoadData() != null);
        // The size is the banner's laid-out width and height, such as 320x50, which the server
        // puts in both the body and the link.
        String size = banner.getWidth() + "x" + banner.getHeight();
        assertTrue(shadowOf((WebView) banner.getChildAt(0)).getLastLoadData().data.contains("Stand-in banner ad</b> " + size));
        banner.getChildAt(1).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.SERVER + "banner/" + size, opened.getDataString());
    }

    @Test
    public void noAdsHideTheBanner() throws Exception {
        // Set before registration so the loaded settings say no ads.
        server.setAdToShow(AdToShow.SHOW_NONE_AD);
        idleUntilRegistered();
        AdView banner = endScreenBanner();
        idleUntil(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void debugLogsTheLoader() throws Exception {
        // Debug is switched off in finally so later tests don't log the loader.
        AdLibrary.setDebug(true);
        try {
            AdLibrary.init(context);
            idleUntil(() -> ShadowLog.getLogsForTag("LandatiaLibrary").stream()
                    .anyMatch(log -> log.msg.startsWith("End loading") && log.msg.contains("InitAction")));
        } finally {
            AdLibrary.setDebug(false);
        }
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

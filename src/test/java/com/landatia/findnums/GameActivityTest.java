/*
 * Plays GameActivity under Robolectric, moving the clock with the main looper's idleFor and
 * tapping number views by their text. Tests cover the first layout and countdown, in-order finding
 * and the next round, font size, and the three time-out paths: a paid restart, declining it, and
 * too few coins.
 */
package com.landatia.findnums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Robolectric creates a fresh application for each test, so each test starts from the default
     * coins and settings.
     */
    private final FindNumApplication app = FindNumApplication.getInstance();

    private GameActivity start() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Flattens the rows in display order into one list of number views.
     */
    private static List<TextView> nums(GameActivity game) {
        List<TextView> nums = new ArrayList<TextView>();
        LinearLayout root = game.findViewById(R.id.nums_root);
        for (int r = 0; r < root.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) root.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                nums.add((TextView) row.getChildAt(i));
            }
        }
        return nums;
    }

    /**
     * Clicks each value in the order given, so tap(game, 1, 2) finds 1 and then 2.
     */
    private static void tap(GameActivity game, int... values) {
        for (int value : values) {
            for (TextView num : nums(game)) {
                if (num.getText().toString().equals(String.valueOf(value))) {
                    num.performClick();
                }
            }
        }
    }

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static void timeOut() {
        // Idling the full easy round time drives the countdown to 0 from any point in a round on
        // that difficulty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Settings.ROUND_TIME_EASY));
    }

    private AlertDialog restartDialog(GameActivity game) {
        // Only a showing dialog with the restart message counts, so a dialog ad or a dismissed
        // dialog is skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && game.getString(R.string.restart_round_message)
                    .equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no restart dialog");
    }

    @Test
    public void roundLaysAllNumbersInRowsAndCountsDown() {
        GameActivity game = start();
        assertEquals("1", text(game, R.id.round));
        assertEquals("1", text(game, R.id.num));
        // 124 is the round time on the default difficulty.
        assertEquals("124", text(game, R.id.time));
        List<TextView> nums = nums(game);
        assertEquals(Settings.NUMS_COUNT_MAX, nums.size());
        for (int n = 1; n <= Settings.NUMS_COUNT_MAX; n++) {
            final String value = String.valueOf(n);
            assertTrue(nums.stream().anyMatch(num -> num.getText().toString().equals(value)));
        }
        LinearLayout root = game.findViewById(R.id.nums_root);
        // Besides the per-row limits, the whole layout must fit in ROWS_COUNT_MAX rows.
        assertTrue(root.getChildCount() <= Settings.ROWS_COUNT_MAX);
        for (int r = 0; r < root.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) root.getChildAt(r);
            int digits = 0;
            for (int i = 0; i < row.getChildCount(); i++) {
                digits += ((TextView) row.getChildAt(i)).getText().length();
            }
            assertTrue(row.getChildCount() <= Settings.NUMS_COUNT_IN_ROW_MAX);
            assertTrue(digits <= Settings.DIGITS_COUNT_IN_ROW_MAX);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two idle seconds run two ticks.
        assertEquals("122", text(game, R.id.time));
    }

    @Test
    public void tapsInTurnFindNumbersAndAllFoundStartNextRound() {
        // One step up from the default difficulty, so the next round's time is ROUND_TIME_NORMAL.
        app.incDifficulty();
        GameActivity game = start();
        TextView two = nums(game).stream().filter(num -> num.getText().toString().equals("2")).findFirst().get();
        int color = two.getCurrentTextColor();
        // Tapping 2 before 1 is ignored: the target stays 1 and the colour is unchanged.
        tap(game, 2);
        assertEquals("1", text(game, R.id.num));
        assertEquals(color, two.getCurrentTextColor());
        tap(game, 1, 2);
        assertEquals("3", text(game, R.id.num));
        assertNotEquals(color, two.getCurrentTextColor());

        List<String> order = new ArrayList<String>();
        nums(game).forEach(num -> order.add(num.getText().toString()));
        // Ten seconds pass so the test can show that round 2 starts with the full time rather than
        // what was left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int n = 3; n <= Settings.NUMS_COUNT_MAX; n++) {
            tap(game, n);
        }
        assertEquals("2", text(game, R.id.round));
        assertEquals("1", text(game, R.id.num));
        assertEquals(String.valueOf(Settings.ROUND_TIME_NORMAL), text(game, R.id.time));
        List<String> newOrder = new ArrayList<String>();
        nums(game).forEach(num -> newOrder.add(num.getText().toString()));
        // A fresh shuffle is expected to give another order.
        assertNotEquals(order, newOrder);
    }

    @Test
    public void largerFontSizeShowsLargerNumbers() {
        float small = nums(start()).get(0).getTextSize();
        app.incFontSize();
        float scale = app.getResources().getDisplayMetrics().scaledDensity;
        // getTextSize is in pixels, so one step adds FONT_SIZE_DELTA sp times scaledDensity.
        assertEquals(small + Settings.FONT_SIZE_DELTA * scale, nums(start()).get(0).getTextSize(), 0.01);
    }

    @Test
    public void timeOutWithCoinsRestartsRoundForCoins() {
        GameActivity game = start();
        tap(game, 1, 2);
        timeOut();
        restartDialog(game).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 500 start coins minus the 150-coin restart; the same 150 is added to the total spent.
        assertEquals(350, app.getCoinsCount());
        assertEquals(150, app.getSharedPreferences(app.getPackageName(), 0).getInt(Settings.TOTAL_SPENT, 0));
        // A restart keeps the round number but resets the target and the full time.
        assertEquals("1", text(game, R.id.round));
        assertEquals("1", text(game, R.id.num));
        assertEquals("124", text(game, R.id.time));
        tap(game, 1);
        assertEquals("2", text(game, R.id.num));
        // A new main screen shows the reduced balance.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("350", ((TextView) main.findViewById(R.id.coins_balance)).getText().toString());
    }

    @Test
    public void timeOutAnsweredNoEndsGameWithResult() {
        GameActivity game = start();
        tap(game, 1, 2, 3);
        timeOut();
        restartDialog(game).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(game.getString(R.string.your_result), text(game, R.id.result_title));
        // The numbers found before the time-out make the result, and declining costs nothing.
        assertEquals("3", text(game, R.id.result));
        assertEquals(500, app.getCoinsCount());
    }

    @Test
    public void timeOutWithoutCoinsEndsAtOnceAndReplayStartsNewGame() {
        // 100 coins left is below the 150-coin restart price, so no dialog appears.
        app.spendCoins(400);
        GameActivity game = start();
        tap(game, 1);
        // Sixty seconds pass mid-round to show the remaining time keeps counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        tap(game, 2);
        timeOut();
        assertEquals("2", text(game, R.id.result));
        // Replay builds a new game: round 1, target 1, the full time and every number.
        game.findViewById(R.id.replay).performClick();
        assertEquals("1", text(game, R.id.round));
        assertEquals("1", text(game, R.id.num));
        assertEquals("124", text(game, R.id.time));
        assertEquals(Settings.NUMS_COUNT_MAX, nums(game).size());
    }
}

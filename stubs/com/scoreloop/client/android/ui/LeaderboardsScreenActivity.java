/*
 * Stand-in for the leaderboard service's screen, which is not served here: a plain activity.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;

public class LeaderboardsScreenActivity extends Activity {
}

/*
 * Runs the number-hunt game: each round lays out the numbers 1 to NUMS_COUNT_MAX shuffled in rows,
 * and the player taps them in ascending order before a countdown set by the difficulty runs out. A
 * Handler posts the tick runnable once a second; startTimer keeps a single pending tick and onStop
 * removes it, so time passes only while the screen is visible. Finding the last number starts the
 * next round. A time-out offers a paid restart of the round or ends the game, and the end screen's
 * replay button rebuilds the game layout.
 */
package com.landatia.findnums;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameActivity extends BaseActivity {

	/** Text size of the numbers in sp at the smallest font size. */
	private static final int NUMS_TEXT_SIZE = 16;

	/**
	 * Created on the main thread, so tick and the views it touches run on the UI thread.
	 */
	private final Handler handler = new Handler();
	private Typeface tf;
	private TextView roundView;
	private TextView numView;
	private TextView timeView;
	private LinearLayout numsRoot;

	private int round;
	private int numToFind;
	private int timeLeft;
	/**
	 * Counts every number found in this game, across rounds and paid restarts, and is shown as the
	 * result.
	 */
	private int foundCount;
	/**
	 * False between a time-out and the next round, so taps are ignored and onStart leaves the
	 * timer off.
	 */
	private boolean playing = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Each run takes one second off; the run that reaches 0 calls timeOut instead of
			// posting again.
			timeLeft--;
			timeView.setText(String.valueOf(timeLeft));
			if (timeLeft > 0) {
				handler.postDelayed(this, 1000);
			} else {
				timeOut();
			}
		}
	};

	private final OnClickListener numClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView num = (TextView) v;
			// A tap on the wrong number, or after a time-out, does nothing; tapping 2 while 1 is
			// sought leaves the target and colour unchanged.
			if (!playing || !num.getText().toString().equals(String.valueOf(numToFind))) {
				return;
			}
			num.setTextColor(getResources().getColor(R.color.green));
			foundCount++;
			// The last number ends the round; startRound resets the target and time and lays fresh
			// views, so the green text is not kept.
			if (numToFind == Settings.NUMS_COUNT_MAX) {
				round++;
				startRound();
			} else {
				numToFind++;
				numView.setText(String.valueOf(numToFind));
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tf = Typeface.createFromAsset(getAssets(), "Teslic.ttf");
		newGame();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The time runs only while the game is shown.
		if (playing) {
			startTimer();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the pending tick so the time freezes while stopped; onStart later posts a fresh
		// full-second tick.
		handler.removeCallbacks(tick);
	}

	private void newGame() {
		// Reloads the game layout and looks up its views again, which replay needs after endGame
		// swapped in the end layout.
		setContentView(R.layout.ac_game);
		roundView = (TextView) findViewById(R.id.round);
		numView = (TextView) findViewById(R.id.num);
		timeView = (TextView) findViewById(R.id.time);
		numsRoot = (LinearLayout) findViewById(R.id.nums_root);
		roundView.setTypeface(tf);
		numView.setTypeface(tf);
		timeView.setTypeface(tf);
		round = 1;
		foundCount = 0;
		startRound();
	}

	private void startRound() {
		numToFind = 1;
		// Depends only on the current difficulty, so every round and every paid restart gets the
		// full time; the tests expect 124 seconds on the default difficulty.
		timeLeft = Settings.getRoundTime(FindNumApplication.getInstance().getDifficulty());
		roundView.setText(String.valueOf(round));
		numView.setText(String.valueOf(numToFind));
		timeView.setText(String.valueOf(timeLeft));
		layNumbers();
		playing = true;
		startTimer();
	}

	private void startTimer() {
		// Removing first keeps at most one tick pending; two would make the clock run twice as
		// fast.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	/**
	 * Lays the numbers in random order row by row; a row takes the next number while it holds
	 * fewer than NUMS_COUNT_IN_ROW_MAX numbers and stays within DIGITS_COUNT_IN_ROW_MAX digits.
	 */
	private void layNumbers() {
		List<Integer> nums = new ArrayList<Integer>();
		for (int i = 1; i <= Settings.NUMS_COUNT_MAX; i++) {
			nums.add(i);
		}
		Collections.shuffle(nums);
		// Each font size step adds FONT_SIZE_DELTA sp to 16.
		float textSize = NUMS_TEXT_SIZE + FindNumApplication.getInstance().getFontSize() * Settings.FONT_SIZE_DELTA;
		numsRoot.removeAllViews();
		LinearLayout row = null;
		int rowDigits = 0;
		for (int n : nums) {
			String text = String.valueOf(n);
			// A row takes a number only while both limits hold; a two-digit number arriving at a
			// row one digit short of the digit limit opens a new row.
			if (row == null || row.getChildCount() >= Settings.NUMS_COUNT_IN_ROW_MAX
					|| rowDigits + text.length() > Settings.DIGITS_COUNT_IN_ROW_MAX) {
				row = new LinearLayout(this);
				// Rows get height 0 and weight 1, so they share the height evenly.
				numsRoot.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
				rowDigits = 0;
			}
			TextView num = new TextView(this);
			num.setText(text);
			num.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			num.setTypeface(tf);
			num.setGravity(Gravity.CENTER);
			num.setOnClickListener(numClick);
			// The width weight equals the digit count, so a two-digit number gets twice the width
			// of a one-digit one.
			row.addView(num, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, text.length()));
			rowDigits += text.length();
		}
	}

	/**
	 * With enough coins the player may buy the round again; else the game ends.
	 */
	private void timeOut() {
		playing = false;
		// Below HELP_COINS there is no offer; the tests end at once with 100 coins and restart at
		// 500 for 150.
		if (FindNumApplication.getInstance().getCoinsCount() < Settings.HELP_COINS) {
			endGame();
			return;
		}
		// Not cancelable, so the player must pick a button; yes keeps the round number and
		// foundCount but resets the target and time.
		new AlertDialog.Builder(this)
				.setMessage(R.string.restart_round_message)
				.setCancelable(false)
				.setPositiveButton(R.string.restart_round_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FindNumApplication.getInstance().spendCoins(Settings.HELP_COINS);
						startRound();
					}
				})
				.setNegativeButton(R.string.restart_round_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						endGame();
					}
				})
				.show();
	}

	private void endGame() {
		// Replaces the whole game layout, so the game views stay off screen until replay calls
		// newGame.
		setContentView(R.layout.ac_endgame);
		TextView resultTitle = (TextView) findViewById(R.id.result_title);
		TextView result = (TextView) findViewById(R.id.result);
		TextView replay = (TextView) findViewById(R.id.replay);
		resultTitle.setTypeface(tf);
		result.setTypeface(tf);
		replay.setTypeface(tf);
		result.setText(String.valueOf(foundCount));
		replay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newGame();
			}
		});
	}
}

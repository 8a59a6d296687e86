/*
 * Shows the main menu: five buttons drawn in a font loaded from assets each open another screen,
 * and a balance label and a low-coins alert are kept current from the application singleton.
 * onStart registers this activity as the coins notifier and then pushes the current count through
 * coinsCountChanged. onStop clears the registration, so balance updates reach this screen only
 * between those two calls. The coins button and the alert both log an analytics event before
 * opening the coin purchase screen.
 */
package com.landatia.findnums;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

public class MainActivity extends BaseActivity implements
		FindNumApplication.CoinsCountChangeNotifier {

	/**
	 * Kept as fields because coinsCountChanged updates both views long after onCreate has found
	 * them.
	 */
	private TextView coinsBalance;
	private TextView coinsAlert;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		coinsBalance = (TextView) findViewById(R.id.coins_balance);
		coinsAlert = (TextView) findViewById(R.id.coins_alert);
		initButtons();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FindNumApplication.getInstance().setCoinsCountChangeNotifier(this);
		// Pushes the present balance right away so the labels are correct on every start, not only
		// after the next change.
		coinsCountChanged(FindNumApplication.getInstance().getCoinsCount());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FindNumApplication.getInstance().setCoinsCountChangeNotifier(null);
	}

	private void initButtons() {
		TextView play = (TextView) findViewById(R.id.play);
		TextView howto = (TextView) findViewById(R.id.howto);
		TextView scores = (TextView) findViewById(R.id.scores);
		TextView settings = (TextView) findViewById(R.id.settings);
		TextView coins = (TextView) findViewById(R.id.coins);

		// One typeface instance is created per onCreate and shared by all six text views, the
		// alert included.
		Typeface tf = Typeface.createFromAsset(getAssets(), "Teslic.ttf");
		play.setTypeface(tf);
		howto.setTypeface(tf);
		scores.setTypeface(tf);
		settings.setTypeface(tf);
		coins.setTypeface(tf);
		coinsAlert.setTypeface(tf);

		// The low-coins alert shows only while the balance is too low to restart a round.
		coinsAlert.setText(getString(R.string.low_coins) + " "
				+ getString(R.string.get_coins));
		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, GameActivity.class));
			}
		});
		howto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, HowtoActivity.class));
			}
		});
		scores.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,
						LeaderboardsScreenActivity.class));
			}
		});
		settings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,
						SettingsActivity.class));
			}
		});

		coins.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Get Coins Button");
				startActivity(new Intent(MainActivity.this,
						BuyCoinsActivity.class));
			}
		});
		coinsAlert.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Coins Alert Clicked");
				startActivity(new Intent(MainActivity.this,
						BuyCoinsActivity.class));
			}
		});
	}

	/**
	 * Called by FindNumApplication while this activity is the registered notifier; it refreshes
	 * the shown balance and the low-coins alert.
	 */
	@Override
	public void coinsCountChanged(int count) {
		coinsBalance.setText(String.valueOf(count));
		// With HELP_COINS at 150, a count of 149 shows the alert and 150 hides it; GONE also frees
		// the alert's layout space.
		coinsAlert.setVisibility(count < Settings.HELP_COINS ? View.VISIBLE : View.GONE);

	}
}

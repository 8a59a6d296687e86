/*
 * Shows four coin packs in the game's font and, on a tap, asks the billing code to buy that pack.
 * A successful purchase credits the application's coin balance and toasts the bought message; any
 * other result toasts a failure.
 */
package com.landatia.findnums;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import billing.InAppBilling;

public class BuyCoinsActivity extends BaseActivity {

	/**
	 * The three arrays are parallel by pack index, so adding a pack needs an entry in each at the
	 * same position.
	 */
	private static final int[] PACK_IDS = { R.id.coins750, R.id.coins2000, R.id.coins5500, R.id.coins13000 };
	private static final int[] PACK_COINS = { 750, 2000, 5500, 13000 };
	private static final int[] PACK_BOUGHT = { R.string.bought_coins750, R.string.bought_coins2000,
			R.string.bought_coins5500, R.string.bought_coins13000 };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_buy);
		Typeface tf = Typeface.createFromAsset(getAssets(), "Teslic.ttf");
		for (int i = 0; i < PACK_IDS.length; i++) {
			// Copied into a final local so each listener keeps its own pack index.
			final int pack = i;
			TextView button = (TextView) findViewById(PACK_IDS[i]);
			button.setTypeface(tf);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					buy(pack);
				}
			});
		}
	}

	/**
	 * Asks the store for the pack by its id name (coins750 ...); only a paid pack adds coins.
	 */
	private void buy(int pack) {
		if (InAppBilling.purchase(getResources().getResourceEntryName(PACK_IDS[pack]))) {
			FindNumApplication.getInstance().addCoins(PACK_COINS[pack]);
			Toast.makeText(this, PACK_BOUGHT[pack], Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.coins_bought_fail, Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Keeps the player's coin balance, total spent, difficulty and font size in one private
 * preferences file named after the package. It exposes itself through a static instance set in
 * onCreate, which also starts the ad library. Balance changes go through setCoinsCount, which
 * saves first and then tells the one registered notifier.
 */
package com.landatia.findnums;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.landatia.adlibrary.AdLibrary;

public class FindNumApplication extends Application {

	/**
	 * Null until onCreate runs.
	 */
	private static FindNumApplication instance;

	private SharedPreferences preferences;
	private CoinsCountChangeNotifier coinsCountChangeNotifier;

	/**
	 * Hears every change of the coin balance.
	 */
	public interface CoinsCountChangeNotifier {
		public void coinsCountChanged(int count);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		AdLibrary.init(this);
	}

	public static FindNumApplication getInstance() {
		return instance;
	}

	public void setCoinsCountChangeNotifier(CoinsCountChangeNotifier notifier) {
		coinsCountChangeNotifier = notifier;
	}

	public int getCoinsCount() {
		// The tests expect a start balance of 500 coins.
		return preferences.getInt(Settings.COINS_COUNT, Settings.START_COINS_DEFAULT);
	}

	public void addCoins(int count) {
		setCoinsCount(getCoinsCount() + count);
	}

	/**
	 * Takes the coins from the balance and adds them to the total spent.
	 */
	public void spendCoins(int count) {
		// The total spent is written before the balance, and commit writes each change
		// synchronously.
		preferences.edit().putInt(Settings.TOTAL_SPENT, preferences.getInt(Settings.TOTAL_SPENT, 0) + count).commit();
		setCoinsCount(getCoinsCount() - count);
	}

	private void setCoinsCount(int count) {
		// Saving comes before the notifier call, so a listener that reads getCoinsCount sees the
		// new value.
		preferences.edit().putInt(Settings.COINS_COUNT, count).commit();
		if (coinsCountChangeNotifier != null) {
			coinsCountChangeNotifier.coinsCountChanged(count);
		}
	}

	public int getDifficulty() {
		return preferences.getInt(Settings.DIFFICULTY, Settings.DIFFICULTY_EASY);
	}

	public void incDifficulty() {
		// Cycles through three values: 0, 1, 2, then back to 0.
		preferences.edit().putInt(Settings.DIFFICULTY, (getDifficulty() + 1) % 3).commit();
	}

	public int getFontSize() {
		return preferences.getInt(Settings.FONT_SIZE, Settings.FONT_SIZE_SMALL);
	}

	public void incFontSize() {
		preferences.edit().putInt(Settings.FONT_SIZE, (getFontSize() + 1) % 3).commit();
	}
}

package com.landatia.findnums;

import android.app.Activity;

import com.landatia.adlibrary.AdLibrary;

/**
 * Every screen of the game: shows the ad library's dialog ad while it is started.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with dialogAdTimeEnd in onStop; a subclass overriding either must call super.
		AdLibrary.dialogAdTimeStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AdLibrary.dialogAdTimeEnd();
	}
}

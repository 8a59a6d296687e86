/*
 * Shows the how-to screen with a back button in the game's Teslic font; tapping it finishes the
 * activity and returns to the screen below it in the back stack.
 */
package com.landatia.findnums;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class HowtoActivity extends BaseActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_howto);
		TextView back = (TextView) findViewById(R.id.back);
		back.setTypeface(Typeface.createFromAsset(getAssets(), "Teslic.ttf"));
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

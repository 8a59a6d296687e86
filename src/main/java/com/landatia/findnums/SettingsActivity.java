/*
 * Shows a settings screen where a tap on the difficulty or font label advances that setting in the
 * application singleton and then redraws both labels, and back closes the screen. update reads the
 * current values and uses them to pick display strings. It runs once at the end of onCreate so the
 * labels are filled before the first tap.
 */
package com.landatia.findnums;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class SettingsActivity extends BaseActivity {
	
    private TextView difficulty;
    private TextView font;

    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.ac_settings);
    	TextView back = (TextView) findViewById(R.id.back);
    	difficulty = (TextView) findViewById(R.id.difficulty);
    	font = (TextView) findViewById(R.id.font);

		Typeface tf = Typeface.createFromAsset(getAssets(), "Teslic.ttf");
		back.setTypeface(tf);
		difficulty.setTypeface(tf);
		font.setTypeface(tf);

		difficulty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FindNumApplication.getInstance().incDifficulty();
				update();
			}
		});  
		font.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FindNumApplication.getInstance().incFontSize();
				update();
			}
		});  
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});     
		update();
    }
    
    private void update(){
	    // The stored difficulty and font size index the resource arrays directly, so each array
	    // needs an entry for every value the application can hold, or this line throws.
	    difficulty.setText(getResources().getStringArray(R.array.difficulty)[FindNumApplication.getInstance().getDifficulty()]);
	    font.setText(getResources().getStringArray(R.array.font_size)[FindNumApplication.getInstance().getFontSize()]);
    }
}

package com.landatia.findnums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void tapsCycleTheSettingsWhichAreKept() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView difficulty = settings.findViewById(R.id.difficulty);
        TextView font = settings.findViewById(R.id.font);
        for (String label : new String[] { "Easy", "Normal", "Hard", "Easy", "Normal" }) {
            assertEquals(label, difficulty.getText().toString());
            difficulty.performClick();
        }
        for (String label : new String[] { "Small", "Normal", "Large", "Small" }) {
            assertEquals(label, font.getText().toString());
            font.performClick();
        }
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Hard", ((TextView) again.findViewById(R.id.difficulty)).getText().toString());
        assertEquals("Normal", ((TextView) again.findViewById(R.id.font)).getText().toString());
        assertEquals(Settings.DIFFICULTY_HARD, FindNumApplication.getInstance().getDifficulty());
    }
}

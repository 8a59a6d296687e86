package com.landatia.findnums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HowtoActivityTest {

    @Test
    public void showsTheRulesAndBackCloses() {
        HowtoActivity howto = Robolectric.buildActivity(HowtoActivity.class).setup().get();
        assertEquals(howto.getString(R.string.how_to_text), ((TextView) howto.findViewById(R.id.text)).getText().toString());
        howto.findViewById(R.id.back).performClick();
        assertTrue(howto.isFinishing());
    }
}

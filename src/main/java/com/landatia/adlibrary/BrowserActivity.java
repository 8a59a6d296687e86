/*
 * Activity subclass that adds no behaviour of its own to Activity.
 */
package com.landatia.adlibrary;

import android.app.Activity;

public class BrowserActivity extends Activity {
}

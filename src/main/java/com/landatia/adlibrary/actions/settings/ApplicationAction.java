/*
 * Fetches the application's settings with a plain GET and keeps the one integer the answer
 * carries, ad_to_show, for getAdToShow.
 */
package com.landatia.adlibrary.actions.settings;

import com.landatia.adlibrary.Settings;
import com.landatia.adlibrary.actions.base.Action;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the application's settings: which ads it shows.
 */
public class ApplicationAction extends Action {

    private int adToShow;

    @Override
    public String getUrl() {
        return Settings.SERVER + "application";
    }

    @Override
    public void doInBackground(JSONObject json) throws JSONException {
        // getInt throws JSONException when the key is missing or not a number, so adToShow keeps
        // 0.
        adToShow = json.getInt("ad_to_show");
    }

    public int getAdToShow() {
        return adToShow;
    }
}

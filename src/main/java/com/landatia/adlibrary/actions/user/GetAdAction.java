/*
 * Requests one ad by type and size with a GET whose query string carries all three, then copies
 * the body, title, link and elapse time from the JSON answer into getters for the caller to
 * render.
 */
package com.landatia.adlibrary.actions.user;

import com.landatia.adlibrary.Settings;
import com.landatia.adlibrary.actions.base.Action;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one ad of a type (AdType) for a view of the given size.
 */
public class GetAdAction extends Action {

    private final String type;
    private final int width;
    private final int height;
    private String body;
    private String title;
    private String link;
    private int elapseTime;

    public GetAdAction(String type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    @Override
    public String getUrl() {
        try {
            // Only the type is URL-encoded because the sizes are plain digits; for type banner at
            // 320 by 50 the URL ends in ad?type=banner&width=320&height=50.
            return Settings.SERVER + "ad?type=" + URLEncoder.encode(type, "UTF-8") + "&width=" + width + "&height=" + height;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void doInBackground(JSONObject json) throws JSONException {
        body = json.getString("body");
        title = json.getString("title");
        link = json.getString("link");
        elapseTime = json.getInt("elapse_time");
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public int getElapseTime() {
        return elapseTime;
    }
}

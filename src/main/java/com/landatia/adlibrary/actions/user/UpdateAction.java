/*
 * Reports the app's current version code to the server in a POST body such as {"version":1}. It
 * keeps Action's defaults for queuing and reloading, so it waits in the queue and is sent again
 * after a validation, and it reads nothing from the answer.
 */
package com.landatia.adlibrary.actions.user;

import android.content.Context;

import com.landatia.adlibrary.Settings;
import com.landatia.adlibrary.actions.base.Action;
import com.landatia.adlibrary.actions.base.ActionRequestType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tells the server that the application runs a new version.
 */
public class UpdateAction extends Action {

    private final int version;

    public UpdateAction(Context context) {
        version = InitAction.versionCode(context);
    }

    @Override
    public String getUrl() {
        return Settings.SERVER + "update";
    }

    @Override
    public ActionRequestType getRequestType() {
        return ActionRequestType.POST;
    }

    @Override
    public String getRequestBody() {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("version", version);
        return new JSONObject(body).toString();
    }
}

/*
 * Registers the app by POSTing its package name, version code and the library version, and keeps
 * the uid the server answers. It runs at once outside the loader's queue and is not sent again
 * after a uid validation. Its versionCode helper is shared with UpdateAction.
 */
package com.landatia.adlibrary.actions.user;

import android.content.Context;
import android.content.pm.PackageManager;

import com.landatia.adlibrary.Settings;
import com.landatia.adlibrary.actions.base.Action;
import com.landatia.adlibrary.actions.base.ActionRequestType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the application with the server, which answers a new uid.
 */
public class InitAction extends Action {

    private final String packageName;
    private final int version;
    private String uid;

    public InitAction(Context context) {
        packageName = context.getPackageName();
        version = versionCode(context);
    }

    /**
     * Returns 0 when the package manager cannot find the package, so a failed lookup still yields
     * a usable number.
     */
    static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public String getUrl() {
        return Settings.SERVER + "init";
    }

    @Override
    public ActionRequestType getRequestType() {
        return ActionRequestType.POST;
    }

    @Override
    public String getRequestBody() {
        // HashMap keeps no key order, so the three keys may appear in any order in the JSON text.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("package", packageName);
        body.put("version", version);
        body.put("library", Settings.VERSION);
        return new JSONObject(body).toString();
    }

    @Override
    public boolean isWithoutQueue() {
        return true;
    }

    @Override
    public boolean needReloadAfterValidation() {
        return false;
    }

    @Override
    public void doInBackground(JSONObject json) throws JSONException {
        // getString throws JSONException when uid is missing, and getUid then stays null.
        uid = json.getString("uid");
    }

    public String getUid() {
        return uid;
    }
}

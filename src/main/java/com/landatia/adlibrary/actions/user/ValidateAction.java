/*
 * Asks for a new uid with a POST carrying Action's default empty-object body. It runs at once
 * outside the queue, is not sent again after validation, and keeps the uid read from the JSON
 * answer.
 */
package com.landatia.adlibrary.actions.user;

import com.landatia.adlibrary.Settings;
import com.landatia.adlibrary.actions.base.Action;
import com.landatia.adlibrary.actions.base.ActionRequestType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a new uid once it has refused the stored one.
 */
public class ValidateAction extends Action {

    private String uid;

    @Override
    public String getUrl() {
        return Settings.SERVER + "validate";
    }

    @Override
    public ActionRequestType getRequestType() {
        return ActionRequestType.POST;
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
        // getUid stays null until an answer with a uid key has been read.
        uid = json.getString("uid");
    }

    public String getUid() {
        return uid;
    }
}

package com.landatia.adlibrary.actions.base;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the ad server, run by BackgroundLoaderTask, which reads the answer into it.
 */
public abstract class Action {

    public interface ActionListener {
        public void actionFinished(Action action, Exception error);
    }

    private ActionListener listener;
    private Exception error;
    private int statusCode;

    public abstract String getUrl();

    /**
     * GET unless overridden; InitAction, UpdateAction and ValidateAction switch to POST.
     */
    public ActionRequestType getRequestType() {
        return ActionRequestType.GET;
    }

    public ActionLoadDataType getDataType() {
        return ActionLoadDataType.JSON;
    }

    /**
     * The JSON body of a POST request.
     */
    public String getRequestBody() {
        // An empty JSON object, so a POST action with no fields still sends a well-formed body.
        return "{}";
    }

    /**
     * True for an action that runs at once, without waiting in the loader's queue.
     */
    public boolean isWithoutQueue() {
        return false;
    }

    /**
     * True for an action that is sent again once the uid has been validated.
     */
    public boolean needReloadAfterValidation() {
        return true;
    }

    /**
     * Does nothing by default; an action that reads fields from the answer overrides this one or
     * the stream variant.
     */
    public void doInBackground(JSONObject json) throws JSONException {
    }

    public void doInBackground(InputStream stream) {
    }

    public ActionListener getListener() {
        return listener;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Zero until this is called.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}

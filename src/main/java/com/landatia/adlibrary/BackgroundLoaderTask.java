/*
 * Executes one Action over HTTP on a background thread. It builds a GET, or a POST with a JSON
 * body, and adds a Uid header once a uid is stored. On 200 it passes parsed JSON or the raw stream
 * to the action's doInBackground. A 409 records a ValidateError, and any other status records a
 * ResponseError. onPostExecute then runs on the main thread: it hands a 409 to the loader,
 * notifies the action's listener, and lets the loader continue unless the action is awaiting
 * validation.
 */
package com.landatia.adlibrary;

import android.os.AsyncTask;

import com.landatia.adlibrary.actions.base.Action;
import com.landatia.adlibrary.actions.base.ActionLoadDataType;
import com.landatia.adlibrary.actions.base.ActionRequestType;
import com.landatia.adlibrary.actions.base.ResponseError;
import com.landatia.adlibrary.actions.base.ValidateError;
import com.landatia.adlibrary.actions.user.ValidateAction;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundLoaderTask extends AsyncTask<Action, Void, Void> {

    private LoaderListener listener;
    private Action action;
    /**
     * Per task. Set only by a 409 answer.
     */
    private boolean validating = false;

    public BackgroundLoaderTask(LoaderListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Action... actions) {
        validating = false;
        action = actions[0];
        if (action != null) {
            Logger.info(String.format("Start loading [%s] %s", action.toString(), action.getUrl()));
            HttpClient client = new DefaultHttpClient();
            HttpRequestBase request = null;
            if (action.getRequestType() == ActionRequestType.GET) {
                request = new HttpGet(action.getUrl());
            } else if (action.getRequestType() == ActionRequestType.POST) {
                request = new HttpPost(action.getUrl());
                request.addHeader("Content-Type", "application/json");
                try {
                    ((HttpPost) request).setEntity(new StringEntity(action.getRequestBody(), "UTF8"));
                } catch (UnsupportedEncodingException e) {
                    action.setError(e);
                    e.printStackTrace();
                }
            }
            String uid = AdLibrary.getUid();
            // Before registration the uid is empty and no header is sent.
            if (uid.length() != 0) {
                request.addHeader("Uid", uid);
            }
            try {
                HttpResponse response = client.execute(request);
                // Stored before the switch so listeners such as AdLibrary can check for 200.
                action.setStatusCode(response.getStatusLine().getStatusCode());
                switch (action.getStatusCode()) {
                    case 200:
                        if (action.getDataType() == ActionLoadDataType.JSON) {
                            try {
                                // Reads the whole body as a string, which must be a JSON object.
                                // Parse failures become the action's error.
                                JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));
                                action.doInBackground(jsonObject);
                            } catch (JSONException e) {
                                action.setError(e);
                                e.printStackTrace();
                            }
                        } else if (action.getDataType() == ActionLoadDataType.STREAM) {
                            // The stream must be consumed inside the action's doInBackground,
                            // because the connection manager is shut down in the finally block.
                            action.doInBackground(response.getEntity().getContent());
                        }
                        break;
                    case 409:
                        action.setError(new ValidateError());
                        validating = true;
                        break;
                    default:
                        action.setError(new ResponseError(action));
                }
            } catch (IOException e) {
                action.setError(e);
                e.printStackTrace();
            } finally {
                // Releases connections whether the request succeeded or threw.
                client.getConnectionManager().shutdown();
            }
            if (action.getError() != null) {
                Logger.error(String.format("End loading [%s] with error: %s", action.toString(), action.getError().getMessage()));
            } else {
                Logger.info(String.format("End loading [%s]", action.toString()));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The loader's queue and flags belong to the main thread, so a 409 is handed on here.
        if (validating) {
            BackgroundLoader.validate(action);
        }

        // The action's own listener goes first: it keeps what an init answered (the uid) before
        // the loader sends the actions that init held back.
        if (action != null && action.getListener() != null) {
            action.getListener().actionFinished(action, action.getError());
        }

        // A task that got a 409 does not advance the queue, since init's completion resumes it
        // later. A ValidateAction always reaches the loader so its uid is stored and init is
        // forced.
        if (!validating || action instanceof ValidateAction) {
            if (listener != null && action != null) {
                listener.onLoaderPostExecute(action);
            }
        }
    }

    /**
     * Implemented by BackgroundLoader to continue its queue after each task.
     */
    public interface  LoaderListener {
        public void onLoaderPostExecute(Action action);
    }
}

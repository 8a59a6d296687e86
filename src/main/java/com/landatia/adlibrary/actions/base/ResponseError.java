package com.landatia.adlibrary.actions.base;

/**
 * The server answered with a status that the action can't use.
 */
public class ResponseError extends Exception {

    public ResponseError(Action action) {
        // The message names status and URL, e.g. "status 500 from ...application".
        super("status " + action.getStatusCode() + " from " + action.getUrl());
    }
}

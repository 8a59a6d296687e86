package com.landatia.adlibrary.actions.base;

/**
 * The server did not know the uid (409): the action waits for a validation.
 */
public class ValidateError extends Exception {

    /**
     * Fixed message; unlike ResponseError it carries no action or status.
     */
    public ValidateError() {
        super("uid not valid");
    }
}

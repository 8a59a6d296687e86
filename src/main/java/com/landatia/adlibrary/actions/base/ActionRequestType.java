/*
 * HTTP method of an Action; GET unless a subclass overrides getRequestType.
 */
package com.landatia.adlibrary.actions.base;

public enum ActionRequestType {
    GET, POST
}

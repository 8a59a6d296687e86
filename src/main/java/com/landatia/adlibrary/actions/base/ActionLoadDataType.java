/*
 * How an Action's answer is read; JSON is Action's default.
 */
package com.landatia.adlibrary.actions.base;

public enum ActionLoadDataType {
    JSON, STREAM
}

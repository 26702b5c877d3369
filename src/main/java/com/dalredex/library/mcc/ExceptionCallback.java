/*
 * Abstract callback with separate handlers for I/O failures and JSON parsing failures.
 */
package com.dalredex.library.mcc;

import java.io.IOException;

import org.json.JSONException;

public abstract class ExceptionCallback {
    public abstract void onIOException(IOException e);
    public abstract void onJSONException(JSONException e);
}

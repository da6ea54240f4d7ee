/*
 * Checked exception for API failures, built from a message, a cause, or both.
 */
package com.norrorio.android.api;

public class APIException extends Exception {
    public APIException(String msg) {
        super(msg);
    }

    public APIException(Throwable err) {
        super(err);
    }

    public APIException(String msg, Throwable err) {
        super(msg, err);
    }
}

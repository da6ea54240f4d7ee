/*
 * An API failure with a fixed "unauthorized" message that also keeps the access token passed to
 * its constructor, returned unchanged by getAccessToken.
 */
package com.norrorio.android.api;

public class UnauthorizedException extends APIException {
    private final String accessToken;

    public UnauthorizedException(String oldToken) {
        super("API call was unauthorized");
        accessToken = oldToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

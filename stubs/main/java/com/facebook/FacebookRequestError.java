/* Stand-in for the Facebook SDK (not served here): a Graph request's error. */
package com.facebook;

public final class FacebookRequestError {
    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    @Override
    public String toString() { return "{FacebookRequestError: " + message + "}"; }
}

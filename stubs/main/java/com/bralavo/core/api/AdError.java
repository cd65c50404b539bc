/* Stand-in for the ad SDK's AdError (not available): error code and message bean. */
package com.bralavo.core.api;

public class AdError {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

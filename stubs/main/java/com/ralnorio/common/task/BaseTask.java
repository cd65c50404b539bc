/* Stand-in for the ad SDK's BaseTask (not available): the token fetch run by TokenRequest. */
package com.ralnorio.common.task;

public abstract class BaseTask {
    public abstract void fetchToken();
}

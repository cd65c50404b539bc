/* Stand-in for the ad SDK's BaseTask (not available): the token fetch run by TokenRequest, a CommonTask whose work is fetchToken(). */
package com.ralnorio.common.task;

public abstract class BaseTask extends CommonTask {
    public abstract void fetchToken();

    @Override
    public void runTask() {
        fetchToken();
    }
}

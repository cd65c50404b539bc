/* Stand-in for the ad SDK's TokenRequest (not available): runs the token task on the SDK's executor, then its callback, as TaskRunner does. */
package com.ralnorio.common.task;

import android.content.Context;

public final class TokenRequest extends TaskRunner {
    public TokenRequest(Context context) {
        super(context);
    }

    public void request(BaseTask task, Runnable callback) {
        execute(task, callback);
    }
}

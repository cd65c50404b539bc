/* Stand-in for the ad SDK's TokenRequest (not available): runs the token task on the SDK's executor, then its callback. */
package com.ralnorio.common.task;

import android.content.Context;

import com.ralnorio.common.utils.thread.TaskExecutor;

public final class TokenRequest {
    private final Context context;

    public TokenRequest(Context context) {
        this.context = context;
    }

    public void request(final BaseTask task, final Runnable callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                task.fetchToken();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}

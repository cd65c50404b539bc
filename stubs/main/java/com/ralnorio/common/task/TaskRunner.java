/* Stand-in for the ad SDK's TaskRunner (not available): runs a task on the SDK's executor, then its callback. */
package com.ralnorio.common.task;

import android.content.Context;

import com.ralnorio.common.utils.thread.TaskExecutor;

public class TaskRunner {
    private final Context context;

    public TaskRunner(Context context) {
        this.context = context;
    }

    public void execute(final CommonTask task, final Runnable callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                task.runTask();
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}

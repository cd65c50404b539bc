/* Stand-in for Google Play services Tasks (not served here): a result that, once set, runs its listeners on the main Looper. */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    synchronized void finish(TResult result, Exception exception) {
        if (complete) throw new IllegalStateException("Task is already complete");
        this.complete = true;
        this.result = result;
        this.exception = exception;
        for (Runnable r : waiting) main.post(r);
        waiting.clear();
    }

    private synchronized Task<TResult> whenDone(Runnable r) {
        if (complete) main.post(r); else waiting.add(r);
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenDone(() -> { if (exception == null) listener.onSuccess(result); });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenDone(() -> { if (exception != null) listener.onFailure(exception); });
    }

    /** As addOnFailureListener; the listener is dropped once the activity is finishing. */
    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        // The activity is only checked by isFinishing when the callback runs; Play services
        // instead removes an activity-scoped listener when the activity stops.
        return whenDone(() -> { if (exception != null && !activity.isFinishing()) listener.onFailure(exception); });
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenDone(() -> listener.onComplete(this));
    }

    public synchronized boolean isSuccessful() { return complete && exception == null; }

    public synchronized TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        // A failed task throws a plain RuntimeException wrapping the cause, where Play services
        // throws RuntimeExecutionException.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }
}

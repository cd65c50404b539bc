/* Stand-in for Google Play services Tasks (not served here): completion callback. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

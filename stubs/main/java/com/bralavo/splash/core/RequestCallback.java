/* Stand-in for the ad SDK's splash RequestCallback (not available): after the token task, sends the campaign request (RequestTask) for its loader. */
package com.bralavo.splash.core;

import android.content.Context;

import java.util.UUID;

final class RequestCallback implements Runnable {
    final AdLoader2 loader;
    final Context context;
    final UUID uuid;
    boolean silent;

    RequestCallback(AdLoader2 loader, Context context, UUID uuid) {
        this.loader = loader;
        this.context = context;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        new RequestTask(this).run();
    }
}

/* Stand-in for the ad SDK's video TokenLoadCallback (not available): after the token task, runs the campaign request (CampaignLoadRunnable) for its loader. */
package com.bralavo.video.cache;

import android.content.Context;

import java.util.UUID;

final class TokenLoadCallback implements Runnable {
    final VideoAdLoader loader;
    final Context context;
    final UUID uuid;

    TokenLoadCallback(VideoAdLoader loader, Context context, UUID uuid) {
        this.loader = loader;
        this.context = context;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        new CampaignLoadRunnable(this).run();
    }
}

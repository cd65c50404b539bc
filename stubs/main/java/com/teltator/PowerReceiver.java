/* Stand-in for the ad SDK's PowerReceiver (not available): hands package added/removed broadcasts to PowerService as commands. */
package com.teltator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PowerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Intent i = new Intent(context, PowerService.class);
        i.putExtra("CMD", intent.getAction());
        if (intent.getData() != null) {
            i.putExtra("package", intent.getData().getSchemeSpecificPart());
        }
        try {
            context.startService(i);
        } catch (Throwable e) {
        }
    }
}

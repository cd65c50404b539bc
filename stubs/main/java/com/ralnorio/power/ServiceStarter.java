/* Stand-in for the ad SDK's ServiceStarter (not available): starts PowerService when a plain startService was refused. */
package com.ralnorio.power;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.teltator.PowerService;

public final class ServiceStarter {
    private static ServiceStarter instance;

    private ServiceStarter() {
    }

    public static synchronized ServiceStarter getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceStarter();
        }
        return instance;
    }

    public void startCommand(Context context, String cmd, Intent intent) {
        Intent i = intent != null ? intent : new Intent();
        i.putExtra("CMD", cmd);
        start(context, i);
    }

    public void startService(Context context) {
        start(context, new Intent());
    }

    private void start(Context context, Intent intent) {
        try {
            intent.setClass(context, PowerService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Throwable e) {
        }
    }
}

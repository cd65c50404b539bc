/* Stand-in for the ad SDK's PowerService (not available): the background service; keeps each command it is started with. */
package com.teltator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PowerService extends Service {
    /** Commands (the "CMD" extra) in the order received. */
    public static final List<String> commands = new CopyOnWriteArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            commands.add(String.valueOf(intent.getStringExtra("CMD")));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

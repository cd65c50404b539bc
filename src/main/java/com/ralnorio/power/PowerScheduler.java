package com.ralnorio.power;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralnorio.common.config.SdkConfig;
import com.ralnorio.common.config.StrategyConst;
import com.ralnorio.common.strategy.StrategyProvider;
import com.ralnorio.common.utils.PkgInfoUtils;
import com.ralnorio.common.utils.thread.TaskExecutor;
import com.teltator.PowerReceiver;
import com.teltator.PowerService;

/**
 * Process-wide singleton. The body of start runs on the executor and takes effect once per
 * instance.
 */
public class PowerScheduler {
    PowerReceiver   powerReceiver;
    private static volatile PowerScheduler instance = null;
    //是否已启动
    private boolean started = false;
    public static PowerScheduler getInstance() {
        if (instance == null) {
            synchronized (PowerScheduler.class) {
                if (instance == null) {
                    instance = new PowerScheduler();
                }
            }
        }
        return instance;
    }

    private BroadcastReceiver packageReceiver;

    public void start(final Context context) {
        if (context == null) {
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // started is read and written on the executor thread. The finally block sets
                    // it even after an early return or exception, so later start calls do nothing,
                    // even if the switches have changed.
                    if (started) {
                        return;
                    }
                    try {
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(context, PowerService.class);
                        intent.setPackage(context.getPackageName());

                        intent.putExtra("CMD", "GOGO");
                        // When the strategy has alarms on, the first run is 10 s from now (10 *
                        // 1000 ms) and then every 2 h (INTERVAL_HOUR * 2 = 7,200,000 ms). RTC does
                        // not wake the device. Request code 0 with the same intent reuses one
                        // PendingIntent, so rescheduling replaces the alarm.
                        if (StrategyProvider.getInstance(context).getStrategy(SdkConfig.getInstance().getAppId()).getAlarmState() == StrategyConst.STATE_ON) {
                            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 10 * 1000, AlarmManager.INTERVAL_HOUR * 2, pendingIntent);
                        } else {
                            try {
                                // FLAG_NO_CREATE returns null when no matching alarm intent
                                // exists, so cancellation runs only if one was set.
                                PendingIntent pindingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
                                if (pindingIntent != null) {
                                    alarmManager.cancel(pindingIntent);
                                    pindingIntent.cancel();
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }catch (Exception e){

                    }
                    try {
                        // Plain start with no CMD extra. If it throws, ServiceStarter is used
                        // instead.
                        Intent i = new Intent();
                        i.setClass(context, PowerService.class);
                        context.startService(i);
                    } catch (Throwable e) {
                        ServiceStarter.getInstance(context).startService(context);
                    }

                    if(!PkgInfoUtils.isJobSchedulerEnabled()) {
                        try {
                            JobScheduler js = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE));
                            js.cancel(1000);
                            js.cancel(10);
                        } catch (Exception e) {

                        }
                    }

                    // The package receiver is registered only when both the package-level check
                    // and the strategy switch are on.
                    if(!PkgInfoUtils.isPackageMonitorEnabled()){
                        return;
                    }
                    if(SdkConfig.packageMonitorState != StrategyConst.STATE_ON){
                        return;
                    }
                    if(packageReceiver == null) {
                        packageReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // One PowerReceiver is created on first use and reused for every
                                // broadcast.
                                if(powerReceiver == null){
                                    powerReceiver = new PowerReceiver();
                                }
                                powerReceiver.onReceive(context, intent);
                            }
                        };
                    }
                    // Unregistering first prevents a double registration. When nothing is
                    // registered this throws, and the error is ignored.
                    try {
                        context.unregisterReceiver(packageReceiver);
                    } catch (Throwable e) {
                    }
                    try {
                        IntentFilter packageFilter = new IntentFilter();
                        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
                        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
                        // Package broadcasts carry a package: data URI, so without this scheme the
                        // filter would never match.
                        packageFilter.addDataScheme("package");
                        context.registerReceiver(packageReceiver, packageFilter);
                    } catch (Throwable e) {
                    }

                }catch (Exception e){

                }
                finally {
                    started = true;
                }
            }
        });
    }
}

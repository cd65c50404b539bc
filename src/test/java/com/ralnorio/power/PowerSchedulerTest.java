/*
 * Turns the alarm state on in the strategy for app id a1, starts PowerScheduler twice and then
 * turns the state off. It checks that the second start added nothing. There must be one repeating
 * RTC alarm, due about 10 seconds after the start and repeating every two hours, that sends the
 * GOGO command to PowerService. There must also be one PowerService start and a receiver for
 * package-added broadcasts.
 */
package com.ralnorio.power;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralavo.AdTests;
import com.bralavo.core.api.SDK;
import com.ralnorio.common.config.StrategyConst;
import com.ralnorio.common.strategy.StrategyProvider;
import com.teltator.PowerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PowerSchedulerTest {
    @Test
    public void startSetsTheAlarmStartsTheServiceAndWatchesPackages() throws Exception {
        AdTests.reset();
        Application app = RuntimeEnvironment.getApplication();
        SDK.init(app, "a1", "k1", null);
        StrategyProvider.getInstance(app).getStrategy("a1").setAlarmState(StrategyConst.STATE_ON);
        long now = System.currentTimeMillis();
        PowerScheduler.getInstance().start(app);
        AdTests.drain();
        PowerScheduler.getInstance().start(app);                      // runs once
        AdTests.drain();
        // The state goes back to off only after both starts. The alarm checks below still find the
        // alarm, so this does not remove it.
        StrategyProvider.getInstance(app).getStrategy("a1").setAlarmState(StrategyConst.STATE_OFF);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarm.interval);
        // now is read just before the first start, so the trigger time minus now should be 10000
        // ms. The 1000 ms margin allows for the time the start itself takes.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 10000) < 1000);
        // getSavedIntent reads the Intent inside the alarm's PendingIntent, which names the
        // service and holds the CMD extra.
        Intent gogo = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PowerService.class.getName() + " GOGO", gogo.getComponent().getClassName() + " " + gogo.getStringExtra("CMD"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PowerService.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        // Any package name will do. The check is only whether some registered receiver's filter
        // matches ACTION_PACKAGE_ADDED with a package: URI.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.x"));
        assertTrue(shadowOf(app).hasReceiverForIntent(added));
    }
}

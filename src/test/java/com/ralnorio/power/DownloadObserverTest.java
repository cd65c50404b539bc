/*
 * Registers a DownloadObserver on the downloads content URI. It then fires change notifications
 * once for id 4, which ReferHolder never recorded, and twice for id 5, which was added there.
 * Exactly one PowerService start must follow, carrying the DOWNLOAD_CHANGE command and id 5. The
 * id 5 must also be saved as downId in the strategy's shared preferences.
 */
package com.ralnorio.power;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralavo.AdTests;
import com.bralavo.core.api.SDK;
import com.ralnorio.common.config.StrategyConst;
import com.ralnorio.common.refer.ReferHolder;
import com.teltator.PowerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadObserverTest {
    @Test
    public void downloadObserverStartsTheServiceOncePerSdkDownload() throws Exception {
        AdTests.reset();
        Application app = RuntimeEnvironment.getApplication();
        SDK.init(app, "a1", "k1", null);
        ReferHolder.getInstance().addDownload("5");
        Uri downloads = Uri.parse("content://downloads/my_downloads");
        // Passing true for notifyForDescendants sends changes to child URIs, such as
        // my_downloads/5, to this observer as well.
        app.getContentResolver().registerContentObserver(downloads, true, new DownloadObserver(null));
        // Only the last path segment differs between the three notifications, so the observer must
        // tell the downloads apart by that id.
        app.getContentResolver().notifyChange(Uri.withAppendedPath(downloads, "4"), null);   // not the SDK's
        app.getContentResolver().notifyChange(Uri.withAppendedPath(downloads, "5"), null);
        app.getContentResolver().notifyChange(Uri.withAppendedPath(downloads, "5"), null);   // same id again
        AdTests.drain();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PowerService.class.getName() + " " + StrategyConst.Cmd.DOWNLOAD_CHANGE + " 5",
                started.getComponent().getClassName() + " " + started.getStringExtra("CMD") + " " + started.getIntExtra("id", 0));
        // A second start here would mean that the repeated notice for id 5 or the one for id 4
        // also went through.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(5, app.getSharedPreferences(StrategyConst.SP_NAME, Context.MODE_PRIVATE).getInt("downId", -1));
    }
}

/*
 * Checks BralaVoAdMobInterstitialAdapter end to end: a request for placement i1 with a HALFSCREEN
 * type in the extras bundle asks AdServer once, and showInterstitial starts InterstitialAdActivity
 * in a new task, its intent carrying a key into AdSession.sessions. shownTitle builds that
 * activity from the started intent to read what it shows. The test then changes the served
 * campaign and repeats request and show on the same adapter to check the new campaign appears.
 */
package com.bralavo.adapters.admob.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavo.AdTests;
import com.bralavo.componentad.interstitial.api.InterstitialAd;
import com.bralavo.componentad.interstitial.api.InterstitialAdActivity;
import com.bralavo.componentad.interstitial.impl.AdSession;
import com.bralavo.core.api.SDK;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ralnorio.common.net.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BralaVoAdMobInterstitialAdapterTest {
    @Test
    public void requestAndShowStartsTheInterstitialActivityWithItsSession() throws Exception {
        AdTests.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDK.setUploadDataLevel(activity, 1);
        AdServer.addCampaign("i1", AdTests.campaign("14"));
        final List<String> events = new ArrayList<>();
        Bundle extras = new Bundle();
        // The type arrives through the extras bundle under the adapter's key, and the session
        // reports it back next to the placement id.
        extras.putInt(BralaVoAdMobInterstitialAdapter.BralaVoInterstitialAdRequestKey_Type, InterstitialAd.Type.HALFSCREEN);
        BralaVoAdMobInterstitialAdapter adapter = new BralaVoAdMobInterstitialAdapter();
        CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad(int code) { events.add("failed" + code); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
        };
        String params = "{\"app_id\":\"a1\",\"api_key\":\"k1\",\"placement_id\":\"i1\"}";
        adapter.requestInterstitialAd(activity, listener, params, null, extras);
        AdTests.drain();
        // AdServer logs exactly one entry for this fill request.
        assertEquals(1, AdServer.getReceived().size());

        adapter.showInterstitial();
        AdTests.drain();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), started.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_NEW_TASK checks that flag alone, whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent holds only a key; the session with placement and type is looked up in the
        // static AdSession.sessions map.
        AdSession session = AdSession.sessions.get(started.getStringExtra("interstitialAdViewKey"));
        assertEquals("i1/" + InterstitialAd.Type.HALFSCREEN, session.placementId + "/" + session.type);
        assertEquals("Title 14", shownTitle(started));
        // This check comes after shownTitle has paused, stopped and destroyed the activity it
        // built, the only point where the ad was closed; no clicked appears since nothing was
        // tapped.
        assertEquals("[loaded, opened, closed]", events.toString());

        // the server's campaign changes: the next fill and show show the new one
        AdServer.clear();
        AdServer.addCampaign("i1", AdTests.campaign("15"));
        adapter.requestInterstitialAd(activity, listener, params, null, extras);
        AdTests.drain();
        adapter.showInterstitial();
        AdTests.drain();
        assertEquals("Title 15", shownTitle(shadowOf(activity).getNextStartedActivity()));
    }

    /**
     * Builds and sets up InterstitialAdActivity from the started intent, reads the first child of
     * its content view as the title, then runs it through pause, stop and destroy so no activity
     * stays live into the next step.
     */
    static String shownTitle(Intent started) {
        ActivityController<InterstitialAdActivity> shown = Robolectric.buildActivity(InterstitialAdActivity.class, started).setup();
        ViewGroup content = shown.get().findViewById(android.R.id.content);
        String title = ((TextView) content.getChildAt(0)).getText().toString();
        shown.pause().stop().destroy();
        return title;
    }
}

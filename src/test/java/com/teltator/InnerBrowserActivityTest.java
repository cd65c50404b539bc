/*
 * Builds InnerBrowserActivity twice. With url, id, title and packageName extras, it shows a
 * BrowserView that loads the url and holds those extras as its campaign. It ignores back and stays
 * open for an ordinary link. For the app41.apk link it starts another activity with that URL as
 * data and finishes. With the shortcut flag and offer id 42, it reports a click for campaign 42 to
 * AdServer and starts an activity whose url extra is the campaign's click URL.
 */
package com.teltator;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bralavo.AdTests;
import com.ralnorio.common.browser.BrowserView;
import com.ralnorio.common.net.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InnerBrowserActivityTest {
    @Test
    public void opensTheUrlHandsApksOffAndOpensShortcutOffers() throws Exception {
        AdTests.reset();
        Intent intent = new Intent().putExtra("url", "http://ads/land41").putExtra("id", "41").putExtra("title", "Title 41")
                .putExtra("packageName", "com.example.app41");
        InnerBrowserActivity activity = Robolectric.buildActivity(InnerBrowserActivity.class, intent).setup().get();
        // The test relies on the BrowserView being the first child of the content frame, which is
        // where setContentView places it.
        BrowserView browser = (BrowserView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://ads/land41", shadowOf((WebView) browser).getLastLoadedUrl());
        assertEquals("41 Title 41 com.example.app41", browser.getCampaign().getId() + " " + browser.getCampaign().getTitle()
                + " " + browser.getCampaign().getPackageName());
        activity.onBackPressed();
        assertFalse("back does nothing", activity.isFinishing());

        // Links go straight to the WebViewClient the browser installed, as the WebView would pass
        // them on navigation.
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "http://ads/page2");
        assertFalse(activity.isFinishing());
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "http://ads/app41.apk");
        assertEquals("http://ads/app41.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // Campaign 42 must be on AdServer before the shortcut start, because the offer is looked
        // up by its intent_offid.
        AdServer.addCampaign("sc", AdTests.campaign("42"));
        Intent shortcut = new Intent().putExtra("intent_flag", "shortcut").putExtra("intent_offid", "42");
        InnerBrowserActivity offer = Robolectric.buildActivity(InnerBrowserActivity.class, shortcut).setup().get();
        assertTrue(AdServer.getReceived().contains("click null 42"));
        assertEquals("http://ads/click42", shadowOf(offer).getNextStartedActivity().getStringExtra("url"));
    }
}

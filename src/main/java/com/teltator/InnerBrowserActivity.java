/*
 * Shows either a shortcut offer or a campaign page, chosen by the "intent_flag" extra of the
 * starting intent. With "shortcut", it passes the "intent_offid" extra to
 * ShortcutHelper.openOffer. Otherwise it copies the campaign extras into a CampaignInfo, shows a
 * BrowserView for it and loads the "url" extra. The browser listener ends the activity when the
 * view closes or when a loaded URL is an APK that PkgInfoUtils opens, and any exception during
 * setup also ends it.
 */
package com.teltator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralnorio.shortcut.ShortcutCallback;
import com.ralnorio.shortcut.ShortcutHelper;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.browser.BrowserView;
import com.ralnorio.common.utils.PkgInfoUtils;

/**
 * &#x5185;&#x5D4C;&#x6D4F;&#x89C8;&#x5668; Activity
 *
 */
public class InnerBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // ============&#x914D;&#x7F6E;&#x53C2;&#x6570;=============
            Intent intent = getIntent();
            String flag = intent.getStringExtra("intent_flag");
            if (flag != null && "shortcut".equals(flag)) {
                String offerId = intent.getStringExtra("intent_offid");
                ShortcutHelper helper = ShortcutHelper.getInstance(this);
                // The callback is an empty ShortcutCallback, so nothing in this activity reacts to
                // the offer's outcome.
                helper.openOffer(offerId, this, new ShortcutCallback() {
                });
            } else {
                setTheme(android.R.style.Theme_NoTitleBar);

                String url = intent.getStringExtra("url");

                String id = intent.getStringExtra("id");
                String title = intent.getStringExtra("title");
                String img = intent.getStringExtra("icon");
                String packageName = intent.getStringExtra("packageName");
                String downloadStartTracking = intent.getStringExtra("downloadStartTracking");
                String downloadFinishTracking = intent.getStringExtra("downloadFinishTracking");
                String downloadInstallTracking = intent.getStringExtra("downloadInstallTracking");
                // Missing extras come back as null and are passed to CampaignInfo unchanged.
                CampaignInfo campaignInfo = new CampaignInfo();
                campaignInfo.setId(id);
                campaignInfo.setTitle(title);
                campaignInfo.setPackageName(packageName);
                campaignInfo.setIconUrl(img);
                campaignInfo.setDownloadStartTracking(downloadStartTracking);
                campaignInfo.setDownloadFinishTracking(downloadFinishTracking);
                campaignInfo.setDownloadInstallTracking(downloadInstallTracking);

                // ===============&#x6784;&#x9020;&#x6D4F;&#x89C8;&#x5668;&#x9875;&#x9762;===================
                BrowserView browserView = new BrowserView(this, campaignInfo);
                this.setContentView(browserView);
                browserView.loadUrl(url);//&#x52A0;&#x8F7D;&#x6307;&#x5B9A;&#x9875;&#x9762;

                browserView.setListener(new BrowserView.BrowserViewListener() {

                    @Override
                    public final void onClose() {
                        finish();
                    }

                    @Override
                    public final boolean onUrlLoading(String url) {
                        boolean hasApk = PkgInfoUtils.Apk.isApk(url);
                        // Finishes only when the URL is an APK and openApk reports success;
                        // non-APK URLs and failed opens leave the browser showing.
                        if (hasApk && PkgInfoUtils.Apk.openApk(InnerBrowserActivity.this, url)) {
                            finish();
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            // Any setup failure closes the activity instead of leaving a partly built page.
            finish();
        }
    }

    /**
     * Back presses are consumed with no action. The activity closes itself only through onClose,
     * an opened APK or a setup failure.
     */
    @Override
    public void onBackPressed() {

    }
}

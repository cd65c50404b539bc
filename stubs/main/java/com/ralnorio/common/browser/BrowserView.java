/* Stand-in for the ad SDK's landing-page BrowserView (not available): a WebView that asks its listener about each URL it is sent to. */
package com.ralnorio.common.browser;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnorio.common.entity.CampaignInfo;

public class BrowserView extends WebView {
    public interface BrowserViewListener {
        void onClose();

        boolean onUrlLoading(String url);
    }

    private final CampaignInfo campaign;
    private BrowserViewListener listener;

    public BrowserView(Context context, CampaignInfo campaign) {
        super(context);
        this.campaign = campaign;
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BrowserViewListener l = listener;
                return l != null && l.onUrlLoading(url);
            }
        });
    }

    public CampaignInfo getCampaign() {
        return campaign;
    }

    public void setListener(BrowserViewListener listener) {
        this.listener = listener;
    }
}

/* Stand-in for the ad SDK's InterstitialAdActivity (not available): shows the session named by "interstitialAdViewKey" (its ad's title, when it has one), reports shown and closed. */
package com.bralavo.componentad.interstitial.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bralavo.componentad.interstitial.impl.AdSession;

public class InterstitialAdActivity extends Activity {
    private String key;
    private AdSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra("interstitialAdViewKey");
        session = key == null ? null : AdSession.sessions.get(key);
        if (session == null) {
            finish();
            return;
        }
        session.activity = this;
        TextView view = new TextView(this);
        if (session.ad != null) {
            view.setText(session.ad.getTitle());
        }
        setContentView(view);
        if (session.listener != null) {
            session.listener.onAdShowed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (session != null) {
            AdSession.sessions.remove(key);
            if (session.listener != null) {
                session.listener.onAdClose();
            }
        }
    }
}

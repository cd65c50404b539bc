/* Stand-in for the Google consent SDK (not served here): the consent form as a plain dialog with the built options and the privacy policy link; the choice is stored and reported. */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    public void load() {
        main.post(() -> {
            if (privacyUrl == null) {
                if (listener != null) listener.onConsentFormError("No privacy policy URL");
            } else if (!personalizedOption && !nonPersonalizedOption) {
                if (listener != null) listener.onConsentFormError("No consent options");
            } else {
                loaded = true;
                if (listener != null) listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            if (listener != null) listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        // Unlike the SDK's web-page form, this stub shows a plain AlertDialog whose message is the
        // privacy policy URL; there is no ad-free option, so userPrefersAdFree is always reported
        // as false.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage(privacyUrl.toString())
                .setCancelable(false);
        if (personalizedOption) dialog.setPositiveButton("Personalized ads", (d, w) -> choose(ConsentStatus.PERSONALIZED));
        if (nonPersonalizedOption) dialog.setNegativeButton("Non-personalized ads", (d, w) -> choose(ConsentStatus.NON_PERSONALIZED));
        dialog.show();
        if (listener != null) listener.onConsentFormOpened();
    }

    private void choose(ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        if (listener != null) listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() { return new ConsentForm(this); }
    }
}

/* Stand-in for the Facebook SDK (not served here): the game request dialog; it can be shown only with a signed-in account, and what it shows goes to LocalFacebook.gameRequests. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.LocalFacebook;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public void show(GameRequestContent content) {
        if (!canShow()) return;
        LocalFacebook.gameRequests.add(content);
    }
}

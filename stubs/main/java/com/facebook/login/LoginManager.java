/* Stand-in for the Facebook SDK (not served here): logs in as LocalFacebook's account (granting what is asked), or fails when there is none. */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LocalFacebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /**
     * The callbackManager is ignored here; the SDK registers the callback with it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * There is no login screen here, unlike the SDK: each asked permission is granted at once.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> c = callback;
        String user = LocalFacebook.userId;
        if (user == null) {
            new Handler(Looper.getMainLooper()).post(() -> { if (c != null) c.onError(new FacebookException("No Facebook account on this device")); });
            return;
        }
        Set<String> granted = new HashSet<>(permissions);
        AccessToken previous = AccessToken.getCurrentAccessToken();
        if (previous != null && previous.getUserId().equals(user)) granted.addAll(previous.getPermissions());
        AccessToken token = new AccessToken(user, granted);
        AccessToken.setCurrentAccessToken(token);
        Set<String> recentlyGranted = new HashSet<>(permissions);
        new Handler(Looper.getMainLooper()).post(() -> { if (c != null) c.onSuccess(new LoginResult(token, recentlyGranted)); });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}

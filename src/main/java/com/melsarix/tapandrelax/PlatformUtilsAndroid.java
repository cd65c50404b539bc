/*
 * Implements the game's platform hooks on Android through the launcher activity it is built with.
 * It covers device checks (TV, round screen, connectivity, locale, version), intents for links,
 * rating, sharing and restart, an overlay web view, and a screen wake lock. The constructor
 * subscribes to the activity logic's background and foreground events, so a wake lock requested
 * through setWakeLock is released while the app is in the background and taken again when it
 * returns. The wake lock paths share the wakeLock reference and the isWakeLockSet flag. The web
 * view and its back-press handler are created once and then reused.
 */
package com.melsarix.tapandrelax;

import Code.Consts;
import Code.LoggingKt;
import Code.NativeTextureLoader;
import Code.PlatformUtils;
import Code.Vars;

import PelmeRio.MutableWrapper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class PlatformUtilsAndroid extends PlatformUtils {
    /**
     * Launcher activity used as the Context for the system services, intents and views here; it
     * also supplies the logic events and the safe insets.
     */
    AndroidLauncher activity;

    /**
     * Current screen wake lock, or null when none has been created or after a held lock was
     * released.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * Records whether the game asked for the screen to stay on. The lifecycle handlers read it to
     * decide whether to release or re-take the lock, regardless of whether wakeLock is held right
     * now.
     */
    boolean isWakeLockSet = false;

    PlatformUtilsAndroid(AndroidLauncher activity){
        this.activity = activity;

        // On background, drop the lock only if it was requested, and leave isWakeLockSet unchanged
        // so the foreground handler can restore it.
        this.activity.logic.getOnAppBackgroundEvent().plusAssign(new Function0<Unit>(){
            @Override
            public Unit invoke(){
                if (isWakeLockSet){
                    releaseWakeLock();
                }
                return null;
            }
        });

        // On foreground, a fresh lock is acquired with the same four-minute timeout that
        // setWakeLock uses.
        this.activity.logic.getOnAppForegroundEvent().plusAssign(new Function0<Unit>(){
            @Override
            public Unit invoke(){
                if (isWakeLockSet){
                    accureWakeLock();
                }
                return null;
            }
        });
    }

    @Override
    public boolean isTV(){
        return isTV(activity);
    }

    @Override
    public boolean isRoundScreen(){
        // Fixed list of Build.DEVICE names that are treated as round even when the configuration
        // does not report it.
        List<String> roundScreenDevices = Arrays.asList(
            "SC-02J",
            "SCV36",
            "SM-G950F",
            "SM-G950N",
            "SM-G950W",
            "SM-G9500",
            "SM-G9508",
            "SM-G950U",
            "SM-G950U1",
            "SM-G892A",
            "SM-G892U",
            "SC-03J",
            "SCV35",
            "SM-G955F",
            "SM-G955N",
            "SM-G955W",
            "SM-G9550",
            "SM-G955U",
            "SM-G955U1",
            "SM-G960F",
            "SM-G965F",
            "SM-G965N"
        );

        boolean screenNormalCheck = false;
        // Configuration.isScreenRound exists only from API 23 (M); on older systems the result
        // rests on the device list alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            screenNormalCheck = this.activity.getResources().getConfiguration().isScreenRound();
        }

        // Non-short-circuit OR, so either source reporting round is enough.
        return screenNormalCheck | roundScreenDevices.contains(android.os.Build.DEVICE);
    }

    @Override
    public int[] getSafeInsets(){
        // The order is top, bottom, left, right, and callers must index the array in that order.
        return new int[]{
            activity.safeInsets.top,
            activity.safeInsets.bottom,
            activity.safeInsets.left,
            activity.safeInsets.right
        };
    }

    /**
     * Static, so it can be called with any Context and not just the launcher.
     */
    public static boolean isTV(Context context){
        UiModeManager uiModeManager =  (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        try
        {
            if(uiModeManager.getCurrentModeType()==Configuration.UI_MODE_TYPE_TELEVISION)
            {
                Log.d("Ninja","Running on a TV Device");
                return true;
            }
            else
            {
                Log.d("Ninja","Running on a non-TV Device");
                return false;
            }
        }
        catch (Exception e){
            // Any failure, such as a null UI mode service causing a NullPointerException, is
            // reported as not a TV.
            return false;
        }
    }

    @Override
    public boolean isInternet(){
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        if (info == null){
            return false;
        }

        return info.isConnected();
    }

    @Override
    public String appVersion(){
        try {
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return pinfo.versionName;
        }
        catch (Exception e){
            LoggingKt.printError(e);
            // If the version name cannot be looked up, it falls back to "0" after logging.
            return "0";
        }
    }

    @Override
    public String getDefaultLanguageCode(){
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getDefaultLanguageCountry(){
        return Locale.getDefault().getCountry();
    }

    @Override
    public void openLink(String link){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Chrome is tried first. If it is missing, the package restriction is cleared so that any
        // app handling the URL can open it.
        intent.setPackage("com.android.chrome");
        try {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e){
            try {
                intent.setPackage(null);
                activity.startActivity(intent);
            }
            catch (ActivityNotFoundException e2){
                // When no app can handle the link, it is only logged.
                LoggingKt.printError("Open link error", e2);
            }
        }
    }

    @Override
    public void openRating(){
        rateApp();
    }

    public void rateApp() {
        try {
            // The store app's market scheme is tried first; when nothing handles it, the web store
            // page is opened instead.
            Intent rateIntent = rateIntentForUrl("market://details");
            activity.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            activity.startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, activity.getPackageName())));
        // New document plus multiple task opens the store in its own task, and no-history keeps it
        // off the back stack once the user leaves it.
        int flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        flags |= Intent.FLAG_ACTIVITY_NO_HISTORY;
        intent.addFlags(flags);
        return intent;
    }

    /**
     * A single overlay web view, created on the first showWebView call and afterwards only shown
     * or hidden.
     */
    private WebView webView;
    @Override
    public void showWebView(final String link){
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                // Later calls only make the existing view visible, and the link passed to them is
                // not loaded.
                if (webView != null){
                    webView.setVisibility(View.VISIBLE); // show existed
                    return;
                }

                WebView view = new WebView(activity);
                view.setScrollContainer(false);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                view.setLayoutParams(params);

                WebSettings webSettings = view.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("UTF-8");
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode (true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setBuiltInZoomControls(false);

                webSettings.setDefaultFixedFontSize(16);
                webSettings.setDefaultFontSize(16);
                view.setBackgroundColor(0xFFFFFFFF);

                // Passing false clears only the in-memory cache and keeps the disk files.
                view.clearCache(false);

                view.loadUrl(link);
                // Added full size on top of the activity's existing content.
                activity.addContentView(view, params);
                webView = view;
                // Registered once, together with the view. While the view is visible, back hides
                // it and sets the wrapper to true to mark the press handled; otherwise the wrapper
                // is set to false.
                activity.logic.getOnBackPressedEvent().plusAssign(new Function1<MutableWrapper<Boolean>, Unit>(){
                    @Override
                    public Unit invoke(MutableWrapper<Boolean> res) {
                        if (webView.isShown()){
                            webView.setVisibility(View.INVISIBLE);
                            res.setValue(true);
                        }else {
                            res.setValue(false);
                        }
                        return null;
                    }
                });
            }
        });
    }

    @Override
    public void shareByProvider(String title, String text, int[] pixels){
        // Images go under the app's private files/shared directory, which the FileProvider must
        // expose so the receiving app can read the URI.
        File sharedDir = new File(activity.getFilesDir(), "shared");
        sharedDir.mkdirs();

        try {
            // createTempFile already creates the file under a unique name, so the following
            // createNewFile returns false and has no effect.
            File file = File.createTempFile("share_image", ".png", sharedDir);
            file.createNewFile();
            if (saveJpegToFile(file, pixels)){
                // The authority must match a FileProvider the app declares; otherwise
                // getUriForFile throws and the share ends in the catch below.
                Uri uri = FileProvider.getUriForFile(activity, "com.melsarix.tapandrelax.fileprovider", file);
                Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                    .setType("image/jpeg")
                    .setText(text)
                    .setSubject(title)
                    .addStream(uri)
                    .createChooserIntent();
                // The chooser starts only when the image was saved. A failed save ends here with
                // only its own log entry.
                activity.startActivity(shareIntent);
            }
        } catch (Exception e) {
            activity.error("Ninja", "share error", e);
        }
    }

    public boolean saveJpegToFile(File file, int[] pixels) {
        // The width is used for both dimensions, so pixels must hold at least width×width ARGB
        // values and the saved image is square.
        Bitmap bm = Bitmap.createBitmap(pixels, Gdx.graphics.getWidth(), Gdx.graphics.getWidth(), Bitmap.Config.ARGB_8888);
        bm = flip(bm);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. Only an IOException makes this method
            // return false.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            activity.error("Ninja", "Cannot save screenshot", e);
            return false;
        } finally {
            // Closing again here covers the exception path; after a successful close, a second
            // close on FileOutputStream does nothing.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Flips the bitmap vertically
    private static Bitmap flip(Bitmap src) {
        Matrix matrix = new Matrix();
        // Scaling y by -1 mirrors the image. createBitmap with a matrix places the result in a new
        // bitmap of the same size, so no translate is needed.
        matrix.preScale(1f, -1f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @Override
    public void share(String title, String text){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // A null chooser title lets the system use its default heading.
        activity.startActivity(Intent.createChooser(sendIntent, null));
    }

    @Override
    public void loadTexture(){
        AndroidLauncher context = activity;

        // The split list is cached on NativeTextureLoader after the first call.
        if (NativeTextureLoader.ss == null) {
            // Entries in the S100 constant are separated by '|'. The regex escape is needed
            // because split takes a pattern.
            NativeTextureLoader.ss = new String(Consts.Companion.getS100()).split("\\|");
        }

        // The flag turns true as soon as any entry exists according to NativeTextureLoader.exist.
        // It is false if none exist or the list is empty.
        for (int i = 0; i != NativeTextureLoader.ss.length; i++){
            if (NativeTextureLoader.exist(NativeTextureLoader.ss[i], context)){
                Vars.nativeTextureLoaded = true;
                return;
            }
        }
        Vars.nativeTextureLoaded = false;
    }

    private void accureWakeLock(){
        try{
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // Each acquire creates a new lock object; releaseWakeLock clears the field only after
            // releasing a held lock.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "NINJA:wakelock");
            // 4 * 60 * 1000 = 240000 ms, so the lock frees itself after four minutes even if it is
            // never released.
            wakeLock.acquire(4 * 60 * 1000);
        }
        catch (Exception e){
            Gdx.app.error("Ninja", "setWakeLock error", e);
        }
    }

    private void releaseWakeLock(){
        try {
            if (wakeLock != null) {
                // If the timeout has already freed the lock, isHeld is false, and the reference
                // stays until the next acquire replaces it.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        }
        catch (Exception e){
            Gdx.app.error("Ninja", "release wakelock error", e);
        }
    }

    @Override
    public void setWakeLock(final boolean dontLock){
        // Runs on the UI thread and always releases any current lock before deciding whether to
        // take a new one.
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                releaseWakeLock();
                isWakeLockSet = false;

                // A true argument takes the lock and records the request for the lifecycle
                // handlers; false leaves it released and unrecorded.
                if (dontLock){
                    accureWakeLock();
                    isWakeLockSet = true;
                }
            }
        });
    }

    @Override
    public void restart(){
        try {
            Context context = activity;

            // Each lookup that yields null stops the restart with a log entry, and the app does
            // not exit.
            if (context == null){
                Log.e("Ninja", "Was not able to restart application, Context null");
                return;
            }

            PackageManager pm = context.getPackageManager();

            if (pm == null){
                Log.e("Ninja", "Was not able to restart application, PM null");
                return;

            }

            Intent mStartActivity =  pm.getLaunchIntentForPackage(context.getPackageName());

            if (mStartActivity == null){
                Log.e("Ninja" , "Was not able to restart application, mStartActivity null");
                return;
            }

            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int restartId = 223344;
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code,
            // so repeated restarts schedule only the newest one.
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, restartId, mStartActivity , PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // The alarm fires 100 ms of wall-clock time later, after System.exit has ended the
            // process, and the system then starts the launch activity again.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
        }
        catch (Exception e) {
            // Any failure leaves the app running and is only logged.
            Log.e("Ninja", "Was not able to restart application");
        }
    }
}

/* Stand-in for gdx-gamesvcs' GpgsClient (Play Games, not served here): signs in with the device's Google account (AccountManager); snapshots, scores, achievements and events go to an in-process service. */
package de.golfgl.gdxgamesvcs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import de.golfgl.gdxgamesvcs.achievement.IFetchAchievementsResponseListener;
import de.golfgl.gdxgamesvcs.gamestate.IFetchGameStatesListResponseListener;
import de.golfgl.gdxgamesvcs.gamestate.ILoadGameStateResponseListener;
import de.golfgl.gdxgamesvcs.gamestate.ISaveGameStateResponseListener;
import de.golfgl.gdxgamesvcs.leaderboard.IFetchLeaderBoardEntriesResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GpgsClient implements IGameServiceClient {
    /** The Play Games service's side, keyed "account/id": snapshots, best scores, unlocked achievements, event counts. */
    public static final Map<String, byte[]> snapshots = new ConcurrentHashMap<>();
    public static final Map<String, Long> scores = new ConcurrentHashMap<>();
    public static final Set<String> achievements = Collections.synchronizedSet(new HashSet<>());
    public static final Map<String, Integer> events = new ConcurrentHashMap<>();
    /** The Play Games screens shown to the player, in order ("achievements", "leaderboards"). */
    public static final List<String> screensShown = Collections.synchronizedList(new ArrayList<>());

    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;
    private IGameServiceListener listener;
    private String account;
    private boolean connecting;

    public GpgsClient initialize(Activity activity, boolean silentLogin) {
        this.activity = activity;
        return this;
    }

    /** No Play Games activity is ever started here, so there is no result to take. */
    public void onGpgsActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Local accounts carry no picture. */
    public Uri getPlayerAvatar() {
        return null;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("gpgs", Activity.MODE_PRIVATE);
    }

    private String deviceAccount(String wanted) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        for (Account a : accounts) if (wanted == null || a.name.equals(wanted)) return a.name;
        return null;
    }

    private void connect(String name, boolean interactive) {
        connecting = true;
        main.post(() -> {
            connecting = false;
            account = name;
            if (listener == null) return;
            if (name != null) {
                listener.gsOnSessionActive();
            } else {
                if (interactive) listener.gsShowErrorToUser(IGameServiceListener.GsErrorType.errorLoginFailed, "No Google account on this device", null);
                listener.gsOnSessionInactive();
            }
        });
    }

    @Override
    public String getGameServiceId() { return GS_GOOGLEPLAYGAMES_ID; }

    @Override
    public void setListener(IGameServiceListener listener) { this.listener = listener; }

    /** Silent sign-in: only with an account signed in before and still on the device. */
    @Override
    public boolean resumeSession() {
        if (account != null || connecting) return true;
        String remembered = prefs().getString("account", null);
        connect(remembered == null ? null : deviceAccount(remembered), false);
        return true;
    }

    /**
     * Takes the first Google account on the device without any sign-in screen, unlike Play Games,
     * which lets the player choose.
     */
    @Override
    public boolean logIn() {
        if (account != null || connecting) return true;
        String name = deviceAccount(null);
        if (name != null) prefs().edit().putString("account", name).apply();
        connect(name, true);
        return true;
    }

    @Override
    public void pauseSession() {
        account = null;
    }

    @Override
    public void logOff() {
        account = null;
        prefs().edit().remove("account").apply();
        main.post(() -> { if (listener != null) listener.gsOnSessionInactive(); });
    }

    @Override
    public String getPlayerDisplayName() { return account; }

    @Override
    public boolean isSessionActive() { return account != null; }

    @Override
    public boolean isConnectionPending() { return connecting; }

    /** The Play Games screens: recorded as shown (there is no Play Games app here to draw them). */
    @Override
    public void showLeaderboards(String leaderBoardId) throws GameServiceException {
        if (account == null) throw new GameServiceException.NoSessionException();
        screensShown.add(leaderBoardId == null ? "leaderboards" : "leaderboards/" + leaderBoardId);
    }

    @Override
    public void showAchievements() throws GameServiceException {
        if (account == null) throw new GameServiceException.NoSessionException();
        screensShown.add("achievements");
    }

    @Override
    public boolean fetchAchievements(IFetchAchievementsResponseListener callback) { return false; }

    @Override
    public boolean submitToLeaderboard(String leaderboardId, long score, String tag) {
        if (account == null) return false;
        // Keeps the higher score every time, whereas Play Games leaderboards can be set so that a
        // lower score ranks better.
        scores.merge(account + "/" + leaderboardId, score, Math::max);
        return true;
    }

    @Override
    public boolean fetchLeaderboardEntries(String leaderBoardId, int limit, boolean relatedToPlayer, IFetchLeaderBoardEntriesResponseListener callback) {
        return false;
    }

    @Override
    public boolean submitEvent(String eventId, int increment) {
        if (account == null) return false;
        events.merge(account + "/" + eventId, increment, Integer::sum);
        return true;
    }

    @Override
    public boolean unlockAchievement(String achievementId) {
        if (account == null) return false;
        achievements.add(account + "/" + achievementId);
        return true;
    }

    /**
     * Returns false and records nothing, unlike the gdx-gamesvcs Play Games client, which
     * increments the achievement.
     */
    @Override
    public boolean incrementAchievement(String achievementId, int incNum, float completionPercentage) { return false; }

    @Override
    public void saveGameState(String fileId, byte[] gameState, long progressValue, ISaveGameStateResponseListener success) {
        String owner = account;
        if (owner != null && gameState != null) snapshots.put(owner + "/" + fileId, gameState.clone());
        if (success != null) main.post(() -> success.onGameStateSaved(owner != null && gameState != null, owner == null ? "NO_SESSION" : gameState == null ? "NO_DATA" : null));
    }

    @Override
    public void loadGameState(String fileId, ILoadGameStateResponseListener responseListener) {
        byte[] data = account == null ? null : snapshots.get(account + "/" + fileId);
        byte[] copy = data == null ? null : data.clone();
        main.post(() -> responseListener.gsGameStateLoaded(copy));
    }

    @Override
    public boolean deleteGameState(String fileId, ISaveGameStateResponseListener success) {
        if (account == null) return false;
        snapshots.remove(account + "/" + fileId);
        if (success != null) main.post(() -> success.onGameStateSaved(true, null));
        return true;
    }

    @Override
    public boolean fetchGameStates(IFetchGameStatesListResponseListener callback) { return false; }

    /**
     * Achievement and leaderboard-entry fetching count as unsupported here, and their fetch
     * methods return false, unlike the gdx-gamesvcs Play Games client, which offers both.
     */
    @Override
    public boolean isFeatureSupported(GameServiceFeature feature) {
        switch (feature) {
            case GameStateStorage:
            case GameStateDelete:
            case GameStateMultipleFiles:
            case SubmitEvents:
            case PlayerLogOut:
                return true;
            default:
                return false;
        }
    }
}

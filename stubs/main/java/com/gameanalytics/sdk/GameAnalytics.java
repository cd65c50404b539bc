/* Stand-in for GameAnalytics (not served here): checks events against its configuration and, once initialized, keeps them in a list. */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameAnalytics {
    /** The accepted events, e.g. "design:UI:Swipe:3.0", "progression:Start:1:005", with "|d1,d2,d3" once a custom dimension is set. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private static List<String> currencies = new ArrayList<>();
    private static List<String> itemTypes = new ArrayList<>();
    private static final List<List<String>> dimensionValues = new ArrayList<>(Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
    private static final String[] dimensions = new String[3];
    private static String gameKey;

    private GameAnalytics() {
    }

    public static void configureAvailableResourceCurrencies(String... values) { currencies = Arrays.asList(values); }

    public static void configureAvailableResourceItemTypes(String... values) { itemTypes = Arrays.asList(values); }

    public static void configureAvailableCustomDimensions01(String... values) { dimensionValues.set(0, Arrays.asList(values)); }

    public static void configureAvailableCustomDimensions02(String... values) { dimensionValues.set(1, Arrays.asList(values)); }

    public static void configureAvailableCustomDimensions03(String... values) { dimensionValues.set(2, Arrays.asList(values)); }

    /** The build only labels what the real SDK sends. */
    public static void configureBuild(String build) {
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        if (gameKey == null || gameKey.isEmpty() || secretKey == null || secretKey.isEmpty()) {
            Log.w("GameAnalytics", "Missing game key or secret key");
            return;
        }
        GameAnalytics.gameKey = gameKey;
    }

    public static void setCustomDimension01(String value) { setDimension(0, value); }

    public static void setCustomDimension02(String value) { setDimension(1, value); }

    public static void setCustomDimension03(String value) { setDimension(2, value); }

    private static void setDimension(int index, String value) {
        if (value != null && !dimensionValues.get(index).contains(value)) {
            Log.w("GameAnalytics", "Custom dimension " + (index + 1) + " not configured: " + value);
            return;
        }
        dimensions[index] = value;
    }

    public static void addDesignEventWithEventId(String eventId, double value) {
        add("design:" + eventId + ":" + value);
    }

    /**
     * Receipt and signature are dropped here; the SDK sends them for purchase validation.
     */
    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId, String cartType,
                                                    String receipt, String store, String signature) {
        add("business:" + currency + ":" + amount + ":" + itemType + ":" + itemId + ":" + cartType + ":" + store);
    }

    public static void addResourceEventWithFlowType(GAResourceFlowType flowType, String currency, float amount, String itemType, String itemId) {
        if (!currencies.contains(currency) || !itemTypes.contains(itemType) || amount <= 0) {
            Log.w("GameAnalytics", "Resource event rejected: " + currency + " " + itemType + " " + amount);
            return;
        }
        add("resource:" + flowType + ":" + currency + ":" + amount + ":" + itemType + ":" + itemId);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01, String progression02) {
        add("progression:" + status + ":" + progression01 + ":" + progression02);
    }

    /**
     * Accepted events are only kept in this list; the SDK stores them and sends them to its
     * servers.
     */
    private static void add(String event) {
        if (gameKey == null) {
            Log.w("GameAnalytics", "Not initialized; event dropped: " + event);
            return;
        }
        if (dimensions[0] != null || dimensions[1] != null || dimensions[2] != null)
            event += "|" + dimensions[0] + "," + dimensions[1] + "," + dimensions[2];
        events.add(event);
    }
}

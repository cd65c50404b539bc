/*
 * Forwards game statistics to several analytics services: Flurry and Firebase event logs,
 * Crashlytics Answers share and purchase events, and GameAnalytics design, business, resource and
 * progression events. The constructor initializes Flurry and GameAnalytics and hooks appStop onto
 * the activity's destroy event. Each override method then sends one kind of event. Most calls are
 * wrapped so that a service exception is logged through printError instead of reaching the game
 * code.
 */
package com.melsarix.tapandrelax

import Code.Consts
import Code.StatisticController
import Code.Vars
import Code.printError
import android.os.Bundle
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.PurchaseEvent
import com.crashlytics.android.answers.ShareEvent
import com.flurry.android.FlurryAgent
import com.gameanalytics.sdk.GAProgressionStatus
import com.gameanalytics.sdk.GAResourceFlowType
import com.gameanalytics.sdk.GameAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import java.math.BigDecimal
import java.util.Currency

// Снеки для построения аналитики
class StatisticAndroid(private val activity : AndroidLauncher) : StatisticController() {
    private val FLURRY_PHONE = "YOUR_FLURRY_API_KEY"
    private val firebase = FirebaseAnalytics.getInstance(activity)

    /**
     * Flurry and GameAnalytics setup sit in separate try blocks, so a failure in one does not stop
     * the other.
     */
    init {
        // Flurry
        try {
            FlurryAgent.Builder()
                    .withLogEnabled(false)
                    .build(activity, FLURRY_PHONE)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }

        // GA
        try {
            // gameAnalyticsVirtualCurrency always reports in the crystals currency declared here.
            // Item types and custom dimension values passed later are expected to come from these
            // lists.
            GameAnalytics.configureAvailableResourceCurrencies("crystals")
            GameAnalytics.configureAvailableResourceItemTypes("booster", "unlock", "iap", "ads", "ingame", "social", "visual", "idle_income")
            GameAnalytics.configureAvailableCustomDimensions01("test_a", "test_b", "test_c")
            GameAnalytics.configureAvailableCustomDimensions02("test_a", "test_b", "test_c")
            GameAnalytics.configureAvailableCustomDimensions03("test_a", "test_b", "test_c")
            // The build string is the app versionName prefixed with android, for example android
            // 1.4.
            GameAnalytics.configureBuild("android " + activity.packageManager.getPackageInfo(activity.packageName, 0).versionName)
            GameAnalytics.initializeWithGameKey(activity, "YOUR_GAMEANALYTICS_GAME_KEY", "YOUR_GAMEANALYTICS_SECRET_KEY")
            // The destroy handler is registered only if all GameAnalytics setup above succeeded.
            // Its own try keeps an appStop failure from escaping the destroy event.
            activity.logic.onDestroyEvent += {
                try {
                    appStop()
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }
            }
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    // Flurry
    private var firWorld = -1
    /**
     * Reused by every pushFirEvent call and cleared at its start, so keys from an earlier event
     * are not sent again.
     */
    private val bundle = Bundle()
    override fun pushFlurryEvent(category: String, name: String, suffix: String?, param: Any?, params: Map<String, String>?) {
        // Under the robo-test flag no Flurry events are logged at all.
        if (Consts.WITH_ROBO_TEST)
            return

        try {
            var event = "[$category] $name"

            if (suffix != null)
                event += " $suffix"

            // A single param takes precedence over params and is sent as a one-entry map under the
            // key param. If both are null, nothing is logged. Example: category UI, name Swipe,
            // param 7 gives the event [UI] Swipe with param=7.
            when {
                param != null -> {
                    FlurryAgent.logEvent(event, mutableMapOf("param" to param.toString()))
                    println("Stats: $event; param=$param")
                }

                params != null -> {
                    println("Stats: $event")
                    FlurryAgent.logEvent(event, params)
                }
            }
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    // FIR
    override fun pushFirEvent(name: String, pairs: Array<Pair<String, Any>>) {
        try {
            bundle.clear()
            var i = 0
            while (i < pairs.size) {
                val it = pairs[i]
                val param = it.second

                // Types without a dedicated Bundle setter, such as Boolean, are stored as their
                // toString text.
                when (param) {
                    is Int -> bundle.putInt(it.first, param)
                    is String -> bundle.putString(it.first, param)
                    is Double -> bundle.putDouble(it.first, param)
                    is Float -> bundle.putFloat(it.first, param)
                    is Long -> bundle.putLong(it.first, param)
                    else -> bundle.putString(it.first, param.toString())
                }
                i++
            }

            firebase.logEvent(name, bundle)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    override fun pushFirTestGroupId(groupId: String) {
        firebase.setUserProperty("TestGroupId", groupId)
    }

    // Fabric
    override fun fabricLogShare(world: Int, level: Int, contentType: String) {
        try {
            // The share method is always System, and world and level go in as custom attributes.
            val answer = ShareEvent().putMethod("System").putContentType(contentType).putCustomAttribute("world", world).putCustomAttribute("level", level)
            Answers.getInstance().logShare(answer)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    override fun fabricIapPurchased(itemName: String, itemId: String, price: BigDecimal, currency: Currency, quantity: Int) {
        try {
            val answer = PurchaseEvent().putItemName(itemName).putSuccess(true).putItemPrice(price).putCurrency(currency).putItemId(itemId)
            Answers.getInstance().logPurchase(answer)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    // GameAnalytics
    override fun gameAnalyticsDesignEvent(eventId: String, value: Double) {
        GameAnalytics.addDesignEventWithEventId(eventId, value)
    }

    override fun gameAnalyticsPurchased(itemType: String, itemId: String, amount: Int, currency: String, receipt: String, signature: String) {
        try {
            // The empty string fills the cart type argument, and the store is fixed to
            // google_play.
            GameAnalytics.addBusinessEventWithCurrency(currency, amount, itemType, itemId, "", receipt, "google_play", signature)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    override fun gameAnalyticsVirtualCurrency(amount: Int, itemId: String, itemType: String) {
        try {
            // Positive amounts are earnings (Source), while zero and negative amounts are spending
            // (Sink) with the sign flipped. For example, -50 becomes a Sink of 50.
            if (amount > 0)
                GameAnalytics.addResourceEventWithFlowType(GAResourceFlowType.Source, "crystals", amount.toFloat(), itemType, itemId)
            else
                GameAnalytics.addResourceEventWithFlowType(GAResourceFlowType.Sink, "crystals", -amount.toFloat(), itemType, itemId)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    override fun gameAnalyticsLevelStart(world: Int, level: Int) {
        try {
            // The world number becomes the first progression level and the level text the second;
            // complete and fail use the same mapping.
            GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start, world.toString(), levelToString(level))
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    override fun gameAnalyticsLevelComplete(world: Int, level: Int) {
        try {
            GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, world.toString(), levelToString(level))
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    override fun gameAnalyticsLevelFailed(world: Int, level: Int, extra: Int) {
        try {
            GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail, world.toString(), levelToString(level))
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    override fun setGameAnalyticsCustomDimension(dimension: Int, value: String) {
        // Only dimensions 1 to 3 exist, and any other number is silently ignored.
        when (dimension) {
            1 -> try {
                GameAnalytics.setCustomDimension01(value)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
            2 -> try {
                GameAnalytics.setCustomDimension02(value)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
            3 -> try {
                GameAnalytics.setCustomDimension03(value)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }
    }

    // Game events
    override fun onGameplaySwipe() {
        try {
            // Both services get the current standLevel as the swipe value.
            GameAnalytics.addDesignEventWithEventId("UI:Swipe", Vars.standLevel.toDouble())
            pushFlurryEvent("UI", "Swipe", param = Vars.standLevel)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }
}

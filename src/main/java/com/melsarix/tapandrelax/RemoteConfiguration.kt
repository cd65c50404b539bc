/*
 * Pulls settings from Firebase Remote Config and copies them into the mutable fields of Consts,
 * and passes a few raw strings to statistic. Construction gets the shared FirebaseRemoteConfig,
 * hooks fetch() to the app-foreground event of the given ActivityLogic, and fetches once. A
 * successful fetch is activated, and then fetchDone walks every active key and hands each one to
 * apply, whose when maps a key name to one Consts field or one statistic call. Values arrive as
 * strings and go through the value_to_* and string_to_* parsers. Most of these return null on
 * malformed text, which leaves the target field at its previous value. Collections use a comma
 * list, with colon pairs for maps, such as "1:10,2:20".
 */
package com.melsarix.tapandrelax

import Code.Consts
import Code.printError
import Code.statistic
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

/**
 * Keeps no parsed state of its own: every result goes into Consts, and logic is read only inside
 * init, so it is not stored as a property.
 */
class RemoteConfiguration(logic: ActivityLogic) {

    // Debug
    private var DEBUG_MODE = false
    // Constants
    private val EXPIRATION_DURATION = 3600L // 60 min == 3600 sec.

    // Firebase remote config facade object
    lateinit var  firConfig: FirebaseRemoteConfig

    /**
     * The steps run in this order because firConfig must be assigned before the foreground handler
     * or any fetch reads it. If any step throws, the catch only logs it, so the later steps in the
     * block do not run, and firConfig may stay unassigned.
     */
    init {
        try {
            // firConfig is lateinit, so any read of it before this assignment succeeds throws
            // instead of returning null.
            firConfig = FirebaseRemoteConfig.getInstance()
            // Setup handlers for App Foregrounding event
            logic.onAppForegroundEvent += {
                fetch()
            }
            // start runs before the first fetch so that the debug settings, when enabled, already
            // govern that first request.
            start()
            fetch()
        } catch (e: Exception) {
            // Construction never fails outward: the object is still created, but it may have no
            // foreground hook and no fetch in flight.
            printError("safetyRun error", e)
        }
    }

    // Start firebase remote config
    fun start() {
        // With DEBUG_MODE false, as declared, start changes nothing and the SDK keeps its default
        // settings.
        if (DEBUG_MODE) {
            // Developer mode is the SDK switch for frequent test fetches; together with the zero
            // expiration in fetch, it lets each debug call reach the server.
            val configSettings = FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build()
            firConfig.setConfigSettings(configSettings)
        }
    }

    // Fetch data from server
    fun fetch() {
        // A cache expiration of 0 in debug makes every call go to the server. Otherwise the SDK
        // may answer from its cache. Both outcomes reach RemoteConfigurationFetchSuccessListener, which
        // activates the values and then applies them on the render thread.
        firConfig
            .fetch(if (DEBUG_MODE) 0 else EXPIRATION_DURATION)
            .addOnSuccessListener(RemoteConfigurationFetchSuccessListener(this))
            .addOnFailureListener(RemoteConfigurationFetchFailureListener(this))
    }

    /**
     * fromCache is true when the fetch failed and the values active before are applied again. All
     * keys are applied either way, so every fetch rewrites Consts from the active values, even when
     * nothing changed.
     */
    fun fetchDone(fromCache: Boolean) {
        // Both branches continue into the same full pass over the keys; only the log line tells
        // the two cases apart.
        if (fromCache) println("#RemoteConfig: LOADING FROM CACHE >>")
        else println("#RemoteConfig: FETCH DONE >>")

        // An empty prefix matches every key, so the set holds every key the active config knows,
        // including keys that apply does not handle and only logs.
        val keys = firConfig.getKeysByPrefix("")
        for (srvKey in keys) {
            // The try sits inside the loop so that a value that throws while parsing skips only
            // its own key. For example, asLong on non-numeric text throws, and every later key is
            // still applied.
            try {
                val value = firConfig.getValue(srvKey)
                apply(value, srvKey)
            } catch (e: Exception) {
                printError("Cannot apply config with key: " + srvKey, e)
            }
        }
    }

    /**
     * Routes one remote key to its target. Scalar keys replace their field, some map keys merge
     * entry by entry, others replace whole, and the LEVEL_WITHOUT_EFFECT sets only grow. A parser
     * result of null leaves the target untouched, so a bad value never blanks a setting.
     */
    fun apply(value: FirebaseRemoteConfigValue, key: String) {
        println("#RemoteConfig: TRYING SET VALUE FOR KEY = $key")

        // Matching is exact and case-sensitive on the whole key string; a key with different case
        // or extra spaces falls to the else branch and changes nothing.
        when (key) {
            "BOOSTER_COST_CHANGESKIN" -> {
                // Every Int branch follows this shape: assign and log only when the parser gives a
                // value. value_to_Int throws rather than returning null, so a non-numeric value
                // leaves the old field value through the catch in fetchDone.
                value_to_Int(value)?.let {
                    Consts.BOOSTER_COST_CHANGESKIN = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_CHANGESKIN = " + Consts.BOOSTER_COST_CHANGESKIN)
                }
            }
            "BOOSTER_COST_CHANGESKIN_COLOR" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_COST_CHANGESKIN_COLOR = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_CHANGESKIN_COLOR = " + Consts.BOOSTER_COST_CHANGESKIN_COLOR)
                }
            }
            "BOOSTER_COST_BONUS_SHIELD" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_COST_BONUS_SHIELD = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_BONUS_SHIELD = " + Consts.BOOSTER_COST_BONUS_SHIELD)
                }
            }
            "BOOSTER_COST_BONUS_SLOWMO" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_COST_BONUS_SLOWMO = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_BONUS_SLOWMO = " + Consts.BOOSTER_COST_BONUS_SLOWMO)
                }
            }
            "BOOSTER_COST_BONUS_PETSPEED" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_COST_BONUS_PETSPEED = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_BONUS_PETSPEED = " + Consts.BOOSTER_COST_BONUS_PETSPEED)
                }
            }
            "BOOSTER_COST_EMERGENCY_SHIELD" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_COST_EMERGENCY_SHIELD = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_EMERGENCY_SHIELD = " + Consts.BOOSTER_COST_EMERGENCY_SHIELD)
                }
            }
            "BOOSTER_COST_CONTINUEPEPPER" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_COST_CONTINUEPEPPER = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_CONTINUEPEPPER = " + Consts.BOOSTER_COST_CONTINUEPEPPER)
                }
            }
            "BOOSTER_COST_SHUFFLE" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_COST_SHUFFLE = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_SHUFFLE = " + Consts.BOOSTER_COST_SHUFFLE)
                }
            }
            "BOOSTER_COST_CONTINUE" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_COST_CONTINUE = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_CONTINUE = " + Consts.BOOSTER_COST_CONTINUE)
                }
            }
            "BOOSTER_CONTINUE_USE_FOR_PEPPER" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_CONTINUE_USE_FOR_PEPPER = it
                    println("#RemoteConfig: NEW :: BOOSTER_CONTINUE_USE_FOR_PEPPER = " + Consts.BOOSTER_CONTINUE_USE_FOR_PEPPER)
                }
            }
            "BOOSTER_FREE_SHUFFLE" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_FREE_SHUFFLE = it
                    println("#RemoteConfig: NEW :: BOOSTER_FREE_SHUFFLE = " + Consts.BOOSTER_FREE_SHUFFLE)
                }
            }
            "BOOSTER_FREE_CONTINUE" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_FREE_CONTINUE = it
                    println("#RemoteConfig: NEW :: BOOSTER_FREE_CONTINUE = " + Consts.BOOSTER_FREE_CONTINUE)
                }
            }
            "BOOSTER_FREE_SUPERSHIELD" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_FREE_SUPERSHIELD = it
                    println("#RemoteConfig: NEW :: BOOSTER_FREE_SUPERSHIELD = " + Consts.BOOSTER_FREE_SUPERSHIELD)
                }
            }
            "UPGRADE_REWARD_L" -> {
                value_to_Int(value)?.let {
                    Consts.UPGRADE_REWARD_L = it
                    println("#RemoteConfig: NEW :: UPGRADE_REWARD_L = " + Consts.UPGRADE_REWARD_L)
                }
            }
            "UPGRADE_REWARD_M" -> {
                value_to_Int(value)?.let {
                    Consts.UPGRADE_REWARD_M = it
                    println("#RemoteConfig: NEW :: UPGRADE_REWARD_M = " + Consts.UPGRADE_REWARD_M)
                }
            }
            "UPGRADE_REWARD_S" -> {
                value_to_Int(value)?.let {
                    Consts.UPGRADE_REWARD_S = it
                    println("#RemoteConfig: NEW :: UPGRADE_REWARD_S = " + Consts.UPGRADE_REWARD_S)
                }
            }
            "BOOSTER_INGAME_BONUSES_AVAILABLE" -> {
                // Boolean branches accept only the exact strings YES and NO. Text such as "true"
                // or "yes" parses to null, and the flag keeps its prior value.
                value_to_Bool(value)?.let {
                    Consts.BOOSTER_INGAME_BONUSES_AVAILABLE = it
                    println("#RemoteConfig: NEW :: BOOSTER_INGAME_BONUSES_AVAILABLE = " + Consts.BOOSTER_INGAME_BONUSES_AVAILABLE)
                }
            }
            "BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000" -> {
                value_to_Bool(value)?.let {
                    Consts.BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000 = it
                    println("#RemoteConfig: NEW :: BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000 = " + Consts.BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000)
                }
            }
            "BOOSTER_SHUFFLE_PUSH_IS_LOCKED" -> {
                value_to_Bool(value)?.let {
                    Consts.BOOSTER_SHUFFLE_PUSH_IS_LOCKED = it
                    println("#RemoteConfig: NEW :: BOOSTER_SHUFFLE_PUSH_IS_LOCKED = " + Consts.BOOSTER_SHUFFLE_PUSH_IS_LOCKED)
                }
            }
            "BOOSTER_EMERGENCY_SHIELD_MINLEVEL" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_EMERGENCY_SHIELD_MINLEVEL = it
                    println("#RemoteConfig: NEW :: BOOSTER_EMERGENCY_SHIELD_MINLEVEL = " + Consts.BOOSTER_EMERGENCY_SHIELD_MINLEVEL)
                }
            }
            "BOOSTER_EMERGENCY_SHIELD_MIN_TILE" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_EMERGENCY_SHIELD_MIN_TILE = it
                    println("#RemoteConfig: NEW :: BOOSTER_EMERGENCY_SHIELD_MIN_TILE = " + Consts.BOOSTER_EMERGENCY_SHIELD_MIN_TILE)
                }
            }
            "BOOSTER_EMERGENCY_SHIELD_BEST_TILE_DELTA" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_EMERGENCY_SHIELD_BEST_TILE_DELTA = it
                    println("#RemoteConfig: NEW :: BOOSTER_EMERGENCY_SHIELD_BEST_TILE_DELTA = " + Consts.BOOSTER_EMERGENCY_SHIELD_BEST_TILE_DELTA)
                }
            }
            "BOOSTER_SUPERSHIELD_DURATION" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_SUPERSHIELD_DURATION = it
                    println("#RemoteConfig: NEW :: BOOSTER_SUPERSHIELD_DURATION = " + Consts.BOOSTER_SUPERSHIELD_DURATION)
                }
            }
            "BOOSTER_SUPERSHIELD_PET_RADIUS_F" -> {
                // Float branches read the value as a Double and narrow it to Float, so "0.35" is
                // stored as the nearest Float to 0.35, not the exact decimal.
                value_to_CGFloat(value)?.let {
                    Consts.BOOSTER_SUPERSHIELD_PET_RADIUS_F = it
                    println("#RemoteConfig: NEW :: BOOSTER_SUPERSHIELD_PET_RADIUS_F = " + Consts.BOOSTER_SUPERSHIELD_PET_RADIUS_F)
                }
            }
            "BOOSTER_COST_CONTINUE_TILE_F" -> {
                value_to_Int(value)?.let {
                    Consts.BOOSTER_COST_CONTINUE_TILE_F = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_CONTINUE_TILE_F = " + Consts.BOOSTER_COST_CONTINUE_TILE_F)
                }
            }
            "BONUS_TIMED_ENE_SPEED_F" -> {
                value_to_CGFloat(value)?.let {
                    Consts.BONUS_TIMED_ENE_SPEED_F = it
                    println("#RemoteConfig: NEW :: BONUS_TIMED_ENE_SPEED_F = " + Consts.BONUS_TIMED_ENE_SPEED_F)
                }
            }
            "BONUS_TIMED_ENE_DURATION" -> {
                value_to_Int(value)?.let {
                    Consts.BONUS_TIMED_ENE_DURATION = it
                    println("#RemoteConfig: NEW :: BONUS_TIMED_ENE_DURATION = " + Consts.BONUS_TIMED_ENE_DURATION)
                }
            }
            "BONUS_TIMED_PET_SPEED_F" -> {
                value_to_CGFloat(value)?.let {
                    Consts.BONUS_TIMED_PET_SPEED_F = it
                    println("#RemoteConfig: NEW :: BONUS_TIMED_PET_SPEED_F = " + Consts.BONUS_TIMED_PET_SPEED_F)
                }
            }
            "BONUS_TIMED_PET_DURATION" -> {
                value_to_Int(value)?.let {
                    Consts.BONUS_TIMED_PET_DURATION = it
                    println("#RemoteConfig: NEW :: BONUS_TIMED_PET_DURATION = " + Consts.BONUS_TIMED_PET_DURATION)
                }
            }
            "BONUS_PEPPER_COMPLETE_CHANCE_A" -> {
                value_to_CGFloat(value)?.let {
                    Consts.BONUS_PEPPER_COMPLETE_CHANCE_A = it
                    println("#RemoteConfig: NEW :: BONUS_PEPPER_COMPLETE_CHANCE_A = " + Consts.BONUS_PEPPER_COMPLETE_CHANCE_A)
                }
            }
            "BONUS_PEPPER_COMPLETE_CHANCE_F" -> {
                value_to_CGFloat(value)?.let {
                    Consts.BONUS_PEPPER_COMPLETE_CHANCE_F = it
                    println("#RemoteConfig: NEW :: BONUS_PEPPER_COMPLETE_CHANCE_F = " + Consts.BONUS_PEPPER_COMPLETE_CHANCE_F)
                }
            }
            "BONUS_SLOWMO_FIX_F" -> {
                value_to_CGFloat(value)?.let {
                    Consts.BONUS_SLOWMO_FIX_F = it
                    println("#RemoteConfig: NEW :: BONUS_SLOWMO_FIX_F = " + Consts.BONUS_SLOWMO_FIX_F)
                }
            }
            "COMBO_FAST_BONUSDROP" -> {
                // The whole array is replaced, in the order given: "0.1,0.5,1" becomes [0.1f,
                // 0.5f, 1.0f]. A single bad element such as "0.1,x" yields null and keeps the
                // previous array.
                value_to_arrCGFloat(value)?.let {
                    Consts.COMBO_FAST_BONUSDROP = it
                    println("#RemoteConfig: NEW :: COMBO_FAST_BONUSDROP = " + Consts.COMBO_FAST_BONUSDROP)
                }
            }
            "COMBO_FAST_BONUSDROP_REPLAY_MAX_ID" -> {
                value_to_Int(value)?.let {
                    Consts.COMBO_FAST_BONUSDROP_REPLAY_MAX_ID = it
                    println("#RemoteConfig: NEW :: COMBO_FAST_BONUSDROP_REPLAY_MAX_ID = " + Consts.COMBO_FAST_BONUSDROP_REPLAY_MAX_ID)
                }
            }
            "BALANCE_WITH_SLOWMO_UPGRADES" -> {
                value_to_Bool(value)?.let {
                    Consts.BALANCE_WITH_SLOWMO_UPGRADES = it
                    println("#RemoteConfig: NEW :: BALANCE_WITH_SLOWMO_UPGRADES = " + Consts.BALANCE_WITH_SLOWMO_UPGRADES)
                }
            }
            "COMBO_FAST_SPEEDBONUS" -> {
                value_to_CGFloat(value)?.let {
                    Consts.COMBO_FAST_SPEEDBONUS = it
                    println("#RemoteConfig: NEW :: COMBO_FAST_SPEEDBONUS = " + Consts.COMBO_FAST_SPEEDBONUS)
                }
            }
            "COMBO_FAST_MINLEVEL" -> {
                value_to_Int(value)?.let {
                    Consts.COMBO_FAST_MINLEVEL = it
                    println("#RemoteConfig: NEW :: COMBO_FAST_MINLEVEL = " + Consts.COMBO_FAST_MINLEVEL)
                }
            }
            "COMBO_LONG_MINLEVEL" -> {
                value_to_Int(value)?.let {
                    Consts.COMBO_LONG_MINLEVEL = it
                    println("#RemoteConfig: NEW :: COMBO_LONG_MINLEVEL = " + Consts.COMBO_LONG_MINLEVEL)
                }
            }
            "COMBO_FAST_STARTAT" -> {
                value_to_Int(value)?.let {
                    Consts.COMBO_FAST_STARTAT = it
                    println("#RemoteConfig: NEW :: COMBO_FAST_STARTAT = " + Consts.COMBO_FAST_STARTAT)
                }
            }
            "COMBO_FAST_COOLDOWN" -> {
                value_to_CGFloat(value)?.let {
                    Consts.COMBO_FAST_COOLDOWN = it
                    println("#RemoteConfig: NEW :: COMBO_FAST_COOLDOWN = " + Consts.COMBO_FAST_COOLDOWN)
                }
            }
            "COINS_PRESENT_AMOUNT" -> {
                value_to_Int(value)?.let {
                    Consts.COINS_PRESENT_AMOUNT = it
                    println("#RemoteConfig: NEW :: COINS_PRESENT_AMOUNT = " + Consts.COINS_PRESENT_AMOUNT)
                }
            }
            "COINS_BONUS_VIDEO_REWARD" -> {
                value_to_Int(value)?.let {
                    Consts.COINS_BONUS_VIDEO_REWARD = it
                    println("#RemoteConfig: NEW :: COINS_BONUS_VIDEO_REWARD = " + Consts.COINS_BONUS_VIDEO_REWARD)
                }
            }
            "COINS_BONUS_NEW_FRIEND" -> {
                value_to_Int(value)?.let {
                    Consts.COINS_BONUS_NEW_FRIEND = it
                    println("#RemoteConfig: NEW :: COINS_BONUS_NEW_FRIEND = " + Consts.COINS_BONUS_NEW_FRIEND)
                }
            }
            "COINS_BONUS_CONNECTED_FB" -> {
                value_to_Int(value)?.let {
                    Consts.COINS_BONUS_CONNECTED_FB = it
                    println("#RemoteConfig: NEW :: COINS_BONUS_CONNECTED_FB = " + Consts.COINS_BONUS_CONNECTED_FB)
                }
            }
            "COINS_UPGRADE_F" -> {
                value_to_CGFloat(value)?.let {
                    Consts.COINS_UPGRADE_F = it
                    println("#RemoteConfig: NEW :: COINS_UPGRADE_F = " + Consts.COINS_UPGRADE_F)
                }
            }
            "COINS_TILE_F" -> {
                value_to_CGFloat(value)?.let {
                    Consts.COINS_TILE_F = it
                    println("#RemoteConfig: NEW :: COINS_TILE_F = " + Consts.COINS_TILE_F)
                }
            }
            "COINS_COMBO_LONG_F" -> {
                value_to_CGFloat(value)?.let {
                    Consts.COINS_COMBO_LONG_F = it
                    println("#RemoteConfig: NEW :: COINS_COMBO_LONG_F = " + Consts.COINS_COMBO_LONG_F)
                }
            }
            "COINS_COMBO_LONG_MAX" -> {
                value_to_CGFloat(value)?.let {
                    Consts.COINS_COMBO_LONG_MAX = it
                    println("#RemoteConfig: NEW :: COINS_COMBO_LONG_MAX = " + Consts.COINS_COMBO_LONG_MAX)
                }
            }
            "COINS_COMBO_FAST_F" -> {
                value_to_CGFloat(value)?.let {
                    Consts.COINS_COMBO_FAST_F = it
                    println("#RemoteConfig: NEW :: COINS_COMBO_FAST_F = " + Consts.COINS_COMBO_FAST_F)
                }
            }
            "COINS_PRESENT_POSITION_0" -> {
                // Each COINS_PRESENT_POSITION_n key replaces the whole inner map stored under slot
                // n (0, 1, 2 or 1000) of COINS_PRESENT_POSITION. The other slots are left as they
                // were.
                value_to_dictIntInt(value)?.let {
                    Consts.COINS_PRESENT_POSITION[0] = it
                    println("#RemoteConfig: NEW :: COINS_PRESENT_POSITION_0 = " + Consts.COINS_PRESENT_POSITION)
                }
            }
            "COINS_PRESENT_POSITION_1" -> {
                value_to_dictIntInt(value)?.let {
                    Consts.COINS_PRESENT_POSITION[1] = it
                    println("#RemoteConfig: NEW :: COINS_PRESENT_POSITION_1 = " + Consts.COINS_PRESENT_POSITION)
                }
            }
            "COINS_PRESENT_POSITION_2" -> {
                value_to_dictIntInt(value)?.let {
                    Consts.COINS_PRESENT_POSITION[2] = it
                    println("#RemoteConfig: NEW :: COINS_PRESENT_POSITION_2 = " + Consts.COINS_PRESENT_POSITION)
                }
            }
            "COINS_PRESENT_POSITION_1000" -> {
                value_to_dictIntInt(value)?.let {
                    Consts.COINS_PRESENT_POSITION[1000] = it
                    println("#RemoteConfig: NEW :: COINS_PRESENT_POSITION_1000 = " + Consts.COINS_PRESENT_POSITION)
                }
            }
            "COINS_SHOP" -> {
                value_to_dictStringInt(value)?.let {
                    // Merge, not replace: remote entries overwrite or add shop keys, and local
                    // keys missing from the remote value keep their old amounts. The !! cannot
                    // fail here, because key comes from it.keys.
                    for (key in it.keys) Consts.COINS_SHOP[key] = it[key]!!
                    println("#RemoteConfig: NEW :: COINS_SHOP = " + Consts.COINS_SHOP)
                }
            }
            "COINS_SHOP_ATTENTION_ITEMS" -> {
                // Replaced whole. string_to_setString keeps empty items, so "a,,b" gives {"a", "",
                // "b"} and an empty remote value gives a set holding one empty string.
                value_to_setString(value)?.let {
                    Consts.COINS_SHOP_ATTENTION_ITEMS = it
                    println("#RemoteConfig: NEW :: COINS_SHOP_ATTENTION_ITEMS = " + Consts.COINS_SHOP_ATTENTION_ITEMS)
                }
            }
            "DYNAMIC_SPEED_M_AVAILABLE" -> {
                value_to_Bool(value)?.let {
                    Consts.DYNAMIC_SPEED_M_AVAILABLE = it
                    println("#RemoteConfig: NEW :: DYNAMIC_SPEED_M_AVAILABLE = " + Consts.DYNAMIC_SPEED_M_AVAILABLE)
                }
            }
            "DYNAMIC_SPEED_FACTOR_FAIL_MIN" -> {
                value_to_CGFloat(value)?.let {
                    Consts.DYNAMIC_SPEED_FACTOR_FAIL_MIN = it
                    println("#RemoteConfig: NEW :: DYNAMIC_SPEED_FACTOR_FAIL_MIN = " + Consts.DYNAMIC_SPEED_FACTOR_FAIL_MIN)
                }
            }
            "DYNAMIC_SPEED_FACTOR_FAIL_SHIFT" -> {
                value_to_CGFloat(value)?.let {
                    Consts.DYNAMIC_SPEED_FACTOR_FAIL_SHIFT = it
                    println("#RemoteConfig: NEW :: DYNAMIC_SPEED_FACTOR_FAIL_SHIFT = " + Consts.DYNAMIC_SPEED_FACTOR_FAIL_SHIFT)
                }
            }
            "DYNAMIC_SPEED_FACTOR_FAILS_IGNORE" -> {
                value_to_CGFloat(value)?.let {
                    Consts.DYNAMIC_SPEED_FACTOR_FAILS_IGNORE = it
                    println("#RemoteConfig: NEW :: DYNAMIC_SPEED_FACTOR_FAILS_IGNORE = " + Consts.DYNAMIC_SPEED_FACTOR_FAILS_IGNORE)
                }
            }
            "DYNAMIC_SPEED_M_DELTA_POWER" -> {
                value_to_CGFloat(value)?.let {
                    Consts.DYNAMIC_SPEED_M_DELTA_POWER = it
                    println("#RemoteConfig: NEW :: DYNAMIC_SPEED_M_DELTA_POWER = " + Consts.DYNAMIC_SPEED_M_DELTA_POWER)
                }
            }
            "DYNAMIC_SPEED_MAX_LEVEL" -> {
                value_to_Int(value)?.let {
                    Consts.DYNAMIC_SPEED_MAX_LEVEL = it
                    println("#RemoteConfig: NEW :: DYNAMIC_SPEED_MAX_LEVEL = " + Consts.DYNAMIC_SPEED_MAX_LEVEL)
                }
            }
            "SHUFFLE_FIRST_SPEED_F" -> {
                value_to_CGFloat(value)?.let {
                    Consts.SHUFFLE_FIRST_SPEED_F = it
                    println("#RemoteConfig: NEW :: SHUFFLE_FIRST_SPEED_F = " + Consts.SHUFFLE_FIRST_SPEED_F)
                }
            }
            "SHUFFLES_SPEED_IMPACT_MIN" -> {
                value_to_CGFloat(value)?.let {
                    Consts.SHUFFLES_SPEED_IMPACT_MIN = it
                    println("#RemoteConfig: NEW :: SHUFFLES_SPEED_IMPACT_MIN = " + Consts.SHUFFLES_SPEED_IMPACT_MIN)
                }
            }
            "SHUFFLES_SPEED_IMPACT_SHIFT" -> {
                value_to_CGFloat(value)?.let {
                    Consts.SHUFFLES_SPEED_IMPACT_SHIFT = it
                    println("#RemoteConfig: NEW :: SHUFFLES_SPEED_IMPACT_SHIFT = " + Consts.SHUFFLES_SPEED_IMPACT_SHIFT)
                }
            }
            "SHUFFLES_STYLE_IGNORE_MIN" -> {
                value_to_CGFloat(value)?.let {
                    Consts.SHUFFLES_STYLE_IGNORE_MIN = it
                    println("#RemoteConfig: NEW :: SHUFFLES_STYLE_IGNORE_MIN = " + Consts.SHUFFLES_STYLE_IGNORE_MIN)
                }
            }
            "SHUFFLES_STYLE_IGNORE_MAX" -> {
                value_to_CGFloat(value)?.let {
                    Consts.SHUFFLES_STYLE_IGNORE_MAX = it
                    println("#RemoteConfig: NEW :: SHUFFLES_STYLE_IGNORE_MAX = " + Consts.SHUFFLES_STYLE_IGNORE_MAX)
                }
            }
            "SHUFFLES_STYLE_IGNORE_SHIFT" -> {
                value_to_CGFloat(value)?.let {
                    Consts.SHUFFLES_STYLE_IGNORE_SHIFT = it
                    println("#RemoteConfig: NEW :: SHUFFLES_STYLE_IGNORE_SHIFT = " + Consts.SHUFFLES_STYLE_IGNORE_SHIFT)
                }
            }
            "SHOP_DARK_VERSION" -> {
                value_to_Bool(value)?.let {
                    Consts.SHOP_DARK_VERSION = it
                    println("#RemoteConfig: NEW :: SHOP_DARK_VERSION = " + Consts.SHOP_DARK_VERSION)
                }
            }
            "UNLOCKS_PETSKIN_BONUS_LEVEL" -> {
                value_to_Int(value)?.let {
                    Consts.UNLOCKS_PETSKIN_BONUS_LEVEL = it
                    println("#RemoteConfig: NEW :: UNLOCKS_PETSKIN_BONUS_LEVEL = " + Consts.UNLOCKS_PETSKIN_BONUS_LEVEL)
                }
            }
            "UNLOCKS_PETSKIN_BONUS_CHANCE" -> {
                value_to_CGFloat(value)?.let {
                    Consts.UNLOCKS_PETSKIN_BONUS_CHANCE = it
                    println("#RemoteConfig: NEW :: UNLOCKS_PETSKIN_BONUS_CHANCE = " + Consts.UNLOCKS_PETSKIN_BONUS_CHANCE)
                }
            }
            "UNLOCKS_VIDEOADS_BONUS_LEVEL" -> {
                value_to_Int(value)?.let {
                    Consts.UNLOCKS_VIDEOADS_BONUS_LEVEL = it
                    println("#RemoteConfig: NEW :: UNLOCKS_VIDEOADS_BONUS_LEVEL = " + Consts.UNLOCKS_VIDEOADS_BONUS_LEVEL)
                }
            }
            "UNLOCKS_VIDEOADS_BONUS_CHANCE" -> {
                value_to_CGFloat(value)?.let {
                    Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE = it
                    println("#RemoteConfig: NEW :: UNLOCKS_VIDEOADS_BONUS_CHANCE = " + Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE)
                }
            }
            "UNLOCKS_VIDEOADS_BONUS_CHANCE_NOADS_F" -> {
                value_to_CGFloat(value)?.let {
                    Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE_NOADS_F = it
                    println("#RemoteConfig: NEW :: UNLOCKS_VIDEOADS_BONUS_CHANCE_NOADS_F = " + Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE_NOADS_F)
                }
            }
            "TEST_GROUP_ID" -> {
                // Passed through as raw text with no parsing, so even an empty value is sent to
                // statistic.
                val testGroupId = value.asString()
                statistic.pushFirTestGroupId(testGroupId)
                println("#RemoteConfig: NEW :: TEST_GROUP_ID = " + value.asString())
            }
            "TILE_BADGE_MAX" -> {
                value_to_Int(value)?.let {
                    Consts.TILE_BADGE_MAX = it
                    println("#RemoteConfig: NEW :: TILE_BADGE_MAX = " + Consts.TILE_BADGE_MAX)
                }
            }
            "TUTOR_POPUP_BONUS_TIME" -> {
                value_to_Int(value)?.let {
                    Consts.TUTOR_POPUP_BONUS_TIME = it
                    println("#RemoteConfig: NEW :: TUTOR_POPUP_BONUS_TIME = " + Consts.TUTOR_POPUP_BONUS_TIME)
                }
            }
            "TUTOR_POPUP_UPGRADE_TIME" -> {
                value_to_Int(value)?.let {
                    Consts.TUTOR_POPUP_UPGRADE_TIME = it
                    println("#RemoteConfig: NEW :: TUTOR_POPUP_UPGRADE_TIME = " + Consts.TUTOR_POPUP_UPGRADE_TIME)
                }
            }
            "ADS_BANNER_MIN_LEVEL" -> {
                value_to_Int(value)?.let {
                    Consts.ADS_BANNER_MIN_LEVEL = it
                    println("#RemoteConfig: NEW :: ADS_BANNER_MIN_LEVEL = " + Consts.ADS_BANNER_MIN_LEVEL)
                }
            }
            "ADS_INTERSTITIAL_MIN_FAILS" -> {
                value_to_Int(value)?.let {
                    Consts.ADS_INTERSTITIAL_MIN_FAILS = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_MIN_FAILS = " + Consts.ADS_INTERSTITIAL_MIN_FAILS)
                }
            }
            "ADS_INTERSTITIAL_MIN_LEVEL" -> {
                value_to_Int(value)?.let {
                    Consts.ADS_INTERSTITIAL_MIN_LEVEL = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_MIN_LEVEL = " + Consts.ADS_INTERSTITIAL_MIN_LEVEL)
                }
            }
            "ADS_INTERSTITIAL_INITIAL_INTERVAL" -> {
                value_to_CGFloat(value)?.let {
                    Consts.ADS_INTERSTITIAL_INITIAL_INTERVAL = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_INITIAL_INTERVAL = " + Consts.ADS_INTERSTITIAL_INITIAL_INTERVAL)
                }
            }
            "ADS_INTERSTITIAL_INTERVALS" -> {
                // Unlike DAILY_REWARD or WORLDS_UNLOCK_COSTS, this map is replaced whole, so
                // interval entries missing from the remote value are dropped.
                value_to_dictIntCGFloat(value)?.let {
                    Consts.ADS_INTERSTITIAL_INTERVALS = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_INTERVALS = " + Consts.ADS_INTERSTITIAL_INTERVALS)
                }
            }
            "ADS_INTERSTITIAL_GOODEVENT_INTERVAL" -> {
                value_to_CGFloat(value)?.let {
                    Consts.ADS_INTERSTITIAL_GOODEVENT_INTERVAL = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_GOODEVENT_INTERVAL = " + Consts.ADS_INTERSTITIAL_GOODEVENT_INTERVAL)
                }
            }
            "ADS_INTERSTITIAL_BONUS_MAX_REWARDEDVIDEO" -> {
                value_to_CGFloat(value)?.let {
                    Consts.ADS_INTERSTITIAL_BONUS_MAX_REWARDEDVIDEO = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_BONUS_MAX_REWARDEDVIDEO = " + Consts.ADS_INTERSTITIAL_BONUS_MAX_REWARDEDVIDEO)
                }
            }
            "ADS_INTERSTITIAL_BONUS_MAX_IAP" -> {
                value_to_CGFloat(value)?.let {
                    Consts.ADS_INTERSTITIAL_BONUS_MAX_IAP = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_BONUS_MAX_IAP = " + Consts.ADS_INTERSTITIAL_BONUS_MAX_IAP)
                }
            }
            "ADS_INTERSTITIAL_BONUS_DAY_F_REWARDEDVIDEO" -> {
                value_to_CGFloat(value)?.let {
                    Consts.ADS_INTERSTITIAL_BONUS_DAY_F_REWARDEDVIDEO = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_BONUS_DAY_F_REWARDEDVIDEO = " + Consts.ADS_INTERSTITIAL_BONUS_DAY_F_REWARDEDVIDEO)
                }
            }
            "ADS_INTERSTITIAL_BONUS_DAY_F_IAP" -> {
                value_to_CGFloat(value)?.let {
                    Consts.ADS_INTERSTITIAL_BONUS_DAY_F_IAP = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_BONUS_DAY_F_IAP = " + Consts.ADS_INTERSTITIAL_BONUS_DAY_F_IAP)
                }
            }
            "ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO" -> {
                value_to_CGFloat(value)?.let {
                    Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO = " + Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO)
                }
            }
            "ADS_INTERSTITIAL_BONUS_INCREMENT_IAP" -> {
                value_to_CGFloat(value)?.let {
                    Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_IAP = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_BONUS_INCREMENT_IAP = " + Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_IAP)
                }
            }
            "ADS_NATIVE_HIDE_BANNER" -> {
                value_to_Bool(value)?.let {
                    Consts.ADS_NATIVE_HIDE_BANNER = it
                    println("#RemoteConfig: NEW :: ADS_NATIVE_HIDE_BANNER = " + Consts.ADS_NATIVE_HIDE_BANNER)
                }
            }
            "ADS_NATIVE_MIN_LEVEL" -> {
                value_to_Int(value)?.let {
                    Consts.ADS_NATIVE_MIN_LEVEL = it
                    println("#RemoteConfig: NEW :: ADS_NATIVE_MIN_LEVEL = " + Consts.ADS_NATIVE_MIN_LEVEL)
                }
            }
            "DAILY_REWARD" -> {
                value_to_dictIntInt(value)?.let {
                    // Same merge as COINS_SHOP: "1:50,7:300" updates days 1 and 7 and leaves every
                    // other day's reward alone.
                    for (key in it.keys) Consts.DAILY_REWARD[key] = it[key]!!
                    println("#RemoteConfig: NEW :: DAILY_REWARD = " + Consts.DAILY_REWARD)
                }
            }
            "DAILY_REWARD_FIRSTRUN_MINLEVEL" -> {
                value_to_Int(value)?.let {
                    Consts.DAILY_REWARD_FIRSTRUN_MINLEVEL = it
                    println("#RemoteConfig: NEW :: DAILY_REWARD_FIRSTRUN_MINLEVEL = " + Consts.DAILY_REWARD_FIRSTRUN_MINLEVEL)
                }
            }
            "LEVEL_VERSION_0" -> {
                value_to_dictIntInt(value)?.let {
                    for (key in it.keys) {
                        // The inner map for this version slot is created on first use. It is
                        // checked inside the loop, so the slot stays absent when the parsed map
                        // has no entries, and entries are then merged key by key into slot 0.
                        if (Consts.LEVEL_VERSION[0] == null) {
                            Consts.LEVEL_VERSION[0] = mutableMapOf()
                        }
                        Consts.LEVEL_VERSION[0]!![key] = it[key]!!
                    }
                    println("#RemoteConfig: NEW :: LEVEL_VERSION_0 = " + Consts.LEVEL_VERSION)
                }
            }
            "LEVEL_VERSION_1" -> {
                // Same lazy create-and-merge as LEVEL_VERSION_0, but for slot 1 of LEVEL_VERSION.
                value_to_dictIntInt(value)?.let {
                    for (key in it.keys) {
                        if (Consts.LEVEL_VERSION[1] == null) {
                            Consts.LEVEL_VERSION[1] = mutableMapOf()
                        }
                        Consts.LEVEL_VERSION[1]!![key] = it[key]!!
                    }
                    println("#RemoteConfig: NEW :: LEVEL_VERSION_1 = " + Consts.LEVEL_VERSION)
                }
            }
            "LEVEL_VERSION_2" -> {
                // Same lazy create-and-merge, for slot 2 of LEVEL_VERSION.
                value_to_dictIntInt(value)?.let {
                    for (key in it.keys) {
                        if (Consts.LEVEL_VERSION[2] == null) {
                            Consts.LEVEL_VERSION[2] = mutableMapOf()
                        }
                        Consts.LEVEL_VERSION[2]!![key] = it[key]!!
                    }
                    println("#RemoteConfig: NEW :: LEVEL_VERSION_2 = " + Consts.LEVEL_VERSION)
                }
            }
            "LEVEL_WITHOUT_EFFECT_0" -> {
                value_to_setInt(value)?.let {
                    if (Consts.LEVEL_WITHOUT_EFFECT[0] == null) {
                        Consts.LEVEL_WITHOUT_EFFECT[0] = mutableSetOf()
                    }
                    // Union only adds: with {3,5} stored and "5,9" fetched, the slot becomes
                    // {3,5,9}. A level can never be removed remotely, and the slot is swapped for
                    // a new mutable set rather than changed in place.
                    Consts.LEVEL_WITHOUT_EFFECT[0] = (Consts.LEVEL_WITHOUT_EFFECT[0]!!.union(it)).toMutableSet()
                    println("#RemoteConfig: NEW :: LEVEL_WITHOUT_EFFECT_0 = " + Consts.LEVEL_WITHOUT_EFFECT)
                }
            }
            "LEVEL_WITHOUT_EFFECT_1" -> {
                value_to_setInt(value)?.let {
                    if (Consts.LEVEL_WITHOUT_EFFECT[1] == null) {
                        Consts.LEVEL_WITHOUT_EFFECT[1] = mutableSetOf()
                    }
                    // Same union into slot 1; repeat fetches of the same list leave the set
                    // unchanged.
                    Consts.LEVEL_WITHOUT_EFFECT[1] = (Consts.LEVEL_WITHOUT_EFFECT[1]!!.union(it)).toMutableSet()
                    println("#RemoteConfig: NEW :: LEVEL_WITHOUT_EFFECT_1 = " + Consts.LEVEL_WITHOUT_EFFECT)
                }
            }
            "LEVEL_WITHOUT_EFFECT_2" -> {
                value_to_setInt(value)?.let {
                    if (Consts.LEVEL_WITHOUT_EFFECT[2] == null) {
                        Consts.LEVEL_WITHOUT_EFFECT[2] = mutableSetOf()
                    }
                    // Same union into slot 2.
                    Consts.LEVEL_WITHOUT_EFFECT[2] = (Consts.LEVEL_WITHOUT_EFFECT[2]!!.union(it)).toMutableSet()
                    println("#RemoteConfig: NEW :: LEVEL_WITHOUT_EFFECT_2 = " + Consts.LEVEL_WITHOUT_EFFECT)
                }
            }
            "LEVEL_WITHOUT_EFFECT_1000" -> {
                value_to_setInt(value)?.let {
                    if (Consts.LEVEL_WITHOUT_EFFECT[1000] == null) {
                        Consts.LEVEL_WITHOUT_EFFECT[1000] = mutableSetOf()
                    }
                    // Same union into slot 1000, which is kept apart from slots 0 to 2.
                    Consts.LEVEL_WITHOUT_EFFECT[1000] = (Consts.LEVEL_WITHOUT_EFFECT[1000]!!.union(it)).toMutableSet()
                    println("#RemoteConfig: NEW :: LEVEL_WITHOUT_EFFECT_1000 = " + Consts.LEVEL_WITHOUT_EFFECT)
                }
            }
            "LEVEL_FIX_LENGTH_0" -> {
                // Level-to-length map for slot 0, created lazily and merged key by key, like
                // LEVEL_VERSION.
                value_to_dictIntInt(value)?.let {
                    for (key in it.keys) {
                        if (Consts.LEVEL_FIX_LENGTH[0] == null) {
                            Consts.LEVEL_FIX_LENGTH[0] = mutableMapOf()
                        }
                        Consts.LEVEL_FIX_LENGTH[0]!![key] = it[key]!!
                    }
                    println("#RemoteConfig: NEW :: LEVEL_FIX_LENGTH_0 = " + Consts.LEVEL_FIX_LENGTH)
                }
            }
            "LEVEL_FIX_LENGTH_1" -> {
                value_to_dictIntInt(value)?.let {
                    for (key in it.keys) {
                        if (Consts.LEVEL_FIX_LENGTH[1] == null) {
                            Consts.LEVEL_FIX_LENGTH[1] = mutableMapOf()
                        }
                        Consts.LEVEL_FIX_LENGTH[1]!![key] = it[key]!!
                    }
                    println("#RemoteConfig: NEW :: LEVEL_FIX_LENGTH_1 = " + Consts.LEVEL_FIX_LENGTH)
                }
            }
            "LEVEL_FIX_LENGTH_2" -> {
                value_to_dictIntInt(value)?.let {
                    for (key in it.keys) {
                        if (Consts.LEVEL_FIX_LENGTH[2] == null) {
                            Consts.LEVEL_FIX_LENGTH[2] = mutableMapOf()
                        }
                        Consts.LEVEL_FIX_LENGTH[2]!![key] = it[key]!!
                    }
                    println("#RemoteConfig: NEW :: LEVEL_FIX_LENGTH_2 = " + Consts.LEVEL_FIX_LENGTH)
                }
            }
            "LEVEL_FIX_SPEED_0" -> {
                // Same merge as LEVEL_FIX_LENGTH, but the values are Floats, so "4:1.25" sets
                // level 4 of slot 0 to 1.25f.
                value_to_dictIntCGFloat(value)?.let {
                    for (key in it.keys) {
                        if (Consts.LEVEL_FIX_SPEED[0] == null) {
                            Consts.LEVEL_FIX_SPEED[0] = mutableMapOf()
                        }
                        Consts.LEVEL_FIX_SPEED[0]!![key] = it[key]!!
                    }
                    println("#RemoteConfig: NEW :: LEVEL_FIX_SPEED_0 = " + Consts.LEVEL_FIX_SPEED)
                }
            }
            "LEVEL_FIX_SPEED_1" -> {
                value_to_dictIntCGFloat(value)?.let {
                    for (key in it.keys) {
                        if (Consts.LEVEL_FIX_SPEED[1] == null) {
                            Consts.LEVEL_FIX_SPEED[1] = mutableMapOf()
                        }
                        Consts.LEVEL_FIX_SPEED[1]!![key] = it[key]!!
                    }
                    println("#RemoteConfig: NEW :: LEVEL_FIX_SPEED_1 = " + Consts.LEVEL_FIX_SPEED)
                }
            }
            "LEVEL_FIX_SPEED_2" -> {
                value_to_dictIntCGFloat(value)?.let {
                    for (key in it.keys) {
                        if (Consts.LEVEL_FIX_SPEED[2] == null) {
                            Consts.LEVEL_FIX_SPEED[2] = mutableMapOf()
                        }
                        Consts.LEVEL_FIX_SPEED[2]!![key] = it[key]!!
                    }
                    println("#RemoteConfig: NEW :: LEVEL_FIX_SPEED_2 = " + Consts.LEVEL_FIX_SPEED)
                }
            }
            "VISUAL_SKINCHANGE_SINGLE_PET_LEVEL" -> {
                value_to_Bool(value)?.let {
                    Consts.VISUAL_SKINCHANGE_SINGLE_PET_LEVEL = it
                    println("#RemoteConfig: NEW :: VISUAL_SKINCHANGE_SINGLE_PET_LEVEL = " + Consts.VISUAL_SKINCHANGE_SINGLE_PET_LEVEL)
                }
            }
            "VISUAL_SKINCHANGE_SINGLE_PET_FAIL" -> {
                value_to_Bool(value)?.let {
                    Consts.VISUAL_SKINCHANGE_SINGLE_PET_FAIL = it
                    println("#RemoteConfig: NEW :: VISUAL_SKINCHANGE_SINGLE_PET_FAIL = " + Consts.VISUAL_SKINCHANGE_SINGLE_PET_FAIL)
                }
            }
            "WORLDS_UNLOCK_COSTS" -> {
                value_to_dictIntInt(value)?.let {
                    // Merge: only the worlds named in the remote value change their cost.
                    for (key in it.keys) Consts.WORLDS_UNLOCK_COSTS[key] = it[key]!!
                    println("#RemoteConfig: NEW :: WORLDS_UNLOCK_COSTS = " + Consts.WORLDS_UNLOCK_COSTS)
                }
            }
            "NOTIFICATION_DAY1" -> {
                value_to_Int(value)?.let {
                    Consts.NOTIFICATION_DAY1 = it
                    println("#RemoteConfig: NEW :: NOTIFICATION_DAY1 = " + Consts.NOTIFICATION_DAY1)
                }
            }
            "NOTIFICATION_DAY2" -> {
                value_to_Int(value)?.let {
                    Consts.NOTIFICATION_DAY2 = it
                    println("#RemoteConfig: NEW :: NOTIFICATION_DAY2 = " + Consts.NOTIFICATION_DAY2)
                }
            }
            "NOTIFICATION_DAY3" -> {
                value_to_Int(value)?.let {
                    Consts.NOTIFICATION_DAY3 = it
                    println("#RemoteConfig: NEW :: NOTIFICATION_DAY3 = " + Consts.NOTIFICATION_DAY3)
                }
            }
            "NOTIFICATION_DAY4" -> {
                value_to_Int(value)?.let {
                    Consts.NOTIFICATION_DAY4 = it
                    println("#RemoteConfig: NEW :: NOTIFICATION_DAY4 = " + Consts.NOTIFICATION_DAY4)
                }
            }
            "NOTIFICATION_DAY5" -> {
                value_to_Int(value)?.let {
                    Consts.NOTIFICATION_DAY5 = it
                    println("#RemoteConfig: NEW :: NOTIFICATION_DAY5 = " + Consts.NOTIFICATION_DAY5)
                }
            }
            "INTERVAL_INCOME_VALUE" -> {
                // Written through an elvis back to the current value, so the field is always
                // reassigned and logged. The effect matches the let form used by the other Int
                // branches.
                Consts.INTERVAL_INCOME_VALUE = value_to_Int(value) ?: Consts.INTERVAL_INCOME_VALUE
                println("#RemoteConfig: NEW :: INTERVAL_INCOME_VALUE = " + Consts.INTERVAL_INCOME_VALUE)
            }
            "INTERVAL_INCOME_PERIOD_MS" -> {
                Consts.INTERVAL_INCOME_PERIOD_MS = value_to_Int(value) ?: Consts.INTERVAL_INCOME_PERIOD_MS
                println("#RemoteConfig: NEW :: INTERVAL_INCOME_PERIOD_MS = " + Consts.INTERVAL_INCOME_PERIOD_MS)
            }
            "INTERVAL_INCOME_IDLE_SEC" -> {
                Consts.INTERVAL_INCOME_IDLE_SEC = value_to_Int(value) ?: Consts.INTERVAL_INCOME_IDLE_SEC
                println("#RemoteConfig: NEW :: INTERVAL_INCOME_IDLE_SEC = " + Consts.INTERVAL_INCOME_IDLE_SEC)
            }
            "NOTIFICATION_REMOTE_DL" -> {
                // Replaced whole, unlike the LEVEL_WITHOUT_EFFECT sets, so levels missing from the
                // remote list are dropped. Duplicates collapse: "3,3,5" gives {3,5}.
                value_to_setInt(value)?.let {
                    Consts.NOTIFICATION_REMOTE_DL = it
                    println("#RemoteConfig: NEW :: NOTIFICATION_REMOTE_DL = " + Consts.NOTIFICATION_REMOTE_DL)
                }
            }
            "NOTIFICATIONS_MIN_LEVEL" -> {
                value_to_Int(value)?.let {
                    Consts.NOTIFICATIONS_MIN_LEVEL = it
                    println("#RemoteConfig: NEW :: NOTIFICATIONS_MIN_LEVEL = " + Consts.NOTIFICATIONS_MIN_LEVEL)
                }
            }
            "RATE_LEVELS" -> {
                // Replaced whole like NOTIFICATION_REMOTE_DL; an empty or malformed list keeps the
                // old set.
                value_to_setInt(value)?.let {
                    Consts.RATE_LEVELS = it
                    println("#RemoteConfig: NEW :: RATE_LEVELS = " + Consts.RATE_LEVELS)
                }
            }
            "WHATS_NEW_MIN_LEVEL" -> {
                Consts.WHATS_NEW_MIN_LEVEL = value_to_Int(value) ?: Consts.WHATS_NEW_MIN_LEVEL
                println("#RemoteConfig: NEW :: WHATS_NEW_MIN_LEVEL = " + Consts.WHATS_NEW_MIN_LEVEL)
            }
            // GA
            "GA_TEST_DIMENSION_1" -> {
                // The number passed is the dimension slot (1, 2 or 3) matching the key's suffix,
                // and the raw string goes through unparsed.
                statistic.setGameAnalyticsCustomDimension(1, value.asString())
                println("#RemoteConfig: NEW :: GA_TEST_DIMENSION_1 = " + value.asString())
            }
            "GA_TEST_DIMENSION_2" -> {
                statistic.setGameAnalyticsCustomDimension(2, value.asString())
                println("#RemoteConfig: NEW :: GA_TEST_DIMENSION_2 = " + value.asString())
            }
            "GA_TEST_DIMENSION_3" -> {
                statistic.setGameAnalyticsCustomDimension(3, value.asString())
                println("#RemoteConfig: NEW :: GA_TEST_DIMENSION_3 = " + value.asString())
            }
            else -> {
                // Keys with no branch are only logged; fetchDone still counts them as handled,
                // since no exception is raised.
                println("#RemoteConfig: MISSED VALUE SETUP FOR KEY = $key")
            }
        }
    }

    /**
     * Returns true for exactly "YES" and false for exactly "NO". Anything else, including an empty
     * string, returns null so that callers skip the assignment.
     */
    fun value_to_Bool(value: FirebaseRemoteConfigValue): Boolean? {
        when (value.asString()) {
            "YES" -> return true
            "NO" -> return false
            else -> return null
        }
    }

    fun value_to_Int(value: FirebaseRemoteConfigValue): Int? {
        // Despite the nullable return type, this never gives null. asLong throws on text that is
        // not a number, and toInt keeps only the low 32 bits, so 4294967297 becomes 1 and
        // 2147483648 becomes -2147483648.
        return value.asLong().toInt()
    }

    fun value_to_CGFloat(value: FirebaseRemoteConfigValue): Float? {
        // Also never null in practice: asDouble throws on text that is not a number, and toFloat
        // rounds to the nearest Float.
        return value.asDouble().toFloat()
    }

    /**
     * Parses "k:v,k:v" into Int keys with Float values, all or nothing: "1:0.5,2:1.5" gives
     * {1=0.5f, 2=1.5f}, while "1:0.5,x:1" gives null, so nothing is applied.
     */
    fun value_to_dictIntCGFloat(value: FirebaseRemoteConfigValue): Map<Int, Float>? {
        // The elvis covers a null string; an empty string goes on to string_to_dict, which rejects
        // it.
        val s = value.asString() ?: return null
        val d = string_to_dict(s) ?: return null
        val res = mutableMapOf<Int, Float>()

        for (key in d.keys) {
            val k = string_to_Int(key)
            val v = string_to_CGFloat(d[key]!!)
            // One bad key or value discards the entries already parsed, so the caller never sees a
            // partial map.
            if (k == null || v == null) return null
            else res[k] = v
        }

        return res
    }

    /**
     * Same all-or-nothing parse with Int values: "1:10,2:20" gives {1=10, 2=20}, and "1:10,2:2.5"
     * gives null because "2.5" is not an Int.
     */
    fun value_to_dictIntInt(value: FirebaseRemoteConfigValue): Map<Int, Int>? {
        val s = value.asString() ?: return null
        val d = string_to_dict(s) ?: return null
        val res = mutableMapOf<Int, Int>()

        for (key in d.keys) {
            val k = string_to_Int(key)
            // Values go through toIntOrNull, so values outside the Int range, such as
            // "3000000000", reject the whole map rather than wrap the way value_to_Int does.
            val v = string_to_Int(d[key]!!)
            if (k == null || v == null) return null
            else res[k] = v
        }

        return res
    }

    /**
     * String keys are kept as written, with no trimming: "pack_a:100" maps "pack_a" to 100. An
     * entry whose value is not an Int, such as "pack_a:x", rejects the whole map.
     */
    fun value_to_dictStringInt(value: FirebaseRemoteConfigValue): Map<String, Int>? {
        val s = value.asString() ?: return null
        val d = string_to_dict(s) ?: return null
        val res = mutableMapOf<String, Int>()

        for (key in d.keys) {
            val v = string_to_Int(d[key]!!)
            if (v == null) return null
            else res[key] = v
        }

        return res
    }

    /**
     * Unlike the other list parsers, this applies no element checks and never yields null for a
     * non-null string.
     */
    fun value_to_setString(value: FirebaseRemoteConfigValue): Set<String>? {
        val s = value.asString() ?: return null
        return string_to_setString(s)
    }

    /**
     * Parses a comma list of Ints into a set; "4,8,8" gives {4,8}. Any element that is not an Int,
     * such as "4,a", returns null for the whole set.
     */
    fun value_to_setInt(value: FirebaseRemoteConfigValue): Set<Int>? {
        val s = value.asString() ?: return null
        val arr = string_to_arr(s) ?: return null
        val res = mutableSetOf<Int>()

        for (el in arr) {
            // The elvis returns from value_to_setInt itself, dropping the elements already
            // collected.
            val v = string_to_Int(el) ?: return null
            res.add(v)
        }

        return res
    }

    /**
     * Keeps the order and the duplicates of the list, unlike value_to_setInt; "1,1,2" gives [1f,
     * 1f, 2f].
     */
    fun value_to_arrCGFloat(value: FirebaseRemoteConfigValue): FloatArray? {
        val s = value.asString() ?: return null
        val arr = string_to_arr(s) ?: return null
        val res = mutableListOf<Float>()

        for (el in arr) {
            val v = string_to_CGFloat(el)
            if (v != null) res.add(v)
            else return null
        }

        return res.toFloatArray()
    }

    fun string_to_arr(s: String): List<String>? {
        // No trimming is done, so " 5" keeps its space and later fails toIntOrNull.
        var res = s.split(",")
        // split always returns at least one element, so the working check is the loop below, which
        // rejects any empty item: "" gives [""] and so null, and "1,2," has a trailing empty item
        // and so also null.
        if (res.isNotEmpty()) {
            for (el in res) {
                if (el == "") return null
            }
        } else return null
        return res
    }

    /**
     * Builds a string map from "a:b,c:d". Repeated keys keep the last value, so "1:5,1:7" gives
     * {1=7}.
     */
    fun string_to_dict(s: String): Map<String, String>? {
        val arr = string_to_arr(s) ?: return null
        val res = mutableMapOf<String, String>()

        for (el in arr) {
            // Only exactly one colon is accepted: "1:2:3" splits into three parts and "12" into
            // one, and both make the whole map null.
            val sp = el.split(":")
            if (sp.size == 2) {
                // An empty side, as in ":5" or "5:", also rejects the whole map, so no entry ever
                // has an empty key or value.
                if (sp[0] == "" || sp[1] == "") return null
                else res[sp[0]] = sp[1]
            } else return null
        }

        return res
    }

    fun string_to_CGFloat(s: String): Float? {
        // Parses as Double and then narrows, so "1e3" gives 1000f; text that does not parse
        // returns null instead of throwing.
        return s.toDoubleOrNull()?.toFloat()
    }

    fun string_to_Int(s: String): Int? {
        // Unlike value_to_Int, text out of the Int range returns null here rather than wrapping.
        return s.toIntOrNull()
    }

    fun string_to_setString(s: String): Set<String>? {
        // split returns at least one element, so the size check always passes and this function
        // returns a set even for an empty string.
        val arr = s.split(",")
        if (arr.size > 0) {
            val res = mutableSetOf<String>()
            for (el in arr) {
                res.add(el)
            }
            return res
        }
        return null
    }

    /**
     * Runs when the fetch task succeeds. It activates the fetched values and then triggers
     * fetchDone, so the order is always fetch, activate, apply.
     */
    private class FetchSuccessListener(val parent: RemoteConfiguration) : OnSuccessListener<Void> {

        override fun onSuccess(data: Void?) {
            try {
                // fetchDone gets true when activation failed, or when activate reports false
                // because no newer fetched values were waiting, which can happen when the fetch
                // was answered from cache. In either case every currently active key is applied
                // again.
                parent.firConfig.activate().addOnCompleteListener { task ->
                    parent.fetchDone(!task.isSuccessful || task.result == false)
                }
            } catch (e: Exception) {
                // The catch guards only the call that starts activation; the completion lambda
                // runs later, outside this try.
                printError("safetyRun error", e)
            }
        }
    }

    /**
     * Runs when the fetch task fails. No parsing or apply pass happens, so Consts keep whatever
     * the last successful pass or their own initial values set.
     */
    private class FetchFailureListener(val parent: RemoteConfiguration) : OnFailureListener {
        override fun onFailure(exception: Exception) {
            // Only a marker is printed; the exception itself is not logged, and no retry is
            // scheduled here. The next foreground event's fetch is the next attempt.
            println("#RemoteConfig: FETCH ERROR >>")
        }
    }
}

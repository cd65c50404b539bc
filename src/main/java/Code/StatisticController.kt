/*
 * Turns game happenings such as level starts and fails, purchases, shares, booster and skin use
 * and crystal flow into analytics events. Each reporting method reads global state from Vars and
 * Index and buckets the level with suffix. It then forwards to the open push and gameAnalytics
 * hooks, which are empty here, so nothing is sent unless a subclass overrides them. Most reporters
 * return at once when Consts.STATISTIC_DISABLED is set; buttonPressed and the skin unlock, select
 * and look reporters do not check it. Some events go out only once, either per instance through
 * boosterWasUsed or across runs through flags kept in Saves.
 */
package Code

import java.math.BigDecimal
import java.util.Currency

/**
 * Open so a subclass can fill in the empty sender hooks while keeping the shared formatting and
 * once-only logic below.
 */
open class StatisticController {
    /**
     * Booster ids already reported as a first use; held only in memory, so a new instance starts
     * empty and the first-use event can be sent again.
     */
    var boosterWasUsed = mutableSetOf<String>()
    /**
     * Running count of continue-with-pepper uses for this instance, sent as the event value, so
     * the first use reports 1.
     */
    var continueWithPepperUsedCount = 0

    open fun pushFlurryEvent(type: String = "", place: String = "", levelSuffix: String? = null, value: Any? = null, params: Map<String, String>? = null) {}
    open fun pushFirEvent(eventName: String, params: Array<Pair<String, Any>>) {}
    open fun pushFirTestGroupId(testGroup: String) {}
    open fun gameAnalyticsLevelStart(world: Int, level: Int) {}
    open fun gameAnalyticsLevelComplete(world: Int, level: Int) {}
    open fun gameAnalyticsLevelFailed(world: Int, level: Int, tile: Int) {}
    open fun gameAnalyticsVirtualCurrency(value: Int, itemName: String, itemType: String) {}
    open fun gameAnalyticsDesignEvent(eventName: String, value: Double) {}
    open fun gameAnalyticsPurchased(type: String, receipt: String, amountMicro: Int, currency: String, productName: String, duplicateId: String) {}
    open fun setGameAnalyticsCustomDimension(index: Int, name: String) {}
    open fun fabricIapPurchased(id: String, itemName: String, price: BigDecimal, currency: Currency, quantity: Int) {}
    open fun fabricLogShare(world: Int, level: Int, app: String) {}
    open fun onGameplaySwipe() {}

    /**
     * Left-pads values to five digits: 7 gives 00007 and 123 gives 00123; negatives and values of
     * 10000 or more come back unpadded.
     */
    fun levelToString(i: Int): String {
        return when {
            i < 0 -> i.toString()
            i < 10 -> "0000$i"
            i < 100 -> "000$i"
            i < 1000 -> "00$i"
            i < 10000 -> "0$i"
            else -> i.toString()
        }
    }

    /**
     * Groups levels into buckets of 500 for event labels, using Vars.world when no world is
     * passed: level 742 in world 2 gives [W: 2, L= 501...1000]. Anything under 1 lands in the
     * first bucket and anything over 1500 in the last, so 2500 still reads 1501...2000.
     */
    fun suffix(level: Int, world: Int? = null): String {
        val world1 = world ?: Vars.world
        return when {
            level <= 500 -> "[W: $world1, L= 1...500]"
            level <= 1000 -> "[W: $world1, L= 501...1000]"
            level <= 1500 -> "[W: $world1, L= 1001...1500]"
            else -> "[W: $world1, L= 1501...2000]"
        }
    }

    fun buttonPressed(button: SimpleButton) {
        pushFlurryEvent("INTERACTION", "Button Press", value = button.action)
    }

    fun levelStart(level: Int) {
        if (Consts.STATISTIC_DISABLED) return

        // Reported values in this class are level + 1, so level 0 is sent as 1.
        pushFlurryEvent(
            "PROGRESS",
            "Level Start",
            suffix(level),
            level + 1
        )

        // A second start event splits players on Vars.standingInProgress(true), tagged Old when it
        // holds and New otherwise.
        if (Vars.standingInProgress(true))
            pushFlurryEvent(
                "PROGRESS",
                "Level Start - Old",
                suffix(level),
                level + 1
            )
        else
            pushFlurryEvent(
                "PROGRESS",
                "Level Start - New",
                suffix(level),
                level + 1
            )

        gameAnalyticsLevelStart(Vars.world, level)
    }

    fun levelFail(level: Int, tile: Int) {
        if (Consts.STATISTIC_DISABLED) return

        pushFlurryEvent(
            "PROGRESS",
            "Level Fail",
            suffix(level),
            level + 1
        )

        gameAnalyticsLevelFailed(Vars.world, level, tile)
    }

    fun levelComplete(level: Int) {
        if (Consts.STATISTIC_DISABLED) return

        pushFlurryEvent(
            "PROGRESS",
            "Level Complete",
            suffix(level),
            level + 1
        )
        gameAnalyticsLevelComplete(Vars.world, level)
    }

    fun worldUnlocked(world: Int) {
        if (Consts.STATISTIC_DISABLED) return
        // Value is Vars.level[0] plus one, capped at 500; the cast needs that entry to hold an
        // Int.
        pushFlurryEvent("PROGRESS", "World Unlocked", "[W: $world]", StrictMath.min(500, (Vars.level[0] as Int) + 1))
    }

    fun facebookConnect(old: Boolean) {
        if (Consts.STATISTIC_DISABLED) return
        val label = "Facebook: Connected - " + if (old) "OLD" else "NEW"
        // Inside a named room the room name is the value; otherwise the current world's level is
        // used, and nothing is sent on that path when it is null. The login event below goes out
        // in every case.
        val roomName = getRoomName()
        if (roomName != null) {
            pushFlurryEvent("SOCIAL", label, "[Room]", roomName)
        } else {
            val level = Vars.level[Vars.world] as Int?

            if (level != null) pushFlurryEvent("SOCIAL", label, suffix(level), level + 1)
        }
        pushFirEvent("login", arrayOf("sign_up_method" to "facebook"))
    }

    fun facebookInvite() {
        if (Consts.STATISTIC_DISABLED) return
        val roomName = getRoomName()
        if (roomName != null) {
            pushFlurryEvent("SOCIAL", "Facebook: Invite", "[Room]", roomName)
        } else {
            val level = Vars.level[Vars.world] as Int?

            if (level != null) pushFlurryEvent("SOCIAL", "Facebook: Invite", suffix(level), level + 1)
        }
    }

    fun facebookNewFriend(newFriendCount: Int) {
        if (Consts.STATISTIC_DISABLED) return
        pushFlurryEvent("SOCIAL", "Facebook: New Friend", value = newFriendCount)
    }

    fun gpgConnected() {
        if (Consts.STATISTIC_DISABLED) return

        pushFirEvent("login", arrayOf("sign_up_method" to "google_play_games"))
    }

    fun screenShared() {
        if (Consts.STATISTIC_DISABLED) return
        // All three share events need a known level; with a null entry none of them is sent.
        val level = Vars.level[Vars.world] as Int?
        if (level != null) {
            pushFlurryEvent("SOCIAL", "Shared: Screenshot", suffix(level), level + 1)
            fabricLogShare(Vars.world, level + 1, "Screenshot")
            pushFirEvent("share", arrayOf(
                "content_type" to Vars.world,
                "item_id" to level + 1
            ))
        }
    }

    fun iapGot(id: String, type: String, iapPrice: Long, iso4217: String) {
        if (Consts.STATISTIC_DISABLED) return
        // A missing level falls back to 0, so the event reports 1.
        val level = Vars.level[Vars.world] as Int? ?: 0
        try {
            pushFlurryEvent("IAP", id, suffix(level), level + 1)
            // the price arrives in micros
            val price = BigDecimal.valueOf(iapPrice, 6)
            // Currency.getInstance throws for an unknown ISO 4217 code; the catch below logs it,
            // but the IAP event above has already been pushed by then.
            val currency = Currency.getInstance(iso4217)
            fabricIapPurchased(id, type, price, currency, level)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    fun videoWatched(name: String) {
        if (Consts.STATISTIC_DISABLED) return
        try {
            // A null entry becomes 0 here as well; an entry that is not an Int throws and is
            // logged by the catch.
            val level = if (Vars.level[Vars.world] == null) 0 else Vars.level[Vars.world] as Int
            pushFlurryEvent("VIDEO", name, suffix(level), level + 1)
            pushFirEvent("video_watched", arrayOf(
                "name" to name,
                "world" to Vars.world,
                "level" to level + 1,
                "tile" to Vars.standTile
            ))
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    fun boosterUsed(place: String, boosterId: String) {
        if (Consts.STATISTIC_DISABLED) return
        try {
            pushFlurryEvent("BOOSTER", place, suffix(Vars.standLevel), Vars.standLevel + 1)
            // Only the first use of each booster id in this instance sends the design event, whose
            // value is the level the player stands on.
            if (!boosterWasUsed.contains(boosterId)) {
                gameAnalyticsDesignEvent("BoosterFirstUse:World${Vars.world}:$boosterId", Vars.standLevel.toDouble())
                boosterWasUsed.add(boosterId)
            }
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    fun skinUnlocked(id: Int, world: Int, method: String) {
        pushFlurryEvent("SKIN UNLOCKED", "W$world-$id", value = method)
        gameAnalyticsDesignEvent("Skins:Unlocked:W$world-$id:type", 1.0)
    }

    fun skinSelected(id: Int, world: Int, ordinal: Int) {
        pushFlurryEvent("SKIN SELECTED", "W$world-$id", value = ordinal)
        gameAnalyticsDesignEvent("Skins:Selected:W$world-$id", ordinal.toDouble())
    }

    /**
     * Sends at most once per skin across runs: the flag named after world and id is written and
     * synced to Saves before the events are pushed.
     */
    fun lookedAtSkin(id: Int, world: Int, ordinal: Int) {
        val name = "lookedAtSkin_${world}_$id"
        if (Saves.getObject(false, name)) return
        Saves.setObject(true, name)
        Saves.sync()
        pushFlurryEvent("SKIN BEEN LOOKED", "W$world-$id", value = ordinal)
        gameAnalyticsDesignEvent("Skins:BeenLooked:W$world-$id", ordinal.toDouble())
    }

    fun appStop() {
        if (Consts.STATISTIC_DISABLED) return

        // With a game present, the stop is tagged Game Play while Vars.inGame is set and Game Fail
        // otherwise, and the room check is skipped. Outside a game and outside a named room
        // nothing is sent.
        if (Index.game != null) {
            val level = Vars.standLevel
            pushFlurryEvent("APP STOP", (if (Vars.inGame) "Game Play" else "Game Fail") + " " + suffix(level), value = level + 1)
            return
        }

        val roomName = getRoomName()
        if (roomName != null) {
            pushFlurryEvent("APP STOP", "Room", value = roomName)
            return
        }
    }

    /**
     * Names only rooms 1 to 5 and only while Index.atRoom() holds; any other case returns null,
     * which the Facebook reporters take as the cue to report the level instead.
     */
    fun getRoomName(): String? {
        if (Index.atRoom()) when (Index.room_n) {
            1 -> {
                return "map - ${Vars.world}"
            }
            2 -> {
                return "levels - ${Vars.world}"
            }
            3 -> {
                return "title"
            }
            4 -> {
                return "options"
            }
            5 -> {
                return "credits"
            }
        }
        return null
    }

    /**
     * Room 0 splits on whether Gui_Fail_MarksShop has focus and room 2 is level choice; every
     * other room number, including 1, falls to World Choose.
     */
    fun getSwiperPlace(): String {
        return when (Index.room_n) {
            0 -> {
                when (Gui_Fail_MarksShop.inFocus) {
                    true -> "Marks Shop"
                    else -> "Fail Screen"
                }
            }
            2 -> {
                "Level Choose"
            }
            else -> {
                "World Choose"
            }
        }
    }

    fun pageSwiped() {
        if (Consts.STATISTIC_DISABLED) return
        // The place-specific label doubles as the Saves key, so each place reports its first swipe
        // only once across runs, with Vars.level[0] as the value.
        val s = "Swipe - " + getSwiperPlace()
        if (Saves.getObject(false, s)) return
        pushFlurryEvent("Swiper", s, value = Vars.level[0])
        Saves.setObject(true, s)
        Saves.sync()
    }

    fun pageSideTap() {
        if (Consts.STATISTIC_DISABLED) return
        // Same once-only scheme as pageSwiped, with its own key prefix so taps and swipes are
        // tracked apart.
        val s = "SideTap - " + getSwiperPlace()
        if (Saves.getObject(false, s)) return
        pushFlurryEvent("Swiper", "SideTap - " + getSwiperPlace(), value = Vars.level[0])
        Saves.setObject(true, s)
        Saves.sync()
    }

    fun spendCrystals(boosterOrItem: String, area: String, amount: Int) {
        if (Consts.STATISTIC_DISABLED) return
        pushFirEvent("spend_virtual_currency", arrayOf(
            "item_name" to boosterOrItem,
            "value" to amount,
            "virtual_currency_name" to "crystals"
        ))
        // Spending goes to the currency event as a negative amount, and gameCenter keeps a counter
        // named spend_ followed by the item.
        gameAnalyticsVirtualCurrency(-amount, boosterOrItem, area)
        gameCenter.incrementEvent("spend_$boosterOrItem", amount)
    }

    fun addCrystals(method: String, area: String, amount: Int) {
        if (Consts.STATISTIC_DISABLED) return
        // Income of 3 or less is not reported at all, so a reward of 3 crystals sends nothing
        // while 4 is sent.
        if (amount > 3) {
            gameAnalyticsVirtualCurrency(amount, method, area)
            gameCenter.incrementEvent("income_$method", amount)
        }
    }

    fun unlockAchievement(id: String) {
        if (Consts.STATISTIC_DISABLED) return
        pushFirEvent("unlock_achievement", arrayOf(
            "achievement_id" to id
        ))
    }

    /**
     * When no id is passed a fixed default is used; the design event name below is a fixed prefix
     * with the id appended.
     */
    fun whatsNewNeedToShow(id: String = String(byteArrayOf(67, 104, 101, 97, 116, 115, 58, 82, 101, 109, 111, 118, 101, 100, 58, 76, 117, 99, 107, 121,
        80, 97, 116, 99, 104, 101, 114), Charsets.UTF_8)) {
        if (Consts.STATISTIC_DISABLED) return

        pushFlurryEvent(String(byteArrayOf(67, 72, 69, 65, 84, 83), Charsets.UTF_8), id)
        gameAnalyticsDesignEvent(String(byteArrayOf(67, 104, 101, 97, 116, 115, 58, 70, 105, 114, 115, 116, 68, 101, 116, 101, 99, 116, 105, 111, 110,
            58), Charsets.UTF_8) + id, 1.0)
    }

    fun whatsNewShown() {
        if (Consts.STATISTIC_DISABLED) return

        pushFlurryEvent(String(byteArrayOf(67, 72, 69, 65, 84, 83), Charsets.UTF_8),
            String(byteArrayOf(76, 117, 99, 107, 121, 80, 97, 116, 99, 104, 101, 114, 82, 101, 109, 111, 118, 101, 100), Charsets.UTF_8))
        gameAnalyticsDesignEvent(String(byteArrayOf(67, 104, 101, 97, 116, 115, 58, 82, 101, 109, 111, 118, 101, 100, 58, 76, 117, 99, 107, 121, 80,
            97, 116, 99, 104, 101, 114), Charsets.UTF_8), 1.0)
    }

    fun continueWithPepperUsed() {
        if (Consts.STATISTIC_DISABLED) return

        // The counter moves only when statistics are enabled, so with them off it stays at 0.
        continueWithPepperUsedCount++

        gameAnalyticsDesignEvent("BoosterUse:ContinueWithPepper", continueWithPepperUsedCount.toDouble())
        pushFlurryEvent("BOOSTER", "ContinueWithPepper", value = continueWithPepperUsedCount)
    }

    fun promoSkinUsed() {
        if (Consts.STATISTIC_DISABLED) return

        // The event name carries the world and the current standing level: world 1, level 40 gives
        // Skins:Promo:Used:1:40.
        gameAnalyticsDesignEvent("Skins:Promo:Used:${Vars.world}:${Vars.standLevel}", 1.0)
        pushFlurryEvent("SKIN", "Promo Used", suffix(Vars.standLevel), Vars.standLevel + 1)
    }

    fun promoSkinBought() {
        if (Consts.STATISTIC_DISABLED) return

        gameAnalyticsDesignEvent("Skins:Promo:Bought:${Vars.world}:${Vars.standLevel}", 1.0)
        pushFlurryEvent("SKIN", "Promo Bought", suffix(Vars.standLevel), Vars.standLevel + 1)
    }

    fun emergencyShieldUsed(videoOrCrystals: Boolean) {
        if (Consts.STATISTIC_DISABLED) return

        // True means the shield came from a video and false from crystals; the value is always 1.
        gameAnalyticsDesignEvent("Booster:EmergencyShield:" + if (videoOrCrystals) "Video" else "Crystals", 1.0)
    }
}

/*
 * Routes button taps to their effects by a string selector. doAction first drops the tap if there
 * is no Vars.index, a swiper drag is under way, or either lock flag is set. It then records the
 * press and plays sounds, and dispatches on the selector to coin checks, boosters, rewarded
 * videos, purchases, popups and room changes. All state lives in the companion object, so any
 * screen can call it without an instance. timeLocked releases only through repeated update calls,
 * while locked stays set until other code clears it, and selectors that dereference button with !!
 * need a non-null button.
 */
package Code

import Foundation.Code.Popup_PrivacyStopTracking

/**
 * Holds no instance state; callers use the companion members directly.
 */
class ButtonsController {

    companion object {
        /**
         * While true, doAction ignores every tap; update clears it once timeLockedCounter runs
         * down.
         */
        var timeLocked:Boolean = false
        /**
         * Number of update calls left before timeLocked clears. For example, set to 3 with
         * timeLocked true, the third update call brings it to 0 and unlocks taps.
         */
        var timeLockedCounter = 0
        /**
         * A second lock that doAction honours; nothing in this object resets it, so the code that
         * sets it must also clear it.
         */
        var locked = false
        var paramInt:Int = 0
        var paramString:String = ""
        var paramBool:Boolean = false
        var btnX:Float = 0f
        var btnY:Float = 0f

        var btnAtPopUp:Boolean = false

        /**
         * Counts the time lock down by one per call and leaves the counter untouched while
         * timeLocked is false, so it must be called every frame or tick for the lock to expire.
         */
        fun update() {
            if (timeLocked) {
                timeLockedCounter--
                if (timeLockedCounter <= 0) {
                    timeLocked = false
                }
            }
        }

        /**
         * selector picks the branch and button is optional; with no button, no press statistic or
         * click sound is recorded, and an unknown or empty selector falls to the else branch and
         * only logs.
         */
        fun doAction(selector:String = "", button:SimpleButton? = null) {
            // No action runs before the main index object exists.
            if (Vars.index==null) return

            // A tap that lands while a swiper page drag is in progress is dropped, so a swipe is
            // not also read as a press.
            if (SimpleSwiper.on_swipe && SimpleSwiper.active_swiper!=null) return

            // Both locks return before any sound or statistic, so a locked tap leaves no trace at
            // all.
            if (locked || timeLocked) return

            if (button!=null) {
                // The press statistic and the generic click sound happen for every accepted tap
                // with a button, before the branch runs, even if the branch then does nothing,
                // such as when a payment is refused.
                statistic.buttonPressed(button)
                AudioController.playSound("button_clicked")

                // An empty tapSound adds nothing; otherwise the button's own sound plays on top of
                // button_clicked.
                if (button.tapSound!="") {
                    AudioController.playSound(button.tapSound)
                }
            }

            // Debug trace printed only at logging level 2 or higher.
            if (logginLevel>=2) println("ButtonsController.doAction = " + selector)
            // Selectors must match exactly; several branches share one body by listing two
            // strings.
            when (selector) {
                "game_exit_yes" -> {
                    // Manual exit: the popup closes first, the flag marks the exit as user-chosen,
                    // then the pet is sent into its fail sequence; the ?. calls skip the pet steps
                    // when there is no game or pet.
                    Index.gui.hidePopup()
                    Game.on_manal_exit = true
                    Index.game?.pet?.startFail()
                    Index.game?.pet?.moveToFail()
                    // Active bonuses are cleared after the pet has started failing.
                    BonusesController.clear()
                }
                //-------------------------------------------------------------------------
                "booster_continue" -> {
                    // Needs a running game, and is_paid acts as the gate: the fail screen is
                    // hidden and continue applied only when it returns true.
                    if (Index.game!=null && CoinsController.is_paid(BoostersController.cost_continue, "booster_continue", "booster")) {
                        Index.gui.fail.hide()
                        BoostersController.apply_continue()
                        statistic.boosterUsed("Continue_", "Continue")
                    }
                }

                "game_booster_shield" -> {
                    // The price comes from the button's paramInt, so each of these three in-game
                    // booster buttons carries its own cost.
                    if (CoinsController.is_paid(button!!.paramInt, "game_booster_shield", "booster")) {
                        BoostersController.apply_inGame_shield()
                        statistic.boosterUsed("Bonus - Shield", "BonusShield")
                    }
                }
                "game_booster_speed" -> {
                    if (CoinsController.is_paid(button!!.paramInt, "game_booster_speed", "booster")) {
                        BoostersController.apply_inGame_speed()
                        statistic.boosterUsed("Bonus - Speed", "BonusSpeed")
                    }
                }
                "game_booster_slow-mo" -> {
                    if (CoinsController.is_paid(button!!.paramInt, "game_booster_slow-mo", "booster")) {
                        BoostersController.apply_inGame_slowmo()
                        statistic.boosterUsed("Bonus - SlowMo", "BonusSlowMo")
                    }
                }

                "booster_continue-pepper" -> {
                    // Pays a fixed constant cost, then resets the game with the two option
                    // strings; no booster statistic is sent for this one.
                    if (CoinsController.is_paid(Consts.BOOSTER_COST_CONTINUEPEPPER, "booster_continue-pepper", "booster")) {
                        Index.gui.fail.hide()
                        Index.game!!.reset(mutableSetOf("jump_to_best", "best_with_pepper"))
                    }
                }

                "booster_shuffle" -> {
                    // Same pattern as continue: a running game and a successful payment are both
                    // required before the fail screen hides.
                    if (Index.game!=null && CoinsController.is_paid(BoostersController.cost_shuffle, "booster_shuffle", "booster")) {
                        Index.gui.fail.hide()
                        BoostersController.apply_shuffle()
                        statistic.boosterUsed("Shuffle", "Shuffle")
                    }
                }
                "booster_shuffle_first" -> {
                    // The _first variants apply the booster with no payment check and no
                    // statistic.
                    if (Index.game!=null) {
                        BoostersController.apply_shuffle()
                    }
                }
                "booster_continue_first" -> {
                    if (Index.game!=null) {
                        BoostersController.apply_continue()
                    }
                }
                "booster_supershield" -> {
                    // paramBool selects the paid path; otherwise the free allowance is used first,
                    // and after that a rewarded video is required.
                    if (button!!.paramBool) {
                        // The cost is computed at tap time by getCost_superShield rather than read
                        // from the button.
                        val cost = BoostersController.getCost_superShield()
                        if (CoinsController.is_paid(cost, "super_shield", "booster")) {
                            BoostersController.apply_superShield()
                        }
                    } else {
                        // For example, with a free limit of 2, used counts 0 and 1 apply at once
                        // and from 2 on a video is needed; used_supershield is not incremented in
                        // this method.
                        if (BoostersController.used_supershield < Consts.BOOSTER_FREE_SUPERSHIELD) {
                            BoostersController.apply_superShield()
                        } else {
                            // Progress is saved before the video plays, and the shield is applied
                            // only from the reward callback.
                            Saves.push()
                            adsController.rewardBasedVideoShow(null, {
                                BoostersController.apply_superShield()
                                statistic.videoWatched("Booster - Bouncer Shield")
                            })

                        }
                    }
                }

                //-------------------------------------------------------------------------

                "emergency_shield_yes" -> {
                    // withVideo decides between a rewarded video and a crystal payment.
                    if (Popup_EmergencyShield.withVideo) {
                        // On reward, waitingRewardOnClose is set before hidePopup, so the flag is
                        // already true when the popup closes; a new emergency popup instance is
                        // passed to the ad call.
                        adsController.rewardBasedVideoShow(Popup_EmergencyShield(), {
                            Popup_EmergencyShield.waitingRewardOnClose = true
                            Index.gui.hidePopup()
                            AudioController.playSound("reward_1", true)
                            statistic.videoWatched("emergency_shield")
                            statistic.emergencyShieldUsed(true)
                        })
                    } else {
                        // Paid path: on success the popup closes and the same flag is set; if the
                        // payment fails, the shop opens in place of the current popup.
                        if (CoinsController.is_paid(Consts.BOOSTER_COST_EMERGENCY_SHIELD, "emergency_shield", "booster", false)) {
                            Index.gui.hidePopup()
                            Popup_EmergencyShield.waitingRewardOnClose = true
                            statistic.emergencyShieldUsed(false)
                        } else {
                            Index.gui.addPopup(Popup_Shop(), hide_current = true)
                        }
                    }
                }
                "emergency_shield_no" -> {
                    // Declining unpauses the game and clears isActive, so shop_close and the f3
                    // close callback will not bring the emergency popup back.
                    Index.gui.hidePopup()
                    Vars.gamePaused = false
                    Popup_EmergencyShield.isActive = false
                }
                //-------------------------------------------------------------------------
                "marks_shop_buy" -> {
                    // paramString carries the product id to buy.
                    iAPsController.buyProduct(button!!.paramString)
                }

                "marks_shop_video" -> {
                    // The reward callback reads paramInt and paramInt2 from the button captured at
                    // tap time.
                    adsController.rewardBasedVideoShow(null, {
                        MarksController.video_watched(button!!.paramInt, button.paramInt2)
                        statistic.videoWatched("PetSkin - W${button.paramInt2}_${button.paramInt}")
                    })
                }

                "marks_shop_select" -> {
                    // Selecting only sets the current mark; need_check tells the marks shop pages
                    // to refresh.
                    MarksController.mark_current_set(button!!.paramInt)

                    Gui_Fail_MarksShop_Pages.need_check = true
                    AudioController.playSound("pet_took_bonus_universal")
                }

                "marks_shop_crystals" -> {
                    // paramInt2 is the crystal price and paramInt the mark index; the purchase
                    // label includes the current world, e.g. world 1 and mark 4 give
                    // pet_skin_w1_4. After payment the mark is unlocked, selected and saved
                    // through gameCenter.
                    if (CoinsController.is_paid(button!!.paramInt2, "pet_skin_w${Vars.world}_${button.paramInt}", "visual")) {
                        MarksController.unlock_mark(button.paramInt)
                        MarksController.mark_current_set(button.paramInt)
                        gameCenter.saveProgress()
                        statistic.skinUnlocked(button.paramInt, Vars.world, "crystals")
                    }
                }
                //-------------------------------------------------------------------------
                "fail_restart" -> {
                    // When restartNeedPromoMarkPush returns true, the promo popup is shown in
                    // place of a restart.
                    if (MarksController.restartNeedPromoMarkPush()) {
                        //промо-стартовщик
                        Index.gui!!.addPopup(Popup_PetSkinPromoStart())
                    } else {
                        // An interstitial is shown only when one is pending and
                        // supershield_counter is not positive; the flag is cleared first, so a
                        // pending request leads to at most one ad.
                        if (Gui_Fail.waiting_for_interstitial && BoostersController.supershield_counter<=0f) {
                            Gui_Fail.waiting_for_interstitial = false
                            // A wait popup with timeout 4f brackets the ad: the ad starts when the
                            // popup is shown, and the fail screen hides and the game resets only
                            // when the popup closes, either after the ad or on timeout.
                            val wait = Popup_PleaseWait().setTimout(4f)
                            Index.gui.addPopup(wait, false)
                            wait.callOnShown = { adsController.interstitialShow() }
                            wait.callOnClose = {
                                adsController.onInterstitialTimeout()
                                Index.gui.fail.hide()
                                Index.game!!.reset()
                            }
                        } else {
                            // No ad pending: hide the fail screen and restart at once.
                            Index.gui.fail.hide()
                            Index.game!!.reset()
                        }

                    }
                }
                "fail_share" -> {
                    // Sharing needs a button and an available screenshot; the share origin is the
                    // screen centre shifted by SIZED_FLOAT(25f) on y.
                    if (button!=null) {
                        if (ShareController.hasScreenshot()) {
                            ShareController.share(Consts.SCREEN_CENTER_X, Consts.SCREEN_CENTER_Y + Consts.SIZED_FLOAT(25f), "screen")
                            statistic.screenShared()
                        }
                    }
                }
                "fail_rate" -> {
                    RateController.onRateTapped()
                }
                "rate_popup_yes" -> {
                    RateController.onRateTapped()
                    Index.gui.hidePopup()
                }
                "fail_mshop" -> {
                    Index.gui!!.fail.show_marks_shop()

                    if (logginLevel>=2) println("MOVE TO MARKS SHOP HERE")
                }

                "marks_shop_back" -> {
                    Index.gui.fail.hide_marks_shop()
                }

                "fail_fb", "map_fb" -> {
                    // If Facebook is not ready, the connect popup opens only when an internet
                    // action is possible, and doAction returns; if it is ready, friends are
                    // invited and the invite is recorded.
                    if (!facebookController.ready) {
                        if (Index.canDoInternetAction()) {
                            Index.gui.addPopup(Popup_FBStartConnect(), hide_current = true)
                        }
                        return
                    } else {
                        facebookController.inviteFriends()
                        statistic.facebookInvite()
                    }
                }

                "fail_map" -> {
                    // Closes the running game before hiding the fail screen and opening the map.
                    Vars.index!!.closeGame()
                    Index.gui.fail.hide()
                    Index.showRoom(Room_Map())
                }
                "fail_invite_more" -> {
                    ShareController.share(Consts.SCREEN_CENTER_X, Consts.SCREEN_CENTER_Y+Consts.SIZED_FLOAT(25f), "invite")
                }
                "fail_gc", "map_gc" -> {
                    // The selector string itself is passed to showGC.
                    GameCenterController.showGC(selector)
                }
                "fail_noads" -> {
                    // The remove-ads purchase starts only while ads are still enabled.
                    if (!adsController.disabled) {
                        iAPsController.buyProduct(Consts.IAP_ID_REMOVEADS)
                    }
                }
                "fail_rec" -> {
                }

                //-------------------------------------------------------------------------

                "options_facebook" -> {
                    // Acts as a toggle: logs out when connected, otherwise offers to connect;
                    // options_buttons_need_check is set only on logout.
                    if (facebookController.ready) {
                        facebookController.logOut()
                        Room_Options.options_buttons_need_check = true

                    } else {
                        if (Index.canDoInternetAction()) {
                            Index.gui.addPopup(Popup_FBStartConnect(), hide_current = true)
                        }
                    }
                }
                "options_notifications" -> {
                    notificationsLocalController.OnOff()
                }
                "options_restore" -> {
                    iAPsController.restore()
                }
                "options_privacy" -> {
                    OSFactory.platformUtils.showWebView(Consts.PRIVACY_POLICY_LINK)
                }
                "options_credits" -> {
                    Index.showRoom(Room_Credits())
                    GameCenterController.creditsVisited()
                }
                "options_privacy_stop" -> {
                    Index.gui.addPopup(Popup_PrivacyStopTracking(), hide_current = true)
                }
                "options_privacy_stop_yes" -> {
                    // Tracking is stopped first, then the platform restarts the app.
                    privacyController.onSettingsStopTrackingYes()
                    OSFactory.platformUtils.restart()
                }
                "options_music" -> {
                    // Music and sound toggles invert their flag, mark the options buttons for
                    // refresh and save immediately.
                    Music.isOn = !Music.isOn
                    Room_Options.options_buttons_need_check = true
                    Saves.push()
                }
                "options_sounds" -> {
                    Sounds.isOn = !Sounds.isOn
                    Room_Options.options_buttons_need_check = true
                    Saves.push()
                }
                //-------------------------------------------------------------------------

                "bonus_skin_no" -> {
                    Index.gui.hidePopup()
                }
                "bonus_skin_yes" -> {
                    MarksController.apply_progress_mark()
                    Index.gui.hidePopup()
                }

                "daily_reward_popup_hide" -> {
                    Index.gui.hidePopup()
                    // The amount is looked up by the popup's day, and the !! requires a
                    // DAILY_REWARD entry for every day the popup can show.
                    val crystals_get = Consts.DAILY_REWARD[Popup_DailyReward.day]!!
                    // Coins are thrown from the popup's y with wait_and_save set, and the same
                    // amount is reported to statistics.
                    Index.gui.throwCoins(crystals_get, y = SimplePopup.global_show_y, wait_and_save = true, force_pause = false)
                    statistic.addCrystals("daily_reward", "ingame", crystals_get)
                }

                "popup_hide" -> {
                    Index.gui.hidePopup()
                }

                "coins_shop" -> {
                    // The shop opens only when no popup is showing, so it never stacks on another
                    // popup.
                    if (!Index.gui.atPopup()) {
                        Index.gui.addPopup(Popup_Shop())
                    }
                }

                //----------------------------

                "pet_skin_promo_start" -> {
                    // The promo start closes the popup and the fail screen, then restarts the game
                    // if one exists.
                    Index.gui.hidePopup()
                    Index.gui.fail.hide()
                    Index.game?.reset()
                    statistic.promoSkinUsed()
                }

                "pet_skin_promo_end_yes" -> {
                    Index.gui.hidePopup()
                    val name = button?.paramString
                    // The product id must be longer than 5 characters; a null button or an empty
                    // paramString also fails this check, and the popup is already hidden either
                    // way.
                    if (name!=null && name.length>5) {
                        iAPsController.buyProduct(name
                                ,onComplete = {
                                    statistic.promoSkinBought()
                                })
                    }
                }

                "pet_skin_promo_end_no" -> {
                    Index.gui.hidePopup()
                }

                "pet_skin_unlocked_close" -> {
                    // Closing the unlocked-skin popup asks the marks shop pages to refresh.
                    Index.gui.hidePopup()
                    Gui_Fail_MarksShop_Pages.need_check = true
                }

                //--------------------------
                "shop_close" -> {
                    // If an emergency shield offer is still active, closing the shop brings it
                    // back.
                    Index.gui.hidePopup()
                    if (Popup_EmergencyShield.isActive) Index.gui.addPopup(Popup_EmergencyShield())
                }

                "shop_get_item" -> {
                    // paramString encodes the shop item; an unmatched code does nothing.
                    if (button!=null) {
                        //-- iap --
                        when (button.paramString) {
                            //p1, p2, p3, p4 - packs
                            "p1", "p2", "p3", "p4" -> {
                                // Pack codes p1 to p4 map to store ids through
                                // IAP_ID_CRYSTALSPACK; the !! requires an entry for each of them.
                                iAPsController.buyProduct(Consts.IAP_ID_CRYSTALSPACK[button.paramString]!!, Popup_Shop())
                            }

                            //f3 - video back
                            //f2 - free video
                            //f1 - fb invite
                            "f3" -> {
                                // Saves before the video; the reward throws COINS_SHOP["f3"] coins
                                // and records them, and the close callback hides the popup and
                                // restores the emergency offer only if it is active and the popup
                                // queue is empty.
                                Saves.push()
                                adsController.rewardBasedVideoShow(Popup_Shop(),
                                        onReward = {
                                            Index.gui.throwCoins(Consts.COINS_SHOP[button.paramString]!!, y = SimplePopup.global_show_y, wait_and_save = true, force_pause = false)
                                            statistic.addCrystals("video_shop", "ads", Consts.COINS_SHOP[button.paramString]!!)
                                            AudioController.playSound("reward_2", true)
                                            statistic.videoWatched("Shop")
                                        },
                                        onClose = {
                                            Index.gui.hidePopup()
                                            if (Popup_EmergencyShield.isActive && Index.gui.popupsQueue.size<=0) Index.gui.addPopup(Popup_EmergencyShield())
                                        })
                            }
                            "f2" -> {
                                // f2 grants COINS_SHOP["f2"] coins at once with the default
                                // throwCoins options, without wait_and_save.
                                Index.gui.hidePopup()
                                Index.gui.throwCoins(Consts.COINS_SHOP[button.paramString]!!, y = SimplePopup.global_show_y)
                                statistic.addCrystals("ads", "ads", Consts.COINS_SHOP[button.paramString]!!)
                                AudioController.playSound("reward_1")
                            }
                            "f1" -> {
                                // f1 replaces the shop with the Facebook connect popup.
                                Index.gui.addPopup(Popup_FBStartConnect(), hide_current = true)
                            }
                        }
                    }
                }

                "bonus_ads_yes" -> {
                    // Saves before the video; the reward is the fixed COINS_BONUS_VIDEO_REWARD,
                    // and the close callback hides the popup.
                    Saves.push()

                    adsController.rewardBasedVideoShow(Popup_AdsChest(),
                            onReward = {
                                Index.gui.throwCoins(Consts.COINS_BONUS_VIDEO_REWARD, y = SimplePopup.global_show_y, wait_and_save = true, force_pause = false)
                                statistic.addCrystals("video_bonus", "ads", Consts.COINS_BONUS_VIDEO_REWARD)
                                AudioController.playSound("reward_2", true)
                                statistic.videoWatched("Bonus - Mineral")
                            },
                            onClose = {
                                Index.gui.hidePopup()
                            }
                    )
                }

                "popup_notifications_yes" -> {
                    Index.gui.hidePopup()
                    // Turns the remote subscription on and plays the distinct yes sound.
                    notificationsRemoteController.setSubscription(true)
                    AudioController.playSound("button_clicked_yes")
                }

                //----------------------------

                "map_menu" -> {
                    Index.showRoom(Room_Title())
                }
                "levels_back" -> {
                    Index.showRoom(Room_Map())
                }
                "map_levels" -> {
                    Index.showRoom(Room_Levels())
                }
                "map_play" -> {
                    // Starts the game at the best level reached in the current progress.
                    Index.hideRooms()
                    Vars.standLevel = Vars.getProgress().level
                    Vars.index!!.startGame()
                }

                "gp_leaderboards" -> {
                    gameCenter.showLeaderboards()
                }
                "gp_achievements" -> {
                    gameCenter.showAchievements()
                }
                "gp_logout" -> {
                    gameCenter.logout()
                    Index.gui.hidePopup()
                }


                "map_unlock" -> {
                    //levels pack unlocking
                    if (button!=null) {
                        // paramInt is the world index; a world with no entry in
                        // WORLDS_UNLOCK_COSTS cannot be unlocked here.
                        var cost = Consts.WORLDS_UNLOCK_COSTS[button.paramInt]

                        // A non-null level entry means the world is already unlocked, so nothing
                        // happens.
                        if (Vars.level[button.paramInt] != null) {
                            //already unlocked
                        } else if (cost != null && CoinsController.is_paid(cost, "unlock_world_${button.paramInt}", "unlock")) {
                            //если за кристаллы
                            Vars.level[button.paramInt] = 0
                            // Setting level and tile to 0 is what marks the world as unlocked;
                            // then progress is saved locally and through gameCenter, the map is
                            // reopened and a server sync is started.
                            Vars.levelTile[button.paramInt] = 0
                            Saves.push()

                            gameCenter.saveProgress()

                            Index.showRoom(Room_Map())
                            Server.sync(true)

                            //check marks rarness
                            GameCenterController.rareCheck()

                            statistic.worldUnlocked(button.paramInt)
                        }

                    }
                }

                "levels_playlevel" -> {
                    //если pressed, то запуск игры
                    if (button!=null && Vars.level[Vars.world]!=null) {
                        // Only levels from 0 up to the world's reached level start; e.g. with
                        // level 5 reached, buttons 0 to 5 start a game and a button with 6 is
                        // ignored.
                        if (button!!.paramInt>=0 && button.paramInt<=Vars.level[Vars.world]!!) {
                            Index.hideRooms()
                            Vars.standLevel = button.paramInt
                            Vars.index!!.startGame()

                            AudioController.playSound("level_started")
                        }
                    }

                }

                "title_play" -> {
                    // World 0 at level 0 and tile 0 is treated as a first start.
                    val lev = Vars.level[0]
                    val lev_til = Vars.levelTile[0]

                    // first start: straight into the first level
                    if (lev!=null && lev==0 && lev_til!=null && lev_til==0) {
                        // Rooms returned for number 3 that are Room_Title get tween_b.slowHide set
                        // before the rooms are hidden.
                        Index.getRoomsByN(3)?.forEach {
                            val room = (it as? Room_Title)
                            room?.tween_b?.slowHide = true
                        }

                        Index.hideRooms()
                        Vars.world = 0
                        Vars.standLevel = 0
                        Vars.index!!.startGame()

                        AudioController.playSound("level_started")

                        // A levelComplete statistic for 0 is sent on this first start.
                        statistic.levelComplete(0)
                    } else Index.showRoom(Room_Map())
                }

                "game_exit" -> {
                    // The exit popup opens only while in game, with the pet idle and no popup
                    // already open.
                    if (!Vars.inGame) return
                    if (!Pet.onIdle) return

                    //в ошибочном случае уже открыт попап
                    if (Index.gui.atPopup()) return

                    Index.gui.addPopup(Popup_GameExit())
                }

                "game_jump_to_best_level" -> {
                    // Hides the fail screen if it is shown, closes any popup, then resets the game
                    // at the best reached level from tile 0.
                    if (Index.gui.fail.shown) {
                        Index.gui.fail.hide()
                    }

                    Index.gui.hidePopup()

                    Vars.standLevel = Vars.getProgress().level
                    Vars.standTile = 0

                    Index.game?.reset()
                }


                "title_options", "credits_back" -> {
                    Index.showRoom(Room_Options())
                }

                "options_back" -> {
                    // With Facebook available, back returns to the title; otherwise it returns to
                    // the map when the previous room number was 1.
                    if (Consts.FACEBOOK_AVAILABLE) {
                        Index.showRoom(Room_Title())
                    } else {
                        if (Index.room_n_prev == 1) {
                            Index.showRoom(Room_Map())
                        } else {
                            Index.showRoom(Room_Title())
                        }
                    }
                }
                "title_gc" -> {
                    GameCenterController.showGC(selector)
                }

                "twitter" -> {
                    Mate.openURL(Consts.TWITTER_LINK)
                }

                "title_lang" -> {
                    // Switches to the next language and saves it, then the title rooms and both
                    // GUI counters recheck their text; the fail screen is only flagged for a later
                    // refresh.
                    Locals.setNextLang()
                    Saves.push()

                    Index.getRoomsByN(3)?.forEach {
                        (it as? Room_Title)?.checkLang()
                    }

                    // -- GUI checks --
                    Index.gui.counterCoins.checkLang()
                    Index.gui.counterLevel.checkLang()

                    Gui_Fail.language_was_changed = true
                }

                "swiper_prev_page" -> {
                    // Page buttons act on whichever swiper is active; if none is active they do
                    // nothing.
                    if (SimpleSwiper.active_swiper!=null) {
                        SimpleSwiper.active_swiper!!.onSwipePrev()
                    }
                }
                "swiper_next_page" -> {
                    if (SimpleSwiper.active_swiper!=null) {
                        SimpleSwiper.active_swiper!!.onSwipeNext()
                    }
                }

                else -> {
                    // Unknown selectors are only logged at logging level 2 or higher.
                    if (logginLevel>=2) println("BUTTON ACTION NOT SET: " + selector)
                }

            }
        }
    }
}

/*
 * Builds and runs one tile of a level's path from its LCTile base, which must be set before
 * prepare() runs. prepare() places the node and picks the large start sprite (myN == 0) or the
 * small one. For tiles not yet reached it also spawns enemies and a bonus, then adds the bridge,
 * trail and avatar nodes. Tiles form a doubly linked chain through nextTile and prevTile, and each
 * frame update() eases the tile's impulses, fades the bridge, ticks enemies and the bonus, and
 * realigns the path toward the next tile. addPet() moves the pet onto the tile and records
 * progress, and close() tears everything down and drops base.
 */
package Code

import AllaRio.SKAlphaAction

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.min
import kotlin.math.sqrt

class Tile : SKNode() {

    /**
     * Container for the bridge, caps, trail and pet; updatePath rotates it so its local x axis
     * lies along the line to the next tile, which is why children are positioned only by x.
     */
    val petPath = SKNode()
    private val enemies = SKNode()

    val main = SKSpriteNode()
    /**
     * Stays hidden until updatePath finds a next tile; its width is recomputed there from the gap
     * between the two tile edges.
     */
    private val bridge = SKSpriteNode(TexturesController.get("tile_br"))
    val bridgeCA = SKSpriteNode(TexturesController.get("tile_br_c"))
    /**
     * Cap at the far end of the bridge; it is turned a half turn in prepare and also hosts the
     * number badge.
     */
    val bridgeCB = SKSpriteNode(TexturesController.get("tile_br_c"))
    val petTrail = PetTrail()
    private val bonusSpeedVisualization = TileBonusSpeedVisualization()

    /**
     * Dereferenced with !! in prepare, addPet, update of the previous tile and close, so it must
     * stay non-null for the tile's whole life until close() clears it.
     */
    var base: LCTile? = null

    private val E_ORBIT = mutableListOf<TileOrbitEnemy>()
    private val E_LINES = mutableListOf<TileLineEnemiesGenerator>()

    private var bonus: TileBonus? = null

    var nextTile: Tile? = null
    var prevTile: Tile? = null

    /**
     * Centre-to-centre distance to the next tile, set in updatePath; stays 0 while there is no
     * next tile, which also clamps updatePetTrail's width to 0.
     */
    var pathLength = 0f; private set

    /**
     * Marks the level's start tile: large sprite with the level number, no enemies, and
     * level-start bookkeeping in addPet.
     */
    private var first = false
    private var havePlayerAvatar = false
    var reached = false; private set

    var done = false; private set
    private var petTrailTargetAlpha = 0f

    /**
     * Last offset to the next tile; updatePath compares it to skip recomputing when nothing moved.
     */
    private var prevBridgeDX = 0f
    private var prevBridgeDY = 0f

    private var haveAvatars = false

    private var scaleIDLECounter = Mate.random() * 100f
    /**
     * Per-frame change applied to main's scale by the spring in update(); exactly 0 means at rest.
     */
    private var scaleImp = 0f
    /**
     * Position velocity from addImpulse, decayed by 5% each frame in update().
     */
    private var speedXImp = 0f
    private var speedYImp = 0f

    /**
     * Radius used to trim the bridge at this tile's edge, scaled by main.xScale.
     */
    private var cRadius = 0f

    /**
     * Grows by 0.001 per orbit enemy added so each later enemy sits slightly lower in z than the
     * one before.
     */
    private var eZPosShift = 0f

    fun prepare(reached: Boolean) {
        if (base!!.myN == 0) {
            first = true
        }
        addActor(petPath)
        addActor(enemies)

        position.x = base!!.x
        position.y = base!!.y

        this.reached = reached

        if (first) {
            main.texture = TexturesController.get("tile_m")
            main.size.width = Consts.SIZED_FLOAT(278f)
        } else {
            main.texture = TexturesController.get("tile_s")
            main.size.width = Consts.SIZED_FLOAT(140f)
        }
        main.size.height = main.size.width

        // Font shrinks as the shown number grows: level index 99 shows "100" at size 100, index
        // 999 shows "1000" at size 80.
        if (first) {
            var fontSize = 120f
            if (base!!.myLevel + 1 >= 100) {
                fontSize = 100f
            }
            if (base!!.myLevel + 1 >= 1000) {
                fontSize = 80f
            }
            val number = Mate.getNewLabelNode(0xFFFFFF, fontSize, alignment_v = 1,
                    font_name = Consts.FONT_UL, text = "${base!!.myLevel + 1}")
            number.zPosition = 1f
            main.addActor(number)
            number.alpha = 0.5f
            cRadius = Consts.TILE_L_RADIUS
        } else {
            // Enemies appear only on tiles not yet reached and only when no upgrade is recorded
            // for this level and tile.
            if (!reached && !BonusesController.haveUpgradeAtWLT(level = base!!.myLevel, tile = base!!.myN)) {
                base!!.E_ORBIT.forEach {
                    addOrbitEnemy(it, base!!)
                }
                base!!.LINE.forEach {
                    addLineGenerator(it)
                }
            }
            cRadius = Consts.TILE_M_RADIUS
        }
        if (!reached) {
            addBonus()
        }

        addActor(main)

        // Anchor x of 0 makes the bridge extend from its position along petPath's x axis, so
        // setting width alone sets its length.
        bridge.anchorPoint.x = 0f
        bridge.size.height = Consts.SIZED_FLOAT(50f / 3f)
        bridge.size.width = bridge.size.height
        bridgeCA.anchorPoint.x = 0.42f
        bridgeCB.anchorPoint.x = bridgeCA.anchorPoint.x
        bridgeCA.size.width = Consts.SIZED_FLOAT(15f)
        bridgeCA.size.height = bridgeCA.size.width
        bridgeCB.size.width = bridgeCA.size.width
        bridgeCB.size.height = bridgeCA.size.height
        // Half turn so the far cap mirrors the near one.
        bridgeCB.zRotation = -fPI

        petPath.addActor(bridgeCA)
        petPath.addActor(bridgeCB)
        petPath.addActor(bridge)

        bridge.isHidden = true

        petPath.addActor(bonusSpeedVisualization)
        petPath.addActor(petTrail)
        petTrail.prepare()


        val faceOffset = Consts.SIZED_FLOAT(30f)
        // 0.70710677 is cos 45°, so the two avatars sit on the upper-left and upper-right
        // diagonals at cRadius plus faceOffset from the centre.
        val d = (cRadius + faceOffset) * 0.70710677f
        val avatar = FacebookPlayer.getAvatarsInWLT(
                Vars.world, base!!.myLevel, base!!.myN,
                CGPoint(-d, d),
                CGPoint(d, d),
                FacebookPlayerAvatar.SIZE_LEVEL, FacebookPlayerAvatar.SIZE_LEVEL, FacebookPlayerAvatar.SIZE_LEVEL
        )
        if (avatar != null) {
            avatar.zPosition = 50f
            main.addActor(avatar)
            haveAvatars = true
        } else {
            haveAvatars = false
        }

        // True only when avatars exist and the saved level and tile for the current world are
        // exactly this tile.
        havePlayerAvatar = false
        run {
            if (haveAvatars) {
                if (Vars.level[Vars.world] == base!!.myLevel) {
                    if (Vars.levelTile[Vars.world] == base!!.myN) {
                        havePlayerAvatar = true
                    }
                }
            }
        }

        addNumberBadge()
    }

    /**
     * Adds a badge with myN_Inv on the far bridge cap, only for non-start tiles with
     * 1..TILE_BADGE_MAX, on the current level at or beyond the saved tile, and only once
     * best_level_fails is at least 3. It starts at scale 0.2 and fully transparent so
     * checkNumberBadge can grow it in.
     */
    fun addNumberBadge() {
        if (first) {
            return
        }
        if (base!!.myN_Inv <= 0) {
            return
        }
        if (base!!.myN_Inv > Consts.TILE_BADGE_MAX) {
            return
        }
        val game_progress = Vars.getProgress()
        if (game_progress.level == base!!.myLevel) {
            if (game_progress.tile <= base!!.myN) {
                if (Stats.getValue(key = "best_level_fails") < 3) {
                    return
                }

                val bad = SKSpriteNode(
                        TexturesController.get("tile_br_c")
                )
                bad.name = "number_badge"
                bad.size.width = Consts.SIZE_40.width
                bad.size.height = Consts.SIZE_40.height

                val number = Mate.getNewLabelNode(font_size = 20f, alignment_v = 1, font_name = Consts.FONT_B, text = ""+base!!.myN_Inv)
                number.name = "number_badge_text"
                number.zPosition = 1f
                bad.addActor(number)

                bad.setScale(0.2f)
                number.alpha = 0f

                bridgeCB.addActor(bad)
                with_number_badge = true
            }
        }
    }
    /**
     * Set when the badge is added; checkNumberBadge clears it after the badge fades out, which
     * ends its per-frame work.
     */
    private var with_number_badge = false

    /**
     * Closes any existing bonus first, so the tile holds at most one. A bonus is built when either
     * the base or the argument supplies data. Under WITH_ROBO_TEST only a base bonus of type
     * "upgrade" (or none) passes, and an explicit argument is always skipped.
     */
    fun addBonus(bonus: LCTileBonus? = null) {
        if (this.bonus != null) {
            this.bonus!!.close()
            this.bonus = null
        }
        if (this.base != null || bonus != null) {

            if (Consts.WITH_ROBO_TEST) {
                if (this.base != null) {
                    if (base!!.bonus != null) {
                        if (base!!.bonus!!.type != "upgrade") {
                            return
                        }
                    }
                }
                if (bonus != null) {
                    return
                }
            }

            this.bonus = TileBonus()
            this.bonus!!.prepare(this.base, bonus)
            addActor(this.bonus!!)
        }
    }

    fun addPet(pet: Pet) {
        reached = true

        // Arriving from the previous tile, the pet's rotation is moved from the old petPath frame
        // to this one so its on-screen heading is kept: rotation 0.2 with old path 1.0 and new
        // path 0.5 gives 0.7. Any other arrival starts at 0.
        val angle = if (pet.myTile.nextTile == this) {
            (pet.zRotation + pet.myTile.petPath.zRotation - petPath.zRotation)
        } else { 0f }

        petPath.addActor(pet)
        pet.myTile = this
        pet.position.x = 0f
        pet.position.y = 0f
        pet.zRotation = angle

        // Either this tile's orbit enemies or the previous tile's are hidden, depending on the
        // difficulty setting.
        if (DifficultyController.hide_enemies_on_tile_reached) {
            hideOrbitEnemies()
        } else if (prevTile != null) {
            prevTile!!.hideOrbitEnemies()
        }

        ShareController.removeScreenshot()

        // The true branch runs first-time bookkeeping: stats, marks, speed, achievements,
        // notifications and, for a start tile, a save. The false branch only plays the old sounds
        // and restarts the level timers on a start tile.
        if (Vars.setProgress(level = base!!.myLevel, tile = base!!.myN)) {
            AudioController.playSound(if (first) { "dash_complete_new_big" } else { "dash_complete_new_small" })
            if (first) {
                Stats.levelNewReached(base!!.myLevel)
                statistic.levelStart(base!!.myLevel)
                MarksController.levelNewReached(base!!.myLevel)
                DynamicSpeedController.levelStart(base!!.myLevel)
                GameCenterController.levelNewReached()
                if (Vars.levelIsLast(level = base!!.myLevel)) {
                    Index.gui.addPopup(Popup_LastLevelReached())
                }
                RateController.checkWait()
                notificationsRemoteController.levelNewReached()
                Gui_Fail_SmartPages.reset_booster_used()
                Saves.push()
            }

            // QUEST

            if (nextTile != null) {
                if (nextTile!!.base != null) {
                    if (nextTile!!.base!!.bonus != null) {
                        if (nextTile!!.base!!.bonus!!.type == "upgrade") {
                            Index.gui.counterQuestComplete.questComplete()
                        }
                    }
                }
            }

            Stats.tileNewReached()

            if (base!!.myLevel >= Consts.SHARE_MIN_LEVEL) {
                // Deferred to the post-update callbacks so the screenshot is taken after the frame
                // has updated.
                Index.callback_post_update.add {
                    ShareController.makeScreenShot()
                    if (logginLevel >= 2) { println("MADE POSTUPDATE:: SCREENSHOT") }
                }
            }

            notificationsRemoteController.bestProgressReached()

        } else {
            AudioController.playSound(if (first) { "dash_complete_old_big" } else { "dash_complete_old_small" })
            if (first) {
                statistic.levelStart(base!!.myLevel)
                DynamicSpeedController.levelStart(base!!.myLevel)
            }
        }

        petTrail.isHidden = false
        petTrailTargetAlpha = 0f

        if (first) {
            BonusesController.restoreShields()
            Gui_CounterBonus_Btn.onLevelBegin()
            if (Consts.WITH_ROBO_TEST) {
                Game.roboLevelTime[base!!.myLevel] = 0
            }
        }

        if (Consts.WITH_ROBO_TEST) {
            Game.roboLevelTileTime = 0
        }

        val play_fail_sound = (Mate.random() < MarkBonus.overeaten_peppers) || MarksController.havePromoMarkTicket("overeaten_peppers")

        // a visible pepper bonus on this tile handles the angry state itself
        var pepper_bonus = false
        // Checked before bonus.reached runs, so this reflects the bonus as it was when the pet
        // arrived.
        if (bonus != null) {
            if (bonus!!.base != null) {
                if (bonus!!.alpha > 0f) {
                    if (bonus!!.base!!.type == "pepper") {
                        pepper_bonus = true
                    }
                }
            }
        }

        // stopAngry runs before the bonus reacts and startAngry after it, so the random angry
        // state is applied last.
        if (!pepper_bonus && !play_fail_sound) {
            pet.stopAngry()
        }

        if (bonus != null) {
            bonus!!.reached(this)
        }

        if (!pepper_bonus && play_fail_sound) {
            pet.startAngry()
        }

        // Avatars fade over a third of a second; the arrival sound plays only when there was a
        // previous tile to come from.
        if (haveAvatars) {
            val avatar = main.findActor<SKNode>("avatars")
            if (avatar != null) {
                val a = SKAlphaAction()
                a.alpha = 0f
                a.duration = 0.333f
                avatar.run(a)
            }

            if (prevTile != null) {
                if (havePlayerAvatar) {
                    AudioController.playSound("player_progress_reached")
                } else {
                    AudioController.playSound("facebook_friend_progress_reached")
                }
            }
        }

        // The next tile's enemies get their random hiding chance as soon as this one is reached.
        nextTile?.ban_enemies_with_mark_less_monsters()
    }

    fun hideOrbitEnemies() {
        for (i in E_ORBIT.indices) {
            E_ORBIT[i].reached()
        }
    }

    /**
     * Enemies are closed before their container is cleared, and base is closed and then set to
     * null. Any later call that dereferences base throws, so nothing may use the tile after this.
     * Only this tile's own links are cleared.
     */
    fun close() {
        E_ORBIT.forEach { it.close() }
        E_ORBIT.clear()
        enemies.clearChildren()

        E_LINES.forEach { it.close() }
        E_LINES.clear()

        petTrail.close()
        bonusSpeedVisualization.close()

        if (bonus != null) {
            bonus!!.close()
            bonus = null
        }

        Mate.removeAllNodes(this)
        base!!.close()
        base = null

        nextTile = null
        prevTile = null

        parent?.removeActor(this)
    }

    fun update() {
        // Counter-rotates the sprite against the game rotation so it keeps its screen orientation.
        main.zRotation = -Vars.gameZRotation
        if (speedXImp != 0f || speedYImp != 0f) {
            // Velocity decays geometrically: an impulse of 10 moves 9.5, then 9.025, and so on,
            // never quite reaching 0.
            speedXImp *= 0.95f
            speedYImp *= 0.95f
            position.x += speedXImp
            position.y += speedYImp
        }
        if (scaleImp != 0f) {
            // Damped spring toward scale 1, stiffer and faster to settle once reached. Both the
            // velocity and the offset must fall below 0.001 before it snaps exactly to 1 and
            // stops.
            scaleImp *= if (reached) { 0.94f } else { 0.98f }
            scaleImp += (1f-main.xScale) * if (reached) { 0.075f } else { 0.0075f }
            if (abs(scaleImp) < 0.001f && abs(1f-main.xScale) < 0.001f) {
                scaleImp = 0f
                main.setScale(1f)
            } else {
                main.setScale(main.xScale + scaleImp)
            }
        } else {
            // A tile at rest and not yet reached gets roughly a 1% chance per frame of a small
            // dip, since -0.04 * 0.055 gives a velocity of -0.0022.
            if (!reached && Mate.random() > 0.99f) {
                addScaleImp(-0.04f)
            }
        }

        // Once saved progress reaches the next tile, the bridge alpha moves halfway to 1 each
        // frame (0, 0.5, 0.75, ...) and snaps to 1 above 0.999. Otherwise it is reset to 0 only
        // when it is fully 1.
        val game_progress = Vars.getProgress(-1, LevelTile.zeroTemp())
        if (nextTile != null) {
            val nt = nextTile!!
            if (game_progress.level > nt.base!!.myLevel ||
                    ((game_progress.level == nt.base!!.myLevel) && (game_progress.tile >= nt.base!!.myN))) {
                if (bridge.alpha != 1f) {
                    bridge.alpha = (bridge.alpha + 1f) * 0.5f
                    if (bridge.alpha > 0.999f) {
                        bridge.alpha = 1f
                    }
                }
            } else {
                if (bridge.alpha == 1f) {
                    bridge.alpha = 0f
                }
            }
        } else {
            if (bridge.alpha == 1f) {
                bridge.alpha = 0f
            }
        }

        // Order matters: enemies and the bonus update before updatePath, which can move the bridge
        // and trail they read.
        checkNumberBadge()

        for (i in E_ORBIT.indices) {
            E_ORBIT[i].update()
        }
        for (i in E_LINES.indices) {
            E_LINES[i].update(this)
        }

        if (bonus != null) {
            bonus!!.update(this)
        }

        updatePath()

        bonusSpeedVisualization.update(this)
    }

    /**
     * Returns quietly unless the badge, its label node and an SKLabelNode all exist.
     */
    fun checkNumberBadge() {
        if (!with_number_badge) return
        if (nextTile == null) return
        val bad = bridgeCB.findActor<SKNode>("number_badge")
        if (bad == null) return
        val number = bad.findActor<SKNode>("number_badge_text")
        if (number == null) return
        val number_label = number as? SKLabelNode
        if (number_label == null) return

        // While this tile is reached and the next is not, the badge eases 20% per frame toward
        // scale 0.8 and alpha 1, so scale goes 0.2, 0.32, 0.416 and so on. The colour is set only
        // on the first frame, while alpha is still 0.
        if (reached) {
            if (!nextTile!!.reached) {
                if (number_label.alpha == 0f) {
                    number_label.fontColor = Visual.set.enemy_color
                }
                bad.setScale(
                        (bad.xScale * 4f + 0.8f) * 0.2f
                )
                number_label.alpha = (number_label.alpha * 4f + 1f) * 0.2f
                // Cancels the game and path rotations and the cap's half turn so the badge reads
                // in screen orientation.
                bad.zRotation = fPI -
                        Vars.gameZRotation -
                        petPath.zRotation
                return
            }
        }

        // In every other state it eases back toward scale 0.2 and alpha 0; once the next tile is
        // reached and alpha drops below 0.02, it is hidden for good.
        if (bad.xScale > 0.2f || number_label.alpha > 0f) {
            bad.setScale(
                    (bad.xScale * 4f + 0.2f) * 0.2f
            )
            number_label.alpha = (number_label.alpha * 4f + 0f) * 0.2f
            if (nextTile!!.reached && number_label.alpha < 0.02f) {
                bad.isHidden = true
                with_number_badge = false
            }
        }
    }

    /**
     * Recomputes the bridge only when forced or when something changed: either tile moved or is
     * rescaling, or the trail is showing. A tile with no next tile just hides the bridge.
     */
    fun updatePath(update_next_path: Boolean = false) {
        if (nextTile == null) {
            bridge.isHidden = true
            return
        } else {
            bridge.isHidden = false
        }
        val dx = nextTile!!.position.x - position.x
        val dy = nextTile!!.position.y - position.y
        // skip the recalculation when neither tile has moved or rescaled since last time
        if (update_next_path || !(
                        (prevBridgeDX == dx) &&
                                (prevBridgeDY == dy) &&
                                (scaleImp == 0f) &&
                                (main.xScale == 1f) &&
                                (petTrail.isHidden) &&
                                (nextTile!!.scaleImp == 0f) && (nextTile!!.main.xScale == 1f)
                )) {
            pathLength = sqrt((dx * dx + dy * dy))
            // The bridge runs from this tile's edge to the next tile's edge: centres 400 apart
            // with radii 60 and 50 at scale 1 give x = 60 and width 290.
            bridge.size.width = pathLength - cRadius * main.xScale - nextTile!!.cRadius * nextTile!!.main.xScale
            bridge.position.x = cRadius*main.xScale
            bridgeCA.position.x = bridge.position.x
            bridgeCB.position.x = bridge.position.x + bridge.size.width
            // Aligns petPath's x axis with the line between the two centres.
            petPath.zRotation = atan((-dx / dy).d).f + fPI2
            prevBridgeDX = dx
            prevBridgeDY = dy
            if (prevTile != null) {
                // The previous tile's bridge also depends on this tile's position and scale, so it
                // is forced to recompute as well.
                prevTile!!.updatePath(true)
            }
            // After done or a fail, a visible trail fades 10% per frame and is hidden under 0.01;
            // its width tracks pathLength only when not failing.
            if ((done || Pet.onFail) && !petTrail.isHidden) {
                petTrail.alpha = petTrail.alpha * 0.9f
                if (!Pet.onFail) {
                    petTrail.width = pathLength
                }
                if (petTrail.alpha < 0.01f) {
                    petTrail.alpha = 0f
                    petTrail.isHidden = true
                }
            }
        }
    }

    /**
     * Trail width is p clamped to pathLength. A normal call shows the trail at full alpha. With
     * update_next the trail instead halves its alpha each call and hides under 0.01, unless the
     * tile is done.
     */
    fun updatePetTrail(p: Float, pp: Float, update_next: Boolean = false) {
        petTrail.width = min(p, pathLength)
        if (!update_next) {
            petTrail.isHidden = false
            petTrail.setAlphaToMax()
        } else {
            if (!petTrail.isHidden && !done) {
                petTrail.alpha = petTrail.alpha * 0.5f
                if (petTrail.alpha < 0.01f) {
                    petTrail.alpha = 0f
                    petTrail.isHidden = true
                }
            }
        }
    }

    /**
     * Walks back through prevTile marking tiles done. It stops at the start of the chain or at the
     * first tile already done, so repeated calls touch only newly added tiles.
     */
    fun makeDone() {
        var next: Tile = this
        while (true) {
            next.done = true
            next = next.prevTile ?: break
            if (next.done) break
        }
    }

    /**
     * Every tile gets the scale bounce, but the position push is skipped for the start tile, in
     * world 1, and while a visible upgrade bonus sits on it. Angle is in radians, and the push is
     * 0.5% of the scene height times scale.
     */
    fun addImpulse(angle: Float, scale: Float = 1f) {
        addScaleImp(1f)

        if (first) return
        if (Vars.world == 1) return

        if (bonus != null) {
            if (bonus!!.base != null) {
                if (bonus!!.alpha > 0f) {
                    if (bonus!!.base!!.type == "upgrade") {
                        return
                    }
                }
            }
        }

        val force = Consts.SCENE_HEIGHT * 0.005f

        speedXImp = force * MathUtils.cos(angle) * scale
        speedYImp = force * MathUtils.sin(angle) * scale
    }

    fun addScaleImp(power: Float) {
        // For example, power 1 gives an initial scale growth of 0.055 per frame before the spring
        // pulls back.
        scaleImp = power * 0.055f
    }

    // ENEMIES

    private var numCollisions = 0

    /**
     * The pet's global position is shifted into the tile's frame by subtracting the tile position.
     * Every overlapping orbit enemy is touched and counted, while line generators stop at the
     * first hit. A super shield reruns the check with a larger radius and no further booster pass.
     */
    fun checkEnemiesCollisionWithPet(pet: Pet, powerScale: Float = 1f, booster_check: Boolean = true, just_play_disappear_animation: Boolean = false): Boolean {
        numCollisions = 0
        var res = false
        if (E_ORBIT.size > 0) {
            val peg = pet.getGlobalPos()
            val px = peg.x - position.x
            val py = peg.y - position.y
            val pr = pet.radius * powerScale
            for (i in E_ORBIT.indices) {
                val e = E_ORBIT[i]
                if (e.closed) continue
                if (e.banned_by_shield) continue
                val dx = e.position.x - px
                val dy = e.position.y - py
                val dr = e.radius + pr
                // Circle overlap by squared distance: radii 10 and 20 with centres 25 apart give
                // 625 < 900, a hit.
                if (dx*dx + dy*dy < dr*dr) {
                    e.onPetTouch(endless_reverse = just_play_disappear_animation)
                    numCollisions++
                    res = true
                }
            }
        }
        run {
            if (E_LINES.size > 0) {
                for (line in E_LINES.iterator()) {
                    if (line.checkCollisionWithPet(pet, powerScale, just_play_disappear_animation)) {
                        res = true
                        break
                    }
                }
            }
        }

        if ((res) && (booster_check)) {
            if (BonusesController.shields_super > 0) {
                // The recursive call resets numCollisions, so the first pass's count is saved and
                // added back before reporting.
                val nc = numCollisions
                checkEnemiesCollisionWithPet(pet, Consts.BOOSTER_SUPERSHIELD_PET_RADIUS_F, false)
                numCollisions += nc

                GameCenterController.onEnemyBouncedOut(numCollisions)
            }
        }

        return res
    }

    fun addOrbitEnemy(e: LCTileOrbitEnemy, tile: LCTile) {
        val te = TileOrbitEnemy()
        te.prepare(
                e,
                tile,
                this
        )
        enemies.addActor(te)
        E_ORBIT.add(te)
        // Bigger enemies sit higher in z, 0.1 per size unit, while each later one is nudged 0.001
        // lower.
        te.zPosition = te.zPosition - eZPosShift + e.size * 0.1f
        eZPosShift += 0.001f
    }

    fun addLineGenerator(e: DCTileLine) {
        val lg = TileLineEnemiesGenerator()
        lg.prepare(e, this)
        // Added to the game's shifter rather than this tile's enemies node, so
        // enemies.clearChildren in close() does not remove it; it is closed through E_LINES
        // instead.
        Index.game!!.shifter.addActor(lg)
        E_LINES.add(lg)
    }

    /**
     * Each orbit enemy and each line enemy independently gets a MarkBonus.less_monsters chance of
     * a random hide_counter between 0 and 60.
     */
    fun ban_enemies_with_mark_less_monsters() {
        run {
            if (E_ORBIT.size > 0) {
                for (e in E_ORBIT.iterator()) {
                    if (Mate.random() < MarkBonus.less_monsters) {
                        e.hide_counter = Mate.random() * 60f
                    }
                }
            }
        }
        run {
            if (E_LINES.size > 0) {
                for (line in E_LINES.iterator()) {
                    val e = line.E
                    for (i in e.indices) {
                        val enemy = e[i]

                        if (Mate.random() < MarkBonus.less_monsters) {
                            enemy.hide_counter = Mate.random() * 60f
                        }

                    }
                }
            }
        }
    }

}

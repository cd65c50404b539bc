/*
 * Drives one pet node through its life on the tiles: launching upward onto a tile, idling there,
 * running along the tile path to the next tile, fleeing back after losing a shield, and falling
 * away on failure. update() moves the pet with updateInAir or updateInTile, then updates the
 * animation and runs checkCollisions, which may switch state or trigger the fail sequence. The
 * state flags and the anger flag live in the companion, so every Pet instance shares them, and
 * each start method clears them through resetStates before setting its own. prepare() must run
 * before update(), because it attaches the trail and a world-specific animation and then starts
 * the launch.
 */
package Code

import RenneNor.SKNode
import RenneNor.g_deltaTime
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

class Pet : SKNode() {

    /**
     * Placeholder until prepare() swaps in the animation chosen for the current world; close()
     * then releases whichever one is attached.
     */
    private var anim = PetAnim()
    /**
     * Tile the pet belongs to; running, fleeing and landing all read its path length, position and
     * next tile.
     */
    var myTile = Tile()
    /**
     * Fail velocity, seeded in moveToFail and multiplied by 1.1 each failing update, so after 10
     * updates it is about 2.59 times its start.
     */
    private var failSpeedX = 0F
    private var failSpeedY = 0F

    private val petTrail = PetTrail()


    /**
     * Follows the animation's x scale, so the 1.25 tween in startAngry also widens the trail
     * height that run and launch pass as 2 * radius.
     */
    val radius get() = Consts.PET_R * anim.xScale

    /**
     * Clears every movement flag, onAir included, but leaves isAngry alone; because the flags are
     * companion fields, this affects all pets at once.
     */
    fun resetStates() {
        onIdle      = false
        onRun       = false
        onFlee      = false
        onAir       = false
        onLaunch    = false
        onFail      = false
    }

    fun prepare() {
        isAngry = false
        resetStates()
        // Marks the cached global position as stale, so the next getGlobalPos recomputes it.
        globalPosUpdateFrame = -1

        addActor(petTrail)
        petTrail.prepare(false)

        zPosition = 10F
        position.x = 0F
        zRotation = 0F

        anim = getWorldPetAnim()
        anim.prepare()
        addActor(anim)

        // resetStates just cleared onLaunch, so the guard in startLaunch cannot skip this launch.
        startLaunch()
    }

    /**
     * Detaches the animation, trail and children and drops the tile reference; the shared state
     * flags keep their values.
     */
    fun close() {
        anim.close()
        myTile = Tile()
        petTrail.close()
        clearChildren()
        parent?.removeActor(this)
    }

    /**
     * Movement comes first so that the animation and the collision test both see this frame's
     * position.
     */
    fun update() {
        if (onAir) updateInAir()
        else updateInTile()

        anim.update()
        checkCollisions()
    }

    /**
     * Random starting phases in [0, 2π) keep the idle sway and bob from always starting at the
     * same point of their sine cycle.
     */
    private var idle_rotation_counter = Mate.random() * fPI * 2
    private var idle_move_y_counter = Mate.random() * fPI * 2

    fun updateInTile() {
        parentNode?.let { _parent ->
            if (onRun || onFlee) {
                // z = (z - fPI2) * 0.5 has its fixed point at -fPI2, so the rotation halves its
                // distance to -fPI2 each frame: 0, -fPI2/2, -3fPI2/4, and so on.
                if (onRun) zRotation = (zRotation - fPI2) * 0.5F
                // Removes 10% of the bob offset each frame; after 10 frames about 35% of it
                // remains.
                anim.position.y *= 0.90F
            }
            else {
                idle_rotation_counter += 0.02F
                // Fixed point is -parent rotation - gameZRotation + sway, so the pet cancels its
                // tile's and the game's rotation and adds a sway of at most 0.1 radians.
                zRotation = (zRotation - _parent.zRotation - Vars.gameZRotation + 0.1F * MathUtils.sin(idle_rotation_counter)) * 0.5F
                idle_move_y_counter += 0.01F * fPI
                // Exponential smoothing: 90% of the old offset plus 10% of a sine target with
                // amplitude idle_move_y_max.
                anim.position.y = (anim.position.y * 9 + idle_move_y_max * MathUtils.sin(idle_move_y_counter)) * 0.1F
            }
        }

        if (onRun) {
            // Clamped so a large deltaTime cannot carry the pet past the end of the path.
            position.x = minOf(myTile.pathLength, position.x + runSpeed * g_deltaTime)
            myTile.updatePetTrail(position.x, 2F * radius)
            // Once the end is reached, the pet is handed over: it goes idle, is detached, its x
            // resets, the tile is marked done, the next tile gets an impulse along this path's
            // rotation and adopts the pet, and the game is told. nextTile!! throws if this tile
            // has no successor.
            if (position.x >= myTile.pathLength * 0.999999F) {
                startIdle()
                parent?.removeActor(this)
                position.x = 0F
                myTile.makeDone()
                val nextTile = myTile.nextTile!!
                nextTile.addImpulse(myTile.petPath.zRotation)
                myTile.nextTile!!.addPet(this)
                Index.game?.onTileChanged()
            }
            // Forces getGlobalPos to recompute, since the pet moved this frame.
            globalPosUpdateFrame = 0
        }
        if (onFlee) {
            if (position.x > 0F) {
                // Steps back half the run speed, then shrinks x by 8%. With x = 100 and runSpeed *
                // deltaTime = 10, this gives 95 * 0.92 = 87.4. The subtraction is what lets x
                // reach zero; multiplying alone never would.
                position.x -= runSpeed * 0.5F * g_deltaTime
                position.x *= 0.92F

                // Snaps to the path start, returns to idle and gives the tile a shrinking scale
                // impulse.
                if (position.x <= 0F) {
                    startIdle()
                    position.x = 0F
                    myTile.addScaleImp(-0.5F)
                }

                // The trail is updated after the snap, so on the final step it matches x = 0; the
                // true flag is passed only on the flee path.
                myTile.updatePetTrail(position.x, 2F * radius, true)
            }
            globalPosUpdateFrame = 0
        }


    }

    fun updateInAir() {

        if (onLaunch) {
            // Eases 5% of the way toward the tile's y, then adds a constant climb of 1.5% of the
            // scene height, so the pet keeps rising even when the easing term is small.
            position.y = (position.y * 19F + myTile.position.y) * 0.05F
            position.y += Consts.SCENE_HEIGHT * 0.015F
            petTrail.height = 2F * radius
            // Once within one scene height of the tile, the trail alpha drops by 10% per update.
            if (position.y >= myTile.position.y - Consts.SCENE_HEIGHT) {
                petTrail.alpha *= 0.9F
            }
            // Landing, once within 1% of the scene height: the pet joins the tile and bounces its
            // scale, and its rotation is made relative to the tile path by subtracting the path's
            // rotation. The trail is hidden and replay recording starts.
            if (position.y >= myTile.position.y - Consts.SCENE_HEIGHT * 0.01F) {
                startIdle()
                parent?.removeActor(this)
                myTile.addPet(this)
                myTile.addScaleImp(2F)
                zRotation -= myTile.petPath.zRotation
                petTrail.hidden = true

                if (logginLevel >= 2) println("inFlyStart :: DONE ${petTrail.alpha}")

                ReplayController.startRecord()

            }
            globalPosUpdateFrame = 0
        }

        if (onFail) {
            // Fixed point of z = (4z ± fPI - gameZRotation) * 0.2 is ±fPI - gameZRotation. The
            // sign of the current rotation picks which half-turn it eases toward, 20% of the
            // remaining gap per update.
            if (zRotation > 0F) zRotation = (zRotation * 4F + fPI - Vars.gameZRotation) * 0.2F
            else zRotation = (zRotation * 4F - fPI - Vars.gameZRotation) * 0.2F
            failSpeedX *= 1.1F
            failSpeedY *= 1.1F
            position.x += failSpeedX * g_deltaTime
            position.y += failSpeedY * g_deltaTime
            globalPosUpdateFrame = 0
        }

    }

    /**
     * Re-entry is ignored while already launching; the same guard pattern appears in startFail,
     * startIdle and startFlee.
     */
    fun startLaunch() {
        if (onLaunch) return
        resetStates()
        onAir = true
        onLaunch = true
        anim.startLaunch()
    }

    /**
     * Besides the state change, this notifies the thrower GUI, stops bonuses and informs the game;
     * Index.game!! throws when no game exists.
     */
    fun startFail() {
        if (onFail) return
        resetStates()
        onAir = true
        onFail = true
        anim.startFail()
        Gui_Thrower.onFailStart()
        BonusesController.stop()
        Index.game!!.onFailStart()
    }

    fun startIdle() {
        if (onIdle) return
        resetStates()
        onIdle = true
        anim.startIdle()
    }

    /**
     * Returns whether a run actually began. It refuses while running or airborne, so a forced call
     * during a run returns false. Leaving idle shrinks the tile's scale. The forced path plays the
     * pepper dash sound; otherwise the speed-bonus dash plays only while time_pet_speed_frames >
     * 0.
     */
    fun startRun(justForce: Boolean = false): Boolean {
        if (!onRun && !onAir) {
            if (onIdle) myTile.addScaleImp(-0.5F)
            resetStates()
            onRun = true
            anim.startRun()

            if (justForce) {
                AudioController.playSound("bonus_pepper_pet_dash")
            }
            else {
                if (BonusesController.time_pet_speed_frames > 0F) AudioController.playSound("bonus_speed_pet_dash")
                else AudioController.playSound("dash_start")
            }
            return true
        }
        return false
    }

    fun startFlee() {
        if (onFlee) return
        resetStates()
        onFlee = true
        anim.startFlee()
    }

    /**
     * The first call sets the flag and tweens the colour to "angry" and the scale to 1.25 over
     * 0.333 s, and the run starts only when the colour tween finishes. Later calls start the run
     * at once. Either way, the tile trail takes the fixed rgb888 colour with full alpha.
     */
    fun startAngry() {
        AudioController.playSound("pet_took_bonus_pepper")
        val color = Color()
        Color.rgb888ToColor(color, 0xFF2D2D)
        color.a = 1F
        if (!isAngry) {
            isAngry = true
            myTile.petTrail.sprite.color = color
            anim.tweenColorToKey("angry",0.333F, {
                startRun(true)
            })
            anim.tweenToScale(1.25F, 0.333F)
        }
        else {
            if (logginLevel >= 2) println("ALREADY HOT!! Starting run")
            myTile.petTrail.sprite.color = color
            startRun(true)
        }
    }

    /**
     * Reverses the anger tweens; the trail colour set in startAngry is not reset here.
     */
    fun stopAngry() {
        if (!isAngry) return
        isAngry = false
        anim.tweenColorToKey("normal")
        anim.tweenToScale(1F)
    }

    fun checkCollisions() {
        // An angry pet skips enemy tests entirely, but a fleeing or launching one also never
        // reaches the fail check below.
        if (onLaunch || onFlee || onFail || isAngry) return
        var failTest = false
        if (onRun && runSpeed > 0F) {

            // Frightened when frighten_monster exceeds a fresh Mate.random() draw; then touched
            // enemies only play their disappear animation and no shield is cut.
            val frightened = MarkBonus.frighten_monster > Mate.random()
            var collided = false

            if (!DifficultyController.hide_enemies_on_tile_reached) {
                collided = myTile.checkEnemiesCollisionWithPet(this, just_play_disappear_animation = frightened)
            }

            // The current tile is tested first, skipped when the difficulty hides enemies; the
            // next tile is tested only if nothing was hit yet.
            if (!collided) collided = myTile.nextTile!!.checkEnemiesCollisionWithPet(this, just_play_disappear_animation = frightened)

            if (collided) {
                if (!frightened) BonusesController.cutShield()
                if (logginLevel >= 2) println("SHIELD is lost = ${BonusesController.shields}")
                // Once no shield is left, the emergency-shield popup decides failTest. Otherwise a
                // broken-shield GUI item is placed at the pet's position in shifter space and the
                // pet flees.
                if (BonusesController.shields_total < 0) {
                    failTest = Popup_EmergencyShield.checkOnFail();
                    AudioController.playSound("pet_monster_touched")
                }
                else {

                    val npos = Gui_BonusShield_Broken()
                    val out = CGPoint.zero
                    Index.game!!.shifter?.let {
                        // walk up the parents to get the scene position, then convert into the shifter
                        var node: SKNode? = this
                        while (node != null) {
                            val _rot = -node.rotation
                            val _scX = node.scaleX
                            val _scY = node.scaleY
                            val _x = node.position.x
                            val _y = node.position.y
                            if (_rot == 0F) {
                                if (_scX == 1F && _scY == 1F) {
                                    out.x += _x
                                    out.y += _y
                                }
                                else {
                                    out.x = _x + out.x * _scX
                                    out.y = _y + out.y * _scY
                                }
                            }
                            else {
                                val _cs = MathUtils.cos(_rot)
                                val _sn = MathUtils.sin(_rot)
                                val px = out.x * _scX
                                val py = out.y * _scY
                                out.x = px * _cs + py * _sn + _x
                                out.y = px * -_sn + py * _cs + _y
                            }
                            node = node.parentNode
                        }
                        it.sceneToLocal(out)
                    }
                    npos.prepare(out)
                    npos.zPosition = zPosition + 100F
                    Index.game!!.shifter!!.addActor(npos)


                    startFlee()
                }
            }
        }
        // Checked on every update, not only after a collision; a true failTest from the popup
        // holds off the fail for this call.
        if (BonusesController.shields < 0 && !failTest) {
            startFail()
            moveToFail()
        }
    }

    fun moveToFail() {
        // Forced before detaching, because getGlobalPos only recomputes while parent is non-null.
        val gp = getGlobalPos(true)
        parent?.removeActor(this)
        position.x = gp.x
        position.y = gp.y
        // Undoes the path-relative rotation applied at landing, since the pet now lives directly
        // in the shifter.
        zRotation += myTile.petPath.zRotation
        // Points along the game's rotated downward axis: with gameZRotation 0 the speed is (0,
        // -0.01 * SCENE_HEIGHT).
        failSpeedX = MathUtils.sin(-Vars.gameZRotation) * Consts.SCENE_HEIGHT * 0.01F
        failSpeedY = -MathUtils.cos(-Vars.gameZRotation) * Consts.SCENE_HEIGHT * 0.01F
        Index.game!!.shifter!!.addActor(this)

        // Unless this is a manual exit, the zoomer and background pulse in scale around the pet's
        // on-screen point, and the game pauses for 20 and waits for the fail sound; a manual exit
        // pauses for only 1.
        if (!Game.on_manal_exit) {
            if (logginLevel >= 2) println("gp == $gp")

            val zoomerPoint = CGPoint.zero
            Index.game!!.zoomer?.let {
                // walk up the parents to get the scene position, then convert into the zoomer
                var node: SKNode? = this
                while (node != null) {
                    val _rot = -node.rotation
                    val _scX = node.scaleX
                    val _scY = node.scaleY
                    val _x = node.position.x
                    val _y = node.position.y
                    if (_rot == 0F) {
                        if (_scX == 1F && _scY == 1F) {
                            zoomerPoint.x += _x
                            zoomerPoint.y += _y
                        }
                        else {
                            zoomerPoint.x = _x + zoomerPoint.x * _scX
                            zoomerPoint.y = _y + zoomerPoint.y * _scY
                        }
                    }
                    else {
                        val _cs = MathUtils.cos(_rot)
                        val _sn = MathUtils.sin(_rot)
                        val px = zoomerPoint.x * _scX
                        val py = zoomerPoint.y * _scY
                        zoomerPoint.x = px * _cs + py * _sn + _x
                        zoomerPoint.y = px * -_sn + py * _cs + _y
                    }
                    node = node.parentNode
                }
                it.sceneToLocal(zoomerPoint)
            }
            Visual.scaleNodeInOut(Index.game!!.zoomer, 1.05F, 0.1F, 0.25F, zoomerPoint)

            val bgPoint = CGPoint.zero
            Index.bg?.let {
                // walk up the parents to get the scene position, then convert into the background
                var node: SKNode? = this
                while (node != null) {
                    val _rot = -node.rotation
                    val _scX = node.scaleX
                    val _scY = node.scaleY
                    val _x = node.position.x
                    val _y = node.position.y
                    if (_rot == 0F) {
                        if (_scX == 1F && _scY == 1F) {
                            bgPoint.x += _x
                            bgPoint.y += _y
                        }
                        else {
                            bgPoint.x = _x + bgPoint.x * _scX
                            bgPoint.y = _y + bgPoint.y * _scY
                        }
                    }
                    else {
                        val _cs = MathUtils.cos(_rot)
                        val _sn = MathUtils.sin(_rot)
                        val px = bgPoint.x * _scX
                        val py = bgPoint.y * _scY
                        bgPoint.x = px * _cs + py * _sn + _x
                        bgPoint.y = px * -_sn + py * _cs + _y
                    }
                    node = node.parentNode
                }
                it.sceneToLocal(bgPoint)
            }
            Visual.scaleNodeInOut(Index.bg, 1.025F, 0.1F, 0.25F, bgPoint)

            Index.game!!.pauseTime = 20
            Index.game!!.waiting_for_fail_sound = true
        }
        else Index.game!!.pauseTime = 1
        Bg.obj_speed_x = 0F
        Bg.obj_speed_y = 0F
    }

    companion object {

        /**
         * The JvmName on the getter keeps its JVM name from clashing with the isAngry() function
         * declared below.
         */
        var isAngry = false
            @JvmName("isAngryGet") get
            private set

        fun isAngry(): Boolean = isAngry
        /**
         * Shared by every Pet and writable only inside Pet, so external code can read the state
         * but not change it.
         */
        private var onAir = false
        var onFail = false
            private set
        var onFlee = false
            private set
        var onIdle = false
            private set
        var onLaunch = false
            private set
        var onRun = false
            private set

        private val idle_move_y_max = Consts.SIZED_FLOAT(4F)

        /**
         * Dot mode overrides the pet-size bonus with DOT_SCALE.
         */
        val scale get() = if (MarkBonus.dot) MarkBonus.DOT_SCALE else MarkBonus.pet_size

        /**
         * An explicit world overrides Vars.world. Only 0, 1 and 1000 have their own animations;
         * any other value logs and falls back to W0_PetAnim.
         */
        fun getWorldPetAnim(world: Int? = null): PetAnim {
            return when (world ?: Vars.world) {
                0 -> W0_PetAnim()
                1 -> W1_PetAnim()
                1000 -> W1000_PetAnim()
                else -> {
                    if (logginLevel >= 2) println("x> pet class not set for visual setting value"); W0_PetAnim()
                }
            }

        }

        /**
         * 1.5% of the scene height, times the bonus speed factor and times 1.25 when angry; with
         * SCENE_HEIGHT 1000 and factor 1 that is 15, or 18.75 when angry.
         */
        val runSpeed get() = Consts.SCENE_HEIGHT * 0.03F * 0.5F * BonusesController.pet_speed_f * (if (isAngry) 1.25F else 1F)
    }

    /**
     * Frame stamp of the cached position; -1 and 0 are written to mark it stale. The initial point
     * lies 100 scene heights below the origin and is returned until the first computation.
     */
    private var globalPosUpdateFrame = -1
    private var globalPos = CGPoint(0F, -Consts.SCENE_HEIGHT * 100F)

    fun getGlobalPos(justForce: Boolean = false): CGPoint {
        // Recomputes at most once per app frame unless forced, and only while attached. The frame
        // is stamped even when no game exists and the cache stays unchanged.
        if ((globalPosUpdateFrame != Vars.appFrame || justForce) && parent != null) {
            Index.game?.let {
                val out = CGPoint.zero
                it.shifter?.let {
                    var node: SKNode? = this
                    while (node != null) {
                        val _rot = -node.rotation
                        val _scX = node.scaleX
                        val _scY = node.scaleY
                        val _x = node.position.x
                        val _y = node.position.y
                        if (_rot == 0F) {
                            if (_scX == 1F && _scY == 1F) {
                                out.x += _x
                                out.y += _y
                            }
                            else {
                                out.x = _x + out.x * _scX
                                out.y = _y + out.y * _scY
                            }
                        }
                        else {
                            val _cs = MathUtils.cos(_rot)
                            val _sn = MathUtils.sin(_rot)
                            val px = out.x * _scX
                            val py = out.y * _scY
                            out.x = px * _cs + py * _sn + _x
                            out.y = px * -_sn + py * _cs + _y
                        }
                        node = node.parentNode
                    }
                    it.sceneToLocal(out)
                }

                globalPos.x = out.x
                globalPos.y = out.y
            }
            globalPosUpdateFrame = Vars.appFrame
        }
        return CGPoint(globalPos)
    }

}

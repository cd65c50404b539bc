/*
 * Builds a column of enemies inside a child container from a line description, then moves them
 * each frame. `prepare` must run first: it fills `E`, sets the wrap length `cont_length` and
 * places the container. After that, `update` is called per frame. It centres the node between a
 * tile and its predecessor, rotates it, and eases the container in or slides it out. It then hands
 * off to `moveEnemies` and `updateEnemies`. Both the on-screen checks and `checkCollisionWithPet`
 * map points by walking the parent chain. `close` tears everything down once and makes every later
 * `update` a no-op.
 */
package Code

import RenneNor.SKNode
import com.badlogic.gdx.math.MathUtils

class TileLineEnemiesGenerator : SKNode() {
    /**
     * Read by movement, rotation, screen checks and collision; `close` empties it after closing
     * each enemy.
     */
    var E: MutableList<TileLineEnemy> = ArrayList()
        private set
    private val cont = SKNode()
    /**
     * Grows by `ENEMY_R` for every entry in `prepare`, gaps included, and serves as the period for
     * vertical wrapping.
     */
    private var cont_length = 0f
    /**
     * Starts equal to `cont_y_show`, so the container begins at its resting place.
     */
    private var cont_y_start = -DIAGONAL_05 - SAFE_ZONE
    private var cont_y_show = -DIAGONAL_05 - SAFE_ZONE
    private var cont_y_hide = 0f
    private var cont_y_close = 0f

    private var closed = false
    private var shown = false
    /**
     * Set once hiding begins and never cleared; while true, `checkCollisionWithPet` reports no
     * hits.
     */
    private var on_hide = false

    private var linked_to_path_angle = false
    private var angle = 0f
    private var rot_sin_alpha = 0f
    private var rot_sin_alpha_shift = 0f
    private var rot_sin_f = 1f
    private var e_x_sin_pos_f = 0f
    private var e_x_sin_f = 0f
    private var e_x_sin_alpha = 0f
    private var e_x_sin_alpha_shift = 0f
    private var e_x_cos_alpha = 0f
    private var e_x_cos_alpha_shift = 0f
    private var e_y_sin_pos_f = 0f
    private var e_y_sin_f = 0f
    private var e_y_sin_alpha = 0f
    private var e_y_sin_alpha_shift = 0f
    private var e_y_shift = 0f

    /**
     * -1000 and 1000 act as "no limit" markers: `moveEnemies` clamps only when the value differs
     * from exactly these numbers.
     */
    private var e_y_min = -1000f
    private var e_y_max = 1000f

    private var e_y_active = false
    private var e_y_change_virt_y = false

    private var e_speed = 0f

    /**
     * Must run once before `update`. Each call adds to `cont_length` and `E` rather than resetting
     * them.
     */
    fun prepare(dcLine: DCTileLine, myTile: Tile) {
        linked_to_path_angle = dcLine.linked_to_path_angle

        angle = dcLine.angle
        e_speed = dcLine.speed

        rot_sin_alpha = dcLine.rot_sin_alpha
        rot_sin_alpha_shift = dcLine.rot_sin_alpha_shift
        rot_sin_f = dcLine.rot_sin_f

        e_x_sin_f = dcLine.e_x_sin_f
        e_x_sin_alpha = dcLine.e_x_sin_alpha
        e_x_sin_alpha_shift = dcLine.e_x_sin_alpha_shift
        e_x_sin_pos_f = dcLine.e_x_sin_pos_f

        e_x_cos_alpha = dcLine.e_x_cos_alpha
        e_x_cos_alpha_shift = dcLine.e_x_cos_alpha_shift

        // When the vertical wave is off, the defaults stay in place, so `moveEnemies` keeps the
        // speed factor at 1.
        if (dcLine.e_y_active) {
            e_y_change_virt_y = dcLine.e_y_change_virt_y
            e_y_active = dcLine.e_y_active
            e_y_sin_f = dcLine.e_y_sin_f
            e_y_sin_alpha = dcLine.e_y_sin_alpha
            e_y_sin_alpha_shift = dcLine.e_y_sin_alpha_shift
            e_y_sin_pos_f = dcLine.e_y_sin_pos_f
            e_y_shift = dcLine.e_y_shift
            e_y_min = dcLine.e_y_min
            e_y_max = dcLine.e_y_max
        }

        // Repeat the enemy set until the line covers the diagonal plus safe zones, with an even number of sets
        var skin_set_n = 0
        // Keeps adding whole sets until the length reaches `DIAGONAL + 2 * SAFE_ZONE` and the set
        // count is even. For example, if three sets reach the length, a fourth is added.
        while (cont_length < DIAGONAL + SAFE_ZONE * 2 || skin_set_n % 2 == 1) {
            skin_set_n++
            if (dcLine.e.isNotEmpty()) {
                var skin_my_n = 0
                var virt_y_shift = 0f
                for (i in dcLine.e.indices) {
                    val e_pos = dcLine.e[i]
                    // A zero entry is an empty slot one `ENEMY_R` long; it creates no enemy and
                    // does not advance `skin_my_n`.
                    if (e_pos == 0f) {
                        cont_length += Consts.ENEMY_R
                        continue
                    }

                    skin_my_n++

                    val enemy = TileLineEnemy()
                    enemy.position.y = cont_length
                    enemy.virt_y = enemy.position.y * Consts.PIXELS_TO_VALUE

                    // `skin_my_n` restarts in each set, so the 2nd, 4th and later enemies of every
                    // set get the extra phase.
                    if (skin_my_n % 2 == 0) {
                        enemy.x_sin_alpha_shift_bonus = dcLine.e_x_sin_alpha_shift_for_even
                    }

                    // The integer part gives the body size and the fractional part goes to
                    // `skin_my_rnd`. For example, 3.25 gives size 3 and 0.25.
                    val n = MathUtils.floor(e_pos)
                    enemy.body_size = n.f

                    enemy.skin_lines_total = dcLine.skin_lines_total
                    enemy.skin_line_n = dcLine.skin_line_n
                    enemy.skin_set_n = skin_set_n
                    enemy.skin_my_n = skin_my_n
                    enemy.skin_my_rnd = e_pos - MathUtils.floor(e_pos)

                    enemy.prepare(virt_y_shift)
                    enemy.anim.myTile = myTile

                    cont.addActor(enemy)
                    E.add(enemy)

                    // Each later enemy of a set passes a value 0.001 lower to `enemy.prepare`: 0,
                    // -0.001, -0.002 and so on.
                    virt_y_shift -= 0.001f

                    cont_length += Consts.ENEMY_R
                }
            }
        }

        // Container y at which the whole column sits beyond the half diagonal plus the safe zone.
        cont_y_hide = -DIAGONAL_05 - cont_length - SAFE_ZONE
        // When the line follows the path angle, this value is doubled.
        cont_y_close = cont_y_hide * (if (linked_to_path_angle) 2 else 1)

        cont.position.x = dcLine.pos_shift
        cont.position.y = cont_y_start
    }

    fun close() {
        // Guards against running the teardown twice.
        if (closed) return
        closed = true

        if (logginLevel >= 2) println("TileLineEnemiesGenerator - CLOSED")

        for (i in E.indices) E[i].close()
        E.clear()

        Mate.removeAllNodes(this)

        parent?.removeActor(this)
    }

    /**
     * Runs in this order: skip if closed or launching, then the preview phase, the off-screen
     * check, placement, rotation, container slide, enemy movement and finally enemy rotation.
     */
    fun update(forTile: Tile) {
        if (closed) return

        if (Pet.onLaunch) return

        val prevTile = forTile.prevTile
        // Placement needs the predecessor's position, so a tile without one ends the generator.
        if (prevTile == null) {
            close()
            return
        }

        // While the previous tile is unreached or the fail preview shows, enemies only circulate
        // in wrap mode. Even that starts only once the tile two back is reached or absent.
        if (!prevTile.reached || !Game.failpreview_is_hidden) {
            // Not active yet: keep enemies wrapping inside the line once the tile before the previous one is reached
            val prevPrevTile = prevTile.prevTile
            if (prevPrevTile != null && !prevPrevTile.reached) return
            moveEnemies(forTile, true)
            return
        }

        // After this tile is reached, each enemy is closed as it leaves the screen, and the
        // generator closes when none remain visible.
        if (forTile.reached) {
            if (checkAndCloseEnemiesOutOfScreen()) {
                close()
                return
            }
        }

        position.x = (forTile.position.x + forTile.prevTile!!.position.x) * 0.5f
        position.y = (forTile.position.y + forTile.prevTile!!.position.y) * 0.5f

        // The rotation swings around `angle` with amplitude `rot_sin_f`. It also follows the
        // previous tile's path rotation when linked.
        rot_sin_alpha += rot_sin_alpha_shift
        if (linked_to_path_angle) {
            zRotation = angle + forTile.prevTile!!.petPath.zRotation + MathUtils.sin(rot_sin_alpha) * rot_sin_f
        } else {
            zRotation = angle + MathUtils.sin(rot_sin_alpha) * rot_sin_f
        }

        // The container is attached only here, on the first update past the preview phase.
        if (cont.parent == null) {
            addActor(cont)
        }

        if (forTile.reached) {
            // From now on collisions are ignored and the container drops by `HIDE_SPEED` every
            // frame.
            on_hide = true
            cont.position.y -= HIDE_SPEED
        } else {
            // Closes 5% of the gap to `cont_y_show` each frame. For example, 100 units away
            // becomes 95 units away.
            cont.position.y = (cont.position.y * 19f + cont_y_show) * 0.05f

            if (!shown) {
                // Because the start and show positions are equal, this is true on the first active
                // frame, and `show` runs once for all enemies.
                if (cont.position.y - cont_y_show < SAFE_ZONE) {
                    shown = true
                    for (i in E.indices) E[i].show()
                }
            }
        }

        moveEnemies(forTile)
        updateEnemies()
    }

    /**
     * The horizontal phases always advance, scaled by the bonus speed factor. In wrap mode the
     * vertical phase is frozen and the speed factor stays 1.
     */
    fun moveEnemies(forTile: Tile, wrap: Boolean = false) {
        e_x_sin_alpha += e_x_sin_alpha_shift * BonusesController.enemies_speed_f
        e_x_cos_alpha += e_x_cos_alpha_shift * BonusesController.enemies_speed_f

        if (!wrap) {
            if (e_y_active) e_y_sin_alpha += e_y_sin_alpha_shift * BonusesController.enemies_speed_f
        }

        for (i in E.indices) {
            val enemy = E[i]

            if (enemy.closed) continue

            // A shield-banned enemy drifts away by its vector each frame. When the check on this
            // node fails, the whole generator closes and the loop stops.
            if (enemy.banned_by_shield) {
                enemy.position.x -= enemy.banned_by_shield_vector.x
                enemy.position.y -= enemy.banned_by_shield_vector.y

                if (!Mate.nodeOnScreen(this, enemy.radius * 2)) {
                    close()
                    if (logginLevel >= 2) println("BANNED ENEMY CLOSED")
                    return
                }

                continue
            }

            var y_sin_factor = 1f
            if (e_y_active) {
                if (!wrap) {
                    // Scales the vertical speed by a wave along the column. For example, with
                    // amplitude 0.5 and shift 1, a sine of -1 gives 0.5, which `e_y_min = 0.8`
                    // raises to 0.8.
                    y_sin_factor = e_y_sin_f * MathUtils.sin(e_y_sin_alpha + enemy.virt_y * e_y_sin_pos_f) + e_y_shift

                    if (e_y_min != -1000f) {
                        y_sin_factor = Math.max(e_y_min, y_sin_factor)
                    }
                    if (e_y_max != 1000f) {
                        y_sin_factor = Math.min(e_y_max, y_sin_factor)
                    }
                }
            }

            // Gives a travelling sine wave across the column whose phase depends on `virt_y` and
            // the time phase. Its amplitude is modulated by the cosine of the second phase.
            enemy.position.x = e_x_sin_f * MathUtils.sin(enemy.virt_y * e_x_sin_pos_f - e_x_sin_alpha + enemy.x_sin_alpha_shift_bonus) * MathUtils.cos(e_x_cos_alpha)

            enemy.position.y -= e_speed * y_sin_factor * BonusesController.enemies_speed_f

            // `virt_y` drives the x-wave phase; it follows either the scaled step or the plain
            // speed step.
            if (e_y_change_virt_y) {
                enemy.virt_y -= e_speed * y_sin_factor * BonusesController.enemies_speed_f * Consts.PIXELS_TO_VALUE
            } else {
                enemy.virt_y -= e_speed * BonusesController.enemies_speed_f * Consts.PIXELS_TO_VALUE
            }

            if (wrap) {
                // Wraps by one `cont_length`. For example, with a length of 500, y = -3 becomes
                // 497.
                if (enemy.position.y < 0) {
                    enemy.position.y += cont_length
                }
                if (enemy.position.y > cont_length) {
                    enemy.position.y -= cont_length
                }
            } else {
                // The enemy jumps only when both its current spot and its wrapped spot are off
                // screen, so no visible pop occurs.
                if (enemy.position.y < 0) {
                    if (!contPointOnScreen(CGPoint(0f, enemy.position.y), enemy.radius * 2)) {
                        if (!contPointOnScreen(CGPoint(0f, enemy.position.y + cont_length), enemy.radius * 2)) {
                            enemy.position.y += cont_length
                        }
                    }
                } else if (enemy.position.y > cont_length) {
                    if (!contPointOnScreen(CGPoint(0f, enemy.position.y), enemy.radius * 2)) {
                        if (!contPointOnScreen(CGPoint(0f, enemy.position.y - cont_length), enemy.radius * 2)) {
                            enemy.position.y -= cont_length
                        }
                    }
                }
            }
        }
    }

    fun updateEnemies() {
        for (i in E.indices) {
            val tileLineEnemy = E[i]
            if (tileLineEnemy.closed) continue

            // Cancels the combined rotation of this node, the container and the game, using its
            // negated sum.
            tileLineEnemy.zRotation = -(zRotation + cont.zRotation + Vars.gameZRotation)
            tileLineEnemy.update()
        }
    }

    /**
     * Closes each open enemy that is off screen. It returns true when no open enemy is still
     * visible, including when none are open.
     */
    fun checkAndCloseEnemiesOutOfScreen(): Boolean {
        var all_out = true

        for (i in E.indices) {
            val enemy = E[i]

            if (enemy.closed) continue

            if (!enemyOnScreen(enemy)) {
                enemy.close()
            } else {
                all_out = false
            }
        }

        return all_out
    }

    /**
     * Transforms the enemy's origin through each ancestor by scaling, rotating by the negated
     * rotation, then translating. The result is converted with `sceneToLocal` and tested against
     * the screen grown by one diameter. It uses the shared `CGPoint.tmp`.
     */
    fun enemyOnScreen(enemy: TileLineEnemy): Boolean {
        val point = CGPoint.tmp.setZeroPoint()
        val gameScene = Vars.gameScene!!

        var node: SKNode? = enemy
        while (node != null) {
            val mRotation = -node.rotation
            val mScaleX = node.scaleX
            val mScaleY = node.scaleY
            val mX = node.position.x
            val mY = node.position.y

            if (mRotation == 0f) {
                if (mScaleX == 1f && mScaleY == 1f) {
                    point.x += mX
                    point.y += mY
                } else {
                    point.x = point.x * mScaleX + mX
                    point.y = point.y * mScaleY + mY
                }
            } else {
                val cos = MathUtils.cos(mRotation)
                val sin = MathUtils.sin(mRotation)

                val x = point.x * mScaleX
                val y = point.y * mScaleY

                point.x = x * cos + y * sin + mX
                point.y = x * -sin + y * cos + mY
            }

            node = node.parentNode

            if (node == null) break
        }

        gameScene.sceneToLocal(point)

        if (point.x < -enemy.radius * 2) return false
        if (point.y < -enemy.radius * 2) return false
        if (point.x > Consts.SCREEN_WIDTH + enemy.radius * 2) return false
        if (point.y > Consts.SCREEN_HEIGHT + enemy.radius * 2) return false

        return true
    }

    /**
     * Same mapping, but it starts from a point given in container coordinates and overwrites that
     * point.
     */
    fun contPointOnScreen(point: CGPoint, vertScreenMargin: Float): Boolean {
        val gameScene = Vars.gameScene!!

        var node: SKNode? = cont
        while (node != null) {
            val mRotation = -node.rotation
            val mScaleX = node.scaleX
            val mScaleY = node.scaleY
            val mX = node.position.x
            val mY = node.position.y

            if (mRotation == 0f) {
                if (mScaleX == 1f && mScaleY == 1f) {
                    point.x += mX
                    point.y += mY
                } else {
                    point.x = point.x * mScaleX + mX
                    point.y = point.y * mScaleY + mY
                }
            } else {
                val cos = MathUtils.cos(mRotation)
                val sin = MathUtils.sin(mRotation)

                val x = point.x * mScaleX
                val y = point.y * mScaleY

                point.x = x * cos + y * sin + mX
                point.y = x * -sin + y * cos + mY
            }

            node = node.parentNode

            if (node == null) break
        }

        gameScene.sceneToLocal(point)

        if (point.x < -vertScreenMargin) return false
        if (point.y < -vertScreenMargin) return false
        if (point.x > Consts.SCREEN_WIDTH + vertScreenMargin) return false
        if (point.y > Consts.SCREEN_HEIGHT + vertScreenMargin) return false

        return true
    }

    /**
     * Maps the pet's origin to the root, then into container space, and tests circle overlap with
     * each open, non-banned enemy. Every touching enemy gets `onPetTouch`, not just the first one
     * found.
     */
    fun checkCollisionWithPet(pet: Pet, radiusScale: Float, use_big_radius: Boolean): Boolean {
        if (on_hide) return false

        val point = CGPoint.tmp.setZeroPoint()
        var node: SKNode? = pet
        while (node != null) {
            val mRotation = -node.rotation
            val mScaleX = node.scaleX
            val mScaleY = node.scaleY
            val mX = node.position.x
            val mY = node.position.y

            if (mRotation == 0f) {
                if (mScaleX == 1f && mScaleY == 1f) {
                    point.x += mX
                    point.y += mY
                } else {
                    point.x = point.x * mScaleX + mX
                    point.y = point.y * mScaleY + mY
                }
            } else {
                val cos = MathUtils.cos(mRotation)
                val sin = MathUtils.sin(mRotation)

                val x = point.x * mScaleX
                val y = point.y * mScaleY

                point.x = x * cos + y * sin + mX
                point.y = x * -sin + y * cos + mY
            }

            node = node.parentNode

            if (node == null) break
        }

        cont.sceneToLocal(point)

        val petR = pet.radius * radiusScale

        var onPetTouch = false

        for (n in E.indices) {
            val enemy = E[n]

            if (enemy.closed) continue

            if (enemy.banned_by_shield) continue

            val dx = enemy.position.x - point.x
            val dy = enemy.position.y - point.y

            // Comparing squared distances avoids a square root. For example, radii 10 and 5 give a
            // hit when dx² + dy² < 225.
            val r = enemy.radius + petR

            if (dx * dx + dy * dy < r * r) {
                enemy.onPetTouch()

                onPetTouch = true
            }
        }

        return onPetTouch
    }

    companion object {
        /**
         * The safe zone is ten enemy radii, and the diagonal is the screen diagonal divided by the
         * fail preview scale.
         */
        private val SAFE_ZONE = Consts.ENEMY_R * 10f
        private val HIDE_SPEED = Consts.SCENE_HEIGHT * 0.04f

        private val DIAGONAL = Consts.SCREEN_DIAGONAL / Consts.FAIL_PREVIEW_SCALE
        private val DIAGONAL_05 = DIAGONAL * 0.5f
    }
}

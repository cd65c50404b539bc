/*
 * Builds one parallax layer of background mountains and moves it every frame. prepare(id) picks
 * the layer's horizontal speed factor and calls generateP(), which rebuilds the sprite list P from
 * Visual.WORLD_MOUNTAINS for Vars.world and this layer id. World 0 instead gets a generated strip
 * of tiles. update() scrolls every sprite in P by Bg.obj_speed_x times the factor and wraps it
 * inside ±max_x. It also eases the node's y toward a target that depends on game state, and can
 * feed that vertical motion back into Bg.obj_speed_y.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import java.util.Locale
import kotlin.math.abs

class Bg_Mountains: SKNode() {

    companion object {
        /**
         * Sprites wrap across a span of 2 * max_x centred on 0.
         */
        private val max_x = Consts.SIZED_FLOAT(2950f)
        /**
         * addP builds only textures whose composed name is a key here, using these sizes before
         * scaling. Any other name is skipped without a sprite.
         */
        private val texture_sizes = mutableMapOf(
            "w0_bg_p0" to CGSize(Consts.SIZED_FLOAT(600f), Consts.SIZED_FLOAT(890f)),
            "w1_bg_p1" to CGSize(Consts.SIZED_FLOAT(1024f), Consts.SIZED_FLOAT(1024f)),
            "w1_bg_p2" to CGSize(Consts.SIZED_FLOAT(1024f), Consts.SIZED_FLOAT(1024f)),
            "w2_bg_p0" to CGSize(Consts.SIZED_FLOAT(1024f), Consts.SIZED_FLOAT(512f)),

            "w1000_bg_p1_1" to CGSize(Consts.SIZED_FLOAT(530f), Consts.SIZED_FLOAT(325f)),
            "w1000_bg_p1_2" to CGSize(Consts.SIZED_FLOAT(527f), Consts.SIZED_FLOAT(318f)),
            "w1000_bg_p1_3" to CGSize(Consts.SIZED_FLOAT(448f), Consts.SIZED_FLOAT(325f)),

            "w1000_bg_p2_1" to CGSize(Consts.SIZED_FLOAT(1024f), Consts.SIZED_FLOAT(628f)),
            "w1000_bg_p2_2" to CGSize(Consts.SIZED_FLOAT(1024f), Consts.SIZED_FLOAT(628f))
        )
    }

    private var id = 0
    /**
     * Parallax multiplier: 0.1 for id 1, 0.17 for id 2, and 1 by default. prepare leaves it
     * unchanged for any other id.
     */
    private var speed_x_f = 1f
    val P = mutableListOf<SKSpriteNode>()

    fun prepare(id: Int) {
        this.id = id

        if (id == 1) {
            speed_x_f = 0.1f
        }
        if (id == 2) {
            speed_x_f = 0.17f
        }

        generateP()
    }

    /**
     * Clears both the list and the child nodes so generateP can run again without stacking
     * duplicate sprites.
     */
    fun eraseP() {
        P.clear()
        Mate.removeAllNodes(this)
    }

    fun generateP() {

        eraseP()

        // With no data for the world or the layer, the layer is left empty, because eraseP has
        // already run.
        if (Visual.WORLD_MOUNTAINS[Vars.world] == null) {
            return
        }

        if (Visual.WORLD_MOUNTAINS[Vars.world]!![id] == null) {
            return
        }

        // World 0 always takes the generated strip and returns before the data loop.
        if (Vars.world == 0) {
            generateFastMountains()
            return
        }

        for (sprite in Visual.WORLD_MOUNTAINS[Vars.world]!![id]!!) {

            if (Vars.world == 0) {
                addP(
                    texture = sprite.name,
                    x = sprite.x,
                    y = sprite.y,
                    anchor_x = sprite.anchor_x,
                    anchor_y = sprite.anchor_y,
                    sx = sprite.scale_x,
                    sy = sprite.scale_y,
                    alpha = sprite.opacity
                )
            }

            // Worlds 1 and 2 add each entry twice with anchor x 0. The second copy has its x scale
            // negated, so it is mirrored about the same x.
            if (Vars.world == 1) {
                addP(
                    texture = sprite.name,
                    x = sprite.x,
                    y = sprite.y,
                    anchor_x = 0f,
                    anchor_y = sprite.anchor_y,
                    sx = sprite.scale_x,
                    sy = sprite.scale_y,
                    alpha = sprite.opacity,
                )
                addP(
                    texture = sprite.name,
                    x = sprite.x,
                    y = sprite.y,
                    anchor_x = 0f,
                    anchor_y = sprite.anchor_y,
                    sx = -sprite.scale_x,
                    sy = sprite.scale_y,
                    alpha = sprite.opacity,
                )
            }

            if (Vars.world == 2) {
                addP(
                    texture = sprite.name,
                    x = sprite.x,
                    y = sprite.y,
                    anchor_x = 0f,
                    anchor_y = sprite.anchor_y,
                    sx = sprite.scale_x,
                    sy = sprite.scale_y,
                    alpha = sprite.opacity,
                )
                addP(
                    texture = sprite.name,
                    x = sprite.x,
                    y = sprite.y,
                    anchor_x = 0f,
                    anchor_y = sprite.anchor_y,
                    sx = -sprite.scale_x,
                    sy = sprite.scale_y,
                    alpha = sprite.opacity,
                )
            }

            // World 1000 adds one copy per entry and keeps the entry's own anchors.
            if (Vars.world == 1000) {
                addP(
                    texture = sprite.name,
                    x = sprite.x,
                    y = sprite.y,
                    anchor_x = sprite.anchor_x,
                    anchor_y = sprite.anchor_y,
                    sx = sprite.scale_x,
                    sy = sprite.scale_y,
                    alpha = sprite.opacity
                )
            }

        }

    }

    private fun generateFastMountains() {
        
        var start_x = 0f
        for (i in 2..15) {

            // id 2 loads the front set and any other id loads the back set. With %02d, i = 2 gives
            // the suffix "02", so files 02 through 15 load, 14 tiles in all.
            val name = if (id == 2) "w0_moutains_sets_android_front_%1\$02d" else "w0_moutains_sets_android_back_%1\$02d"
            val texture = TexturesController.cacheFromFile(String.format(Locale.US, name, i), false)
            val node = SKSpriteNode(texture)
            node.anchorPoint.x = 0f
            node.anchorPoint.y = 1f
            P.add(node)

            node.position.x = start_x
            node.position.y = Consts.SIZED_FLOAT(500f)
            if (id == 1) {
                node.position.y = Consts.SIZED_FLOAT(590f)
            }

            // Uniform scale that makes each tile SIZED_FLOAT(584) tall while keeping its aspect
            // ratio.
            val scale = Consts.SIZED_FLOAT(584f) / node.size.height
            node.size.height *= scale
            node.size.width *= scale

            this.addActor(node)

            // Anchor x 0 lets each tile start where the previous one ended.
            start_x += node.size.width
        }


        // Shifts the strip so it is centred on 0. With 14 tiles of width W, start_x = 14W, so the
        // first tile moves to -7W and the last ends at 7W.
        val dx = start_x * 0.5f
        P.forEach {
            it.position.x -= dx
        }
    }

    fun addP(texture: String, x: Float, y: Float, anchor_x: Float, anchor_y: Float, sx: Float, sy: Float, alpha: Float) {
        // The entry name is appended to the world prefix: world 1 with "1" gives "w1_bg_p1".
        val true_texture_name = "w${Vars.world}_bg_p$texture"
        if (texture_sizes[true_texture_name] == null) {
            return
        }
        val node = SKSpriteNode(TexturesController.cacheFromFile(true_texture_name))

        node.size.width = texture_sizes[true_texture_name]!!.width
        node.size.height = texture_sizes[true_texture_name]!!.height
        node.anchorPoint.x = anchor_x
        node.anchorPoint.y = anchor_y
        node.position.x = x
        node.position.y = y
        // Scale is applied after the size is set, so a negative sx mirrors the sized sprite.
        node.setXScale(sx)
        node.setYScale(sy)
        node.alpha = alpha

        P.add(node)
        this.addActor(node)
    }

    fun update() {
        // With no game and no horizontal speed, both the scroll and the y easing are skipped.
        if (Index.game == null && Bg.obj_speed_x == 0f) {
            return
        }

        for (sprite in P) {
            sprite.position.x += Bg.obj_speed_x * speed_x_f
            // Wraps a sprite to the other side of the span. If max_x is M and x becomes -M - 5, it
            // jumps to M - 5.
            if (sprite.position.x < -max_x) {
                sprite.position.x += max_x * 2
            }
            if (sprite.position.x > max_x) {
                sprite.position.x -= max_x * 2
            }
        }


        /// UPDATE Y ///

        var target_y = 0f
        // While Vars.inGame is true, the target stays 0. Outside play, the target depends on
        // whether the fail preview is hidden.
        if (Index.game != null) {
            if (!Vars.inGame) {
                if (Game.failpreview_is_hidden) {
                    target_y = Consts.SCREEN_PADDING_BOTTOM
                } else {
                    target_y = -Consts.SCREEN_HEIGHT * 0.1f
                }
            }
        } else {
            target_y = Consts.SCREEN_PADDING_BOTTOM
        }

        val prev_y = position.y
        // Eases y 5% of the way toward the target each frame: from y = 0 with target 100, y
        // becomes 5.
        position.y = (position.y * 19f + target_y) * 0.05f

        // After the fail tween finishes, the layer's own vertical movement, times 5, drives
        // Bg.obj_speed_y. Steps under 0.1% of the scene height leave Bg.obj_speed_y as it was.
        if (Index.game != null && Index.gui != null && !Vars.inGame && Index.gui!!.fail.tweenDone) {
            val dy = (position.y - prev_y)
            if (abs(dy) > Consts.SCENE_HEIGHT * 0.001f) {
                Bg.obj_speed_y = dy * 5
            }
        }
    }

}

/*
 * Builds and drives a layered backdrop: a hidden base sprite, linear gradient bands at the top and
 * bottom both behind and in front, two mountain layers with pulsing radial glows, glare and
 * particles, plus a cover that hides world switches. prepare() must run once before update(); it
 * attaches and sizes every child, fixes the draw order through zPosition and ends with
 * update(true) so the first palette lands without tweening. Each update() call advances the
 * world-switch cover, pushes the current Visual.set palette into every sprite when it changes,
 * ticks the children and decays the shared object speeds. The companion fields are shared by every
 * Bg instance.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.MathUtils

class Bg : SKNode() {
    companion object {
        /**
         * Speeds shared with other code through the companion; update() pins them to zero in game
         * and otherwise scales them by 0.87 per call, so a speed of 10 falls to about 5 after five
         * calls.
         */
        var obj_speed_x: Float = 0f
        var obj_speed_y: Float = 0f
        /**
         * Last palette applied; only update() assigns it, and comparing it with Visual.set is how
         * a palette change is detected.
         */
        var set: VisualSet? = null
            private set
        /**
         * World whose mountains are shown; it is -1 until the first switch finishes, so update()
         * runs the cover sequence whenever Vars.world holds any other value.
         */
        private var world: Int = -1
        /**
         * Shared 1x1 black sprite placed one screen width to the left; update() recolors it with
         * the palette's enemy color and shadow alpha.
         */
        val shadows_base: SKSpriteNode = SKSpriteNode(Color.BLACK, CGSize(1f, 1f))
    }

    /**
     * Container for the mountains, their glows and the glare, so the world switch can slide them
     * together by moving only this node.
     */
    private val cont_b: SKNode = SKNode()

    val base: SKSpriteNode = SKSpriteNode(Color.WHITE, Consts.SCREEN_SIZE)
    private val gr_bg_t: SKSpriteNode = SKSpriteNode(TexturesController.get("env_gradient_linear"))
    private val gr_bg_b: SKSpriteNode = SKSpriteNode(TexturesController.get("env_gradient_linear"))

    /**
     * Second copy of the base and background bands stacked above the mountains; raising its alpha
     * hides the mountain regeneration during a world switch.
     */
    private val world_change_cover: SKNode = SKNode()
    private val wcc_base: SKSpriteNode = SKSpriteNode(Color.WHITE, Consts.SCREEN_SIZE)
    private val wcc_gr_bg_t: SKSpriteNode = SKSpriteNode(TexturesController.get("env_gradient_linear"))
    private val wcc_gr_bg_b: SKSpriteNode = SKSpriteNode(TexturesController.get("env_gradient_linear"))

    private val gr_fr_t: SKSpriteNode = SKSpriteNode(TexturesController.get("env_gradient_linear"))
    private val gr_fr_b: SKSpriteNode = SKSpriteNode(TexturesController.get("env_gradient_linear"))

    private val m1: Bg_Mountains = Bg_Mountains()
    private val m2: Bg_Mountains = Bg_Mountains()

    private val gr_m1_node: SKNode = SKNode()
    private val gr_m2_node: SKNode = SKNode()

    private val gr_m1: SKSpriteNode = SKSpriteNode(TexturesController.get("env_gradient_radial"))
    private val gr_m2: SKSpriteNode = SKSpriteNode(TexturesController.get("env_gradient_radial"))

    private val glare: Bg_Glare = Bg_Glare()
    val particles: Bg_Particles = Bg_Particles()

    fun prepare() {
        // The filter is set on the texture shared by every env_gradient_linear sprite, so all six
        // gradient bands sample it with Nearest filtering.
        var t: Texture = TexturesController.get("env_gradient_linear").textureRegion!!.texture
        t.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
        Bg.shadows_base.position.x = -Consts.SCREEN_WIDTH
        Bg.shadows_base.alpha = 0.0f
        addActor(Bg.shadows_base)

        addActor(cont_b)
        addActor(world_change_cover)
        base.position.y = Consts.SCREEN_CENTER_Y
        wcc_base.position.y = Consts.SCREEN_CENTER_Y
        addActor(base)
        base.isHidden = true
        world_change_cover.addActor(wcc_base)

        // With the anchor at the top edge, a top band placed at SCREEN_HEIGHT hangs down from the
        // screen top, and a bottom band rotated by pi about that anchor at y = 0 extends upward
        // from the bottom.
        gr_bg_t.anchorPoint.y = 1f
        gr_bg_b.anchorPoint.y = 1f
        wcc_gr_bg_t.anchorPoint.y = 1f
        wcc_gr_bg_b.anchorPoint.y = 1f
        gr_fr_t.anchorPoint.y = 1f
        gr_fr_b.anchorPoint.y = 1f

        // bottom gradients are the top ones turned upside down
        gr_bg_b.zRotation = MathUtils.PI.f
        wcc_gr_bg_b.zRotation = MathUtils.PI.f
        gr_fr_b.zRotation = MathUtils.PI.f


        gr_bg_t.position.y = Consts.SCREEN_HEIGHT
        gr_bg_b.position.y = 0.0f
        wcc_gr_bg_t.position.y = Consts.SCREEN_HEIGHT
        wcc_gr_bg_b.position.y = 0.0f
        gr_fr_t.position.y = Consts.SCREEN_HEIGHT
        gr_fr_b.position.y = 0.0f

        gr_bg_t.size.width = Consts.SCREEN_WIDTH * 1.5f
        gr_bg_b.size.width = Consts.SCREEN_WIDTH * 1.5f
        wcc_gr_bg_t.size.width = Consts.SCREEN_WIDTH * 1.5f
        wcc_gr_bg_b.size.width = Consts.SCREEN_WIDTH * 1.5f
        gr_fr_t.size.width = Consts.SCREEN_WIDTH * 1.5f
        gr_fr_b.size.width = Consts.SCREEN_WIDTH * 1.5f
        gr_bg_t.size.height = Consts.SCREEN_HEIGHT
        gr_bg_b.size.height = Consts.SCREEN_HEIGHT
        wcc_gr_bg_t.size.height = Consts.SCREEN_HEIGHT
        wcc_gr_bg_b.size.height = Consts.SCREEN_HEIGHT
        gr_fr_t.size.height = Consts.SCREEN_HEIGHT
        gr_fr_b.size.height = Consts.SCREEN_HEIGHT
        gr_bg_t.alpha = 0.0f
        gr_bg_b.alpha = 0.0f
        wcc_gr_bg_t.alpha = 0.0f
        wcc_gr_bg_b.alpha = 0.0f
        gr_fr_t.alpha = 0.0f
        gr_fr_b.alpha = 0.0f

        addActor(gr_bg_t)
        addActor(gr_bg_b)
        world_change_cover.addActor(wcc_gr_bg_t)
        world_change_cover.addActor(wcc_gr_bg_b)
        addActor(gr_fr_t)
        addActor(gr_fr_b)

        // The two mountain layers are prepared with 1 and 2; their P nodes are what
        // tweenColorsMountains recolors.
        m1.prepare(1)
        cont_b.addActor(m1)
        m2.prepare(2)
        cont_b.addActor(m2)

        gr_m1.alpha = 0.0f
        gr_m2.alpha = 0.0f

        gr_m1_node.addActor(gr_m1)
        gr_m2_node.addActor(gr_m2)
        cont_b.addActor(gr_m1_node)
        cont_b.addActor(gr_m2_node)

        glare.prepare()
        cont_b.addActor(glare)

        particles.prepare()
        addActor(particles)

        // Draw order from back to front: base, background bands, glow 1, mountains 1, glow 2,
        // mountains 2, particles, the cover's base and bands, then the front bands at 250; the
        // whole node sits at -100.
        zPosition = -100f
        base.zPosition = 0f

        gr_bg_t.zPosition = 50f
        gr_bg_b.zPosition = 50.1f
        gr_m1.zPosition = 51f
        m1.zPosition = 52f
        gr_m2.zPosition = 53f
        m2.zPosition = 54f
        particles.zPosition = 54.5f
        wcc_base.zPosition = 65f
        wcc_gr_bg_t.zPosition = 66f
        wcc_gr_bg_b.zPosition = 66.5f
        gr_fr_t.zPosition = 250f
        gr_fr_b.zPosition = 250f

        // Bg.set starts null, so any non-null Visual.set counts as a change here and the palette
        // is applied instantly.
        update(true)
    }

    /**
     * Advances one step per call; instant makes a palette change apply without tweens.
     */
    fun update(instant: Boolean = false) {
        if (Bg.world == Vars.world) {
            // fade the cover out once the new world is shown
            if (world_change_cover.alpha > 0f) {
                // Fades by 0.025 per call, so a fully raised cover clears in 40 calls.
                world_change_cover.alpha = Math.max(0f, world_change_cover.alpha - 0.025f)
                if (world_change_cover.alpha <= 0f) {
                }
            }
            // Eases the container back toward y = 0 by 10 percent per call; an offset of -0.1
            // screen heights shrinks to about a tenth of that after 22 calls.
            cont_b.position.y *= 0.9f
        } else {
            // cover the screen before switching to the new world
            world_change_cover.alpha += 0.1f
            // Rising 0.1 per call from a clear cover, the alpha passes 0.99 on the tenth call;
            // only then is the new world recorded and the mountains regenerated and recolored
            // instantly while fully hidden.
            if (world_change_cover.alpha > 0.99f) {
                Bg.world = Vars.world
                world_change_cover.alpha = 1.0f

                m1.generateP()
                m2.generateP()
                tweenColorsMountains(true, Visual.set)
            }

            // Slides the container down one percent of the screen height per call while switching,
            // so ten calls leave it at -0.1 screen heights before the ease back.
            cont_b.position.y -= Consts.SCREEN_HEIGHT * 0.01f
        }
        // Runs only when Visual.set differs from the last applied set, feeding its colors and
        // gradients to both the live sprites and the cover copies so the cover matches the scene
        // it fades into.
        if (Bg.set != Visual.set) {
            Bg.set = Visual.set
            Visual.tweenSpriteNodeColor(Bg.shadows_base, Bg.set!!.enemy_color, instant)
            Visual.tweenSpriteNodeAlpha(Bg.shadows_base, Bg.set!!.shadow_alpha, instant)
            Visual.tweenSpriteNodeColor(base, Bg.set!!.base_color, instant)
            Visual.tweenSpriteNodeColor(wcc_base, Bg.set!!.base_color, instant)
            Visual.tweenSpriteNodeGradientL(gr_bg_t, Bg.set!!.gr_bg_t, instant)
            Visual.tweenSpriteNodeGradientL(gr_bg_b, Bg.set!!.gr_bg_b, instant)
            Visual.tweenSpriteNodeGradientL(wcc_gr_bg_t, Bg.set!!.gr_bg_t, instant)
            Visual.tweenSpriteNodeGradientL(wcc_gr_bg_b, Bg.set!!.gr_bg_b, instant)
            Visual.tweenSpriteNodeGradientL(gr_fr_t, Bg.set!!.gr_fr_t, instant)
            Visual.tweenSpriteNodeGradientL(gr_fr_b, Bg.set!!.gr_fr_b, instant)
            tweenColorsMountains(instant, Bg.set!!)
            Visual.tweenSpriteNodeGradientR(gr_m1, Bg.set!!.gr_m1, instant)
            Visual.tweenSpriteNodeGradientR(gr_m2, Bg.set!!.gr_m2, instant)
            glare.setChanged(instant)
            particles.setChanged(instant)
            if (logginLevel >= 2) {
                println("BG.UPDATE = $instant")
            }
        }
        m1.update()
        m2.update()
        glare.update()
        particles.update()

        if (Vars.inGame) {
            Bg.obj_speed_x = 0.0f
            Bg.obj_speed_y = 0.0f
        } else {
            Bg.obj_speed_x *= 0.87f
            Bg.obj_speed_y *= 0.87f
        }

        checkAnims()
    }

    /**
     * Recolors every node in each layer's P collection with that layer's color; update() calls it
     * with instant set after regeneration, since the cover hides the change.
     */
    fun tweenColorsMountains(instant: Boolean, set: VisualSet) {
        for (n in m1.P) {
            Visual.tweenSpriteNodeColor(n, set.m1_color, instant)
        }
        for (n in m2.P) {
            Visual.tweenSpriteNodeColor(n, set.m2_color, instant)
        }
    }

    /**
     * Phases of the glow animation; they only grow, by 0.007 and 0.005 per call.
     */
    private var anim_counter_gr_m1: Float = 0f
    private var anim_counter_gr_m2: Float = 0f

    /**
     * Called at the end of each update(). Glow heights pulse between 1.0 and 1.1, widths between
     * 1.0 and 1.6, and glow node alpha between 0.4 and 1.0; at phase 0 the glows sit at scale 1
     * and alpha 0.7. The extra factors on the phases give each wave its own period.
     */
    fun checkAnims() {
        anim_counter_gr_m1 += 0.007f
        anim_counter_gr_m2 += 0.005f

        gr_m1.yScale = 1.05f - MathUtils.cos(anim_counter_gr_m1) * 0.05f
        gr_m1.xScale = 1.3f - MathUtils.cos(anim_counter_gr_m1 * 0.768512f) * 0.3f

        gr_m2.yScale = 1.05f - MathUtils.cos(anim_counter_gr_m2) * 0.05f
        gr_m2.xScale = 1.3f - MathUtils.cos(anim_counter_gr_m2 * 0.833547f) * 0.3f

        gr_m1_node.alpha = MathUtils.sin(anim_counter_gr_m1 * 0.6354487f) * 0.3f + 0.7f
        gr_m2_node.alpha = MathUtils.sin(anim_counter_gr_m2 * 0.9211846f) * 0.3f + 0.7f
    }

}

/*
 * Shows a short animated quest-complete badge in the game GUI and pays its crystal reward.
 * questComplete attaches the node to Index.gui if it is not attached, restarts the animation,
 * settles any reward still pending from an earlier run and stores the new amount. update then
 * advances one step per call, wobbling the badge and fading in its glow. After show_life steps it
 * pays through releaseReward and detaches itself, with reward_got making sure each reward is paid
 * once.
 */
package Code

import Code.Consts.Companion.SCREEN_PADDING_BOTTOM
import Code.Consts.Companion.SCREEN_SAFE_AREA_HEIGHT
import Code.Consts.Companion.SIZED_FLOAT
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils
import kotlin.math.min

class Gui_CounterQuestComplete : SKNode() {
    private var reward = 0
    private var reward_got = false
    private var show_counter = 0f
    private val main_shift = SIZED_FLOAT(3f)
    private val show_life = 40f
    private val glow_alpha_speed = 0.025f
    private val main = SKNode()
    private val imgG = SKSpriteNode(TexturesController.get("bonus_upgrade_glow"))
    private val imgN = SKSpriteNode(TexturesController.get("bonus_upgrade"))

    fun prepare() {
        imgN.size.width = SIZED_FLOAT(140f)
        imgN.size.height = imgN.size.width
        imgG.size = imgN.size
        main.addActor(imgG)
        main.addActor(imgN)
        addActor(main)
        position.y = SCREEN_SAFE_AREA_HEIGHT - SIZED_FLOAT(93f, true, useSafeArea = true) + SCREEN_PADDING_BOTTOM
    }

    fun questComplete() {
        if (logginLevel >= 2) println("QUEST COMPLETE")
        val upgrade = BonusesController.getProgressUpgrade()
        if (upgrade == null || upgrade.reward <= 0) return
        // restart animation
        if (parent == null) Index.gui.addActor(this)
        imgG.alpha = 0f
        show_counter = 0f
        // release reward
        releaseReward()
        // This runs after releaseReward, so a reward left unpaid by a badge that is still
        // animating is paid before it is overwritten.
        reward_got = false
        reward = upgrade.reward
        Index.gui.inGameText.showText(Locals.getText("COMMON_questComplete"))
        AudioController.playSound("task_complete")
    }

    fun releaseReward() {
        if (reward_got) return
        Index.gui.throwCoins(reward, position.x, position.y, false, false, 1f, 0.7f, true, false)
        statistic.addCrystals("quest", "ingame", reward)
        reward_got = true
        reward = 0
    }

    fun update() {
        if (parent == null) return
        if (Index.gui.atPopup()) return
        // animation
        show_counter++
        main.position.x = main_shift * MathUtils.sin(show_counter * 0.5f)
        main.position.y = main_shift * MathUtils.sin(show_counter * 0.314159f)
        main.alpha = min(1.f, main.alpha + 0.05f)
        // The glow starts after 20 steps and gains 0.025 per step. Removal comes after step 40, so
        // the glow gets 21 steps and ends at about 0.525 alpha.
        if (show_counter > show_life * 0.5f) imgG.alpha = min(1.f, imgG.alpha + glow_alpha_speed)
        // release reward & destroy
        if (show_counter > show_life) {
            releaseReward()
            if (parent != null) parent?.removeActor(this)
        }
    }
}

/*
 * Plays a short burst of shield icons at the shield bonus counter when the shield count changes.
 * prepare creates one sprite per unit of count's magnitude and fans them along an arc, then
 * attaches the node to Index.gui at Gui_CounterBonus_Shield.pos and calls super.prepare(). For a
 * gain, each shield fades and grows in at its arc point, then flies to the node's centre. For a
 * loss, each shield fades out while drifting out to its arc point and shrinking. On either path
 * close() is triggered only from the first shield's final action, so the node closes once.
 */
package Code

import AllaRio.SKAlphaAction
import RenneNor.SKSpriteNode
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction

class Gui_BonusUpgrade_ShieldsChanged : UpdateNode() {
    fun prepare(count:Int){
        val abs = Math.abs(count)
        val positive = count > 0
        var dist = dist_base

        // The step between shields is a quarter turn for one or two shields, otherwise min(PI/4,
        // (PI/2)/(abs-1)); for example abs 3 gives PI/4 and abs 5 gives PI/8.
        var spread_arc =  (MathUtils.PI*0.5f).f
        if (abs>2) {
            spread_arc = Math.min((MathUtils.PI*0.5f).f*0.5f, spread_arc / (abs.f-1))
        }

        if (abs>0) {
            for (i in 0..abs-1) {
                val n = SKSpriteNode(TexturesController.get("gui_bonus_shield"))
                n.size.width = Consts.SIZE_64.width
                n.size.height = Consts.SIZE_64.height
                // With five or more shields, each shield gets its own distance: dist_base times
                // 0.5 plus a fresh Mate.random() value.
                if (abs>=5) dist = dist_base * (0.5f + Mate.random())

                // Angles start at PI, which puts the first shield straight below the centre (x 0,
                // y -dist), and step toward the right; with a PI/2 step the second shield lands at
                // x dist, y 0.
                val angle = MathUtils.PI.f - i.f*spread_arc

                val x = dist * MathUtils.sin(angle)
                val y = dist * MathUtils.cos(angle)

                val isFirst = i==0

                if (positive) {
                    n.alpha = 0f
                    n.setScale(0.7f)
                    n.position.x = x
                    n.position.y = y

                    val a1 = SKAlphaAction()
                    a1.alpha = 1f
                    a1.duration = 0.1f
                    n.run(a1)

                    val a2 = ScaleToAction()
                    a2.setScale(1f)
                    a2.duration = 0.1f
                    n.run(a2){
                        val a3 = SKAlphaAction()
                        a3.alpha = 1f
                        a3.duration = 0.2f
                        n.run(a3)

                        // Fly back to the center, then close once via the first shield
                        val a4 = MoveToAction()
                        val zero = CGPoint.zero
                        a4.setPosition(zero.x,zero.y)
                        a4.duration = 0.3f
                        n.run(a4) { if (isFirst) close() }
                    }
                }
                else {

                    val a1 = SKAlphaAction()
                    a1.alpha = 0f
                    a1.duration = 0.3f
                    // The first shield's fade alone calls close(), so the node closes once after
                    // 0.3 s however many shields there are.
                    n.run(a1) { if (isFirst) close() }

                    val a2 = MoveToAction()
                    a2.setPosition(x,y)
                    a2.duration = 0.3f
                    n.run(a2)

                    val a3 = ScaleToAction()
                    a3.setScale(0.7f)
                    a3.duration = 0.3f
                    n.run(a3)
                }

                addActor(n)
            }
        }

        position.x = Gui_CounterBonus_Shield.pos.x
        position.y = Gui_CounterBonus_Shield.pos.y
        Index.gui.addActor(this)

        super.prepare()
    }
    override fun update() {
    }

    companion object {
        private val dist_base = Consts.SIZED_FLOAT(100f)
    }
}

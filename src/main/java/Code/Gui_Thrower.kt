/*
 * Throws bonus icons from a node in the game scene to their counter positions in the GUI, and
 * steps every live thrown object once per frame. Each Gui_ThrowerObject attaches itself to cont
 * and adds itself to the shared OBJ list when it is built. prepare must therefore run before any
 * throw so that objects land under this node. dropBonus_ToCounter builds one object per known
 * bonus type, converts the source node's position into cont space and aims the object at the
 * counter, whose close callback grants the bonus.
 */
package Code

import RenneNor.SKNode

import com.badlogic.gdx.math.MathUtils

class Gui_Thrower : SKNode() {
    fun prepare() {
        // Until this runs, cont is a detached placeholder node, and objects built earlier attach
        // to that placeholder.
        cont = this
    }
    fun update() {
        // размер списка проверяется на каждом шаге: объекты могут закрыться и удалить себя
        var i = 0
        while (i < OBJ.size) {
            val obj = OBJ[i]
            obj.update()
            // close removes an object from OBJ, which shifts the next object into slot i, so i
            // advances only if the same object is still there. Example: with [A,B], if A closes, B
            // becomes OBJ[0] and i stays 0.
            if (i < OBJ.size && OBJ[i] === obj) i++
        }
    }
    
    companion object {
        var cont = SKNode()
            private set
        val OBJ = mutableListOf<Gui_ThrowerObject>()
        
        fun dropBonus_ToCounter(type: String, around: SKNode?) {
            // Nothing is thrown outside play or while the pet is failing, and an unknown type
            // returns before any object is built.
            if (Vars.inGame && !Pet.onFail) {
                val obj: Gui_ThrowerObject
                val destPos: CGPoint
                when (type) {
                    "slow-mo" -> {
                        obj = Gui_ThrowerObject(Consts.SIZE_96.width * 0.75f, texture = "gui_bonus_ene_speed")
                        // Runs only through close; when the object fades out instead, update
                        // clears the callback first, so no bonus is granted.
                        obj.callOnClose = {
                            BonusesController.gotTimeEneSpeed()
                            Index.gui.counterBonusEneSpeed.setAlpha(1f)
                        }
                        destPos = Gui_CounterBonus_EneSpeed.pos
                    }
                    "shield" -> {
                        obj = Gui_ThrowerObject(Consts.SIZE_96.width * 0.75f, texture = "gui_bonus_shield")
                        obj.callOnClose = {
                            BonusesController.gotShield()
                            Index.gui.counterBonusShield.mainA.setAlpha(1f)
                        }
                        destPos = Gui_CounterBonus_Shield.pos
                    }
                    "speed" -> {
                        obj = Gui_ThrowerObject(Consts.SIZE_96.width * 0.75f, texture = "gui_bonus_pet_speed")
                        obj.callOnClose = {
                            BonusesController.gotTimePetSpeed()
                            Index.gui.counterBonusPetSpeed.setAlpha(1f)
                        }
                        destPos = Gui_CounterBonus_PetSpeed.pos
                    }
                    else -> return
                }
        
                // Shared scratch point, reset so that the walk starts from around's own origin.
                CGPoint.tmp.setZero()
                CGPoint.tmp.also {
                    cont.also { contNode ->
        
                        // перевод позиции из around-контейнера (через сцену) в cont
                        generateSequence(around) { it.parentNode }.forEach { curr ->
                            curr.apply {
                                // отталкиваемся от текущего уровня и собираем в него точку
                                val a = -rotation
                                val sx = scaleX
                                val sy = scaleY
                                val x = position.x
                                val y = position.y
                
                                // Walking from around up to the root, each node maps the point
                                // into its parent's space by scale, then rotation, then its
                                // position. Example: around at (10,5) gives (10,5), and a parent
                                // at (100,0) with scale 2 turns that into (120,10).
                                if (a == 0f) {
                                    if (sx == 1f && sy == 1f) {
                                        it.x += x
                                        it.y += y
                                    } else {
                                        it.x = it.x * sx + x
                                        it.y = it.y * sy + y
                                    }
                                } else {
                                    // With a = -rotation this is a counterclockwise rotation by
                                    // rotation, taken in radians as MathUtils expects.
                                    val cos = MathUtils.cos(a)
                                    val sin = MathUtils.sin(a)
                                    val tx = it.x * sx
                                    val ty = it.y * sy
                                    it.x = tx * cos + ty * sin + x
                                    it.y = tx * -sin + ty * cos + y
                                }
                            }
                        }
                        // The walk ends in scene space, and the object is a child of cont, so the
                        // point is converted into cont's space. A null around yields the scene
                        // origin.
                        contNode.sceneToLocal(it)
        
                    }
        
                }.also {
                    obj.place(it.x, it.y)
                    // Grows to 1.5 times its size on arrival, takes 0.8 s per SCENE_HEIGHT of
                    // distance and starts with no delay.
                    obj.aim_to_static(destPos, 1.5f, 0.8, 0)
                    obj.activate_particles(particles_drop_radius = Consts.SIZED_FLOAT(20f), particles_intensity = 3)
                }
        
            }
        }
        
        fun onFailStart() {
            // Only sets flags; each flagged object then fades out in its own update rather than
            // flying on.
            for (obj in OBJ) if (obj.hide_on_game_stop) obj.need_hide = true
        }
    }
}

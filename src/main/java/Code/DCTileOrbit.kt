package Code

import com.badlogic.gdx.math.MathUtils

/**
* Orbit data for tile creation: radius, rotation, enemy sizes and effect  */
class DCTileOrbit() {

    var n                   : Int = 0
    var id                  : Int = 0

    var radius              : Float = Consts.ENEMY_ORBIT[0]
    var symmetry            : Float    = 1f
    var rotation_speed      : Float   = 1f

    /* the probability (from 0 to one) that the enemy wont take place on tile, 0 by DEFAULT  */
    var enemy_lost_chance   : Float   = 0.0f
    private var enemy_min_size:Int = 1
    var enemy_max_size:Int    = 1
    val enemy_size:  MutableList<Int>       = mutableListOf<Int>()

    var single_enemy        : Boolean  = false
    var min_empty_step      : Float    = MathUtils.PI.f / 3.0f
    var empty_chance_acc    : Float = 0f

    var effect: DCTileOrbit_Effect? = null


    fun random(): Float {
        return PseudoRandom.getFloatRand()
    }

    /** random size from [enemy_size] */
    fun get_random_size(): Int {
        // A single size returns without a draw, so no random number is used up.
        if (enemy_size.size == 1) return enemy_size[0]

        // enemy_size must not be empty, and the index stays in range only while random() is below
        // 1.
        return enemy_size [
            MathUtils.floor ( random() *  enemy_size.size.f).i
        ]
    }




}

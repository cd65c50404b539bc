/*
 * Holds the bonus chances for one level and tile and picks one bonus per tile through a weighted
 * roll. getLCTileBonus first gives an unvisited present tile a fixed coin amount. It then maps a
 * random number onto cumulative chance thresholds. coinBonus builds a coin bonus from the coin
 * range alone.
 */
package Code

import com.badlogic.gdx.math.MathUtils

class BonusSet(
    val level: Int,
    val tile: Int,
    val push: Boolean = false,
    var chance_coin: Float = 0f,
    var chance_pepper: Float = 0f,
    var chance_speed: Float = 0f,
    var chance_shield: Float = 0f,
    var chance_slowmo: Float = 0f,
    value_coin: Float2? = null,
    show_hide: Int2? = null

) {
    // A null argument takes the default: coins 1..1, shown from the start.
    var value_coin: Float2 = value_coin ?: Float2(1f, 1f)
    val show_hide = Int2(show_hide ?: Int2(1000000, 0))
    /**
     * The sum is computed once at construction, so later changes to the var chance fields don't
     * change it.
     */
    private val chances_sum = chance_coin + chance_pepper + chance_speed + chance_shield + chance_slowmo;

    fun getLCTileBonus(tile: LCTile): LCTileBonus? {

        // always show present
        if (!tile.self_was_visited_before &&
            Consts.COINS_PRESENT_POSITION.get(Vars.world)?.get(tile.myLevel) == tile.myN
        ) {
            return LCTileBonus("coin", 1f, Consts.COINS_PRESENT_AMOUNT, Int2(1000000, 0))
        }


        if (chances_sum <= 0f)
            return null
        // The roll falls in [0, sum) and is checked against running totals. With coin 1 and pepper
        // 1, rand < 1 gives a coin and rand < 2 gives pepper.
        val rand = Mate.random() * chances_sum
        // push fixes time at 1; otherwise time is random.
        val time = if (push) 1f else Mate.random()
        // ---------------------------------
        var counter = 0f
        counter += chance_coin
        if (rand < counter) {
            var value = value_coin._0
            if (value_coin._0 != value_coin._1) {
                // A range of 2..4 gives 2 + r·3, so the whole part is 2, 3 or 4.
                value += Mate.random() * (value_coin._1 + 1f - value_coin._0)
            }
            // An amount equal to the present amount is withheld on revisited tiles. Other amounts
            // drop to 20% on revisit, are scaled by COINS_TILE_F and floored, and are then raised
            // to at least 1.
            if (value.i == Consts.COINS_PRESENT_AMOUNT) {
                if (tile.self_was_visited_before)
                    return null
            } else {
                if (tile.self_was_visited_before)
                    value *= 0.2f
                value = MathUtils.floor(value * Consts.COINS_TILE_F).toFloat()
            }
            val icreate = Math.max(1, value.i)
            return LCTileBonus("coin", time, icreate, Int2(show_hide))
        }
        // ---------------------------------
        counter += chance_pepper
        if (rand < counter) return LCTileBonus("pepper", time, 1, Int2(show_hide))
        // ---------------------------------
        counter += chance_speed
        if (rand < counter) return LCTileBonus("speed", time, 1, Int2(show_hide))
        // ---------------------------------
        counter += chance_shield
        if (rand < counter) return LCTileBonus("shield", time, 1, Int2(show_hide))
        // ---------------------------------
        counter += chance_slowmo * 0.5f
        if (rand < counter) return LCTileBonus("slow-mo", time, 1, Int2(show_hide))

        return null
    }
    /**
     * Rolls a coin amount from the range only, with no present check, revisit cut or COINS_TILE_F
     * scaling. It uses a random time and passes show_hide as is.
     */
    val coinBonus: LCTileBonus get() {
        var value = value_coin._0
        if (value_coin._0 != value_coin._1) {
            value += Mate.random() * (value_coin._1 + 1f - value_coin._0)
        }
        val time = Mate.random()
        val icreate = Math.max(1, value.i)
        return LCTileBonus("coin", time, icreate, show_hide)
    }
    override fun toString(): String {
        return "BonusSet :: level = $level, tile = $tile :: push = $push :: chance_coin = $chance_coin, chance_pepper = $chance_pepper, chance_speed = $chance_speed, chance_shield = $chance_shield, chance_slowmo = $chance_slowmo :: value_coin = $value_coin :: show_hide = $show_hide"
    }

}

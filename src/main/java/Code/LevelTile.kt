/*
 * Mutable level/tile pair with one shared instance that zeroTemp resets and returns, so every
 * caller gets the same object.
 */
package Code

data class LevelTile(
    var level: Int,
    var tile: Int,
) {
    fun setZero() = this.also {
        level = 0
        tile = 0
    }

    companion object {
        val temp = LevelTile(0, 0)

        fun zeroTemp() = temp.setZero()
    }
}

/*
 * Holds fixed per-enemy values tied to a DCTileOrbit; close does nothing.
 */
package Code

/**
 * 瓦片世界里的轨道敌人运行时数据。
 */
class LCTileOrbitEnemy(
    val n: Float,
    val angle: Float,
    val size: Float,
    val rand: Float,
    val orbit: DCTileOrbit,
) {
    fun close() = Unit
}

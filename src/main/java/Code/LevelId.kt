/*
 * Mutable data class pairing a level and an id, compared by value.
 */
package Code

data class LevelId(
    var level: Int,
    var id: Int
)

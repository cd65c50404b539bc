/*
 * Mutable data class with Ints l and t and a nullable skins string.
 */
package Code

data class LTS(
    var l: Int,
    var t: Int,
    var skins: String?,
)

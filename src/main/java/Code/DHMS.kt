/*
 * Mutable data holder of four integer fields, each defaulting to zero.
 */
package Code

data class DHMS(
        var d:Int = 0,
        var h:Int = 0,
        var m:Int = 0,
        var s:Int = 0,
)

/*
 * Stores one mountain sprite's placement and look, passing x and y through Consts.SIZED_FLOAT and
 * folding strength into both scale factors.
 */
package Code

class VisualMountain(texture:String = "0", x:Float, y:Float,
                     anchor_x: Float = 0.5f, anchor_y: Float = 1f, opacity: Float = 1f,
                     direction:Float = 1f, scale_y:Float = 1f, strength:Float = 1f) {
    var name:String = texture
    var x:Float = Consts.SIZED_FLOAT(x)
    var y:Float = Consts.SIZED_FLOAT(y)
    /**
     * Anchors and opacity are kept as given, unsized.
     */
    var anchor_x: Float = anchor_x
    var anchor_y: Float = anchor_y
    var opacity: Float = opacity
    /**
     * The uniform strength multiplies both axes, so direction 2 with strength 0.5 gives 1.
     */
    var scale_x:Float = direction * strength
    var scale_y:Float = scale_y * strength
}

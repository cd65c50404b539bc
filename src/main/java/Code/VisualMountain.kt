package Code

class VisualMountain(name:String = "0", x:Float, y:Float,
                     anchor_x: Float = 0.5f, anchor_y: Float = 1f,
                     scale_x:Float = 1f, scale_y:Float = 1f, scale:Float = 1f) {
    var name:String = name
    var x:Float = Consts.SIZED_FLOAT(x)
    var y:Float = Consts.SIZED_FLOAT(y)
    var anchor_x: Float = anchor_x
    var anchor_y: Float = anchor_y
    /**
     * The uniform scale multiplies both axes, so scale_x 2 with scale 0.5 gives 1.
     */
    var scale_x:Float = scale_x * scale
    var scale_y:Float = scale_y * scale
}

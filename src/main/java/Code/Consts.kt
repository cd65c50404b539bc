package Code

/**
 * Holds 0f until something assigns it.
 */
var SCENE_HEIGHT_G:Float = 0f

/*
 * Plain data for one atlas frame. The mesh arrays stay null when the frame lacks triangle, vertex
 * or UV data.
 */
package Code

import com.badlogic.gdx.math.Rectangle

class PolygonalAtlasRegion {
    lateinit var name: String
    var spriteOffsetX = 0
    var spriteOffsetY = 0
    var packedSizeX = 0
    var packedSizeY = 0
    var sourceSizeX = 0
    var sourceSizeY = 0
    lateinit var regionRect: Rectangle
    var isRotated = false

    var indices: ShortArray? = null
    var positions: FloatArray? = null
    var uvs: FloatArray? = null
}

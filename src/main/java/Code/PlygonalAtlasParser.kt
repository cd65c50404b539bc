/*
 * Turns a plist atlas file into a PolygonalAtlas. parse reads the root dict and takes the texture
 * file and size from its metadata, then builds one region per frames entry. Each region gets
 * offsets, sizes and a texture rectangle. It also gets mesh data when triangles, vertices and UVs
 * are all present; the UVs are divided by the texture size and the vertex Y values are flipped
 * against the source height. Every call shares the same XmlReader.
 */
package Code

import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.utils.XmlReader

class PlygonalAtlasParser {

    companion object {
        private val reader = XmlReader()

        fun parse(atlasFile: FileHandle): PolygonalAtlas? {
            val xml = reader.parse(atlasFile).getChildByName("dict")!!
            val element = PlistElement(xml, "")
            val metadata = element.get("metadata")!!

            val sourceFilePath = metadata.get("textureFileName")?.getStringValue() ?: ""
            // The texture file name is resolved next to the atlas file.
            val texturePackFile = atlasFile.sibling(sourceFilePath)

            val textureSize = metadata.get("size")?.parseIntPair() ?: Pair(0, 0)

            val frames = element.get("frames")
            // Without a frames entry no atlas is built.
            if (frames == null) return null

            return PolygonalAtlas(atlasFile.nameWithoutExtension(), parseFrames(frames, textureSize), texturePackFile)
        }

        private fun parseFrames(frames: PlistElement, textureSize: Pair<Int, Int>): Array<PolygonalAtlasRegion> {
            return frames.getChildren().map { parseFrame(it, textureSize) }.toTypedArray()
        }

        private fun parseFrame(frame: PlistElement, textureSize: Pair<Int, Int>): PolygonalAtlasRegion {
            val result = PolygonalAtlasRegion()

            // Only the part after the first slash of the key becomes the name, so "sprites/coin"
            // gives "coin".
            result.name = frame.myKey.split('/')[1]

            val spriteOffset = frame.get("spriteOffset")!!.parseIntPair()
            result.spriteOffsetX = spriteOffset.first
            result.spriteOffsetY = spriteOffset.second

            val spriteSize = frame.get("spriteSize")!!.parseIntPair()
            result.packedSizeX = spriteSize.first
            result.packedSizeY = spriteSize.second

            val spriteSourceSize = frame.get("spriteSourceSize")!!.parseIntPair()
            result.sourceSizeX = spriteSourceSize.first
            result.sourceSizeY = spriteSourceSize.second

            val regionRect = frame.get("textureRect")!!.parseIntDoublePair()
            // Rectangle takes x, y, width and height, so "{{2,4},{30,40}}" becomes a 30 by 40
            // rectangle at (2,4).
            result.regionRect = Rectangle(regionRect.first.first.toFloat(), regionRect.first.second.toFloat(), regionRect.second.first.toFloat(), regionRect.second.second.toFloat())

            if (frame.get("textureRotated") != null) {
                result.isRotated = frame.get("textureRotated")!!.getBoolValue()
            }

            val triangles = frame.get("triangles")
            val vertices = frame.get("vertices")
            val verticesUV = frame.get("verticesUV")

            // Mesh data is kept only when all three lists exist; otherwise all three fields are
            // null.
            if (triangles != null && vertices != null && verticesUV != null) {
                result.indices = triangles.parseIntArray().map{it.toShort()}.toShortArray()
                result.positions = vertices.parseIntArray().map{it.toFloat()}.toFloatArray()
                result.uvs = verticesUV.parseIntArray().map{it.toFloat()}.toFloatArray()
                normalizeUV(result, textureSize)
                flipY(result)
            } else {
                result.indices = null
                result.positions = null
                result.uvs = null
            }

            return result
        }

        private fun flipY(region: PolygonalAtlasRegion) {
            if (region.positions == null) return
            for (i in region.positions!!.indices) {
                if (i % 2 == 1) {
                    // Odd indices hold y. With sourceSizeY 100, a y of 30 becomes 70.
                    region.positions!![i] = region.sourceSizeY - region.positions!![i]
                }
            }
            region.spriteOffsetY = region.sourceSizeY - region.spriteOffsetY
        }

        private fun normalizeUV(region: PolygonalAtlasRegion, textureSize: Pair<Int, Int>) {
            // Even indices are u and are divided by the texture width; odd ones are divided by the
            // height. A u of 512 on a 1024-wide texture gives 0.5.
            for (i in region.uvs!!.indices) {
                if (i % 2 == 0) {
                    region.uvs!![i] /= textureSize.first
                } else {
                    region.uvs!![i] /= textureSize.second
                }
            }
        }
    }
}

/*
 * Holds a parsed atlas's name, its regions and its texture file.
 */
package Code

import com.badlogic.gdx.files.FileHandle

class PolygonalAtlas(var name: String, val regions: Array<PolygonalAtlasRegion>, val textureFile: FileHandle) {
}

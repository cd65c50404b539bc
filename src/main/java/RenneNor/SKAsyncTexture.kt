/*
 * Texture whose region is resolved from an AssetManager on first read, cutting the atlas rectangle
 * out of the loaded texture and caching it.
 */
package RenneNor

import Code.PolygonalAtlasRegion
import Code.printError

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion

class SKAsyncTexture(region: PolygonalAtlasRegion, private val assetManager: AssetManager, private val fileName: String): SKTexture(region) {
    private val region: PolygonalAtlasRegion = region
    private var loadedRegion: TextureRegion? = null

    /**
     * A region set here skips lazy loading.
     * Built lazily on first read; if the asset is still loading, the read blocks until it finishes.
     */
    override var textureRegion: TextureRegion?
        set(textureRegion) {
        this.loadedRegion = textureRegion
    }
        get() {
        if(loadedRegion == null) {
            if(!assetManager.isLoaded(fileName)) {
                println("Waiting for asset: $fileName")
                assetManager.finishLoadingAsset<Any>(fileName)
            }

            // Checked again because forced loading can still fail; null is then returned, and the
            // error is printed again on every later read.
            if(assetManager.isLoaded(fileName)) {
                val texture = assetManager.get<Texture>(fileName)
                // Rect floats are truncated to ints, so fractional atlas coordinates round toward
                // zero.
                loadedRegion = TextureRegion(texture, region.regionRect.x.toInt(), region.regionRect.y.toInt(), region.regionRect.width.toInt(), region.regionRect.height.toInt(), )
            } else printError("Cannot load texture: $fileName")

        }
        return loadedRegion
    }
}

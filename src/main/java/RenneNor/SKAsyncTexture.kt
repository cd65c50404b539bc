package RenneNor

import Code.PolygonalAtlasRegion
import Code.printError

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion

class SKAsyncTexture(region: PolygonalAtlasRegion, private val assetManager: AssetManager, private val fileName: String): SKTexture(region) {
    private val region: PolygonalAtlasRegion = region
    private var textureRegion: TextureRegion? = null

    /**
     * A region set here skips lazy loading.
     */
    override fun setTextureRegion(textureRegion: TextureRegion?) {
        this.textureRegion = textureRegion
    }

    override fun getTextureRegion(): TextureRegion? {
        // Built lazily on first access; if the asset is still loading, this call blocks until it
        // finishes.
        if(textureRegion == null) {
            if(!assetManager.isLoaded(fileName)) {
                println("Waiting for asset: $fileName")
                assetManager.finishLoadingAsset<Any>(fileName)
            }

            // Loading can still fail; then null is returned and the next call tries again.
            if(assetManager.isLoaded(fileName)) {
                val texture = assetManager.get<Texture>(fileName)
                textureRegion = TextureRegion(texture, region.regionRect.x.toInt(), region.regionRect.y.toInt(), region.regionRect.width.toInt(), region.regionRect.height.toInt(), )
            } else printError("Cannot load texture: $fileName")

        }
        return textureRegion
    }
}

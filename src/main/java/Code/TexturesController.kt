/*
 * Registers textures by name in a shared map and serves lookups from it. prepare picks HD or SD
 * quality and a scale factor from Consts, caches a few single-file textures, parses each matching
 * .plist atlas in Image and queues its texture file on the shared AssetManager, then indexes loose
 * PNGs in the quality's dynamic folder. Lookups check the map first and fall back to loading an
 * indexed dynamic PNG, which stays in the map until freeDynamic removes it. prepare must run
 * before any lookup, since the map, paths and size factor are filled there.
 */
package Code

import RenneNor.SKAsyncTexture
import RenneNor.SKSpriteNode
import RenneNor.SKTexture

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.TextureLoader
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture

import java.io.FilenameFilter

class TexturesController {
    companion object {
        @JvmField
        var QUALITY = "HD"
        @JvmField
        var SCALE_F = 0.75f
        var qualityLowerCase = ""
        var wrongQualityLowerCase = ""
        val dynamicAtlasesNames = arrayOf<String>()
        var dynamicAtalses: MutableList<PolygonalAtlas> = arrayListOf()
            private set
        /**
         * Maps a PNG's name without extension to its internal path, for loading on first lookup.
         */
        var dynamicTexturesFiles: MutableMap<String, String> = LinkedHashMap()
            private set

        val assetManager = AssetManager()

        /**
         * Atlas regions, cached files and loaded dynamics all land here, and a later entry with
         * the same name replaces an earlier one.
         */
        @JvmField
        var T: MutableMap<String, SKTexture> = LinkedHashMap()

        /**
         * Returned by get when a name is found neither in T nor in the dynamic index.
         */
        @JvmField
        var zeroTexture: SKTexture = SKTexture.whiteTexture

        @JvmField
        var putInSpriteNodeSizeF: Float = 0f

        fun prepare() {
            if ( Consts.TEXTURES_IN_HD || Consts.OS_tvOS || Consts.PUSH_TEXTURES_IN_HD) {
                QUALITY = "HD"
                wrongQualityLowerCase = "sd"
                SCALE_F = 0.75f
            } else {
                QUALITY = "SD"
                wrongQualityLowerCase = "hd"
                SCALE_F = 1.5f
            }

            qualityLowerCase = QUALITY.lowercase()


            // For example, a scene height of 1376 in HD gives 1376 * 0.75 / 2064 = 0.5.
            putInSpriteNodeSizeF = Consts.SCENE_HEIGHT * SCALE_F / 2064.toFloat()

            if (logginLevel >= 2) println("#TEXTURES CONTROLLER STARTED IN $QUALITY :: SCALE_F = $SCALE_F")
            // Cached files enter T before the atlases, so an atlas region registered later under
            // the same name replaces them.
            prepareCache()

            findAllAtlases()
            findAllDynamics()
        }

        private fun findAllDynamics() {
            val path = "Image/${qualityLowerCase}_dynamic/"
            val dir = Gdx.files.internal(path)
            val dynamicFiles = dir.list(".png")

            for (file in dynamicFiles) {
                dynamicTexturesFiles[file.nameWithoutExtension()] = path + file.name()
            }
        }

        private fun findAllAtlases() {
            val assetsPath = "Image"

            // Keeps .plist files and drops ones tagged with the other quality, so in HD mode
            // "x_sd_y.plist" is skipped.
            val filter = FilenameFilter { _, name ->
                name.endsWith(".plist") && !name.contains("_${wrongQualityLowerCase}_")
            }
            val atlases = Gdx.files.internal(assetsPath).list(filter)
            if (atlases.size>1) {
                // sortBy is stable, so mountain and radial-gradient atlases move to the front and
                // the rest keep their order, which decides which region wins a name clash in T.
                atlases.sortBy {
                    if (it.name().contains("mountains") || it.name().contains("gradient_radial")) 0
                    else 1
                }
            }
            for (atlas in atlases) {
                pushPolygonalAtlas(atlas)
            }
        }

        fun prepareCache() {
            cacheFromFile("env_gradient_linear")
            cacheFromFile("popup_gradients")
            cacheFromFile("combo_dashfast_bg")
            cacheFromFile("avatar_p")
            cacheFromFile("avatar_f")
        }

        private fun pushPolygonalAtlas(handle: FileHandle) {
            // An atlas that fails to parse is skipped.
            val atlas = PlygonalAtlasParser.parse(handle) ?: return

            // With QUALITY "HD", a name such as "a_HD_ui.plist" becomes "ui.plist" here and "ui"
            // after the extension is cut; the prefix match ignores case.
            val prefix = "a_${QUALITY}_"
            if (atlas.name.startsWith(prefix, true)) {
                atlas.name = atlas.name.substring(prefix.length )
            }
            atlas.name = atlas.name.substring(0, atlas.name.lastIndexOf('.'))

            // Atlases matched as dynamic are kept aside and their texture is not queued.
            if (isDynamicAtlas(atlas)) dynamicAtalses.add(atlas)
            else loadTextureForAtlas(atlas)
        }

        private fun isDynamicAtlas(atlas: PolygonalAtlas): Boolean {
            for (name in dynamicAtlasesNames) {
                if (atlas.name.contains(name)) return true
            }
            return false
        }

        fun loadTextureForAtlas(atlas: PolygonalAtlas) {
            val param = TextureLoader.TextureParameter()
            param.magFilter = Texture.TextureFilter.Linear
            param.minFilter = Texture.TextureFilter.Linear
            param.wrapU = Texture.TextureWrap.ClampToEdge
            param.wrapV = Texture.TextureWrap.ClampToEdge

            // The texture is queued on the asset manager, and each region below is handed the
            // manager and the same path.
            assetManager.load(atlas.textureFile.path(), Texture::class.java, param)

            for(region in atlas.regions) {
                val texture = SKAsyncTexture(region, assetManager, atlas.textureFile.path())

                // A region named "HD_button" is registered as "button".
                if (texture.name.startsWith("${QUALITY}_", true)) {
                    texture.name = texture.name.substring(QUALITY.length+1)
                }
                T[texture.name] = texture
            }

        }

        /**
         * Never returns null; a missing name is logged and gets zeroTexture.
         */
        operator fun get(name: String): SKTexture {
            return internalGet(name) ?: run {
                printError("#TEXTURES CONTROLLER: TEXTURE NOT FOUND - $name")
                zeroTexture
            }
        }

        fun tryGet(name: String): SKTexture? {
            return internalGet(name)
        }

        /**
         * Returns an existing entry untouched; otherwise loads from file and stores the result
         * under name.
         */
        fun cacheFromFile(name: String, hq: Boolean = true, format: Pixmap.Format = Pixmap.Format.RGBA8888): SKTexture {
            val texture = T[name] ?: getFromFile(name, hq, format)
            T[name] = texture
            return texture
        }

        /**
         * With hq it tries "Image/HD_name.png", then "Image/flags/HD_name.png" when that file is
         * absent; without hq both branches use "Image/name.png".
         */
        fun getFromFile(name: String, hq: Boolean, format: Pixmap.Format): SKTexture {
            val handle =
                if (hq) {
                    Gdx.files.internal("Image/${QUALITY}_${name}.png")
                } else {
                    Gdx.files.internal("Image/${name}.png")
                }

            if (!handle.exists()) {
                val handle2 =
                    if (hq) {
                        Gdx.files.internal("Image/flags/${QUALITY}_${name}.png")
                    } else {
                        Gdx.files.internal("Image/${name}.png")
                    }

                    return SKTexture(handle2, format)
            }
            return SKTexture(handle, format)
        }

        /**
         * Any exception while loading from local storage yields null.
         */
        fun tryGetFromLocalFile(url: String): SKTexture? {
            return try {
                SKTexture(Gdx.files.local(url))
            } catch (e: Exception) {
                null
            }
        }

        /**
         * An explicit texture takes precedence over name. A 200-unit-wide texture with sizeF 1 and
         * a factor of 0.5 gives a node width of 100.
         */
        fun putInSpriteNode(node: SKSpriteNode, name: String = "", texture: SKTexture? = null, sizeF:Float = 1f, resize: Boolean = false, anchor: CGPoint? = null) {
            val sz = sizeF * putInSpriteNodeSizeF

            if (texture != null) node.texture = texture
            else node.texture = get(name)

            if (anchor != null) {
                node.anchorPoint.x = anchor.x
                node.anchorPoint.y = anchor.y
            }

            node.size.width = node.texture!!.size().width * sz
            node.size.height = node.texture!!.size().height * sz
            node.name = node.texture!!.name
        }

        /**
         * Only the map entry is dropped; a later lookup reloads the file if the name is in the
         * dynamic index.
         */
        fun freeDynamic(texture: SKTexture) {
            T.remove(texture.name)
        }

        private fun internalGet(name: String): SKTexture? {
            return T[name] ?: loadDynamic(name)
        }

        /**
         * Unindexed names return null; a load failure is printed and also returns null, while
         * success marks the texture dynamic and caches it in T.
         */
        private fun loadDynamic(name: String): SKTexture? {
            val path = dynamicTexturesFiles[name] ?: return null
            return try {
                val texture = SKTexture(Texture(Gdx.files.internal(path)), name)
                texture.textureRegion!!.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
                texture.setDynamic(true)
                T[name] = texture
                texture
            } catch (e: Exception) {
                printError(e)
                null
            }
        }
    }
}

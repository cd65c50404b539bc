/*
 * Downloads a profile picture over HTTP, frames it inside a border image and writes the result as
 * a PNG in local storage. loadFromFacebook builds a URL sized to aSize and hands it to
 * getDataFromUrl. That sends a GET with a five-second timeout and, on a 2xx reply, posts the body
 * bytes to the application thread. There the bytes are decoded and passed to
 * combineAvatarWithBorderAndSave, which draws the avatar centred in a bSize square, overlays the
 * border and saves p plus the profile ID as a PNG.
 */
package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.badlogic.gdx.net.HttpRequestBuilder

class AvatarLoader {
    companion object {
        private var scale = 1.75f

        /**
         * Companion members initialise in declaration order, so this runs before aSize and bSize
         * read scale.
         */
        init {
            scale *= Consts.SCREEN_SCALE
        }

        var aSize = (Consts.SIZED_FLOAT(66.5f) * scale)*1.02f ; private set
        var bSize = Consts.SIZED_FLOAT(78f) * scale; private set

        fun loadFromFacebook(profileID: String, callBack: (() -> Unit)?) {
            val facebookURL = "https://graph.facebook.com/" + profileID + "/picture?width=" + aSize.toInt() + "&height=" + aSize.toInt()

            if (logginLevel >= 2) println("Load avatar from $facebookURL")
            getDataFromUrl(facebookURL){bytes -> run{
                if (logginLevel >= 2) println("Loaded $facebookURL")

                try {
                    combineAvatarWithBorderAndSave(profileID, profileID == facebookController.userID, Pixmap(bytes, 0, bytes.size), null)
                } catch (e : Exception) { printError("Error open image",e) }

                // The callback runs even if decoding or saving threw, but it never runs when the
                // request does not succeed.
                callBack?.invoke()
            }}
        }

        fun combineAvatarWithBorderAndSave (profileID: String, playerIsMe: Boolean , avatar: Pixmap, customBorder: Pixmap?) {
            val fileName = "p$profileID.png"

            //chose border
            val border = customBorder ?: if (playerIsMe) Pixmap(Gdx.files.internal("Image/" + TexturesController.QUALITY + "_avatar_border_p.png"))
            else Pixmap(Gdx.files.internal("Image/" + TexturesController.QUALITY + "_avatar_border_f.png"))

            //center avatar
            val startOffset = getI(bSize - aSize) / 2

            // The avatar is scaled into an aSize square, offset by half the size difference. For
            // example, a bSize of 100 and an aSize of 80 give an offset of 10, which leaves a
            // 10-pixel ring that the border covers.
            val resultPixmap = Pixmap(getI(bSize), getI(bSize), Pixmap.Format.RGBA8888)
            resultPixmap.drawPixmap(avatar, 0, 0, avatar.width, avatar.height, startOffset, startOffset, getI(aSize), getI(aSize));
            resultPixmap.drawPixmap(border, 0, 0, border.width, border.height, 0, 0, getI(bSize), getI(bSize));

            //save
            PixmapIO.writePNG(Gdx.files.local(fileName), resultPixmap)

            // The passed-in avatar and any custom border are disposed here too, so callers must
            // not use them afterwards.
            avatar.dispose()
            border.dispose()
            resultPixmap.dispose()
        }

        fun getDataFromUrl(url: String, onSuccess: (ByteArray) -> (Unit)) {
            val request = HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET).url(url).timeout(5000).build()
            Gdx.net.sendHttpRequest(request, object : Net.HttpResponseListener {
                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    val status = httpResponse.status
                    val code = status.statusCode
                    // A status of -1, a non-2xx code, failure and cancellation all end without
                    // calling onSuccess.
                    if (code == -1) return
                    if (code >= 200 && code < 300) {
                        val bytes = httpResponse.result
                        // Posting hands onSuccess, and the pixmap and file work it triggers, to
                        // the application's main loop instead of the network thread.
                        Gdx.app.postRunnable (Runnable{
                            run {
                                onSuccess(bytes)
                            }
                        })
                    }
                }

                override fun failed(t: Throwable) {
                }

                override fun cancelled() {
                }
            })
        }
    }
}

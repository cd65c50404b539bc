/*
 * Keeps a fixed table of thirteen glare parts, each with a pick weight, and brings in one part at
 * a time while a game runs. Each update() call either fades the container out when no game exists,
 * detaching every attached part once alpha reaches zero, or fades it in and, only at full alpha
 * and while the shared wait_for_next flag is set, picks a part by weight and attaches it. Attached
 * parts have their weight reset to zero and are advanced by their own update every call. Bg calls
 * setChanged() when the palette changes.
 */
package Code

import RenneNor.SKNode

class Bg_Glare : SKNode() {

    companion object {
        /**
         * Shared flag: while true, update() tries to attach another part; it is cleared once a
         * part is attached and set again when the container fades out.
         */
        var wait_for_next: Boolean = true
    }

    private val parts: Array<Bg_GlarePart> = arrayOf(
        Bg_GlarePart(1654f, 1654f, 784f, 1032f, 50.5f, 0.63f),
        Bg_GlarePart(2623f, 2623f, 783f, -66f, 50.5f, 0.77f),

        Bg_GlarePart(1570f, 1570f, 53f, -157f, 50.5f, 0.79f),
        Bg_GlarePart(2854f, 883f, 794f, 910f, 50.5f, 0.77f),

        Bg_GlarePart(2450f, 2450f, 360f, 1175f, 50.5f, 0.48f),
        Bg_GlarePart(2043f, 2124f, 206f, 848f, 50.5f, 0.36f),

        Bg_GlarePart(1665f, 1665f, 933f, 462f, 50.5f, 0.47f),
        Bg_GlarePart(1665f, 1665f, -86f, 228f, 50.5f, 1.0f),

        Bg_GlarePart(1802f, 664f, 851f, 1064f, 52.5f, 0.84f),
        Bg_GlarePart(1407f, 1407f, -40f, 1066f, 52.5f, 0.74f),

        Bg_GlarePart(1299f, 1299f, 399f, 1250f, 52.5f, 0.82f),
        Bg_GlarePart(1800f, 1800f, 726f, 1337f, 52.5f, 0.71f),

        Bg_GlarePart(1051f, 1051f, 461f, 1213f, 52.5f, 0.82f)
    )

    /**
     * One weight per part, at the same index as parts; all start at 100.
     */
    private var chances: FloatArray = FloatArray(parts.size)

    init {
        for (i in 0 until parts.size) {
            chances[i] = 100.0f
        }
    }

    fun setChanged(instant: Boolean) {
        for (p in parts) {
            // Only parts that are attached, visible and not in instant mode tween to the new glare
            // color; the rest take it directly.
            if (p.parent_2 != null && p.alpha > 0f && !instant) {
                Visual.tweenSpriteNodeColor(p.sprite, Bg.set!!.glare_color)
            } else {
                p.sprite.setColor(Bg.set!!.glare_color)
            }
        }
    }

    fun prepare() {
    }

    fun update() {
        // Out of a game the container loses 0.02 alpha per call, 50 calls from full, before the
        // parts are removed.
        if (Index.game == null) {
            // fade out and take every shown part off once out of the game
            if (alpha > 0f) {
                alpha = Math.max(0f, alpha - 0.02f)
                if (alpha <= 0f) {
                    Bg_Glare.wait_for_next = true
                    for (p in parts) {
                        if (p.parent_2 != null) {
                            p.alpha = 0.0f
                            p.show_counter = 0
                            p.parent_2?.removeActor(p)
                        }
                    }
                }
            }
            return
        }

        if (!Vars.inGame) { return }

        // Fades in at 0.02 per call; no part is picked until alpha reaches 1.
        alpha = Math.min(1f, alpha + 0.02f)
        if (alpha < 1f) { return }

        if (Bg_Glare.wait_for_next) {
            // parts not shown for a while get more likely to be picked
            var t = Mate.randomFromChances(chances)
            var p = parts[t]
            // Every weight grows by 1 per pick attempt, the picked one included; attached parts
            // are set back to 0 below.
            for (i in 0 until chances.size) {
                chances[i] += 1.0f
            }
            // If the chosen part is already attached, nothing is added and wait_for_next stays
            // set, so another pick happens on the next call.
            if (p.parent_2 == null) {
                p.show_counter = 0
                p.alpha = 0.0f
                p.sprite.clearActions()
                p.sprite.setColor(Bg.set!!.glare_color)
                addActor(p)
                Bg_Glare.wait_for_next = false
            }
        }
        for (i in 0 until parts.size) {
            var p = parts[i]
            if (p.parent_2 != null) {
                // Holding an attached part's weight at 0 keeps it from outweighing the others
                // while shown; once detached, its weight rises again from 0.
                chances[i] = 0f
                p.update()
            }
        }
    }

}

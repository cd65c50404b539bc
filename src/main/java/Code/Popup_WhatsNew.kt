/*
 * Shows a blocking popup that pauses the game, built from byte-array strings and a sprite three
 * times the popup bonus size. The companion's check does nothing until enough levels are complete.
 * Past that point it asks the platform to load a texture. If Vars.nativeTextureLoaded is then set,
 * it adds the popup and records a one-time statistic. Otherwise it hides any shown instance and
 * records a second one-time statistic, but only after the first has been recorded. Handlers
 * registered in init repeat check on resume and set the back-press wrapper while an instance
 * exists.
 */
package Code

import RenneNor.SKSpriteNode

class Popup_WhatsNew : SimplePopup() {

    override fun prepare() {
        zPosition = 1000f
        setHeight(Consts.SCENE_HEIGHT * 0.4f)
        setWithContinueButton(false)
        isBlocker = true

        val str = String(byteArrayOf(71, 65, 77, 69, 32, 73, 83, 32, 76, 79, 67, 75, 69, 68), Charsets.UTF_8)
        setHeaderText(str)

        pause_game = true

        super.prepare()

        val sprite = SKSpriteNode(TexturesController.get("whatsnew"))
        val spriteSize = Consts.BONUS_SIZE_POPUP.times(3f)
        sprite.size.width = spriteSize.width
        sprite.size.height = spriteSize.height
        // The first call only leaves a gap; the second returns the y at which the sprite is
        // placed.
        shift_next_t_pos_y(4.5f)
        sprite.position.y = shift_next_t_pos_y(6.5f)

        addText(String(byteArrayOf(72, 65, 67, 75, 73, 78, 71, 32, 84, 79, 79, 76, 32, 68, 69, 84, 69, 67, 84, 69, 68, 33), Charsets.UTF_8))
        addText(String(byteArrayOf(80, 76, 69, 65, 83, 69, 32, 82, 69, 77, 79, 86, 69, 32, 65, 76, 76, 32, 72, 65, 67, 75, 73, 78,
            71, 32, 84, 79, 79, 76, 83, 58), Charsets.UTF_8))
        addText(String(byteArrayOf(45, 32, 76, 85, 67, 75, 89, 32, 80, 65, 84, 67, 72, 69, 82), Charsets.UTF_8), true)

        content.addActor(sprite)
    }
    companion object {
        /**
         * Holds the popup that is currently shown, so check and the event handlers can tell
         * whether it is on screen.
         */
        var instance: Popup_WhatsNew? = null
        fun check() {
            try {
                if (Vars.totalLevelsComplete() < Consts.WHATS_NEW_MIN_LEVEL) return

                OSFactory.platformUtils.loadTexture()

                // The flag read after loadTexture decides which branch runs.
                if (Vars.nativeTextureLoaded) {
                    val popup = Popup_WhatsNew()
                    instance = popup
                    Index.gui.addPopup(popup, false, true)

                    // The saved flag lets this statistic be sent only once across sessions, and
                    // sync writes the flag out right away.
                    if (!Saves.getObject(false, "WhatsNewNeedToShow")) {
                        statistic.whatsNewNeedToShow()

                        Saves.setObject(true, "WhatsNewNeedToShow")
                        Saves.sync()
                    }
                } else {
                    // Clearing instance also stops the resume handler from calling check again.
                    if (instance != null) {
                        instance!!.hide()
                        instance = null
                    }

                    // The second statistic needs the first flag and is itself recorded only once.
                    if (Saves.getObject(false, "WhatsNewNeedToShow")) {
                        if (!Saves.getObject(false, "WhatsNewShown")) {
                            statistic.whatsNewShown()

                            Saves.setObject(true, "WhatsNewShown")
                            Saves.sync()
                        }
                    }
                }

            } catch (e: Exception) {
                // Every exception inside check is logged here, so none reaches the caller.
                printError("safetyRun error", e)
            }
        }

        /**
         * The companion's init runs once, when the companion is first accessed, so each handler is
         * registered a single time.
         */
        init {
            Index.onResumeEvent +=
            {
                if(instance != null) {
                    check()
                }
            }
            Index.onBackPressedEvent += { wrapper ->
                if(instance != null) {
                    // The wrapper value is set to true only while a popup instance exists;
                    // otherwise it is left as it was.
                    wrapper.value = true
                }
            }
        }
    }

}

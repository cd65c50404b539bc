/*
 * Base for full-screen rooms driven by per-frame update calls. prepare registers the room in
 * Index.rooms, attaches its buttons and the optional bottom plate, and records n as Index.room_n.
 * Twenty update calls later, show runs once. hide hides the buttons and plate, and update closes
 * the room once isHidden reports true. close runs only once and unregisters the room.
 */
package Code

import RenneNor.SKNode

open class SimpleRoom : SKNode() {
    var n = 0
    private var callOnClose: (()->Unit)? = null
    private var closed = false
    var onHide = false
        private set
    /**
     * Must be set before prepare, because the plate is only prepared and attached there.
     */
    var with_bottom_plate = false
    val b: MutableSet<SimpleButton> = mutableSetOf()
    private var showDelay = 20
    private val bottom_plate = SimpleRoom_BottomPlate()

    open fun prepare() {
        zPosition = 500f
        position.y = -Consts.SCREEN_CENTER_Y
        // Checked first so that a room prepared twice is listed only once.
        if (!Index.rooms.contains(this)) Index.rooms.add(this)
        for (x in b) this.addActor(x)
        Vars.standTile = 0
        if (with_bottom_plate) {
            bottom_plate.prepare()
            addActor(bottom_plate)
        }
        Index.room_n = n
        adsController.rare_update()
    }

    open fun close() {
        if (closed) return
        closed = true
        if (logginLevel >= 2) println("ROOM CLOSED")
        for (x in b) x.close()
        b.clear()
        if (with_bottom_plate) {
            bottom_plate.close()
        }
        Mate.removeAllNodes(this)
        if (this.getParent() != null) this.getParent()!!.removeActor(this)
        if (callOnClose != null) {
            callOnClose!!()
            callOnClose = null
        }
        if (Index.rooms.contains(this)) Index.rooms.remove(this)
    }

    open fun show() {
        for (x in b) x.show()
        if (with_bottom_plate) {
            bottom_plate.show()
        }
        // The counter is shared by all rooms, so the appear sound is skipped only for the very
        // first room shown.
        if (rooms_show_counter > 0) {
            AudioController.playSound("gui_elements_appear")
        }
        rooms_show_counter++
    }

    open fun hide() {
        if (onHide) return
        for (x in b) x.hide()
        if (with_bottom_plate) {
            bottom_plate.hide()
        }
        onHide = true
    }

    open fun update() {
        if (showDelay > 0) {
            showDelay--
            if (showDelay == 0) show()
        }
        for (x in b) x.update()
        if (with_bottom_plate) {
            bottom_plate.update()
        }
        if (isHidden()) close()
    }

    @JvmName("setWith_bottom_plateFn")
    fun setWith_bottom_plate(b: Boolean) {
        with_bottom_plate = b
    }

    open fun progress_changed() {

    }

    companion object {
        private var rooms_show_counter = 0
    }
}

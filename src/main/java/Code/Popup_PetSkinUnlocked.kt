/*
 * Celebrates an unlocked pet skin. prepare shows the pet for id in world, the markset's bonus info
 * when it has one, and a continue button, then reports the find through GameCenterController.
 * update plays the reward sound once on the first frame and keeps the pet animating, and close
 * releases the pet before the base popup.
 */
package Code

/**
 * id and world must be set before prepare, which reads both. Otherwise id 1 in world 0 is
 * shown.
 */
class Popup_PetSkinUnlocked : SimplePopup() {
    private var pet: PetAnim? = null
    var world = 0
    var id = 1

    private var sound_counter = 1

    override fun prepare() {
        zPosition = 500f
        showPos = CGPoint(0f, Consts.SIZED_FLOAT(85f, true))
        height = Consts.SCENE_HEIGHT * 0.6f
        headerText = Locals.getText("POPUP_SKIN_UNLOCKED_header")
        super.prepare()

        shift_next_t_pos_y(4f)
        pet = Pet.getWorldPetAnim(world)
        pet!!.position.y = shift_next_t_pos_y(5f)
        pet!!.prepare(id, false)
        // Shrinks the pet to 80% of its given scale.
        pet!!.setScale(pet!!.xScale * 0.8f)
        pet!!.glowB_alpha_f = 0f
        pet!!.with_idle_anim = true
        pet!!.zPosition = 1f
        this.content.addActor(pet!!)

        val bonus = MarksController.get_markset_from_id(id, world).bonus
        if (bonus != null) {
            val infoNode = bonus.get_info_node(true)
            // Placed at a fixed sized offset rather than through shift_next_t_pos_y, so its
            // position does not depend on the pet's spacing.
            infoNode.position.y = Consts.SIZED_FLOAT(-60f, true, true, true)
            this.content.addActor(infoNode)
        }

        val btn = SimpleButton()
        btn.prepare("pet_skin_unlocked_close", Consts.BTN_S_SIZE, "gui_btn_c_continue", null, false, false, true)
        btn.addBg("s")
        btn.setText(Locals.getText("COMMON_btnContinue"), fix = Consts.BTN_MC_TEXT_POS)
        btn.position.y = get_btn_pos_y()
        btn.important = true
        btn.menuButton = true
        this.content.addActor(btn)
        this.buttons.add(btn)

        set_layer(1)

        // Called on every prepare, so showing this popup twice reports twice.
        GameCenterController.pet_skin_found()
    }

    override fun update() {
        if (sound_counter > 0) {
            sound_counter--
            if (sound_counter <= 0) {
                AudioController.playSound("reward_3")
            }
        }
        if (pet != null) pet!!.update()
        super.update()
    }

    override fun close() {
        if (pet != null) pet!!.close()
        super.close()
    }
}

/*
 * Announces the start of a pet skin promo. prepare shows the current mark's pet, scaled to 80% and
 * idling, above two localized lines and a single continue button. update plays the reward sound
 * once on the first frame through sound_counter, then drives the pet and the base popup, and close
 * closes the pet first.
 */
package Code

class Popup_PetSkinPromoStart : SimplePopup() {
    private var pet: PetAnim? = null
    /**
     * Never reassigned, so the pet always comes from world 0.
     */
    private var world = 0
    private var id = 1

    private var sound_counter = 1

    override fun prepare() {
        id = MarksController.mark_current_get()

        zPosition = 500f
        showPos = CGPoint(0f, Consts.SIZED_FLOAT(85f, true))
        height = Consts.SCENE_HEIGHT * 0.475f
        headerText = Locals.getText("POPUP_SKIN_PROMO_1_header")
        super.prepare()

        shift_next_t_pos_y(4f)
        pet = Pet.getWorldPetAnim(world)
        pet!!.position.y = shift_next_t_pos_y(5f)
        pet!!.prepare(id, false)
        pet!!.setScale(pet!!.xScale * 0.8f)
        pet!!.glowB_alpha_f = 0f
        pet!!.with_idle_anim = true
        pet!!.zPosition = 1f
        this.content.addActor(pet!!)

        addText(Locals.getText("POPUP_SKIN_PROMO_1_text1"), true)
        addText(Locals.getText("POPUP_SKIN_PROMO_1_text2"), true)

        val btn = SimpleButton()
        btn.prepare("pet_skin_promo_start", Consts.BTN_S_SIZE, "gui_btn_c_continue", null, false, false, true)
        btn.addBg("s")
        btn.setText(Locals.getText("POPUP_SKIN_PROMO_1_btnPlay"), fix = Consts.BTN_MC_TEXT_POS)
        btn.position.y = get_btn_pos_y()
        btn.important = true
        btn.menuButton = true
        this.content.addActor(btn)
        this.buttons.add(btn)

        set_layer(1)
    }

    override fun update() {
        // sound_counter starts at 1, so the first update drops it to 0 and plays the sound once;
        // later updates skip this block.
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

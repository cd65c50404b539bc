/*
 * Offers the current promo pet skin for purchase. prepare reads the current mark id and its
 * markset's IAP price, then lays out a scaled idling pet, the optional bonus info, two text lines
 * and a yes/no button pair, and finally resets the promo mark push. The vertical layout advances
 * through shift_next_t_pos_y, so the order of the additions fixes where each item sits. update and
 * close forward to the pet before the base popup.
 */
package Code

class Popup_PetSkinPromoEnd : SimplePopup() {
    private var pet: PetAnim? = null
    /**
     * Never reassigned, so the pet and the markset lookup always use world 0.
     */
    private var world = 0
    private var id = 1

    private var sound_counter = 1

    override fun prepare() {
        id = MarksController.mark_current_get()
        // A null IAP cost becomes an empty string, and that same value feeds both the price label
        // and the yes button's paramString.
        val cost: String = MarksController.get_markset_current().cost_iap ?: ""
        zPosition = 500f
        showPos = CGPoint(0f, Consts.SIZED_FLOAT(85f, true))
        height = Consts.SCENE_HEIGHT * 0.675f
        headerText = Locals.getText("POPUP_SKIN_PROMO_2_header")
        super.prepare()

        shift_next_t_pos_y(4f)
        pet = Pet.getWorldPetAnim(world)
        pet!!.position.y = shift_next_t_pos_y(5f)
        pet!!.prepare(id, false)
        // Shrinks the pet to 80% of the scale it came with.
        pet!!.setScale(pet!!.xScale * 0.8f)
        pet!!.glowB_alpha_f = 0f
        pet!!.with_idle_anim = true
        pet!!.zPosition = 1f
        this.content.addActor(pet!!)

        shift_next_t_pos_y(3f)

        // Bonus info is added only when the markset has a bonus; otherwise the text follows
        // directly after the pet.
        val bonus = MarksController.get_markset_from_id(id, world).bonus
        if (bonus != null) {
            val info = bonus.get_info_node(true)
            info.position.y = shift_next_t_pos_y(5.5f)
            this.content.addActor(info)
        }
        addText(Locals.getText("POPUP_SKIN_PROMO_2_text1"), true)
        addText(Locals.getText("POPUP_SKIN_PROMO_2_text2"), true)

        val btn = SimpleButton()
        btn.prepare("pet_skin_promo_end_yes", Consts.BTN_S_SIZE, "gui_btn_c_yes")
        btn.addBg("s", withImpAnim = true)
        btn.setText(getIAPsController().getLocalizedPrice(cost), fix = Consts.BTN_MC_TEXT_POS)
        btn.position.x = -Consts.BTN_S_SHIFT_X_2
        btn.position.y = get_btn_pos_y()
        btn.paramString = cost
        btn.important = true
        btn.tapSound = "button_clicked_yes"

        this.content.addActor(btn)
        this.buttons.add(btn)

        val btn2 = SimpleButton()
        btn2.prepare("pet_skin_promo_end_no", Consts.BTN_S_SIZE, "gui_btn_c_no", null, false, false, true)
        btn2.addBg("s")
        btn2.setText(Locals.getText("POPUP_RATE_btnNo"), fix = Consts.BTN_MC_TEXT_POS)
        btn2.position.x = Consts.BTN_S_SHIFT_X_2
        btn2.position.y = get_btn_pos_y()
        btn2.tapSound = "button_clicked_no"
        btn2.menuButton = true
        this.content.addActor(btn2)
        this.buttons.add(btn2)

        set_layer(1)

        MarksController.resetPromoMarkPush()
    }

    override fun update() {
        if (pet != null) pet!!.update()
        super.update()
    }

    override fun close() {
        if (pet != null) pet!!.close()
        super.close()
    }
}

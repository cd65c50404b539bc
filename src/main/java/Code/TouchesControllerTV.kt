/*
 * Adds remote-style focus navigation on top of the touch controller. Every button registered
 * through addButtonInList is kept in buttonList, and the point focus_pos decides which of them
 * holds focus. update and onSwipe call focusOnButtonAtMouse, which gives focus to the usable
 * button on active_layer nearest focus_pos and clears it on all other buttons in the list. Swipes
 * first pick a neighbour of the focused button with the findButton methods and move focus_pos onto
 * it, while tappedSelect presses the focused button. Positions come from buttonScreenPos, and
 * buttonInfo rejects buttons outside the game scene or the screen bounds.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKScene

import com.badlogic.gdx.math.MathUtils

open class TouchesControllerTV : TouchesControllerBase() {
    /**
     * Insertion order settles ties: the searches keep the earliest button when values are equal,
     * and getFocusedButton returns the first focused one.
     */
    private val buttonList: MutableSet<SimpleButton> = LinkedHashSet()
    /**
     * Scene-space point that focusOnButtonAtMouse measures distances from; setFocusPos and onSwipe
     * move it.
     */
    private var focus_pos = CGPoint.zero//позиция с которой ишем сосед€ей
    /**
     * Puts the focus point at 51% of SCREEN_WIDTH and half of SCENE_HEIGHT, so the first focus
     * goes to the button nearest that point; with a width of 1920, x becomes 979.2.
     */
    override fun prepare(scene: SKScene) {
        setScene(scene)

        //стандартна€ позици€
        setFocusPos(0.51f, 0.5f)
    }

    override fun addButtonInList(button: SimpleButton, backButtonFlag: Boolean) {
        if (logginLevel >= 2) {
            println("BUTTON ADDED IN LIST - ${buttonList.size}")
        }
        if (!buttonList.contains(button)) {
            buttonList.add(button)
        }
        super.addButtonInList(button, backButtonFlag)
    }

    override fun remButtonFromList(button: SimpleButton) {
        if (buttonList.contains(button)) {
            buttonList.remove(button)
        }
        super.remButtonFromList(button)
        if (logginLevel >= 2) {
            println("BUTTON REMOVED FROM LIST - ${buttonList.size}")
        }
    }

    /**
     * Reruns the nearest-button focus pass whenever it is called outside gameplay, so focus
     * follows buttons that appear, vanish or become locked.
     */
    override fun update() {
        if (!playerInGamePlay()) {
            focusOnButtonAtMouse()
        }
    }

    /**
     * Gameplay means Vars.inGame is set, Pet.onFail is not, and no popup is open; during gameplay
     * focus is neither moved nor reapplied.
     */
    fun playerInGamePlay(): Boolean {
        return Vars.inGame && !Pet.onFail && !Index.gui.atPopup()
    }

    /**
     * Presses the focused button with a single onTouchesEnded(true) call rather than a began/ended
     * pair, then passes a null touch to Vars.index.
     */
    override fun tappedSelect() {
        if (logginLevel >= 2) {
            println("tappedSelect")
        }
        val hotButton = getFocusedButton()
        if (hotButton != null) {
            hotButton.onTouchesEnded(true)
        }
        Vars.index?.onTouch(null)
    }

    /**
     * Direction 0 is up, 1 down, 2 left and 3 right; any other value only reruns the focus pass. A
     * found neighbour only moves focus_pos. The final focusOnButtonAtMouse call then gives focus
     * to the nearest button that passes its filters. That is the neighbour itself, at distance 0,
     * unless it is not shown, hidden or nearly transparent, because the find methods do not check
     * those.
     */
    override fun onSwipe(direction: Int) {
        val candidate: SimpleButton?
        when (direction) {
            0 -> {
                candidate = findButtonUp()
                if (candidate != null) {
                    focus_pos = buttonInfo(candidate).pos
                    AudioController.playSound("button_activated")
                }
            }
            1 -> {
                candidate = findButtonDown()
                if (candidate != null) {
                    focus_pos = buttonInfo(candidate).pos
                    AudioController.playSound("button_activated")
                }
            }
            2 -> {
                candidate = findButtonLeft()
                if (candidate != null) {
                    focus_pos = buttonInfo(candidate).pos
                    AudioController.playSound("button_activated")
                } else {
                    // With no button to the left on the same row, the swipe goes to the active
                    // swiper on this layer as onSwipeNext; the right-hand branch below uses
                    // onSwipePrev.
                    SimpleSwiper.active_swiper?.let {
                        if (it.layer == active_layer) {
                            it.onSwipeNext()
                        }
                    }
                }
            }
            3 -> {
                candidate = findButtonRight()
                if (candidate != null) {
                    focus_pos = buttonInfo(candidate).pos
                    AudioController.playSound("button_activated")
                } else {
                    SimpleSwiper.active_swiper?.let {
                        if (it.layer == active_layer) {
                            it.onSwipePrev()
                        }
                    }
                }
            }
        }
        focusOnButtonAtMouse()
    }

    /**
     * on_scene is false when the button lies outside the game scene tree or the screen bounds; pos
     * is filled in either way.
     */
    data class ButtonInfo(val on_scene: Boolean, val pos: CGPoint)

    /**
     * Considers only buttons strictly above the focused one, that is with a larger y. A button in
     * exactly the same column beats any off-column button, and among same-column buttons the
     * lowest one wins. Until such a button appears, the nearest button by squared distance is
     * kept. Example: focus at (100,100), B at (120,150) and A at (100,300): B has a squared
     * distance of 2900, yet A shares x = 100 and is returned even though it is farther.
     */
    fun findButtonUp(): SimpleButton? {
        val hotButton = getFocusedButton() ?: return null
        val current_point = buttonInfo(hotButton)
        var result: SimpleButton? = null
        var one_candidate_fixed = false
        /**
         * The start value is the squared screen diagonal, which no gap between two in-bounds
         * buttons exceeds.
         */
        var best_dist_sqrt = Consts.SCREEN_WIDTH * Consts.SCREEN_WIDTH +
                Consts.SCENE_HEIGHT * Consts.SCENE_HEIGHT
        for (button in buttonList) {
            // Skipping focused buttons keeps the search from returning the start button.
            if (button.onFocus) continue
            if (button.locked) continue
            if (button.layer != active_layer) continue
            val point = buttonInfo(button)
            if (!point.on_scene) continue
            if (point.pos.y <= current_point.pos.y) continue//если кнопка ниже по положению
            if (point.pos.x == current_point.pos.x) {
                //если кнопка на том же уровне что и стартова€
                //если еще нет кандидатов
                if (!one_candidate_fixed) {
                    one_candidate_fixed = true
                    result = button
                    //если текущий кандадит ниже, чем тот по которому мы щелкаем чисто
                } else if (buttonInfo(result!!).pos.y > point.pos.y) {
                    result = button
                }
            } else if (!one_candidate_fixed) {
                // Off-column buttons are weighed only until a same-column button is fixed; after
                // that, distance no longer matters.
                val dx = point.pos.x - current_point.pos.x
                val dy = point.pos.y - current_point.pos.y
                val dist_sqrt = dx * dx + dy * dy
                if (dist_sqrt < best_dist_sqrt) {
                    result = button
                    best_dist_sqrt = dist_sqrt
                }
            }
        }
        if (result != null && logginLevel >= 2) {
            println("result = " + result.action)
        }
        return result
    }

    /**
     * Mirror of findButtonUp for buttons strictly below, with a smaller y: the same column is
     * preferred, and within it the highest, closest button wins.
     */
    fun findButtonDown(): SimpleButton? {
        val hotButton = getFocusedButton() ?: return null
        val current_point = buttonInfo(hotButton)
        var result: SimpleButton? = null
        var one_candidate_fixed = false
        var best_dist_sqrt = Consts.SCREEN_WIDTH * Consts.SCREEN_WIDTH +
                Consts.SCENE_HEIGHT * Consts.SCENE_HEIGHT
        for (button in buttonList) {
            if (button.onFocus) continue
            if (button.locked) continue
            if (button.layer != active_layer) continue
            val point = buttonInfo(button)
            if (!point.on_scene) continue
            if (point.pos.y >= current_point.pos.y) continue//если кнопка выше по положению
            if (point.pos.x == current_point.pos.x) {
                //если кнопка на том же уровне что и стартова€
                //если еще нет кандидатов
                if (!one_candidate_fixed) {
                    one_candidate_fixed = true
                    result = button
                    //если текущий кандадит ниже, чем тот по которому мы щелкаем чисто
                } else if (buttonInfo(result!!).pos.y < point.pos.y) {
                    result = button
                }
            } else if (!one_candidate_fixed) {
                val dx = point.pos.x - current_point.pos.x
                val dy = point.pos.y - current_point.pos.y
                val dist_sqrt = dx * dx + dy * dy
                if (dist_sqrt < best_dist_sqrt) {
                    result = button
                    best_dist_sqrt = dist_sqrt
                }
            }
        }
        return result
    }

    /**
     * Unlike the vertical searches, there is no distance fallback: among buttons left of the
     * current x, the one with the largest x wins. A null result lets onSwipe pass the swipe on to
     * the active swiper.
     */
    fun findButtonLeft(): SimpleButton? {
        //ищем только среди кнопок на том же уровне
        val hotButton = getFocusedButton() ?: return null
        val current_point = buttonInfo(hotButton)
        var result: SimpleButton? = null
        var one_candidate_fixed = false
        for (button in buttonList) {
            if (button.onFocus) continue
            if (button.locked) continue
            if (button.layer != active_layer) continue
            val point = buttonInfo(button)
            if (!point.on_scene) continue
            if (point.pos.x >= current_point.pos.x) continue
            // This is an exact float comparison, so a button one unit off this y is not treated as
            // the same row.
            if (point.pos.y == current_point.pos.y) {
                if (!one_candidate_fixed) {
                    one_candidate_fixed = true
                    result = button
                } else {
                    val best_candidate_point = buttonInfo(result!!)
                    if (best_candidate_point.pos.x < point.pos.x) {
                        result = button
                    }
                }
            }
        }
        return result
    }

    /**
     * Mirror of findButtonLeft: same-row buttons to the right are considered, and the smallest x
     * is kept.
     */
    fun findButtonRight(): SimpleButton? {
        val hotButton = getFocusedButton() ?: return null
        val current_point = buttonInfo(hotButton)
        var result: SimpleButton? = null
        var one_candidate_fixed = false
        for (button in buttonList) {
            if (button.onFocus) continue
            if (button.locked) continue
            if (button.layer != active_layer) continue
            val point = buttonInfo(button)
            if (!point.on_scene) continue
            if (point.pos.x <= current_point.pos.x) continue
            if (point.pos.y == current_point.pos.y) {
                if (!one_candidate_fixed) {
                    one_candidate_fixed = true
                    result = button
                } else {
                    val best_candidate_point = buttonInfo(result!!)
                    if (best_candidate_point.pos.x > point.pos.x) {
                        result = button
                    }
                }
            }
        }
        return result
    }

    /**
     * x and y are fractions: 0 to 1 maps onto 0..SCREEN_WIDTH and 0..SCENE_HEIGHT.
     */
    override fun setFocusPos(x: Float, y: Float) {
        focus_pos.x = Consts.SCREEN_WIDTH * x
        focus_pos.y = Consts.SCENE_HEIGHT * y
    }

    fun focusOnButtonAtMouse() {
        if (playerInGamePlay()) {
            return
        }
        if (buttonList.size == 0) {
            return
        }
        // Distances are compared squared, since no square root is needed to find the minimum.
        var best_dist_sqrt = Float.MAX_VALUE
        var best_candidate: SimpleButton? = null

        //ищем ближайшую к позиции фокуса доступную кнопку
        for (button in buttonList) {
            // These filters are stricter than those in the find methods: buttons that are not
            // shown, are hidden, or have an alpha of 0.1 or below are skipped as well.
            if (!button.shown || button.locked || button.isHidden
                    || button.layer != active_layer || button.alpha <= 0.1f) {
                continue
            }
            val point = buttonInfo(button)
            if (!point.on_scene) {
                continue
            }
            val dx = focus_pos.x - point.pos.x
            val dy = focus_pos.y - point.pos.y
            val dist_sqrt = dx * dx + dy * dy
            if (dist_sqrt < best_dist_sqrt) {
                best_candidate = button
                best_dist_sqrt = dist_sqrt
            }
        }

        //если нашли кандидата, то фокусируемс€ на нем а остальных убираем у них фокус
        if (best_candidate != null) {
            // When no button qualifies, the existing focus flags are left untouched.
            for (button in buttonList) {
                if (button == best_candidate) {
                    button.setFocus(true)
                } else {
                    button.setFocus(false)
                }
            }
        }
    }

    /**
     * Returns the first focused on-scene button in list order. As a side effect it clears onFocus
     * on focused buttons that have left the scene, so later searches do not start from them.
     */
    fun getFocusedButton(): SimpleButton? {
        //берем текущий фокусник
        for (button in buttonList) {
            if (button.onFocus) {
                if (buttonInfo(button).on_scene) {
                    return button
                } else {
                    //он выпал из активной сцены/слоев - снимаем фокус
                    button.onFocus = false
                }
            }
        }
        return null
    }

    /**
     * The bounds are inclusive, so a button centred exactly on x = 0 or x = SCREEN_WIDTH still
     * counts as on scene. Vars.gameScene must be set, because it is dereferenced with !!.
     */
    fun buttonInfo(btn: SimpleButton): ButtonInfo {
        val current_pos = buttonScreenPos(btn)

        //кнопки не на игровой сцене не подходят
        if (!btn.isDescendantOf(Vars.gameScene!!)) {
            return ButtonInfo(false, current_pos)
        }

        //проверяем, не выходит ли кнопка за границы сцены
        if (current_pos.x < 0.0f) {
            return ButtonInfo(false, current_pos)
        }
        if (current_pos.y < 0.0f) {
            return ButtonInfo(false, current_pos)
        }
        if (current_pos.x > Consts.SCREEN_WIDTH) {
            return ButtonInfo(false, current_pos)
        }
        if (current_pos.y > Consts.SCENE_HEIGHT) {
            return ButtonInfo(false, current_pos)
        }
        return ButtonInfo(true, current_pos)
    }

    /**
     * Starts from the button's own origin and, node by node, maps the point into each parent's
     * space: scale first, then rotation, then the node's position. Example: point (10, 0) inside a
     * node at (50, 50) with scale 1 and rotation π/2 gives rotation -π/2, c = 0 and s = -1, so x =
     * 50 and y = 10 + 50 = 60.
     */
    fun buttonScreenPos(btn: SimpleButton): CGPoint {
        //стартова€ позици€, подc@от центром самого объекта
        var current_pos = CGPoint.zero
        val sceneNode: SKNode = Vars.gameScene!!

        //поднимаемс€ по паренттам до самого главного и в итоге получим,
        // где находитс€ центр объекта
        var n: SKNode? = btn
        // The root node's own transform is applied as well, because the loop stops only after a
        // node with no parentNode.
        while (n != null) {
            // dx and dy keep the point as it was before this node, because current_pos is
            // overwritten one component at a time and the y formula still needs the old x.
            val dx = current_pos.x
            val dy = current_pos.y

            //наклон тоже учитываем
            val rotation = -n.rotation
            val parent_scale_x = n.scaleX
            val parent_scale_y = n.scaleY
            val parent_pos_x = n.position.x
            val parent_pos_y = n.position.y

            //обычна€ типо позици€
            if (rotation == 0.0f) {
                //просто добавл€ем позицию с учетом размера
                if (parent_scale_x == 1f && parent_scale_y == 1f) {
                    //быстрый способ, когда не скейлитс€ нихера
                    current_pos.x += parent_pos_x
                    current_pos.y += parent_pos_y
                } else {
                    //нетривиальные умножени€ с дл€ скейла
                    current_pos.x = dx * parent_scale_x + parent_pos_x
                    current_pos.y = dy * parent_scale_y + parent_pos_y
                }
            } else {
                //специальна€ мат поебота когда наклон и прочее
                val c = MathUtils.cos(rotation)
                val s = MathUtils.sin(rotation)
                val mx = dx * parent_scale_x
                val my = dy * parent_scale_y //потом учитываем еще и скейл
                current_pos.x = mx * c + my * s + parent_pos_x
                current_pos.y = mx * -s + my * c + parent_pos_y
            }

            //следующий парент относительно которого ищем
            //координаты данного элемента
            n = n.parentNode
        }
        sceneNode.sceneToLocal(current_pos)
        return current_pos
    }
}

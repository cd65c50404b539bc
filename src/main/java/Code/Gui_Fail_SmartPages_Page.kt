/*
 * Builds and animates one page of a paged fail-screen panel, and a string key chooses which page.
 * prepare(nm) stores the key as the node name, sets tab_name to a localized header, and adds
 * labels, sprites and SimpleButtons for that key, keeping the buttons in a list. update() is meant
 * to be called repeatedly: it ticks those buttons and refreshes the state-driven parts of the fb,
 * shield and continue pages, finding them again by the node names prepare gave them. check()
 * recomputes text and price visibility that depend on booster state, and close() tears the page
 * down. prepare must run first, since every other method branches on name.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

/**
 * An SKNode subclass, so alpha, name, addActor and findActor used unqualified below act on this
 * page node itself.
 */
class Gui_Fail_SmartPages_Page : SKNode() {
    /**
     * Holds every SimpleButton the chosen branch of prepare creates. update() and close() forward
     * to each of them, so a button that is never added here is neither ticked nor closed.
     */
    private val buttons: MutableList<SimpleButton> = ArrayList()
    /**
     * The localized header for the page; it is set only by prepare, stays empty for native_ad, and
     * stays empty for any key that matches no branch.
     */
    var tab_name = ""
        private set

    /**
     * Phase accumulator for the animations in update(): it drives the shield image pulse on the
     * shield page and the chili text fade on the continue page. A page only ever has one name, so
     * the two uses never mix.
     */
    private var v_float = 0f
    /**
     * True only on a continue page built while a pepper continue is next; it gates the chili fade
     * in update().
     */
    private var v_bool = false

    /**
     * Alpha for the whole page when its booster button is locked; 0.5 shows the page at half
     * opacity.
     */
    private val locked_alpha = 0.5f

    /**
     * Builds the page for key nm. The name must be set before anything else, because update(),
     * check() and close() all dispatch on it.
     */
    fun prepare(nm: String) {
        name = nm
        // Baseline y of the first text line, shared by nearly every branch; later lines step down
        // from it by multiples of Consts.TXT_S_VSPACE.
        val SMALL_FONT_LINE_1 = Consts.SIZED_FLOAT(112f, true)
        when (nm) {
            "stats" -> {
                tab_name = Locals.getText("FAIL_STATS_header")
                // Starts half a line spacing below the shared first line and is rounded to a whole
                // unit, which lines up with the half-step layout of the help page.
                val smallF1 = MathUtils.round(SMALL_FONT_LINE_1 - Consts.TXT_S_VSPACE * 0.5f).toFloat()
                var line1 = Locals.getText("FAIL_STATS_textA")
                // The localization key is built from the world number, so a world that has no such
                // entry shows whatever Locals returns for a missing key.
                val world_id = "COMMON_W" + Vars.world + "_name"
                val world_txt = Locals.getText(world_id)
                // Every "#" in the localized sentence is replaced with the world name.
                line1 = line1.replace("#", world_txt)
                var line1node = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_B, text = line1)
                line1node.position.y = smallF1
                // The stats block sits one and a half line spacings below the header line, which
                // leaves a visual gap of half a line.
                val smallF2 = MathUtils.round(smallF1 - Consts.TXT_S_VSPACE * 1.5f)
                val stats_node = Stats.getInfoNode(scale = 1f)
                stats_node.position.y = smallF2.toFloat()
                addActor(line1node)
                addActor(stats_node)
            }
            "share" -> {
                tab_name = Locals.getText("FAIL_SHARE_header")
                val text_pos_1 = SMALL_FONT_LINE_1
                val share_txt_A = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L, text = Locals.getText("FAIL_SHARE_textA"))
                share_txt_A.position.y = text_pos_1
                val share_txt_B = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L, text = Locals.getText("FAIL_SHARE_textB"))
                share_txt_B.position.y = share_txt_A.position.y - Consts.TXT_S_VSPACE
                // The white-dot texture is stretched to 171 by 197 units, so it forms a frame
                // slightly larger than the 163-unit square image placed on top of it.
                val board_bg = SKSpriteNode(TexturesController.get("gui_white_dot"))
                board_bg.size.width = Consts.SIZED_FLOAT(171f)
                board_bg.size.height = Consts.SIZED_FLOAT(197f)
                board_bg.position.x = -Consts.SIZED_FLOAT(118f)
                board_bg.position.y = -Consts.SIZED_FLOAT(36f)
                // The !! requires ShareController.texture to be non-null whenever this branch
                // runs; otherwise it throws a NullPointerException.
                val board_fill = SKSpriteNode(ShareController.texture!!)
                board_fill.size.width = Consts.SIZED_FLOAT(163f)
                board_fill.size.height = board_fill.size.width
                board_fill.position.x = -Consts.SIZED_FLOAT(118f)
                board_fill.position.y = -Consts.SIZED_FLOAT(23f)
                // A negative y scale flips the snapshot vertically.
                board_fill.scaleY = -1f
                val share_btn = SimpleButton()
                share_btn.prepare("fail_share", Consts.BTN_S_SIZE, "gui_btn_c_share")
                share_btn.addBg("s")
                share_btn.setText(Locals.getText("FAIL_SHARE_btnShare"), fix = Consts.BTN_MC_TEXT_POS)
                share_btn.position.x = Consts.SIZED_FLOAT(135f, true)
                share_btn.position.y = -Consts.SIZED_FLOAT(27f, true)
                buttons.add(share_btn)

                val arrow = SKSpriteNode(TexturesController.get("gui_arrow_share"))
                arrow.size.width = Consts.SIZED_FLOAT(58f)
                arrow.size.height = arrow.size.width
                arrow.position.x = Consts.SIZED_FLOAT(22.5f)
                // The arrow shares the button's y, so the two stay on one horizontal line.
                arrow.position.y = share_btn.position.y

                addActor(share_txt_A)
                addActor(share_txt_B)
                addActor(board_bg)
                addActor(board_fill)
                addActor(arrow)
                addActor(share_btn)

                // Z values are assigned after the nodes are added; the image at 5 draws above its
                // frame at 1.
                board_bg.zPosition = 1f
                board_fill.zPosition = 5f
            }
            "gc" -> {
                tab_name = Locals.getText("POPUP_GOOGLEPLAY_header")

                val gc_node_a = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L,
                        text = Locals.getText("FAIL_GC_textA"))
                gc_node_a.position.y = SMALL_FONT_LINE_1
                val gc_node_b = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L,
                        text = Locals.getText("FAIL_GC_textB"))
                gc_node_b.position.y = gc_node_a.position.y - Consts.TXT_S_VSPACE

                val signin_btn = SimpleButton()
                // This button is three quarters of the standard small size, and it reuses the page
                // header text as its label.
                signin_btn.prepare("fail_gc", Consts.BTN_S_SIZE.times(0.75f), "android_main")
                signin_btn.addBg("s")
                signin_btn.setText(Locals.getText("POPUP_GOOGLEPLAY_header"), fix = Consts.BTN_MC_TEXT_POS)
                signin_btn.position.y = -Consts.SIZED_FLOAT(27f, true)
                buttons.add(signin_btn)

                addActor(gc_node_a)
                addActor(gc_node_b)
                addActor(signin_btn)
            }
            "rec" -> {
                tab_name = Locals.getText("FAIL_RECORDVIDEO_header")

                val rec_node_a = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L,
                        text = Locals.getText("FAIL_RECORDVIDEO_textA"))
                rec_node_a.position.y = SMALL_FONT_LINE_1
                val rec_node_b = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L,
                        text = Locals.getText("FAIL_RECORDVIDEO_textB"))
                rec_node_b.position.y = rec_node_a.position.y - Consts.TXT_S_VSPACE

                val rec_btn = SimpleButton()
                rec_btn.prepare("fail_rec", Consts.BTN_S_SIZE, "gui_btn_c_record_start")
                rec_btn.addBg("s")
                rec_btn.setText(Locals.getText("FAIL_RECORDVIDEO_btnTurnOn"), fix = Consts.BTN_MC_TEXT_POS)
                rec_btn.position.y = -Consts.SIZED_FLOAT(27f, true)
                // The button is given a false boolean parameter and the node name btn, the only
                // button in this class that is given a node name.
                rec_btn.setParamBool(false)
                rec_btn.name = "btn"
                buttons.add(rec_btn)

                addActor(rec_node_a)
                addActor(rec_node_b)
                addActor(rec_btn)
            }
            "help" -> {
                tab_name = Locals.getText("FAIL_HELP_header")

                // The header goes half a line spacing below the shared first line, the same
                // half-step used on the stats page.
                val line0 = MathUtils.round(SMALL_FONT_LINE_1 - Consts.TXT_S_VSPACE * 0.5f).toFloat()
                val sh_line_1 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_B,
                        text = Locals.getText("FAIL_HELP_textA"))
                sh_line_1.position.y = line0
                // line1 is the running y cursor for the tips. Each tip takes the current value,
                // and then the cursor moves down one spacing.
                var line1 = line0 - Consts.TXT_S_VSPACE

                // The tip labels take an extra argument of 8 that the centered text lines do not.
                // Together with the shared x of -250, they form a left-aligned column.
                val sh_line_2 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, 8, font_name = Consts.FONT_L)
                sh_line_2.position.x = Consts.SIZED_FLOAT(-250f)
                sh_line_2.position.y = line1
                // on tvOS the first tip is not shown, so the next one takes its place
                if (!Consts.OS_tvOS) line1 -= Consts.TXT_S_VSPACE

                val sh_line_3 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, 8, font_name = Consts.FONT_L)
                sh_line_3.position.x = sh_line_2.position.x
                sh_line_3.position.y = line1
                line1 -= Consts.TXT_S_VSPACE

                val sh_line_4 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, 8, font_name = Consts.FONT_L)
                sh_line_4.position.x = sh_line_2.position.x
                sh_line_4.position.y = line1
                line1 -= Consts.TXT_S_VSPACE

                val sh_line_5 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, 8, font_name = Consts.FONT_L)
                sh_line_5.position.x = sh_line_2.position.x
                sh_line_5.position.y = line1
                line1 -= Consts.TXT_S_VSPACE

                val sh_line_6 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, 8, font_name = Consts.FONT_L)
                sh_line_6.position.x = sh_line_2.position.x
                sh_line_6.position.y = line1
                line1 -= Consts.TXT_S_VSPACE

                val sh_line_7 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, 8, font_name = Consts.FONT_L)
                sh_line_7.position.x = sh_line_2.position.x
                sh_line_7.position.y = line1
                line1 -= Consts.TXT_S_VSPACE

                // Progress is read once, and its level sets the alpha of tips C to F; tips A and B
                // are always fully opaque.
                val t = Vars.getProgress()
                val tile_id = "FAIL_HELP_W" + Vars.world + "_"
                // Worlds 1000 and 1 use the same thresholds: C needs level above 0, D above 1, E
                // above 4 and F above 9. World 0 needs above 2, 4, 9 and 19. For example, in world
                // 0 at level 5, C and D are opaque while E and F are at 0.33. Any other world gets
                // no tip texts or alphas set here.
                when (Vars.world) {
                    1000 -> {
                        sh_line_2.setText(Locals.getText(tile_id + "tipA"))
                        sh_line_3.setText(Locals.getText(tile_id + "tipB"))
                        sh_line_4.setText(Locals.getText(tile_id + "tipC"))
                        sh_line_5.setText(Locals.getText(tile_id + "tipD"))
                        sh_line_6.setText(Locals.getText(tile_id + "tipE"))
                        sh_line_7.setText(Locals.getText(tile_id + "tipF"))
                        sh_line_4.setAlpha(if (t.level > 0) 1f else 0.33f)
                        sh_line_5.setAlpha(if (t.level > 1) 1f else 0.33f)
                        sh_line_6.setAlpha(if (t.level > 4) 1f else 0.33f)
                        sh_line_7.setAlpha(if (t.level > 9) 1f else 0.33f)
                    }
                    0 -> {
                        sh_line_2.setText(Locals.getText(tile_id + "tipA"))
                        sh_line_3.setText(Locals.getText(tile_id + "tipB"))
                        sh_line_4.setText(Locals.getText(tile_id + "tipC"))
                        sh_line_5.setText(Locals.getText(tile_id + "tipD"))
                        sh_line_6.setText(Locals.getText(tile_id + "tipE"))
                        sh_line_7.setText(Locals.getText(tile_id + "tipF"))
                        sh_line_4.setAlpha(if (t.level > 2) 1f else 0.33f)
                        sh_line_5.setAlpha(if (t.level > 4) 1f else 0.33f)
                        sh_line_6.setAlpha(if (t.level > 9) 1f else 0.33f)
                        sh_line_7.setAlpha(if (t.level > 19) 1f else 0.33f)
                    }
                    1 -> {
                        sh_line_2.setText(Locals.getText(tile_id + "tipA"))
                        sh_line_3.setText(Locals.getText(tile_id + "tipB"))
                        sh_line_4.setText(Locals.getText(tile_id + "tipC"))
                        sh_line_5.setText(Locals.getText(tile_id + "tipD"))
                        sh_line_6.setText(Locals.getText(tile_id + "tipE"))
                        sh_line_7.setText(Locals.getText(tile_id + "tipF"))
                        sh_line_4.setAlpha(if (t.level > 0) 1f else 0.33f)
                        sh_line_5.setAlpha(if (t.level > 1) 1f else 0.33f)
                        sh_line_6.setAlpha(if (t.level > 4) 1f else 0.33f)
                        sh_line_7.setAlpha(if (t.level > 9) 1f else 0.33f)
                    }
                }

                // The header is added straight to the page, while the tips go into help_cont so
                // they can be positioned as one group.
                addActor(sh_line_1)

                val help_cont = SKNode()
                addActor(help_cont)
                // On tvOS the first tip is created but never attached. Together with the skipped
                // cursor step above, this moves every later tip up one line.
                if (!Consts.OS_tvOS) help_cont.addActor(sh_line_2)
                help_cont.addActor(sh_line_3)
                help_cont.addActor(sh_line_4)
                help_cont.addActor(sh_line_5)
                help_cont.addActor(sh_line_6)
                help_cont.addActor(sh_line_7)

                // The tip container is centered as a whole after all its children are added;
                // adding children after this point would leave them out of the centering.
                Mate.centerNode(help_cont, true)
            }

            "shield" -> {
                tab_name = Locals.getText("FAIL_SUPERSHIELD_header")

                val ll1 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L,
                        text = Locals.getText("FAIL_SUPERSHIELD_textA"))
                ll1.position.y = SMALL_FONT_LINE_1
                val sh_line_2 = SMALL_FONT_LINE_1 - Consts.TXT_S_VSPACE
                val ll2 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L,
                        text = Locals.getText("FAIL_SUPERSHIELD_textB"))
                ll2.position.y = sh_line_2

                addActor(ll1)
                addActor(ll2)
                val txt_btn_cont = SKNode()
                // The names cont1, cont2, img_cont, imgB, t_a and bonus_time given below are the
                // lookup keys that update() and check() use, so renaming one breaks that lookup.
                txt_btn_cont.name = "cont1"

                val sh_buy_btn = SimpleButton()
                sh_buy_btn.prepare("booster_supershield", Consts.BTN_S_SIZE, "gui_btn_c_supershield")
                sh_buy_btn.addBg("s", withImpAnim = true)

                // Once the used count reaches the free allowance, the button gets an ad sign, and
                // the text below switches from the free wording to the video wording. The two
                // checks are complementary, so exactly one text is set.
                if (BoostersController.used_supershield >= Consts.BOOSTER_FREE_SUPERSHIELD) {
                    addAdSign(sh_buy_btn, Visual.set.popup_plate_color_noblur, 12.8f)
                }

                if (BoostersController.used_supershield < Consts.BOOSTER_FREE_SUPERSHIELD)
                    sh_buy_btn.setText(Locals.getText("FAIL_SUPERSHIELD_btnActivateFree"), fix = Consts.BTN_MC_TEXT_POS)
                else
                    sh_buy_btn.setText(Locals.getText("FAIL_SUPERSHIELD_btnActivateVideo"), fix = Consts.BTN_MC_TEXT_POS)
                sh_buy_btn.position.y = -Consts.SIZED_FLOAT(27f, true)

                // The unqualified alpha belongs to this page node, so a locked shield button dims
                // the entire page to locked_alpha, not just the button.
                sh_buy_btn.setLock(!BoostersController.cond_available_supershield)
                alpha = if (BoostersController.cond_available_supershield) 1f else locked_alpha

                buttons.add(sh_buy_btn)

                // Total shield time is the base duration plus the bonus from MarkBonus. A total
                // above 1 picks the plural text, and "$" becomes "+N"; for example, a total of 1
                // gives the singular text with +1. check() repeats this calculation to refresh the
                // label.
                val str_time = Consts.BOOSTER_SUPERSHIELD_DURATION + MarkBonus.super_shield_time
                val t = if (str_time > 1) {
                    Locals.getText("FAIL_SUPERSHIELD_textBonus_plural").replace("\$", "+" + str_time)
                } else {
                    Locals.getText("FAIL_SUPERSHIELD_textBonus_single").replace("\$", "+" + str_time)
                }
                val addtime_label_node = Mate.getNewLabelNode(0xFFFFFF, 16f, font_name = Consts.FONT_B, text = t)
                // The bonus label sits 125 sized units below the button, rounded to a whole unit.
                addtime_label_node.position.y = MathUtils.round(sh_buy_btn.position.y - Consts.SIZED_FLOAT(125f)).toFloat()
                addtime_label_node.name = "bonus_time"

                txt_btn_cont.addActor(sh_buy_btn)
                txt_btn_cont.addActor(addtime_label_node)

                addActor(txt_btn_cont)

                val img_cont = SKNode()
                img_cont.name = "cont2"

                val texture_cont = SKNode()
                texture_cont.name = "img_cont"
                val supershield_img_node = SKSpriteNode(TexturesController.get("gui_supershield_icon_big_a"))
                supershield_img_node.size.width = Consts.SIZED_FLOAT(166f)
                supershield_img_node.size.height = supershield_img_node.size.width

                // Two stacked icons of the same size: B is added first, so it sits behind A, and
                // update() pulses B's alpha.
                val supershield_img_node_B = SKSpriteNode(TexturesController.get("gui_supershield_icon_big_b"))
                supershield_img_node_B.size.width = supershield_img_node.size.width
                supershield_img_node_B.size.height = supershield_img_node_B.size.width
                supershield_img_node_B.name = "imgB"

                texture_cont.addActor(supershield_img_node_B)
                texture_cont.addActor(supershield_img_node)
                // The image container takes the button's y, so the icon appears where the button
                // would be.
                texture_cont.position.y = sh_buy_btn.position.y

                // The timer starts with placeholder text; update() overwrites it from the shield
                // counter every tick.
                val timer_node = Mate.getNewLabelNode(0xFFFFFF, 20f, font_name = Consts.FONT_B, text = "0:00")
                timer_node.position.y = MathUtils.round(texture_cont.position.y + Consts.BTN_MC_TEXT_POS.y).toFloat()
                timer_node.name = "t_a"

                img_cont.addActor(texture_cont)
                img_cont.addActor(timer_node)

                addActor(img_cont)

                // While the shield counter is running, the image view is shown instead of the
                // button view. A hidden container is also moved 100 screen widths to the right, so
                // it sits far outside the visible area. update() later adds the super_shield_start
                // flag to this test.
                txt_btn_cont.isHidden = (BoostersController.supershield_counter > 0f)
                img_cont.isHidden = !txt_btn_cont.isHidden
                txt_btn_cont.position.x = if (txt_btn_cont.isHidden) Consts.SCREEN_WIDTH * 100f else 0f
                img_cont.position.x = if (img_cont.isHidden) Consts.SCREEN_WIDTH * 100f else 0f

            }
            "continue" -> {
                //region CONTINUE
                tab_name = Locals.getText("FAIL_CONTINUE_header")

                // Continue page: one text line, a continue button with a price tag below it, and
                // an optional blinking chili line.
                val continue_line_1 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L)
                continue_line_1.setText(Locals.getText("FAIL_CONTINUE_text"))
                continue_line_1.position.y = SMALL_FONT_LINE_1
                val sh_line_2 = SMALL_FONT_LINE_1 - Consts.TXT_S_VSPACE

                addActor(continue_line_1)

                val continue_btn = SimpleButton()
                continue_btn.prepare("booster_continue", Consts.BTN_S_SIZE, "gui_btn_c_booster_1")
                continue_btn.addBg("s", withImpAnim = true)
                var continue_btn_txt = Locals.getText("FAIL_CONTINUE_btnContinue")
                continue_btn.setText(continue_btn_txt, fix = Consts.BTN_MC_TEXT_POS)
                continue_btn.position.x = 0f
                // The button sits one rounded line spacing higher than the standard button y, and
                // the shuffle page uses the same offset.
                continue_btn.position.y = -Consts.SIZED_FLOAT(27f, true) + MathUtils.round(Consts.TXT_S_VSPACE)

                // The continue button is marked important only if shuffle is not also important,
                // so shuffle takes priority when both conditions hold.
                continue_btn.setImportant(BoostersController.cond_important_continue && !BoostersController.cond_important_shuffle)
                continue_btn.setLock(!BoostersController.cond_available_continue)
                // As on the shield page, the page-level alpha dims the whole page when continue is
                // unavailable.
                alpha = if (BoostersController.cond_available_continue) 1f else locked_alpha

                buttons.add(continue_btn)

                val pr = BoostersController.cost_continue
                val pr_node = CombinedLabelNode.getCombinedLabelWithPrice("$", 16f, Mate.intToText(pr), priceFont = Consts.FONT_B)
                val pr_n = pr_node.node
                // The price is centered under the button by subtracting half its measured width,
                // then nudged by a constant x shift; it sits 125 sized units below the button.
                pr_n.position.x = MathUtils.round(continue_btn.position.x - pr_node.width * 0.5f) + Consts.TXT_PRICE_X_SHIFT
                pr_n.position.y = MathUtils.round(continue_btn.position.y - Consts.SIZED_FLOAT(125f)).toFloat()
                pr_n.name = "p_node"
                // A price of 0 or less hides the tag. check() re-applies this rule, because the
                // cost can change while the page is open.
                pr_n.isHidden = pr <= 0

                addActor(pr_n)
                addActor(continue_btn)

                // When a pepper continue is next, the phase is reset so the chili fade starts from
                // cos(0), and the chili text named t2 takes the second line slot.
                if (BoostersController.continue_with_pepper_is_next()) {
                    v_bool = true
                    v_float = 0f
                    val chili_txt = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_B)
                    chili_txt.name = "t2"
                    chili_txt.setText(Locals.getText("FAIL_CONTINUE_text_chili"))
                    chili_txt.position.y = sh_line_2

                    addActor(chili_txt)
                } else {
                    v_bool = false
                }
                //endregion
            }
            "shuffle" -> {
                tab_name = Locals.getText("FAIL_SHUFFLE_header")

                val shuffle_line_1 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L)
                if (BoostersController.cond_push_shuffle) {
                    shuffle_line_1.setText(Locals.getText("FAIL_SHUFFLE_textFirstTime"))
                } else {
                    shuffle_line_1.setText(Locals.getText("FAIL_SHUFFLE_text"))
                }
                shuffle_line_1.position.y = SMALL_FONT_LINE_1
                val sh_line_2 = SMALL_FONT_LINE_1 - Consts.TXT_S_VSPACE

                addActor(shuffle_line_1)

                val shuffle_btn = SimpleButton()
                shuffle_btn.prepare("booster_shuffle", Consts.BTN_S_SIZE, "gui_btn_c_booster_2")
                shuffle_btn.addBg("s", withImpAnim = true)
                shuffle_btn.setText(Locals.getText("FAIL_SHUFFLE_btnShuffle"), fix = Consts.BTN_MC_TEXT_POS)
                shuffle_btn.position.x = 0f
                shuffle_btn.position.y = -Consts.SIZED_FLOAT(27f, true) + MathUtils.round(Consts.TXT_S_VSPACE)

                // Unlike continue, shuffle's important flag has no dependency on the other
                // booster.
                shuffle_btn.setImportant(BoostersController.cond_important_shuffle)
                shuffle_btn.setLock(!BoostersController.cond_available_shuffle)
                alpha = if (BoostersController.cond_available_shuffle) 1f else locked_alpha

                buttons.add(shuffle_btn)

                val pr = BoostersController.cost_shuffle
                val pr_node = CombinedLabelNode.getCombinedLabelWithPrice("$", 16f, Mate.intToText(pr), priceFont = Consts.FONT_B)
                val pr_n = pr_node.node
                pr_n.position.x = MathUtils.round(shuffle_btn.position.x - pr_node.width * 0.5f) + Consts.TXT_PRICE_X_SHIFT
                pr_n.position.y = MathUtils.round(shuffle_btn.position.y - Consts.SIZED_FLOAT(125f)).toFloat()
                pr_n.name = "p_node"
                // The zero-price hiding is refreshed in check(), as on the continue page.
                pr_n.isHidden = pr <= 0

                addActor(pr_n)
                addActor(shuffle_btn)
            }
            "fb" -> {
                tab_name = Locals.getText("FAIL_FACEBOOK_CONNECT_header")

                val fail_fb = SKNode()
                fail_fb.name = "fb1"
                val fail_fb_connect = SKNode()
                fail_fb_connect.name = "fb2"

                val fb_line0 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L,
                        text = Locals.getText("FAIL_FACEBOOK_CONNECT_textA"))
                fb_line0.position.y = SMALL_FONT_LINE_1

                val fb_line0_2 = Mate.getNewLabelNode(0xFFFFFF, 14f, font_name = Consts.FONT_L,
                        text = Locals.getText("FAIL_FACEBOOK_CONNECT_textF"))
                // A small, 75 percent opaque footnote placed near the bottom of the connect view.
                fb_line0_2.position.y = -Consts.SIZED_FLOAT(145f, true)
                fb_line0_2.setAlpha(0.75f)

                // The first benefit line embeds the connect coin bonus through a combined price
                // label, and the next lines step down one spacing each from it.
                val line1node = CombinedLabelNode.getCombinedLabelWithPrice(Locals.getText("FAIL_FACEBOOK_CONNECT_textB"),
                        Consts.TXT_S_SIZE, Consts.COINS_BONUS_CONNECTED_FB.toString()).node
                line1node.position.x = -Consts.SIZED_FLOAT(263f, true)
                line1node.position.y = fb_line0.position.y - Consts.SIZED_FLOAT(70f, true)

                val line2node = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, 8, font_name = Consts.FONT_L, text = Locals.getText("FAIL_FACEBOOK_CONNECT_textC"))
                line2node.position.x = line1node.position.x
                line2node.position.y = line1node.position.y - Consts.TXT_S_VSPACE

                val line3node = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, 8, font_name = Consts.FONT_L, text = Locals.getText("FAIL_FACEBOOK_CONNECT_textD"))
                line3node.position.x = line1node.position.x
                line3node.position.y = line2node.position.y - Consts.TXT_S_VSPACE

                fail_fb.addActor(line1node)
                fail_fb.addActor(line2node)
                fail_fb.addActor(line3node)

                val sign_0 = SKSpriteNode(TexturesController.get("gui_icon_gift_s"))
                val sign_1 = SKSpriteNode(TexturesController.get("gui_icon_sync_s"))
                val sign_2 = SKSpriteNode(TexturesController.get("gui_icon_friend_s"))
                sign_0.size.width = Consts.SIZED_FLOAT(30f)
                sign_0.size.height = sign_0.size.width
                sign_1.size.width = sign_0.size.width
                sign_1.size.height = sign_0.size.width
                sign_2.size.width = sign_0.size.width
                sign_2.size.height = sign_0.size.width
                // Each icon is 30 sized units square, and the icons share one left column at -295.
                // Each icon is raised 12 units above its line's y so it lines up with the text.
                sign_0.position.x = -Consts.SIZED_FLOAT(295f)
                sign_1.position.x = sign_0.position.x
                sign_2.position.x = sign_0.position.x
                sign_0.position.y = line1node.position.y + Consts.SIZED_FLOAT(12f)
                sign_1.position.y = line2node.position.y + Consts.SIZED_FLOAT(12f)
                sign_2.position.y = line3node.position.y + Consts.SIZED_FLOAT(12f)
                fail_fb.addActor(sign_0)
                fail_fb.addActor(sign_1)
                fail_fb.addActor(sign_2)

                val fb_connect_btn = SimpleButton()
                fb_connect_btn.prepare("fail_fb", Consts.BTN_S_SIZE, "gui_btn_c_fb")
                fb_connect_btn.addBg("s")
                fb_connect_btn.setText(Locals.getText("FACEBOOK_btnShortConnect"), fix = Consts.BTN_MC_TEXT_POS)
                // The connect button sits to the right of the benefit column rather than centered.
                fb_connect_btn.position.x = Consts.SIZED_FLOAT(224f, true)
                fb_connect_btn.position.y = Consts.SIZED_FLOAT(15f, true)
                buttons.add(fb_connect_btn)

                fail_fb.addActor(fb_line0)
                fail_fb.addActor(fb_line0_2)
                fail_fb.addActor(fb_connect_btn)

                // The extra key-icon line appears only while the Facebook world is still locked;
                // it goes one spacing below the third benefit line.
                if (!Vars.facebookWorldIsUnlocked()) {
                    val lock_fb_node = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, 8, font_name = Consts.FONT_L, text = Locals.getText("FAIL_FACEBOOK_CONNECT_textE"))
                    lock_fb_node.position.x = line1node.position.x
                    lock_fb_node.position.y = line3node.position.y - Consts.TXT_S_VSPACE
                    fail_fb.addActor(lock_fb_node)
                    val sign_3 = SKSpriteNode(TexturesController.get("gui_icon_key_s"))
                    sign_3.size.width = sign_0.size.width
                    sign_3.size.height = sign_0.size.width
                    sign_3.position.x = sign_0.position.x
                    sign_3.position.y = lock_fb_node.position.y + Consts.SIZED_FLOAT(12f)
                    fail_fb.addActor(sign_3)
                }

                //region FB INVITE
                val line0atext = Locals.getText("FAIL_FACEBOOK_INVITE_textA")
                // Both invite lines embed the new-friend coin bonus, and each is centered by
                // shifting it left by half its rounded width.
                val line0a_pr_node = CombinedLabelNode.getCombinedLabelWithPrice(line0atext,
                        Consts.TXT_S_SIZE, Consts.COINS_BONUS_NEW_FRIEND.toString())
                val line0btext = Locals.getText("FAIL_FACEBOOK_INVITE_textB")
                val line0b_pr_node = CombinedLabelNode.getCombinedLabelWithPrice(line0btext,
                        Consts.TXT_S_SIZE, Consts.COINS_BONUS_NEW_FRIEND.toString())

                val line1anode = line0a_pr_node.node
                line1anode.position.x = -MathUtils.round(line0a_pr_node.width * 0.5f).toFloat()
                line1anode.position.y = SMALL_FONT_LINE_1

                val line1bnode = line0b_pr_node.node
                line1bnode.position.x = -MathUtils.round(line0b_pr_node.width * 0.5f).toFloat()
                line1bnode.position.y = SMALL_FONT_LINE_1 - Consts.TXT_S_VSPACE

                val fb_invite_btn = SimpleButton()
                // The invite button reuses the fail_fb id of the connect button, so both fire the
                // same action.
                fb_invite_btn.prepare("fail_fb", Consts.BTN_S_SIZE, "gui_btn_c_fb")
                fb_invite_btn.addBg("s")
                fb_invite_btn.setText(Locals.getText("FACEBOOK_btnShortInvite"), fix = Consts.BTN_MC_TEXT_POS)
                fb_invite_btn.position.x = -Consts.BTN_S_SHIFT_X_2
                fb_invite_btn.position.y = -Consts.SIZED_FLOAT(27f, true)
                buttons.add(fb_invite_btn)

                val fb_more_btn = SimpleButton()
                fb_more_btn.prepare("fail_invite_more", Consts.BTN_S_SIZE, "gui_btn_c_more")
                fb_more_btn.addBg("s")
                fb_more_btn.setText(Locals.getText("COMMON_btnMore"), fix = Consts.BTN_MC_TEXT_POS)
                // The more button mirrors the invite button's x, so the pair is symmetric about
                // the center.
                fb_more_btn.position.x = -fb_invite_btn.position.x
                fb_more_btn.position.y = fb_invite_btn.position.y
                buttons.add(fb_more_btn)

                fail_fb_connect.addActor(line1anode)
                fail_fb_connect.addActor(line1bnode)
                fail_fb_connect.addActor(fb_invite_btn)
                fail_fb_connect.addActor(fb_more_btn)
                addActor(fail_fb)
                addActor(fail_fb_connect)
                //endregion

                fail_fb.isHidden = getFacebookController().ready
                fail_fb_connect.isHidden = !getFacebookController().ready
                fail_fb.position.x = if (fail_fb.isHidden) Consts.SCREEN_WIDTH * 100f else 0f
                fail_fb_connect.position.x = if (fail_fb_connect.isHidden) Consts.SCREEN_WIDTH * 100f else 0f
            }
            "rate" -> {
                tab_name = Locals.getText("POPUP_RATE_header")

                val rate_line_a = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L, text = Locals.getText("POPUP_RATE_textA"))
                rate_line_a.position.y = SMALL_FONT_LINE_1
                val sh_line_2 = SMALL_FONT_LINE_1 - Consts.TXT_S_VSPACE
                val rate_line_b = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L, text = Locals.getText("POPUP_RATE_textB"))
                rate_line_b.position.y = sh_line_2

                val rate_btn = SimpleButton()
                rate_btn.prepare("fail_rate", Consts.BTN_S_SIZE, "gui_btn_c_rate")
                rate_btn.addBg("s")
                rate_btn.setText(Locals.getText("POPUP_RATE_btnRate"), fix = Consts.BTN_MC_TEXT_POS)
                rate_btn.position.y = -Consts.SIZED_FLOAT(27f, true)

                buttons.add(rate_btn)

                addActor(rate_line_a)
                addActor(rate_line_b)
                addActor(rate_btn)
            }
            "upgr" -> {
                tab_name = Locals.getText("FAIL_UPGRADE_header")

                val upgr = BonusesController.getProgressUpgrade()
                if (upgr != null) {
                    // A null next means the last tier is reached, and the two fixed last-quest
                    // lines are shown instead.
                    val next = upgr.next
                    val smallF2: Float
                    if (next != null) {
                        val price = upgr.reward

                        val llText_1: String
                        val llText_2: String
                        val llText_1_num_text: String

                        // same level: the quest is about reaching a tile, otherwise about reaching a level
                        if (next.level == upgr.level) {
                            // The displayed target is offset from the stored value: next.tile 5
                            // shows as 4, and next.level 3 shows as 4. The same-level branch uses
                            // the tile texts, and a level change uses the level texts.
                            llText_1_num_text = (next.tile - 1).toString()
                            llText_1 = Locals.getText("FAIL_UPGRADE_textQuestDA")
                            llText_2 = Locals.getText("FAIL_UPGRADE_textQuestDB")
                        } else {
                            llText_1_num_text = (next.level + 1).toString()
                            llText_1 = Locals.getText("FAIL_UPGRADE_textQuestLA")
                            llText_2 = Locals.getText("FAIL_UPGRADE_textQuestLB")
                        }
                        // Each call returns a node and its width, which are destructured and used
                        // to center the line at x = -width/2. The quest number uses "#" as the
                        // separator and no coin, while the reward line keeps the coin.
                        val (line1node, W1) = CombinedLabelNode.getCombinedLabelWithPrice(llText_1, Consts.TXT_S_SIZE, llText_1_num_text, 0xFFFFFF, Consts.FONT_B, withCoin = false, separator = "#")
                        val (line2node, W2) = CombinedLabelNode.getCombinedLabelWithPrice(llText_2, Consts.TXT_S_SIZE, price.toString(), 0xFFFFFF, Consts.FONT_B)
                        line1node.position.x = W1 * -0.5f
                        line2node.position.x = W2 * -0.5f

                        line1node.position.y = MathUtils.round(SMALL_FONT_LINE_1).toFloat()
                        // smallF2 is a val assigned in both branches, so the effect section below
                        // always has a defined anchor.
                        smallF2 = SMALL_FONT_LINE_1 - Consts.TXT_S_VSPACE
                        line2node.position.y = MathUtils.round(smallF2).toFloat()

                        addActor(line1node)
                        addActor(line2node)

                    } else {
                        val upgrade_line_1 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L,
                                text = Locals.getText("FAIL_UPGRADE_textQuestLastTA"))
                        upgrade_line_1.position.y = SMALL_FONT_LINE_1
                        smallF2 = SMALL_FONT_LINE_1 - Consts.TXT_S_VSPACE
                        val upgrade_line_2 = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L,
                                text = Locals.getText("FAIL_UPGRADE_textQuestLastTB"))
                        upgrade_line_2.position.y = smallF2
                        addActor(upgrade_line_1)
                        addActor(upgrade_line_2)
                    }

                    // The effect header sits one and a half spacings below the second quest line,
                    // and the upgrade's info node goes one spacing below that.
                    val sh_line = MathUtils.round(smallF2 - Consts.TXT_S_VSPACE * 1.5f).toFloat()
                    val effect_txt = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L,
                            text = Locals.getText("FAIL_UPGRADE_textCurrentEffect"))
                    effect_txt.position.y = sh_line
                    addActor(effect_txt)

                    val upgrade_info_node = upgr.getInfoNode()
                    upgrade_info_node.position.y = sh_line - Consts.TXT_S_VSPACE

                    addActor(upgrade_info_node)
                }
            }
            "native_ad" -> {
                tab_name = ""
                getAdsController().setNativeAd_linked_node(this)
            }
        }
        // Whatever branch ran, every button it collected is switched to swiper mode.
        for (b in buttons) {
            b.setOnSwiper(true)
        }
    }

    /**
     * Releases the page: it hides the native ad when relevant, closes each button, and then
     * removes all child nodes. Buttons are closed before their nodes are removed.
     */
    fun close() {
        if (name == "native_ad") {
            getAdsController().hideNativeAd()
        }
        for (b in buttons) {
            b.close()
        }
        Mate.removeAllNodes(this)
    }

    /**
     * Per-tick refresh. Every page ticks its buttons, and the fb, shield and continue pages also
     * update their swapped containers, timers and fades.
     */
    fun update() {
        for (b in buttons) {
            b.update()
        }
        if (name == "fb") {
            // The lookups may return null if prepare built no such nodes. Only node1 is checked,
            // and node2 is then assumed to exist.
            val node1 = findActor("fb1") as SKNode?
            val node2 = findActor("fb2") as SKNode?
            if (node1 != null) {
                val fb_ready = getFacebookController().ready
                node1.isHidden = fb_ready
                // One container is always hidden and the other shown, and the hidden one is also
                // moved off to the right.
                node2!!.isHidden = !node1.isHidden
                node1.position.x = if (node1.isHidden) Consts.SCREEN_WIDTH * 100f else 0f
                node2.position.x = if (node2.isHidden) Consts.SCREEN_WIDTH * 100f else 0f
            }
        }
        if (name == "shield") {
            val node1 = findActor("cont1") as SKNode?
            val node2 = findActor("cont2") as SKNode?
            if (node1 != null && node2 != null) {
                // Unlike prepare, the image view is also chosen when the super_shield_start flag
                // is set, even if the counter is zero.
                node1.isHidden = (BoostersController.supershield_counter > 0f) || MarkBonus.super_shield_start
                node2.isHidden = !node1.isHidden
                node1.position.x = if (node1.isHidden) Consts.SCREEN_WIDTH * 100f else 0f
                node2.position.x = if (node2.isHidden) Consts.SCREEN_WIDTH * 100f else 0f

                if (!node2.isHidden) {
                    val node = node2.findActor("t_a") as SKNode?
                    val node_l = node as? SKLabelNode
                    if (node != null) {
                        // While the super_shield_start flag is set, the timer shows an infinity
                        // sign instead of a countdown.
                        if (MarkBonus.super_shield_start) {
                            val text = "\u221E"
                            if (node_l != null) node_l.setText(text)

                        } else {
                            val left = BoostersController.supershield_counter
                            // The counter is scaled by GAME_FPS_INV and floored to whole seconds.
                            // For example, if that product is 75.5, the floor is 75, giving min 1
                            // and sec 15, displayed as 1:15 or 1 15.
                            val timeleft1 = MathUtils.floor(left * Consts.GAME_FPS_INV).i
                            val sec = timeleft1 % 60
                            val min = timeleft1 / 60
                            var sec_str = sec.toString()
                            // Seconds from 0 to 9 get a leading zero, so 5 shows as 05.
                            if (sec <= 9) sec_str = "0" + sec_str
                            // the colon blinks every half second
                            if (BoostersController.supershield_counter % Consts.GAME_FPS >= Consts.GAME_FPS * 0.5f) {
                                node_l!!.setText(min.toString() + ":" + sec_str)
                            } else {
                                node_l!!.setText(min.toString() + " " + sec_str)
                            }
                        }
                    }

                    val node_image_cont = node2.findActor("img_cont") as SKNode?
                    val node_image_b = node_image_cont!!.findActor("imgB") as SKNode?

                    v_float += fPI * Consts.GAME_FPS_INV

                    // The alpha 0.5 - 0.5*cos(v) runs from 0 at v = 0 up to 1 at v = π and back,
                    // fading the back icon in and out.
                    node_image_b!!.setAlpha(0.5f - MathUtils.cos(v_float) * 0.5f)
                }
            }
        }
        if (name == "continue") {
            // The chili line exists only when prepare set v_bool, so other continue pages skip the
            // lookup.
            if (v_bool) {
                val chilli_node = findActor("t2") as SKNode?
                if (chilli_node != null) {
                    v_float += 0.125f
                    // The phase steps by 0.125 per call, so one full cycle takes about 50 calls
                    // (2π/0.125 ≈ 50.3). The value cos(v)+0.925 swings between -0.075 and 1.925.
                    chilli_node.setAlpha(MathUtils.cos(v_float) + 0.925f)
                }
            }
        }
    }

    /**
     * Recomputes values that can change while the page is open without a rebuild: the shield bonus
     * text and the continue and shuffle price visibility.
     */
    fun check() {
        if (name == "shield") {
            // The shield page first runs a full update(), which also advances its animations and
            // ticks its buttons once more, and then rebuilds the bonus-time text.
            update()
            val node1 = findActor("cont1") as SKNode?
            val node = if (node1 != null) node1.findActor("bonus_time") as SKNode? else null
            val node_l = node as? SKLabelNode
            if (node1 != null) {
                // This repeats prepare's plural or singular choice and the "$" to "+N"
                // substitution, so changes to MarkBonus.super_shield_time appear in the label.
                val str_time = Consts.BOOSTER_SUPERSHIELD_DURATION + MarkBonus.super_shield_time
                val t = if (str_time > 1) {
                    Locals.getText("FAIL_SUPERSHIELD_textBonus_plural").replace("\$", "+" + str_time)
                } else {
                    Locals.getText("FAIL_SUPERSHIELD_textBonus_single").replace("\$", "+" + str_time)
                }
                node_l?.setText(t)
            }
        }
        if (name == "continue") {
            val node1 = findActor("p_node") as SKNode?
            if (node1 != null) {
                // The continue price tag stays hidden while the current cost is 0 or less.
                node1.isHidden = BoostersController.cost_continue <= 0
            }
        }
        if (name == "shuffle") {
            val node1 = findActor("p_node") as SKNode?
            if (node1 != null) {
                // The shuffle price tag follows the same zero-or-less hiding rule, using the
                // shuffle cost.
                node1.isHidden = BoostersController.cost_shuffle <= 0
            }
        }
    }
}

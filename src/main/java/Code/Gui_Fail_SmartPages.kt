/*
 * Builds and drives a horizontally swiped set of pages shown after a failed level, with tab labels
 * above and dots below. prepare has prepareTargets choose the page keys and the opening key, then
 * creates one page, label and dot per key through addPage and passes the page count to the swiper.
 * update scrolls the pages a full screen width per index and the labels half as far, and
 * highlights the label and dot nearest the current page. The companion flags are shared state that
 * decides which page opens first.
 */
package Code

import Code.Consts.Companion.SCREEN_CENTER_X
import Code.Consts.Companion.SCREEN_WIDTH
import Code.Consts.Companion.SIZED_FLOAT
import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import kotlin.math.abs
import kotlin.math.max

class Gui_Fail_SmartPages : SimpleSwiper() {

    /**
     * Invisible full-width layer behind the pages (alpha 0, zPosition -1), sized to the blurred
     * background height and flagged as a touch area.
     */
    private val interaction_node = SKSpriteNode(TexturesController.get("gui_white_dot"))
    /**
     * Maps each page key to its index as a Float; addPage fills it, setTargetPage reads it, and
     * close clears it.
     */
    private val id = mutableMapOf<String,Float>()

    companion object {
        var booster_was_used = false
        // One-shot key requested from elsewhere; prepareTargets applies it unless a booster was
        // used, then always clears it.
        var target_page = ""
        var target_page_prev = ""
        var booster_used_name = ""
        fun reset_booster_used() {
            booster_was_used = false
            booster_used_name = ""
        }
        fun set_booster_used(name:String) {
            booster_was_used = true
            booster_used_name = name
        }
    }


    private val names = SKNode()
    private val pages = SKNode()
    private val dots = SKNode()

    /**
     * D, N and P hold dots, labels and pages in the same index order.
     */
    private var D = mutableListOf<SKSpriteNode>()
    private var N = mutableListOf<SKLabelNode>()
    var P = mutableListOf<Gui_Fail_SmartPages_Page>()
        private set


    private val dotSizeF = 0.875f



    fun prepare() {

        with_side_arrows = true
        side_arrows_y = 0f
        side_arrows_scale = 0.66f
        // Arrows sit at SCREEN_CENTER_X minus 56 sized units on tvOS and minus 24 elsewhere.
        side_arrows_x  = if( Consts.OS_tvOS ) {
            SCREEN_CENTER_X - SIZED_FLOAT(56f)
        } else {
            SCREEN_CENTER_X - SIZED_FLOAT(24f)
        }
        side_arrows_show_delay = 15f
        side_arrows.setAlpha(0f)


        // Rebuilds instead of duplicating pages. targets is cleared here because close leaves it
        // alone, while tpage keeps its old value until prepareTargets replaces it.
        if (!closed) close()
        targets.clear()
        prepareTargets()


        interaction_node.size.height = Gui_Fail.blured_bg_height
        interaction_node.size.width = SCREEN_WIDTH
        addActor(interaction_node)
        interaction_node.setAlpha(0f)
        interaction_node.zPosition = -1f
        interaction_node.setTouchArea(true)


        addActor(names)
        addActor(pages)
        addActor(dots)


        for (target in targets) {
            addPage(target)
        }

        // Centres the dot row: with 4 dots at step s, the last sits at 3s, so the row shifts by
        // -1.5s.
        if (D.lastOrNull() != null)  {
            dots.position.x = - D.last()!!.position.x * 0.5f
        }
        dots.isHidden = targets.size < 2



        // setTargetPage must come after addPage, since it reads the indices that addPage stores in
        // id.
        swiper_prepare(P.size.f)
        setTargetPage(tpage)
        closed = false
    }






    private var targets = mutableListOf<String>()
    private var tpage = "stats"



    /**
     * Fills targets in display order and picks tpage, the opening page. Later blocks override
     * earlier ones, so their order sets priority. need_rotate marks cases where no native ad page
     * is inserted.
     */
    fun prepareTargets() {


        val can_continue = Vars.standingInProgress(true)
        var need_rotate = false





        // A forced continue or shuffle offer shows only that one page.
        if (BoostersController.cond_push_continue) {
            targets.add("continue")
            tpage = "continue"
            return
        } else if (BoostersController.cond_push_shuffle) {
            targets.add("shuffle")
            tpage = "shuffle"
            return
        }






        val tile = Vars.getProgress()
        // Without a used booster the default is stats. After a booster, tpage keeps its previous
        // value unless a rule below changes it.
        if (!booster_was_used) {
            tpage = "stats"
        } else {
            need_rotate = true
        }



        if (Vars.world == 0) targets.add("help")
        targets.add("stats")



        val upgrade = BonusesController.getProgressUpgrade()
        if (upgrade != null && upgrade.prev != null) {
            targets.add("upgr")
            if (Mate.random() < 0.5f && !booster_was_used) tpage = "upgr"
        }



        if (ShareController.hasScreenshot()) {
            targets.add("share")
            if (!booster_was_used) {
                tpage = "share"
                need_rotate = true
            }
        }



        if (!Vars.levelIsLast(null, Vars.standLevel) && BoostersController.unlocked_continue && !(Vars.world == 1000 && Consts.BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000) && can_continue) {
            targets.add("continue")
            // Reads as (important and not share) or booster used, so any used booster opens on
            // continue.
            if (BoostersController.cond_important_continue && tpage != "share" || booster_was_used) tpage = "continue"
        }


        if (BoostersController.unlocked_supershield && can_continue && Consts.ADS_AVAILABLE) {
            targets.add("shield")
            // After a continue booster, shield is chosen only 30% of the time.
            if (BoostersController.cond_important_supershield && tpage != "share" && (booster_used_name != "continue" || Mate.random() < 0.3)) tpage = "shield"
        }




        if (!Vars.levelIsLast(null, Vars.standLevel) && BoostersController.unlocked_shuffle && Vars.world != 1000 && can_continue) {
            targets.add("shuffle")
            // With shield chosen and no shuffle booster: fails = 6 picks shuffle, fails = 8 picks
            // it and sets need_rotate, and fails = 7 keeps shield.
            if (BoostersController.cond_important_shuffle && tpage != "share" || booster_used_name == "shuffle") {
                if (tpage == "shield" && booster_used_name != "shuffle") {
                    if (Stats.getValue(null,"fails") % 2 == 0) {
                        tpage = "shuffle"
                        if (Stats.getValue(null,"fails") % 4 == 0) {
                            need_rotate = true
                        }
                    }
                } else {
                    tpage = "shuffle"
                    if (Stats.getValue(null,"fails") % 4 == 0) {
                        need_rotate = true
                    }
                }
            }
        }




        if (Consts.FACEBOOK_AVAILABLE) targets.add("fb")
        if (MarksController.shop_unlocked()) targets.add("gc")
        targets.add("rate")


        // On the first levels of world 0, each prepare alternates between help and stats through
        // target_page_prev.
        if (Vars.world == 0 && tile.level <= 1) {
            if (target_page_prev != "help") {
                Gui_Fail_SmartPages.target_page = "help"
            } else {
                Gui_Fail_SmartPages.target_page = "stats"
            }
            need_rotate = true
        }


        if (Gui_Fail_SmartPages.target_page != "") {
            if (!booster_was_used) {
                tpage = Gui_Fail_SmartPages.target_page
            }
            Gui_Fail_SmartPages.target_page = ""
        }
        // Stored before the ad can take over tpage, so the help/stats alternation never sees the
        // ad page.
        target_page_prev = tpage


        if (!need_rotate) {
            // targets holds at least stats and rate here, so index 2 is in range. The ad page
            // becomes third and opens first.
            if (adsController.nativeAdsWillBeShown) {
                adsController.showNativeAd()
                targets.add(2, "native_ad")
                tpage = "native_ad"
            } else {
                adsController.loadNativeAd()
            }
        }



    }


    /**
     * Unknown keys fall back to the first page.
     */
    fun setTargetPage(target:String) {

        if (id[target] != null) {
            target_page = id[target]!!
        } else {
            target_page = 0f
        }

    }





    /**
     * Index 2 places the page at 2·SCREEN_WIDTH, its label at SCREEN_WIDTH to match the half-speed
     * label scroll, and its dot at 2·page_dots_step.
     */
    fun addPage(target:String) {

        // Must run before P.add, because P.size is the new page's index here.
        id[target] = P.size.f


        val new_page = Gui_Fail_SmartPages_Page().apply {
            prepare(target)
            position.x = SCREEN_WIDTH * P.size.f
        }


        val new_label = Mate.getNewLabelNode(0xffffff, 20f, font_name = Consts.FONT_B, text = new_page.tab_name).apply {
            position.x = new_page.position.x * 0.5f
            position.y = SIZED_FLOAT(156f, true)
        }


        val new_dot = SKSpriteNode(TexturesController.get("gui_swiper_dot")).apply {
            size.width = page_dot_size_p * dotSizeF
            size.height = page_dot_size_p * dotSizeF
            setAlpha(page_dot_alpha_p)
            position.x = P.size.f * page_dots_step
            position.y = SIZED_FLOAT(-170f, true)
        }
        dots.addActor(new_dot)

        D.add(new_dot)
        names.addActor(new_label)
        N.add(new_label)
        pages.addActor(new_page)
        P.add(new_page)
    }

    private var closed = true
    fun close() {
        swiper_close()
        for (i in P) i.close()
        Mate.removeAllNodes(this)
        P.clear()
        N.clear()
        D.clear()
        id.clear()

        closed = true
        if (logginLevel >= 2) println("SMART_PAGES_CLOSED")
    }

    /**
     * Highlight weight is d = max(0, 1 − |i − current_page|). At current_page 1.3, index 1 gets d
     * 0.7 (label alpha 0.85), index 2 gets d 0.3, and all other indices get 0, the passive look.
     */
    fun update() {
        swiper_update()


        pages.position.x = -current_page * SCREEN_WIDTH

        for (i in P) {
            i.update()
        }


        names.position.x = -current_page * SCREEN_WIDTH * 0.5f
        // Skipped when the lists are empty or of different sizes, so indexing D and N by the same
        // i stays in range.
        if (N.size == D.size && N.size > 0) {
            for (i in 0 until N.size) {
                val d = max(0f, 1f - abs(i.f - current_page))
                N[i].setAlpha(0.5f + d * 0.5f)
                D[i].setAlpha(page_dot_alpha_p + (page_dot_alpha_a - page_dot_alpha_p) * d)
                D[i].size.width = (page_dot_size_p + (page_dot_size_a - page_dot_size_p) * d) * dotSizeF
                D[i].size.height = D[i].size.width
            }
        }


    }


    fun check() {
        for (i in P) i.check()
    }





}

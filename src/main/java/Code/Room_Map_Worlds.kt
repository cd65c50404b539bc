/*
 * Builds one swiper page per world in Consts.WORLDS_SEQUENCE, each with a picture, a name label
 * and a position dot. These stay in step with the swiper's fractional current_page. prepare must
 * run first: it builds the layers and adds every page, then calls swiper_prepare before
 * setTargetPage jumps to Vars.world. update moves each layer at its own rate per page and
 * highlights the name and dot nearest the current page. It also writes the world of the settled
 * page back to Vars.world. close releases the pages, images and nodes.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Room_Map_Worlds : SimpleSwiper() {
    fun prepare() {
        with_side_arrows = true
        side_arrows_y = Consts.SIZED_FLOAT(752.0F, false, false, true) + Consts.SCREEN_PADDING_BOTTOM

        // A transparent strip starting at the bottom plate that catches swipe touches behind the
        // page content.
        interaction_node.size.height = Consts.SIZED_FLOAT(1030.0F, false, false, true)
        interaction_node.size.width = Consts.SCREEN_WIDTH
        interaction_node.position.y = Consts.PLATE_BOTTOM_HEIGHT
        interaction_node.anchorPoint.y = 0.0f

        addActor(interaction_node)
        interaction_node.alpha = 0.0F
        interaction_node.setTouchArea(true)
        interaction_node.zPosition = -1.0F

        addActor(img)
        addActor(names)
        addActor(pages)
        addActor(dots)
        for(world_id in Consts.WORLDS_SEQUENCE) { addPage(world_id) }

        val last_dot = dot_list.lastOrNull()
        // Dots sit at index times step, so shifting the row by half the last dot's x centers it:
        // three dots at 0, 40 and 80 become -40, 0 and 40.
        if (last_dot != null) { dots.position.x = -last_dot.position.x * 0.5F }
        // A single world shows no dots.
        dots.hidden = page_list.size < 2

        swiper_prepare(getF(page_list.size))
        setTargetPage(Vars.world)

        AttentionSign_Swiper_Map.addTo(this)
    }

    fun setTargetPage(world_id: Int) {
        // id maps a world to its page index, and a world without a page opens on the first page.
        // Setting current_page as well makes the swiper start there instead of scrolling to it.
        if(id[world_id] != null) { target_page = id[world_id]!! }
        else { target_page = 0.0f }
        current_page = target_page
    }

    fun addPage(world_id: Int) {
        // Recorded before page_list grows, so the value is this page's own index; every list grows
        // once per call, so the same index holds for the page, name, dot and image.
        id[world_id] = getF(page_list.size)

        val new_page = Room_Map_Worlds_Page()
        new_page.prepare(world_id)
        new_page.position.x = Consts.SCREEN_WIDTH * getF(page_list.size)
        new_page.position.y = Consts.SCREEN_PADDING_BOTTOM

        val new_name = Mate.getNewLabelNode(0xFFFFFF, 27.0F, font_name = Consts.FONT_R, text = new_page.world_name)
        // Half the page's x because the names layer scrolls at half speed in update: for index 2
        // the name sits at one screen width, and at page 2 the layer is at minus that, putting the
        // name at 0.
        new_name.position.x = new_page.position.x * 0.5F
        new_name.position.y = Consts.SIZED_FLOAT(1200.0F, true, false, true) + Consts.SCREEN_PADDING_BOTTOM
        
        val new_dot = SKSpriteNode(TexturesController.get("gui_swiper_dot"))
        new_dot.size.width = page_dot_size_p
        new_dot.size.height = page_dot_size_p
        new_dot.alpha = page_dot_alpha_p
        new_dot.position.x = getF(page_list.size) * page_dots_step
        new_dot.position.y = Consts.SIZED_FLOAT(256f, true, false, true) + Consts.SCREEN_PADDING_BOTTOM

        val new_img = Room_Map_Worlds_Img()
        new_img.prepare(world_id)
        new_img.position.x = img_dist * getF(img_list.size)

        img.addActor(new_img)
        img_list.add(new_img)
        dots.addActor(new_dot)
        dot_list.add(new_dot)
        names.addActor(new_name)
        name_list.add(new_name)

        pages.addActor(new_page)
        page_list.add(new_page)
    }

    fun lock() {
        // Locks every page; Room_Map.hide calls this before closing the swiper.
        for (new_page in page_list) { new_page.lock() }
    }

    fun close() {
        this.swiper_close()
        for (new_page in page_list) { new_page.close() }
        for (new_img in img_list) { new_img.close() }
        Mate.removeAllNodes(this)
        page_list.clear()
        name_list.clear()
        dot_list.clear()
        if (logginLevel >= 2) { println("ROOM_MAP_WORLDS - CLOSED") }
    }

    override fun onPageChanged() {
        super.onPageChanged()
    }

    fun update() {
        this.swiper_update()
        // The swipe counts as settled within 0.45 of the rounded target while a finger is moving,
        // and within 0.2 otherwise.
        if ((Math.abs(current_page - MathUtils.round(target_page))).let {
                    if(onTouchMove) { it < 0.45F } else { it < 0.2F }
                }) {
            if(Vars.world != getI(MathUtils.round(current_page)) &&
            MathUtils.round(current_page).toFloat() == MathUtils.round(target_page).toFloat()) {
                // Reverse lookup from page index to world id; a world is added to map_seen_worlds
                // only once, and only if it has levels.
                for ((world_id, page_pos) in id) {
                    if (page_pos == MathUtils.round(current_page).toFloat()) {
                        Vars.world = world_id
                        if (!(Vars.map_seen_worlds.contains(world_id))
                                && Consts.TOTAL_LEVELS[world_id] > 0) {
                            Vars.map_seen_worlds.add(world_id)
                        }
                    }
                }
            }
        }
        // Each layer scrolls at its own rate: pages by a full screen width per page, images by
        // img_dist and names by half a screen width.
        pages.position.x = -current_page * Consts.SCREEN_WIDTH
        for (new_page in page_list) {new_page.update()}
        img.position.x = -current_page * img_dist
        for (new_img in img_list) {new_img.update()}
        names.position.x = -current_page * Consts.SCREEN_WIDTH * 0.5F
        // Runs only when names and dots match in number.
        if (name_list.size == dot_list.size && name_list.size > 0) {
            for (w in name_list.indices) {
                // diff is 1 on the current page and falls to 0 one page away. At current_page 1.3,
                // name 1 gets alpha 0.85, name 2 gets 0.65 and the rest 0.5. Dots blend alpha and
                // size between their _p and _a values by the same amount.
                val diff = Math.max(0.0F, 1.0F - Math.abs(getF(w) - current_page))
                name_list[w].alpha = 0.5F + 0.5F * diff
                dot_list[w].alpha = page_dot_alpha_p + (page_dot_alpha_a - page_dot_alpha_p) * diff
                dot_list[w].size.width = page_dot_size_p + (page_dot_size_a - page_dot_size_p) * diff
                dot_list[w].size.height = dot_list[w].size.width
            }
        }
    }

    fun progress_changed() {
        // Every page rechecks its own state after a progress change.
        for (new_page in page_list) { new_page.check_progress() }
    }
    // - - - - - NODES - - - - - //
    private val interaction_node = SKSpriteNode(TexturesController.get("gui_white_dot"))
    private val id: MutableMap<Int, Float> = mutableMapOf()
    private val names = SKNode()
    private val pages = SKNode()
    private val dots = SKNode()
    private val img = SKNode()
    private val dot_list: MutableList<SKSpriteNode> = mutableListOf()
    private val name_list: MutableList<SKLabelNode> = mutableListOf()
    private val page_list: MutableList<Room_Map_Worlds_Page> = mutableListOf()
    private val img_list: MutableList<Room_Map_Worlds_Img> = mutableListOf()

    /**
     * Horizontal gap between world pictures, which is also how far the picture layer moves per
     * page.
     */
    private val img_dist = Consts.SCREEN_CENTER_X + Consts.SIZED_FLOAT(128.0f)
    private var page_changed_counter = -1
}

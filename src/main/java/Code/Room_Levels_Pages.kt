/*
 * Builds a paged level-selection screen on top of SimpleSwiper, showing 20 levels per page in a
 * 4-column by 5-row grid, with page dots and locked or hidden buttons. prepare must run first: it
 * reads the world's level count and best level, sets the page count, builds the buttons, and aims
 * the swiper at the best level's page. When there is more than one page, update moves two grids
 * side by side so that while swiping the current page slides out and the next one slides in.
 * checkBtns then relabels every button whenever the whole-page index changes. Player avatars are
 * kept in a map keyed by level number and are moved onto whichever button currently shows that
 * level.
 */
package Code

import Code.Consts.Companion.ASPECT_SCALE
import Code.Consts.Companion.BTN_S_SIZE_WITH_ASPECT
import Code.Consts.Companion.PLATE_BOTTOM_HEIGHT
import Code.Consts.Companion.SCENE_HEIGHT
import Code.Consts.Companion.SCREEN_PADDING_BOTTOM
import Code.Consts.Companion.SCREEN_WIDTH
import Code.Consts.Companion.SIZED_FLOAT

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

import kotlin.math.abs
import kotlin.math.max

class Room_Levels_Pages : SimpleSwiper() {

  // AVATARS
  private var avatars: MutableMap<Int, SKNode>? = null

  private var best_level = 0
  private var prev_page_value = 0f
  private var total_levels = 0

  fun lock() {
  }

  /**
   * Invisible (alpha 0), drawn behind the other content (z -1) and touch-enabled. It spans the
   * screen width and rises from PLATE_BOTTOM_HEIGHT.
   */
  private val interaction_node = SKSpriteNode(TexturesController.get("gui_white_dot"))

  fun prepare() {

    position.y = SCREEN_PADDING_BOTTOM

    // AVATARS
    checkAvatars()

    // HEADER
    addActor(Mate.getNewLabelNode(0xFFFFFF, 27f, font_name = Consts.FONT_R, text = Locals.getText("ROOM_MAP_LEVELS_header").replace("#", Locals.getWorldName())).apply { position.y = SIZED_FLOAT(1200f, true, false, true) })
    with_side_arrows = true
    side_arrows_y = SIZED_FLOAT(752f, false, false, true)

    // INTERACTION
    interaction_node.size.height = SIZED_FLOAT(1030f, false, false, true)
    interaction_node.size.width = SCREEN_WIDTH
    interaction_node.position.y = PLATE_BOTTOM_HEIGHT
    interaction_node.anchorPoint.y = 0f
    addActor(interaction_node)
    interaction_node.setAlpha(0f)
    interaction_node.zPosition = -1f
    interaction_node.setTouchArea(true)

    // DOTS
    addActor(dots)

    // SWIPER SETTINGS
    total_levels = Consts.TOTAL_LEVELS[Vars.world]!!
    (Vars.level[Vars.world] as? Int)?.let { best_level = it }
    // Page count is floor((levels - 1) / 20) + 1, so 20 levels gives 1 page and 45 levels gives
    // floor(44/20) + 1 = 3 pages.
    swiper_prepare(MathUtils.floor((total_levels - 1).f / levels_on_page.f).f + 1)

    // CHECK DOTS
    if(dotStep * total_pages > SCREEN_WIDTH * 0.9f) dotStep = SCREEN_WIDTH * 0.9f / total_pages
    if(total_pages > 1) {
      for(i in 0 until total_pages.i) addPage(i)
      // Dots are laid out from x = 0, so shifting the row left by half of the last dot's x centres
      // it.
      pageDots.lastOrNull()?.let { dots.position.x = -it.position.x * 0.5f }
    }

    // BUTTONS
    addActor(btns)
    btns.position.y = side_arrows_y

    val sx = SIZED_FLOAT(163f, true, true) * Consts.ASPECT_SCALE
    val sy = SIZED_FLOAT(163f, true, true, true) * Consts.ASPECT_SCALE
    // On a single page the top row's y depends on how many rows are filled. For example, 10 levels
    // fill 3 rows, so the rows sit at sy, 0 and -sy around the centre.
    if (total_levels > 0) {
      var y = 2f * sy
      if (total_levels < 16) {
        y = 1.5f * sy
        if (total_levels < 13) {
          y = 1f * sy
          if (total_levels < 9) {
            y = 0.5f * sy
            if (total_levels < 5) {
              y = 0f
            }
          }
        }
      }
      for (r in 0..4) {
        var x = -sx * 1.5f
        // Columns start at -1.5 sx so four buttons sit centred. When there are fewer than 4
        // levels, the first column moves right so the buttons stay centred.
        if (total_levels < 4) {
          x = -sx * 1f
          if (total_levels < 3) {
            x = -sx * 0.5f
            if (total_levels < 2) {
              x = 0f
            }
          }
        }
        for (c in 0..3) {
          addBtn(x, y)
          x += sx
        }
        y -= sy
      }
      // The second grid, one screen width to the right, holds the next page's 20 levels and
      // appears as btns slides left.
      if (total_pages > 1) {
        var y = 2f * sy
        for (r in 0..4) {
          var x = SCREEN_WIDTH - sx * 1.5f
          for (c in 0..3) {
            addBtn(x, y)
            x += sx
          }
          y -= sy
        }
      }
    }
    if (total_pages <= 1) btns.position.y = SIZED_FLOAT(720f, true, true, true)
    checkBtns()
    target_page = MathUtils.floor(best_level.f / levels_on_page.f).f
    prev_page_value = current_page
  }

  private val levels_on_page = 20
  private val dots = SKNode()
  private val pageDots: MutableList<SKSpriteNode> = mutableListOf()
  private var dotStep = page_dots_step
  private val btns = SKNode()
  private val levelButtons: MutableList<SimpleButton> = mutableListOf()

  fun addBtn(x: Float, y: Float) {
    // On a single page, addBtn adds only as many buttons as there are levels, and the remaining
    // grid slots are skipped. With several pages, all 40 slots are filled.
    if (levelButtons.size < total_levels || total_pages > 1) {
      levelButtons.add(SimpleButton().apply {
        prepare("levels_playlevel", BTN_S_SIZE_WITH_ASPECT, "gui_btn_c_empty")
        addBg("s", ASPECT_SCALE)
        setText(
          "${levelButtons.size}", textSize = ASPECT_SCALE * 30f, alpha = if (Consts.OS_tvOS) 0.5f
          else 1f, fix = CGPoint(0f, -SIZED_FLOAT(18f, true) * ASPECT_SCALE)
        )
        position.x = x
        position.y = y
        setOnSwiper(true)
        tapSound = ""
      }.also { btn -> btns.addActor(btn) })
    }
  }

  fun checkBtns(is_reset: Boolean = false) {
    // Buttons take level numbers firstLevel + index, so indices 20 to 39 show the next page. The
    // loop reruns only when the page changes or a reset is asked for.
    val firstLevel = (MathUtils.floor(current_page) * levels_on_page)
    if (firstLevel != levelButtons.firstOrNull()!!.paramInt || is_reset) {
      // Avatars are detached first so each one can be reattached to the button that now shows its
      // level.
      removeAvatarsFromParents()
      for (index in levelButtons.indices) {
        val levelNumber = firstLevel + index
        val btn = levelButtons[index]
        btn.paramInt = levelNumber
        if (levelNumber >= 0 && levelNumber < total_levels) {
          btn.setText("${levelNumber + 1}")
          btn.setAlpha(1f)
          // Levels are 0-based but labelled from 1. Any level above best_level is locked and its
          // image dimmed to 0.1.
          if (levelNumber > best_level) {
            btn.setLock(true)
            btn.imgM?.setAlpha(0.1f)
          } else {
            btn.setLock(false)
            btn.imgM?.setAlpha(1f)
          }
        } else {
          btn.setLock(true)
          btn.setAlpha(0f)
        }
        avatars?.get(levelNumber)?.let {
          if (it.parent_2 == null) btn.addon.addActor(it)
        }
      }
    }
  }

  fun addPage(page: Int) {
    val node = SKSpriteNode(TexturesController.get("gui_swiper_dot")).apply {
      size.width = page_dot_size_p
      size.height = page_dot_size_p
      setAlpha(page_dot_alpha_p)
      position.x = page.f * dotStep
      position.y = SIZED_FLOAT(256f, true, false, true)
    }
    dots.addActor(node)
    pageDots.add(node)
  }

  fun close() {
    swiper_close()
    closeAvatars()
    for (btn in levelButtons) btn.close()
    Mate.removeAllNodes(this)
    levelButtons.clear()
    pageDots.clear()
    if(logginLevel >= 2) println("ROOM_LEVELS_PAGES - CLOSED")
  }

  override fun onPageChanged() {
    super.onPageChanged()
  }

  fun update() {
    swiper_update()
    if (pageDots.isNotEmpty()) {
      for (i in pageDots.indices) {
        // A dot is fully active at its own page and fades out over one page. At current_page 1.25,
        // dot 1 gets 0.75, dot 2 gets 0.25 and dot 0 gets 0.
        val value = max(0f, 1f - abs(i.f - current_page))
        pageDots[i].setAlpha(page_dot_alpha_p + (page_dot_alpha_a - page_dot_alpha_p) * value)
        pageDots[i].size.width = page_dot_size_p + (page_dot_size_a - page_dot_size_p) * value
        pageDots[i].size.height = pageDots[i].size.width
      }
    }
    // Shifts the grids by the fractional part of the page. At 1.25 they move a quarter screen
    // left.
    btns.position.x = -SCREEN_WIDTH * (current_page - MathUtils.floor(current_page))
    checkBtns()
    for (btn in levelButtons) btn.update()
    if (prev_page_value != current_page) {
      // Pushes the background's horizontal speed in the opposite direction to the page movement,
      // scaled by SCENE_HEIGHT.
      Bg.obj_speed_x += (prev_page_value - current_page) * SCENE_HEIGHT * 0.05f
      prev_page_value = current_page
    }
  }

  /**
   * Reloads best_level, rebuilds the avatars, forces a full relabel and retargets the swiper to
   * the new best level's page.
   */
  fun progress_changed() {
    (Vars.level[Vars.world] as? Int)?.let { best_level = it }
    checkAvatars()
    checkBtns(is_reset = true)
    target_page = MathUtils.floor(best_level.f / levels_on_page.f).f
  }

  fun checkAvatars() {
    closeAvatars()
    val offset = SIZED_FLOAT(50f)
    val avatarSize = SIZED_FLOAT(46f)
    // Replaces the avatar map for the current world. Old avatar nodes are destroyed before the new
    // ones are fetched.
    avatars = FacebookPlayer.getAvatarsInW(Vars.world, CGPoint(-offset, -offset), CGPoint(avatarSize, avatarSize), FacebookPlayerAvatar.SIZE_LEVEL,
        FacebookPlayerAvatar.SIZE_LEVELS_CHOOSE, FacebookPlayerAvatar.SIZE_LEVELS_CHOOSE * 0.66f)
  }

  fun removeAvatarsFromParents() {
    avatars?.values?.let { nodes -> for (node in nodes) if (node.parent_2 != null) node.parent_2?.removeActor(node) }
  }

  /**
   * Detaches and destroys every avatar node, then empties the map so later passes find nothing to
   * attach.
   */
  fun closeAvatars() {
    removeAvatarsFromParents()
    avatars?.let {
      for (node in it.values) Mate.removeAllNodes(node)
      it.clear()
    }
  }
}

/*
 * Draws a horizontal bar that ranks the players of one world by progress, with one
 * FacebookProgressBarPlayer node per player along a line. The companion keeps every bar from
 * getBar in a registry. worldProgressChanged flags matching bars, and the companion update
 * rebuilds flagged or closed bars that are attached to a parent. prepare scores and ranks the
 * players and builds their nodes. shiftAvatars then sets their MINP/MAXP bounds so avatars near
 * the user keep a safe-zone gap. The filled line then runs to the user's position. close tears all
 * of this down, and prepare can run again afterwards.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor

import java.util.Comparator
import java.util.LinkedHashMap

import kotlin.math.max
import kotlin.math.min

class FacebookProgressBar : SKNode() {
    companion object {
        /**
         * Minimum gap between avatars, as a fraction of the line (0 to 1).
         */
        var AVATAR_RESULTBAR_SAFEZONE = 0.13f
            private set
        val LINE_WIDTH = Consts.SCREEN_WIDTH * 0.7f
        private val LINE_HEIGHT_A = Consts.SIZED_FLOAT(4f, true)
        private val LINE_HEIGHT_B = Consts.SIZED_FLOAT(4f, true)

        /**
         * Registry of live bars; only bars listed here receive change flags and companion updates.
         */
        val bars: MutableList<FacebookProgressBar> = ArrayList()

        /**
         * Only marks matching bars; the rebuild happens on the next update call.
         */
        fun worldProgressChanged(world: Int) {
            for (i in bars.indices) {
                val pb = bars[i]
                if (pb.world == world)
                    pb.wait_reset = true
            }
        }

        /**
         * Prepares before registering, so the bar is filled if the controller is already ready.
         */
        fun getBar(world: Int): FacebookProgressBar {
            val bar = FacebookProgressBar()
            bar.prepare(world)
            bars.add(bar)

            return bar
        }
        /**
         * Bars not in the registry are left open and untouched.
         */
        fun remBar(bar: FacebookProgressBar?) {
            if (bar == null) return
            if (bars.contains(bar)) {
                bars.remove(bar)
                bar.close()
            }
        }

        /**
         * Detached bars are skipped, so their flags stay pending until they are attached again.
         */
        fun update() {
            for (i in bars.indices) {
                val bar = bars[i]
                if (bar.parent != null) {
                    bar.update()
                }
            }
        }
    }

    private val players: ArrayList<FacebookProgressBarPlayer>
    private val players_cont: SKNode

    private val lineAL: SKSpriteNode
    private val lineAR: SKSpriteNode
    private val lineAC: SKSpriteNode

    private val lineBC: SKSpriteNode

    var world = 0
        private set

    var wait_reset = false

    /**
     * Player id to score, in the order of FacebookPlayer.getPlayersInWorld; places holds id to
     * 1-based rank.
     */
    private var data: MutableMap<String, Double>? = null
    private var places: MutableMap<String, Int>? = null
    init {
        players = ArrayList()
        players_cont = SKNode()

        lineAL = SKSpriteNode()
        lineAR = SKSpriteNode()
        lineAC = SKSpriteNode()

        lineBC = SKSpriteNode()
    }

    var userID: String = ""
        private set

    private var minValue = 0.0
    /**
     * Starts at -1 so the first setMaxMin call raises it to a real score; minValue starts at 0, so
     * it never goes above 0.
     */
    private var maxValue = -1.0

    private var userValue = 0.0
    private var userPlace = 0

    private var playersNum = 0

    /**
     * User's position along the line, as a fraction; it is read from the user's node.
     */
    private var posP = -1f

    private var targetAWidth = 0f
    private var currentAWidth = 0f

    /**
     * True until prepare completes, so a bar whose prepare stopped early is retried on each
     * update.
     */
    private var closed = true

    fun update() {
        if (!facebookController.ready) return
        // An open bar is rebuilt only when wait_reset is set; a closed bar is always re-prepared.
        if (!closed && !wait_reset) return//nothing changed
        else if (!closed && wait_reset)
            if (logginLevel >= 2) println("FacebookProgressBar: SOMETHING CHANGED = $world")

        prepare(world)

    }

    fun prepare(world: Int) {
        if (logginLevel >= 2) println("FacebookProgressBar.prerare = $world")
        // Drops the old nodes and maps before rebuilding.
        if (!closed)
            close()

        this.world = world

        // world is already stored, so a later update retries the same world once the controller is
        // ready.
        if (!facebookController.ready) return

        posP = -1f

        minValue = 0.0
        maxValue = -1.0

        userValue = 0.0
        userPlace = 0

        playersNum = 0

        data = LinkedHashMap<String, Double>()
        places = LinkedHashMap<String, Int>()

        val ps = FacebookPlayer.getPlayersInWorld(this.world)
        val maxLevel = Consts.TOTAL_LEVELS[this.world]

        // A lone player gets a range from 0 to maxLevel-1, so the position shows absolute
        // progress.
        if (ps.size == 1) {
            setMaxMin(0.0)
            setMaxMin((maxLevel - 1).d)
        }

        run {
            var i = 0
            while (i < ps.size) {
                val p = ps[i]
                val progress = p.getWorldProgress(this.world)!!
                val key = p.id.toString()
                if (maxLevel <= 1) data!![key] = progress.t.d
                else {
                    // Integer progress.l plus a fraction capped below 1, so progress.t never
                    // outweighs a level. Example: l=3, t=5000, level_length=10 gives 3 + 0.5 =
                    // 3.5.
                    var score = (progress.l.d + min(0.999999, progress.t.d * 0.001 / DifficultyController.level_length(this.world, progress.l).d))
                    data!![key] = score
                }

                // Both userID and userValue stay unchanged if no player is the user.
                if (p.is_user) {
                    userID = p.id.toString()
                    userValue = data!![key]!!
                }
                setMaxMin(data!![key]!!)
                i++
            }
        }

        preparePlaces()

        // Widens a zero range; for example, all scores 0 gives min 0 and max 1.
        if (minValue == maxValue) maxValue = minValue + 1

        // Shifts the bar left by half its width to centre it on the parent.
        position.x = -MathUtils.round(LINE_WIDTH * 0.5f).toFloat()
        lineBC.texture = TexturesController.get("gui_white_dot")
        lineAL.texture = TexturesController.get("gui_facebook_bar_line_b")
        lineAR.texture = TexturesController.get("gui_facebook_bar_line_b")
        lineAC.texture = TexturesController.get("gui_white_dot")

        lineAL.anchorPoint = CGPoint(1f, 0.5f)
        lineAR.anchorPoint = CGPoint(1f, 0.5f)
        lineAC.anchorPoint = CGPoint(0f, 0.5f)
        lineBC.anchorPoint = CGPoint(0f, 0.5f)

        lineBC.size.height = LINE_HEIGHT_B
        lineAL.size.height = LINE_HEIGHT_A
        lineAR.size.height = lineAL.size.height
        lineAC.size.height = lineAL.size.height

        // Keeps the texture's aspect ratio at the fixed line height.
        lineAL.size.width = lineAL.size.height * lineAL.texture!!.size().width / lineAL.texture!!.size().height
        lineAR.size.width = lineAL.size.width

        lineAL.zPosition = 1f
        lineAR.zPosition = 1f
        lineAC.zPosition = 1f

        lineAR.xScale = -1f

        // Added in this order: the half-transparent full-width track first, then the filled line
        // parts, then the avatars.
        addActor(lineBC as Actor)
        lineBC.alpha = 0.5f
        addActor(lineAL as Actor)
        addActor(lineAR as Actor)
        addActor(lineAC as Actor)
        addActor(players_cont as Actor)

        // Ranks must exist before addPlayer, which copies place and userPlace into each node.
        userPlace = getPlace(userID)
        playersNum = data!!.size
        if (logginLevel >= 2) println("userPlace = $userPlace :: playersNum = $playersNum")
        for (key in data!!.keys) {
            addPlayer(key, data!![key]!!)
        }

        shiftAvatars()

        // Filled width follows the user's position. For example, posP 0.5 fills half of
        // LINE_WIDTH.
        targetAWidth = if (data!!.size > 0) LINE_WIDTH * posP else 0f
        currentAWidth = targetAWidth

        lineBC.size.width = LINE_WIDTH

        setLine(currentAWidth, lineAL, lineAR, lineAC)
        // Hidden when the world has no players.
        isHidden = data!!.size == 0

        closed = false

        wait_reset = false
    }

    fun preparePlaces() {
        val entrys = data!!.entries.toTypedArray()

        // Sorts by score from high to low. On ties the user comes first, then keys in string
        // order. Example: {a:5, user:5, b:3} gives user 1, a 2, b 3.
        java.util.Arrays.sort(entrys, object : Comparator<MutableMap.MutableEntry<String, Double>> {
            override fun compare(o1: MutableMap.MutableEntry<String, Double>, o2: MutableMap.MutableEntry<String, Double>): Int {
                if (o1.value > o2.value) return -1
                if (o1.value == o2.value) {
                    if (o1.key == userID) return -1
                    if (o2.key == userID) return 1
                    return o1.key.compareTo(o2.key)
                }
                return 1
            }
        })

        if (entrys.size > 0) {
            for (pi in entrys.indices) {
                val p = entrys[pi]
                // Ranks are 1-based.
                places!!.put(p.key, pi + 1)
            }
        }
    }

    fun shiftAvatars() {
        //find user avatar
        var user_p = FacebookProgressBarPlayer()
        // If no node is the user, a fresh node's default pos is used.
        for (i in players.indices) {
            if (players[i].is_user) {
                user_p = players[i]
            }
        }

        // Re-read after each step, because each step also sets bounds on the user's own node.
        posP = user_p.pos

        //if user is not last
        //and pos is small
        //--------------then ignore pos, place bottom against edge
        if (userPlace < playersNum && posP < AVATAR_RESULTBAR_SAFEZONE) {
            for (i in players.indices) {
                val bp = players[i]
                if (bp.place <= userPlace) {
                    // Applies to the user and everyone ahead, lifting them off the lower edge
                    // together.
                    bp.MINP = AVATAR_RESULTBAR_SAFEZONE
                }
            }
        }

        posP = user_p.pos

        var maxF = 1f
        // With a safe zone of 0.13, this triggers above 0.74, and only when the user is third or
        // lower.
        if (userPlace > 2 && posP > (1f - AVATAR_RESULTBAR_SAFEZONE * 2)) {
            //if pos is big
            //------then ignore pos, place top against edge
            //*2 because both avatars has to sum into safe zone
            maxF = user_p.getMaxForF(1f - AVATAR_RESULTBAR_SAFEZONE * 2)
            for (i in players.indices) {
                val p = players[i]
                if (p.place >= userPlace) {
                    p.MAXP = maxF
                }
                // Place 1 is excluded here and in the next loop's check of those ahead of the
                // user.
                if (p.place < userPlace && p.place > 1) {
                    p.MINP = maxF
                }
            }
        }

        posP = user_p.pos

        //else push preplaces if close to pos avatar
        var forTopF = maxF
        // Starts at 0, so players ahead of the user get MINP 0 unless one is too close.
        var forBotF = 0f
        for (b in players.indices) {
            val bp = players[b]
            if (bp.place > userPlace) {
                if (posP - bp.pos < AVATAR_RESULTBAR_SAFEZONE) {//if avatars too close, move bots down
                    forTopF = min(forTopF, bp.getMaxForF(posP - AVATAR_RESULTBAR_SAFEZONE))
                }
            }
            if (bp.place < userPlace && bp.place > 1) {
                if (bp.pos - posP < AVATAR_RESULTBAR_SAFEZONE) {//if avatars too close, move tops up
                    forBotF = max(forBotF, bp.getMinForF(posP + AVATAR_RESULTBAR_SAFEZONE))
                }
            }
        }

        // The tightest bound wins: the lowest maximum for players behind the user, and the highest
        // minimum for players ahead.
        for (i in players.indices) {
            val bp = players[i]
            if (bp.place > userPlace) {
                bp.MAXP = forTopF
            }

            if (bp.place < userPlace) {
                bp.MINP = forBotF
            }
        }

        posP = user_p.pos
    }

    /**
     * Copies the bar-wide range and user data before the node's prepare, which receives the world.
     */
    fun addPlayer(s: String, value: Double) {
        val p = FacebookProgressBarPlayer()
        p.id = s
        p.value = value
        p.playersNum = playersNum
        p.minValue = minValue
        p.maxValue = maxValue
        p.place = getPlace(p.id)
        p.userPlace = userPlace
        p.userValue = userValue
        p.prepare(world)
        players_cont.addActor(p as Actor)
        players.add(p)
    }

    /**
     * Unknown ids and an unprepared bar both rank as 1.
     */
    fun getPlace(s: String): Int {
        if (places == null) return 1
        if (places!![s] == null) return 1
        return places!![s]!!
    }

    fun setMaxMin(score: Double) {
        minValue = min(score, minValue)
        maxValue = max(score, maxValue)
    }

    /**
     * Guarded by closed, so repeated calls do nothing; both removal paths, remBar and prepare, end
     * here.
     */
    fun close() {
        if (closed) return
        closed = true

        for (p in players)
            p.close()
        players_cont.clearChildren()
        clearChildren()

        players.clear()
        data?.clear()
        places?.clear()

        if (logginLevel >= 2) println("FacebookProgressBar.close = $world")
    }

    /**
     * The left cap sits at 0. The right cap is mirrored at wAL.
     */
    fun setLine(wAL: Float, lineAL: SKSpriteNode, lineAR: SKSpriteNode, lineAC: SKSpriteNode) {
        lineAL.position.x = 0f
        lineAR.position.x = wAL
        lineAC.position.x = -lineAL.size.width * 0.2f
        // The middle starts 20% of the cap width left of 0 and extends the same amount past wAL.
        // Example: wAL=100 and cap width 10 give x=-2 and width 104.
        lineAC.size.width = wAL - lineAC.position.x * 2

        // All three parts hide when the width is zero.
        lineAL.isHidden = wAL == 0f
        lineAR.isHidden = lineAL.isHidden
        lineAC.isHidden = lineAL.isHidden
    }
}

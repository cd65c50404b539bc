/*
 * Static helpers for scene nodes and small utilities. nodeOnScreen and nodeGlobalPos use the same
 * walk: starting from the origin, they apply each node's scale, rotation and position up the
 * parent_2 chain, then convert the result with the game scene's sceneToLocal. Both, and
 * nodeInScreenHierarchy, require Vars.gameScene to be non-null. The other helpers centre, tear
 * down, tint or reorder nodes, and format, time or randomise values.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.TimeUtils

class Mate {
    companion object {
        /** White as an 0xRRGGBB colour. */
        val WHITE = 0xFFFFFF
        /**
         * Places the node so the midpoint of its accumulated frame sits at the parent origin:
         * origin.x -10 and width 40 give position.x = round(10 - 20) = -10.
         */
        fun centerNode (node: SKNode, horizontal: Boolean = false, vertical: Boolean = false) {
            val size = node.calculateAccumulatedFrame()
            if (horizontal)
                node.position.x = MathUtils.round(-size.origin.x - size.width * 0.5f).toFloat()
            if (vertical)
                node.position.y = MathUtils.round(-size.origin.y - size.height * 0.5f).toFloat()
        }
        /**
         * Depth first: every descendant is emptied before this node drops its own actions and
         * children.
         */
        fun removeAllNodes (from: SKNode) {
            if (from.children != null) {
                for (node in from.children) {
                    if (node as? SKNode != null)
                        removeAllNodes(from = node as SKNode)
                }
            }
            from.clearActions()
            from.clearChildren()
        }
        /**
         * Recurses into children before tinting, and only sprite nodes are tinted. In cumulative
         * mode a copy of the existing colour is multiplied: (1, 0.5, 1) times (0.5, 1, 1) gives
         * (0.5, 0.5, 1).
         */
        fun colorAllSprites (
            node: SKNode,
            color: com.badlogic.gdx.graphics.Color,
            color_blend_factor: Float,
            cumulative: Boolean = false
        ) {
            if (node.children != null) {
                for (child in node.children) {
                    if (child as? SKNode != null)
                        colorAllSprites(
                            node = (child as SKNode),
                            color = color,
                            color_blend_factor = color_blend_factor,
                            cumulative = cumulative
                        )
                }
            }
            if (node as? SKSpriteNode != null) {
                if (cumulative) {
                    node.color = node.color.cpy().mul(color)
                } else {
                    node.color = color
                }
                node.colorBlendFactor = color_blend_factor
            }
        }
        /**
         * shift widens the accepted area on every side; a node not under the game scene counts as
         * off screen.
         */
        fun nodeOnScreen (node: SKNode, shift: Float): Boolean {
            if (!nodeInScreenHierarchy(node = node)) return false
            val globalPos = CGPoint.zero
            val safe: SKNode? = Vars.gameScene!!
            if (safe != null) {
                var safeNode: SKNode? = node
                while (safeNode != null) {
                    val rotate = -safeNode.rotation
                    val sx = safeNode.scaleX
                    val sy = safeNode.scaleY
                    val px = safeNode.position.x
                    val py = safeNode.position.y
                    // With rotation 0 the unscaled case just adds positions; a child at (10, 0)
                    // inside a parent scaled 2 at (100, 50) ends up at (120, 50).
                    if (rotate == 0f) {
                        if (sx == 1f && sy == 1f) {
                            globalPos.x += px
                            globalPos.y += py
                        } else {
                            globalPos.x = globalPos.x * sx + px
                            globalPos.y = globalPos.y * sy + py
                        }
                    } else {
                        val cos = com.badlogic.gdx.math.MathUtils.cos(rotate)
                        val sin = com.badlogic.gdx.math.MathUtils.sin(rotate)
                        val vX = globalPos.x * sx
                        val vY = globalPos.y * sy
                        globalPos.x = vX * cos + vY * sin + px
                        globalPos.y = vX * -sin + vY * cos + py
                    }
                    safeNode = safeNode.parent_2
                }
                safe.sceneToLocal(globalPos)
            }
            val Xcamera = globalPos.x
            val Ycamera = globalPos.y
            // With shift 50, any x from -50 to SCREEN_WIDTH + 50 still counts as on screen.
            if (Xcamera < -shift) return false
            if (Ycamera < -shift) return false
            if (Xcamera > Consts.SCREEN_WIDTH + shift) return false
            if (Ycamera > Consts.SCREEN_HEIGHT + shift) return false
            return true
        }
        /**
         * Sums zPosition up the parent chain: 1 on the root, 2 on the parent and 3 on the node
         * give 6.
         */
        fun getNodeZPos(node: SKNode): Float {
            if (node.parent_2 != null) {
                return node.zPosition + getNodeZPos(node = node.parent_2!!)
            } else {
                return node.zPosition
            }
        }
        /**
         * Applies only when the node has a grandparent; it adds the difference to the node's own
         * zPosition, so a total of 6 with a target of 10 adds 4.
         */
        fun setNodeGlobalZPos(node: SKNode, global: Float) {
            if (node.parent_2 != null) {
                if (node.parent_2!!.parent_2 != null) {
                    node.zPosition += global - getNodeZPos(node)
                }
            }
        }
        fun nodeInScreenHierarchy (node: SKNode): Boolean {
            return node.isDescendantOf(Vars.gameScene!!)
        }
        /**
         * Uses the same walk as nodeOnScreen and returns the converted point.
         */
        fun nodeGlobalPos (node: SKNode): CGPoint {
            val nodeGlobalPos = CGPoint.zero
            val safe: SKNode? = Vars.gameScene!!
            if (safe != null) {
                var safeNode: SKNode? = node
                while (safeNode != null) {
                    val rotate = -safeNode.rotation
                    val sx = safeNode.scaleX
                    val sy = safeNode.scaleY
                    val px = safeNode.position.x
                    val py = safeNode.position.y
                    if (rotate == 0f) {
                        if (sx == 1f && sy == 1f) {
                            nodeGlobalPos.x += px
                            nodeGlobalPos.y += py
                        } else {
                            nodeGlobalPos.x = nodeGlobalPos.x * sx + px
                            nodeGlobalPos.y = nodeGlobalPos.y * sy + py
                        }
                    } else {
                        val cos = com.badlogic.gdx.math.MathUtils.cos(rotate)
                        val sin = com.badlogic.gdx.math.MathUtils.sin(rotate)
                        val vX = nodeGlobalPos.x * sx
                        val vY = nodeGlobalPos.y * sy
                        nodeGlobalPos.x = vX * cos + vY * sin + px
                        nodeGlobalPos.y = vX * -sin + vY * cos + py
                    }
                    safeNode = safeNode.parent_2
                }
                safe.sceneToLocal(nodeGlobalPos)
            }
            return nodeGlobalPos
        }
        /**
         * The fraction is rounded to a whole percent: 0.256 gives "26%".
         */
        fun float2Percent (value: Float, with_percents_sign: Boolean = true): String {
            if (with_percents_sign) {
                return "" + getI(MathUtils.round(value * 100f)) + "%"
            } else {
                return "" + getI(MathUtils.round(value * 100f))
            }
        }
        /**
         * Weighted pick where index i has chance chances[i] / sum. For [1, 3], sum is 4: a draw
         * below 1 returns 0 and anything else returns 1. Arrays with 0 or 1 entries, or a draw no
         * running sum exceeds (such as all-zero weights), return 0.
         */
        fun randomFromChances (chances_array: FloatArray): Int {
            if (chances_array.size <= 1) {
                return 0
            }
            var sum = 0f
            for (chance in chances_array) {
                sum += chance
            }
            val rand = random() * sum
            sum = 0f
            var int = 0
            for (chance in chances_array) {
                sum += chance
                if (rand < sum) return int
                int ++
            }
            return 0
        }
        /**
         * The 0xRRGGBB colour gets full alpha, and the font size is scaled by SIZED_FLOAT and then
         * a fixed factor; text is set only when non-empty.
         */
        fun getNewLabelNode (color: Int = 0, font_size: Float, alignment_h: Int = 1, alignment_v: Int = 4, font_name: String, text: String = ""): SKLabelNode {
            val textNode = Code.SKLabelNode(font_name)
            val fontC = com.badlogic.gdx.graphics.Color()
            com.badlogic.gdx.graphics.Color.rgb888ToColor(fontC, color)
            fontC.a = 1f
            textNode.fontColor = fontC
            textNode.fontSize = Consts.SIZED_FLOAT(value = font_size) * 1.4076923f
            textNode.horizontalAlignmentMode = alignment_h
            textNode.verticalAlignmentMode = alignment_v
            if (text != "") {
                textNode.text = text
            }
            return textNode
        }
        /**
         * 90061 seconds gives d = 1 with 3661 left over, then h = 1, m = 1 and s = 1.
         */
        fun secondsToDHMS(seconds_int: Int): DHMS {
            val d = seconds_int / 86400
            val h = (seconds_int - d * 86400) / 3600
            val m = (seconds_int - d * 86400 - h * 3600) / 60
            val s = seconds_int - d * 86400 - h * 3600 - m * 60
            return DHMS(d = d, h = h, m = m, s = s)
        }
        /**
         * Groups digits by three from the right and zero-pads inner groups: 1005 gives "1 005" and
         * 1234567 gives "1 234 567"; values below 1000, including negatives, come back unchanged.
         */
        fun intToText (value: Int = 0, separator: String = " "): String {
            var next = value
            var ans = ""
            while (next >= 1000) {
                val str = next % 1000
                if (str < 10) {
                    ans = "" + separator + "00$str" + ans
                } else if (str < 100) {
                    ans = "" + separator + "0$str" + ans
                } else {
                    ans = "" + separator + str + ans
                }
                next = next / 1000
            }
            return "" + next + ans
        }
        fun currS(): Double {
            // TimeUtils.millis is milliseconds since the epoch, and integer division drops the
            // fractional second.
            return getD(TimeUtils.millis() / 1000L)
        }
        fun random(): Float {
            return com.badlogic.gdx.math.MathUtils.random()
        }
        fun isConnectedToNetwork(): Boolean {
            return OSFactory.platformUtils.isInternet()
        }
        fun openURL(url: String) {
            return OSFactory.platformUtils.openLink(url)
        }
        /**
         * Both bounds are included. When the excluded number is in range, the draw spans one fewer
         * value and results at or above it move up one. With from 1, to 3 and exclude 2, r is 1 or
         * 2 before the shift, so the result is 1 or 3.
         */
        fun randomInt (from: Int, to: Int, exclude_number: Int): Int {
            if (exclude_number < from || exclude_number > to) {
                return from + getI((getF(to) + 1f - getF(from)) * random())
            }
            var r = from + getI((getF(to) - getF(from)) * random())
            if (r >= exclude_number)
                r ++
            return r
        }
        /**
         * The minus sign counts as a digit, so -305 gives 4. Int.MIN_VALUE is handled on its own
         * because negating it overflows back to itself; 11 is its 10 digits plus the sign.
         */
        fun numDigits(x: Int): Int {
            return if (x == Int.MIN_VALUE) 11
            else if (x < 0) numDigits(-x) + 1
            else if (x >= 10000) {
                if (x >= 10000000) {
                    if (x >= 100000000) {
                        if (x >= 1000000000) 10
                        else 9
                    } else 8
                } else if (x >= 100000) {
                    if (x >= 1000000) 7
                    else 6
                } else 5
            } else if (x >= 100) {
                if (x >= 1000) 4
                else 3
            } else if (x >= 10) 2
            else 1
        }
    }
}

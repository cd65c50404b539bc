/*
 * Holds the background palettes (VisualSet) for the title screen and for each world's levels,
 * chooses which one is active, and animates sprite nodes toward a palette's values. The
 * companion's init builds TITLE_SCREEN_SET, WORLD_SET and WORLD_MOUNTAINS once; prepare() then
 * stamps each set with its world key and picks a starting set, and update() is called again and
 * again to swap to the title set or blend two neighbouring level sets by the player's progress
 * through a level. The tween helpers apply one palette entry to a node, either at once when forced
 * or through an action under a fixed name, and they cancel a running action of that name first.
 * Because the names "colorize", "fadeAlpha", "resize", "resizeWidth" and "move" are shared across
 * calls, a later call can cancel an earlier one on the same node.
 */
package Code

import AllaRio.HeightToAction
import AllaRio.SKAlphaAction
import AllaRio.WidthToAction

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction

import kotlin.math.max
import kotlin.math.min

//set up all backgrounds
class Visual {
    companion object {

        /**
         * Duration in seconds of every non-forced tween below; only read through getTweenTime() in
         * this file.
         */
        private var tweenTime = 0.33333f

        fun getTweenTime() : Float {
            return tweenTime
        }

        /**
         * Assigned once in init; update() compares the current set against it with != to avoid
         * reassigning it each call.
         */
        val TITLE_SCREEN_SET : VisualSet

        /**
         * Keyed by world number; each array holds one VisualSet per level slot, chosen by
         * getLevelVSet with the level taken modulo the array length.
         */
        private val WORLD_SET : Map<Int, Array<VisualSet>>
        fun getWORLD_SET() : Map<Int, Array<VisualSet>> {
            return WORLD_SET
        }

        /**
         * Active palette, replaced by prepare() and update(); init starts it at the first set of
         * world 0, so it is never uninitialised.
         */
        var set : VisualSet

        /**
         * Per world, a map from an Int key to the mountains for that key; world 3 has keys 1 and
         * 2, both mapped to empty arrays.
         */
        val WORLD_MOUNTAINS : Map<Int, Map<Int, Array<VisualMountain>>>

        /**
         * The order matters: WORLD_SET must be filled before set reads WORLD_SET[0]!![0], and key
         * 0 must exist or that !! throws during class initialisation.
         */
        init {

            TITLE_SCREEN_SET = VisualSet(
                Color().apply {
                    // A libGDX Color() starts with every component at 0 and rgb888ToColor writes
                    // only red, green and blue, so alpha stays 0 unless it is set explicitly.
                    Color.rgb888ToColor(this, 0x1B88DC)
                    // Forces full opacity; every palette colour in this file repeats this step for
                    // the same reason.
                    this.a = 1f
                },


                VisualSetGradientL(
                    Color().apply {
                        Color.rgb888ToColor(this, 0x49DF7B)
                        this.a = 1f
                    },
                    Consts.SIZED_FLOAT(1312f),
                    1f
                ),
                VisualSetGradientL(
                    Color().apply {
                        Color.rgb888ToColor(this, 0x5DDBFF)
                        this.a = 1f
                    },
                    Consts.SIZED_FLOAT(720f),
                    1f
                ),
                VisualSetGradientL(
                    Color().apply {
                        Color.rgb888ToColor(this, 0x03305A)
                        this.a = 1f
                    },
                    Consts.SIZED_FLOAT(415f),
                    0f
                ),
                VisualSetGradientL(
                    Color().apply {
                        Color.rgb888ToColor(this, 0x02142C)
                        this.a = 1f
                    },
                    Consts.SIZED_FLOAT(257f),
                    0.3f
                ),




                Color().apply {
                    Color.rgb888ToColor(this, 0x1C7DB1)
                    this.a = 1f
                },
                Color().apply {
                    Color.rgb888ToColor(this, 0x0B4779)
                    this.a = 1f
                },




                VisualSetGradientR(
                    Color().apply {
                        Color.rgb888ToColor(this, 0x5DDBFF)
                        this.a = 1f
                    },
                    Consts.SIZED_FLOAT(647f),
                    Consts.SCREEN_WIDTH * 647f / 775f,
                    0.88f,
                    CGPoint(Consts.SIZED_FLOAT(27f), Consts.SIZED_FLOAT(266f))
                ),
                VisualSetGradientR(
                    Color().apply {
                        Color.rgb888ToColor(this, 0x5DDBFF)
                        this.a = 1f
                    },
                    Consts.SIZED_FLOAT(872f),
                    Consts.SCREEN_WIDTH * 872f / 775f,
                    0.81f,
                    CGPoint(Consts.SIZED_FLOAT(-27.5f), Consts.SIZED_FLOAT(101f))
                ),





                Color().apply {
                    Color.rgb888ToColor(this, 0x1C4947)
                    this.a = 1f
                },
                Color().apply {
                    Color.rgb888ToColor(this, 0x2D7059)
                    this.a = 1f
                },
                Color().apply {
                    Color.rgb888ToColor(this, 0x193654)
                    this.a = 1f
                },
                Color().apply {
                    Color.rgb888ToColor(this, 0x2FCCD2)
                    this.a = 1f
                },





                Color().apply {
                    Color.rgb888ToColor(this, 0x2FCCD2)
                    this.a = 1f
                },
                Color().apply {
                    Color.rgb888ToColor(this, 0x1B7CAE)
                    this.a = 1f
                },





                0f,
                Color().apply {
                    Color.rgb888ToColor(this, 0x5DDFFF)
                    this.a = 1f
                },



                Consts.SIZED_FLOAT(356f),

                Color().apply {
                    Color.rgb888ToColor(this, 0x333D58)
                    this.a = 1f
                },


                60,


                Color().apply {
                    Color.rgb888ToColor(this, 0x6BF3E5)
                    this.a = 1f
                },
                0.85f,
                1f,
                0f,
                Color().apply {
                    Color.rgb888ToColor(this, 0x90FFBC)
                    this.a = 1f
                }
            )

            // Built as a mutable map but exposed only as a read-only Map; worlds 0, 1, 2 and 1000
            // come from their own objects and world 3 is declared inline.
            WORLD_SET = mutableMapOf(
                0 to Visual_W0.SETS
                ,
                1 to Visual_W1.SETS
                ,
                2 to Visual_W2.SETS
                ,
                3 to arrayOf(

                    VisualSet(
                        Color().apply {
                            Color.rgb888ToColor(this, 0xFF0000)
                            this.a = 1f
                        },


                        VisualSetGradientL(
                            Color().apply {
                                Color.rgb888ToColor(this, 0x06549D)
                                this.a = 1f
                            },
                            Consts.SIZED_FLOAT(524f),
                            0.69f
                        ),
                        VisualSetGradientL(
                            Color().apply {
                                Color.rgb888ToColor(this, 0x74F9FF)
                                this.a = 1f
                            },
                            Consts.SIZED_FLOAT(733f),
                            0f
                        ),
                        VisualSetGradientL(
                            Color().apply {
                                Color.rgb888ToColor(this, 0x000000)
                                this.a = 1f
                            },
                            Consts.SIZED_FLOAT(278f),
                            0.28f
                        ),
                        VisualSetGradientL(
                            Color().apply {
                                Color.rgb888ToColor(this, 0xFF997E)
                                this.a = 1f
                            },
                            Consts.SIZED_FLOAT(723f),
                            0.79f
                        ),




                        Color().apply {
                            Color.rgb888ToColor(this, 0x2AA4EA)
                            this.a = 1f
                        },
                        Color().apply {
                            Color.rgb888ToColor(this, 0x1E97E3)
                            this.a = 1f
                        },




                        VisualSetGradientR(
                            Color().apply {
                                Color.rgb888ToColor(this, 0x6BEFFF)
                                this.a = 1f
                            },
                            Consts.SIZED_FLOAT(573f),
                            Consts.SCREEN_WIDTH * 573f / 775f,
                            0.63f,
                            CGPoint(Consts.SIZED_FLOAT(53f), Consts.SIZED_FLOAT(628f))
                        ),
                        VisualSetGradientR(
                            Color().apply {
                                Color.rgb888ToColor(this, 0x86D0FF)
                                this.a = 1f
                            },
                            Consts.SIZED_FLOAT(721f),
                            Consts.SCREEN_WIDTH * 721f / 775f,
                            0.95f,
                            CGPoint(Consts.SIZED_FLOAT(69f), Consts.SIZED_FLOAT(275f))
                        ),





                        Color().apply {
                            Color.rgb888ToColor(this, 0x174461)
                            this.a = 1f
                        },
                        Color().apply {
                            Color.rgb888ToColor(this, 0x174461)
                            this.a = 1f
                        },
                        Color().apply {
                            Color.rgb888ToColor(this, 0x133850)
                            this.a = 1f
                        },
                        Color().apply {
                            Color.rgb888ToColor(this, 0x62C7F6)
                            this.a = 1f
                        },





                        Color().apply {
                            Color.rgb888ToColor(this, 0x000000)
                            this.a = 1f
                        },
                        Color().apply {
                            Color.rgb888ToColor(this, 0x000000)
                            this.a = 1f
                        },

                        glare_color = Color().apply {
                            Color.rgb888ToColor(this, 0xFFFFFF)
                            this.a = 1f
                        }
                    )

                ),
                1000 to Visual_W1000.SETS
            )


            // Default until prepare() runs; this line throws if world 0 maps to an empty array.
            set = WORLD_SET[0]!![0]

            // Same world keys as WORLD_SET, so a world with palettes also has a mountain entry.
            WORLD_MOUNTAINS = mutableMapOf(
                0 to Visual_W0.MOUNTAINS,
                1 to Visual_W1.MOUNTAINS,
                2 to Visual_W2.MOUNTAINS,
                3 to mutableMapOf(
                    1 to arrayOf<VisualMountain>(
                        //no mountains
                    ),
                    2 to arrayOf<VisualMountain>(
                        //no mountains
                    )
                ),
                1000 to Visual_W1000.MOUNTAINS
            )
        }

        /**
         * Must run before update() relies on each set's w value; it can be called again, since it
         * only overwrites w and set.
         */
        fun prepare() {
            // Every VisualSet in a world's array gets that world's key, e.g. all sets of world 2
            // get w = 2.
            for (world in WORLD_SET.keys) {
                val world_set = WORLD_SET[world]!!
                for (set in world_set) {
                    // Here set is the loop variable, which shadows the companion's set property;
                    // the active palette is not touched by this loop.
                    set.w = world
                }
            }

            // Progress of zero in both the first level slot and the first tile slot counts as not
            // started, so the title palette is shown.
            if (Vars.level[0] == 0 && Vars.levelTile[0] == 0) {
                // this.set is written out to make clear that the companion property is meant, not
                // a loop variable.
                this.set = TITLE_SCREEN_SET
            } else {
                set = getLevelVSet(Vars.world, Vars.getProgress().level)
            }
        }

        /**
         * Looks up the array for the current Vars.world; if that world has no entry, Vars.world is
         * reset to 0 as a side effect and world 0's array is used.
         */
        fun getLevelVSet(world : Int, level : Int) : VisualSet {
            val levels = WORLD_SET[Vars.world] ?: run {
                Vars.world = 0
                WORLD_SET[0]!!
            }
            // The level wraps around the array, e.g. level 6 with 4 sets gives index 6 % 4 = 2; a
            // negative level gives a negative remainder in Kotlin and the array access throws.
            return levels[level % levels.size]
        }

        /**
         * Meant to be called repeatedly; it only builds a new set when the world, tile or progress
         * fraction has changed since the last build.
         */
        fun update() {
            if (Index.roomInTitle()) {
                if (set != TITLE_SCREEN_SET) {
                    set = TITLE_SCREEN_SET
                }
            } else {
                val lvl = Vars.world
                // During a game the standing level is used; with no game, the level comes from
                // Vars.getProgress with -1 and a zero tile.
                val tile = Index.game?.run { Vars.standLevel } ?: run { Vars.getProgress(-1, LevelTile.zeroTemp()).level }
                val total = DifficultyController.level_length(level = tile)
                // Progress fraction clamped to 0..1; dividing by total+1 keeps it below 1 even on
                // the last tile. Example: total 9 and standTile.f 5 give 5 / 10 = 0.5, and a total
                // of 0 gives 0 instead of a division.
                val partial : Float = if (total == 0) 0f else max(0f, min(1f, (Vars.standTile.f) / (total+1f)))
                // Skips all work when the current set already holds the same world, tile and
                // fraction, which keeps repeated calls cheap.
                if (!set.isEqualToWLF(lvl, tile, partial)) {

                    val firstSet = getLevelVSet(lvl, tile)


                    // Outside a game with no progress, the level's own set is used as is;
                    // otherwise it is blended toward the next level's set by partial, so at 0.5
                    // the result lies halfway between levels tile and tile + 1.
                    set = if (Index.game == null && !(partial > 0.0f)) firstSet else firstSet.interpolateTo(getLevelVSet(lvl, tile + 1), partial)
                    // Records world, tile and fraction on the new set so the next isEqualToWLF
                    // check can match it.
                    set.setWLF(lvl, tile, partial)

                    // Diagnostic trace, printed only when logginLevel is at least 2.
                    if (logginLevel >= 2) println("VISUAL: Set updated - ${lvl} :: ${tile} :: ${partial} :: " + Vars.standTile.f + " :: " + Index.game + " :: " + Vars.standLevel)
                }
            }
        }

        /**
         * Tweens the node's colour, alpha and height together; all three share the same force
         * flag.
         */
        fun tweenSpriteNodeGradientL(node : SKSpriteNode, gradient : VisualSetGradientL, force : Boolean) {
            tweenSpriteNodeColor(node, gradient.base_color, force)
            tweenSpriteNodeAlpha(node, gradient.alpha, force)
            tweenSpriteNodeHeight(node, gradient.height, force)
        }

        /**
         * Same as the GradientL variant, plus width and position; the position tween runs under
         * "move", so it competes with the centring move in scaleNodeInOut.
         */
        fun tweenSpriteNodeGradientR(node : SKSpriteNode, gradient : VisualSetGradientR, force : Boolean) {
            tweenSpriteNodeColor(node, gradient.base_color, force)
            tweenSpriteNodeAlpha(node, gradient.alpha, force)
            tweenSpriteNodeHeight(node, gradient.height, force)
            tweenSpriteNodeWidth(node, gradient.width, force)
            tweenSpriteNodePosition(node, gradient.position, force)
        }

        /**
         * Pulses a node: it scales to originalScale * scale over inDur, then back over outDur;
         * oScale lets the caller give the resting scale when xScale may be caught partway through
         * an earlier pulse.
         */
        fun scaleNodeInOut(node : SKNode, scale : Float, inDur : Float, outDur : Float, centerPoint : CGPoint? = null, oScale : Float? = null) {
            val originalScale = oScale ?: node.xScale

            // Removes only the first action named "scale"; the loop stops right after removal, so
            // it never reads an index shifted by the removal.
            if (node.actions != null) for (i in 0 until node.actions!!.size) {
                if (node.actions!![i].name == "scale") {
                    node.removeAction(
                        node.actions!![i]
                    )
                    break
                }
            }

            // The trailing block runs when the scale-up ends and starts the scale-back; neither
            // action is given a name here.
            node.runAction(ScaleToAction().apply {
                setScale(originalScale * scale)
                duration = inDur
            }) {
                node.runAction(ScaleToAction().apply {
                    setScale(originalScale)
                    duration = outDur
                })
            }

            // With a centre point, the node is shifted so that point stays visually fixed while it
            // grows. Example: centerPoint.x 100 and scale 1.2 give an offset of 100 - 120 = -20.
            if (centerPoint != null) {
                // The position is copied now, so the move back returns to the coordinates from
                // before the pulse even though node.position changes during the move.
                val originalPoint = CGPoint(node.position.x, node.position.y)
                val centeredPoint = CGPoint(
                    originalPoint.x + (centerPoint.x - centerPoint.x * scale),
                    originalPoint.y + (centerPoint.y - centerPoint.y * scale)
                )

                // Cancels a running tweenSpriteNodePosition on this node, which uses the same
                // "move" name, so the two moves do not fight.
                if (node.actions != null) for (i in 0 until node.actions!!.size) {
                    if (node.actions!![i].name == "move") {
                        node.removeAction(
                            node.actions!![i]
                        )
                        break
                    }
                }

                node.runAction(MoveToAction().apply {
                    this.setPosition(centeredPoint.x, centeredPoint.y)
                    this.duration = inDur
                }) {
                    node.runAction(MoveToAction().apply {
                        this.setPosition(originalPoint.x, originalPoint.y)
                        this.duration = outDur
                    })
                }
            }
        }

        /**
         * Unlike the alpha and size helpers, this has no equality short-circuit; each non-forced
         * call starts a new ColorAction under "colorize".
         */
        fun tweenSpriteNodeColor(node : SKSpriteNode, color : Color, force : Boolean = false) {
            if (force) {
                if (node.actions != null) for (i in 0 until node.actions!!.size) {
                    if (node.actions!![i].name == "colorize") {
                        node.removeAction(
                            node.actions!![i]
                        )
                        break
                    }
                }
                // Color.set copies the components into the node's own Color, so the palette's
                // Color object is not shared with the node.
                node.color.set(color)
                // A blend factor of 1 applies the tint fully, which the forced path sets because
                // it skips the ColorAction.
                node.colorBlendFactor = 1f
            } else {
                node.runAction(ColorAction().apply {
                    this.setEndColor(color)
                    this.duration = tweenTime
                }, "colorize")
            }
        }
        /**
         * Three cases: already at the target, any pending fade is cancelled so it cannot move the
         * value away; forced, the fade is cancelled and alpha is set at once; otherwise an
         * SKAlphaAction named "fadeAlpha" runs over tweenTime.
         */
        fun tweenSpriteNodeAlpha(node : SKSpriteNode, alpha : Float, force : Boolean = false) {
            // Exact float comparison: a value that differs by any amount, however small, takes the
            // tween or forced path.
            if (node.alpha == alpha) {
                if (node.actions != null) for (i in 0 until node.actions!!.size) {
                    if (node.actions!![i].name == "fadeAlpha") {
                        node.removeAction(
                            node.actions!![i]
                        )
                        break
                    }
                }
            } else if (force) {
                if (node.actions != null) for (i in 0 until node.actions!!.size) {
                    if (node.actions!![i].name == "fadeAlpha") {
                        node.removeAction(
                            node.actions!![i]
                        )
                        break
                    }
                }
                node.alpha = alpha
            } else {
                node.runAction(SKAlphaAction().apply {
                    this.setAlpha(alpha)
                    this.duration = tweenTime
                }, "fadeAlpha")
            }
        }
        /**
         * Height tweens use the action name "resize" and width tweens use "resizeWidth", so
         * cancelling one dimension leaves the other running.
         */
        fun tweenSpriteNodeHeight(node : SKSpriteNode, height : Float, force : Boolean = false) {
            // An exact match cancels any pending "resize" so an older tween cannot pull the height
            // away from a value that is already correct.
            if (node.size.height == height) {
                if (node.actions != null) for (i in 0 until node.actions!!.size) {
                    if (node.actions!![i].name == "resize") {
                        node.removeAction(
                            node.actions!![i]
                        )
                        break
                    }
                }
            } else if (force) {
                if (node.actions != null) for (i in 0 until node.actions!!.size) {
                    if (node.actions!![i].name == "resize") {
                        node.removeAction(
                            node.actions!![i]
                        )
                        break
                    }
                }
                // Writes into the node's existing size object instead of replacing it.
                node.size.height = height
            } else {
                node.runAction(HeightToAction().apply {
                    this.setHeight(height)
                    this.duration = tweenTime
                }, "resize")
            }
        }
        /**
         * Mirrors tweenSpriteNodeHeight, but under "resizeWidth", so width and height tweens can
         * run and be cancelled apart from each other.
         */
        fun tweenSpriteNodeWidth(node : SKSpriteNode, width : Float, force : Boolean = false) {
            if (node.size.width == width) {
                if (node.actions != null) for (i in 0 until node.actions!!.size) {
                    if (node.actions!![i].name == "resizeWidth") {
                        node.removeAction(
                            node.actions!![i]
                        )
                        break
                    }
                }
            } else if (force) {
                if (node.actions != null) for (i in 0 until node.actions!!.size) {
                    if (node.actions!![i].name == "resizeWidth") {
                        node.removeAction(
                            node.actions!![i]
                        )
                        break
                    }
                }
                node.size.width = width
            } else {
                node.runAction(WidthToAction().apply {
                    this.setWidth(width)
                    this.duration = tweenTime
                }, "resizeWidth")
            }
        }
        /**
         * The position counts as reached only when both coordinates are exactly equal; force has
         * no default here, unlike the other tween helpers.
         */
        fun tweenSpriteNodePosition(node : SKSpriteNode, point : CGPoint, force : Boolean) {
            if (node.position.x == point.x && node.position.y == point.y) {
                if (node.actions != null) for (i in 0 until node.actions!!.size) {
                    if (node.actions!![i].name == "move") {
                        node.removeAction(
                            node.actions!![i]
                        )
                        break
                    }
                }
            } else if (force) {
                if (node.actions != null) for (i in 0 until node.actions!!.size) {
                    if (node.actions!![i].name == "move") {
                        node.removeAction(
                            node.actions!![i]
                        )
                        break
                    }
                }
                // The coordinates are written into the node's existing position object instead of
                // assigning a new point.
                val position = node.position
                position.x = point.x
                position.y = point.y
            } else {
                node.runAction(MoveToAction().apply {
                    this.setPosition(point.x, point.y)
                    this.duration = tweenTime
                }, "move")
            }
        }

    }
}

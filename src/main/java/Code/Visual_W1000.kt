/*
 * Holds fixed scene data: five colour palettes in SETS and mountain layouts in MOUNTAINS, all
 * built once when the companion object is first touched. Each palette is one positional VisualSet
 * built from the same kind of arguments in the same order: plain Colors, left gradients, right
 * gradients with offsets, counts and floats. Only hues and a few sizes and weights differ between
 * the five. MOUNTAINS is a mutable map from layer number 1 or 2 to arrays of VisualMountain
 * entries that share opacity 0.5 and vary in texture, position, direction and strength. Nothing
 * here draws; other code reads these tables.
 */
package Code

import com.badlogic.gdx.graphics.Color

/**
 * Serves only as a holder for the companion object. It declares no instance state, so creating an
 * instance gives nothing that the static tables don't already give.
 */
class Visual_W1000 {
    /**
     * Both tables are initialised together the first time either is read. Consts.SCREEN_WIDTH and
     * Consts.SIZED_FLOAT are evaluated at that moment, and the results are stored. If the screen
     * width changes later, the stored widths stay as they were unless the tables are rebuilt.
     * MOUNTAINS can be changed in place because it is a mutable map, and every reader sees the
     * same map. The arrays inside it are shared too, so a change to an entry shows wherever that
     * entry is read.
     */
    companion object {
        /**
         * Five palettes, read by index 0 to 4. Every argument is positional, so reordering the
         * sets or moving one argument changes what each index gives. Each colour is built as a new
         * Color, filled by rgb888ToColor, which sets only red, green and blue. The alpha is then
         * forced to 1, because a fresh libGDX Color starts with alpha 0. In all five sets, the
         * first colour 0x13466A, the 761 and 539 left gradients, .15f, 356, 70, .85f and 3f are
         * the same. The second-to-last float is .05, .1, .3, .5 and .1; the last float is 0 except
         * .1 in set four. Right-gradient widths scale by SCREEN_WIDTH/775: at width 1550, 1578f
         * becomes 3156.
         */
        val SETS =
            arrayOf(
                VisualSet(
                    Color().apply { Color.rgb888ToColor(this, 0x13466A); a = 1f }
                , VisualSetGradientL(
                        Color().apply { Color.rgb888ToColor(this, 0x16233C); a = 1f }
                        , Consts.SIZED_FLOAT(761f)
                        , 1f
                    )
                , VisualSetGradientL(
                        Color().apply { Color.rgb888ToColor(this, 0x58D4B8); a = 1f }
                        , Consts.SIZED_FLOAT(442f)
                        , 1f
                    )
                , VisualSetGradientL(
                        Color().apply { Color.rgb888ToColor(this, 0x081F30); a = 1f }
                        , Consts.SIZED_FLOAT(539f)
                        , 0.68f
                    )
                , VisualSetGradientL(
                        Color().apply { Color.rgb888ToColor(this, 0x58D4B8); a = 1f }
                        , Consts.SIZED_FLOAT(341f)
                        , 0.97f
                    )
                , Color().apply { Color.rgb888ToColor(this, 0x143F60); a = 1f }
                , Color().apply { Color.rgb888ToColor(this, 0x1F6679); a = 1f }
                , VisualSetGradientR(
                        Color().apply { Color.rgb888ToColor(this, 0x47FFAF); a = 1f }
                        , Consts.SIZED_FLOAT(1578f)
                        , Consts.SCREEN_WIDTH * 1578f / 775f
                        , 0.76f
                        , CGPoint(
                                Consts.SIZED_FLOAT(-351.5f)
                                , Consts.SIZED_FLOAT(76f)
                            )
                    )
                , VisualSetGradientR(
                        Color().apply { Color.rgb888ToColor(this, 0x4FE9BF); a = 1f }
                        , Consts.SIZED_FLOAT(1463f)
                        , Consts.SCREEN_WIDTH * 1463f / 775f
                        , 1f
                        , CGPoint(
                                Consts.SIZED_FLOAT(63.5f)
                                , Consts.SIZED_FLOAT(-12f)
                            )
                    )
                , Color().apply { Color.rgb888ToColor(this, 0x0E2035); a = 1f }
                , Color().apply { Color.rgb888ToColor(this, 0x0C1C2C); a = 1f }
                , Color().apply { Color.rgb888ToColor(this, 0x102D27); a = 1f }
                , Color().apply { Color.rgb888ToColor(this, 0x60FFD4); a = 1f }
                , Color().apply { Color.rgb888ToColor(this, 0x16757C); a = 1f }
                , Color().apply { Color.rgb888ToColor(this, 0x69F8CB); a = 1f }
                , .15f
                , Color().apply { Color.rgb888ToColor(this, 0x6CFFE2); a = 1f }
                , Consts.SIZED_FLOAT(356f)
                , Color().apply { Color.rgb888ToColor(this, 0x245054); a = 1f }
                , 70
                , Color().apply { Color.rgb888ToColor(this, 0x5AFFE5); a = 1f }
                , .85f
                , 3f
                , 0f
                , Color().apply { Color.rgb888ToColor(this, 0x44E7FF); a = 1f }
                , 1f
                , .05f
                , 0f
                )
            , VisualSet(
                    Color().apply { Color.rgb888ToColor(this, 0x13466A); a = 1f }
                    , VisualSetGradientL(
                            Color().apply { Color.rgb888ToColor(this, 0x16233C); a = 1f }
                            , Consts.SIZED_FLOAT(761f)
                            , 1f
                        )
                    , VisualSetGradientL(
                            Color().apply { Color.rgb888ToColor(this, 0x50D85D); a = 1f }
                            , Consts.SIZED_FLOAT(442f)
                            , 1f
                        )
                    , VisualSetGradientL(
                            Color().apply { Color.rgb888ToColor(this, 0x081F30); a = 1f }
                            , Consts.SIZED_FLOAT(539f)
                            , 0.68f
                        )
                    , VisualSetGradientL(
                            Color().apply { Color.rgb888ToColor(this, 0x50D85D); a = 1f }
                            , Consts.SIZED_FLOAT(341f)
                            , 0.97f
                        )
                    , Color().apply { Color.rgb888ToColor(this, 0x164051); a = 1f }
                    , Color().apply { Color.rgb888ToColor(this, 0x317847); a = 1f }
                    , VisualSetGradientR(
                            Color().apply { Color.rgb888ToColor(this, 0x64FF73); a = 1f }
                            , Consts.SIZED_FLOAT(1578f)
                            , Consts.SCREEN_WIDTH * 1578f / 775f
                            , 0.76f
                            , CGPoint(
                                    Consts.SIZED_FLOAT(-351.5f)
                                    , Consts.SIZED_FLOAT(76f)
                                )
                        )
                    , VisualSetGradientR(
                            Color().apply { Color.rgb888ToColor(this, 0x46ED56); a = 1f }
                            , Consts.SIZED_FLOAT(1571f)
                            , Consts.SCREEN_WIDTH * 1571f / 775f
                            , 1f
                            , CGPoint(
                                    Consts.SIZED_FLOAT(25.5f)
                                    , Consts.SIZED_FLOAT(79f)
                                )
                        )
                    , Color().apply { Color.rgb888ToColor(this, 0x091C1C); a = 1f }
                    , Color().apply { Color.rgb888ToColor(this, 0x0C232C); a = 1f }
                    , Color().apply { Color.rgb888ToColor(this, 0x112A17); a = 1f }
                    , Color().apply { Color.rgb888ToColor(this, 0x85FF60); a = 1f }
                    , Color().apply { Color.rgb888ToColor(this, 0x047058); a = 1f }
                    , Color().apply { Color.rgb888ToColor(this, 0x81F869); a = 1f }
                    , .15f
                    , Color().apply { Color.rgb888ToColor(this, 0x53F26F); a = 1f }
                    , Consts.SIZED_FLOAT(356f)
                    , Color().apply { Color.rgb888ToColor(this, 0x284531); a = 1f }
                    , 70
                    , Color().apply { Color.rgb888ToColor(this, 0x57FF84); a = 1f }
                    , .85f
                    , 3f
                    , 0f
                    , Color().apply { Color.rgb888ToColor(this, 0xCEFF82); a = 1f }
                    , 1f
                    , .1f
                    , 0f
                )
            , VisualSet(
                        Color().apply { Color.rgb888ToColor(this, 0x13466A); a = 1f }
                        , VisualSetGradientL(
                                Color().apply { Color.rgb888ToColor(this, 0x16233C); a = 1f }
                                , Consts.SIZED_FLOAT(761f)
                                , 1f
                            )
                        , VisualSetGradientL(
                                Color().apply { Color.rgb888ToColor(this, 0xFFD35B); a = 1f }
                                , Consts.SIZED_FLOAT(520f)
                                , 1f
                            )
                        , VisualSetGradientL(
                                Color().apply { Color.rgb888ToColor(this, 0x081F30); a = 1f }
                                , Consts.SIZED_FLOAT(539f)
                                , 0.68f
                            )
                        , VisualSetGradientL(
                                Color().apply { Color.rgb888ToColor(this, 0xFFB853); a = 1f }
                                , Consts.SIZED_FLOAT(341f)
                                , 0.97f
                            )
                        , Color().apply { Color.rgb888ToColor(this, 0x234B64); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0x7F6A42); a = 1f }
                        , VisualSetGradientR(
                                Color().apply { Color.rgb888ToColor(this, 0xFFD35B); a = 1f }
                                , Consts.SIZED_FLOAT(1686f)
                                , Consts.SCREEN_WIDTH * 1686f / 775f
                                , 1f
                                , CGPoint(
                                        Consts.SIZED_FLOAT(-241.5f)
                                        , Consts.SIZED_FLOAT(115f)
                                    )
                            )
                        , VisualSetGradientR(
                                Color().apply { Color.rgb888ToColor(this, 0xFFB853); a = 1f }
                                , Consts.SIZED_FLOAT(1571f)
                                , Consts.SCREEN_WIDTH * 1571f / 775f
                                , 1f
                                , CGPoint(
                                        Consts.SIZED_FLOAT(25.5f)
                                        , Consts.SIZED_FLOAT(79f)
                                    )
                            )
                        , Color().apply { Color.rgb888ToColor(this, 0x182328); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0x0D2031); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0x2D2710); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0xFFE360); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0x9E8349); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0xF8E569); a = 1f }
                        , .15f
                        , Color().apply { Color.rgb888ToColor(this, 0xFFD285); a = 1f }
                        , Consts.SIZED_FLOAT(356f)
                        , Color().apply { Color.rgb888ToColor(this, 0x47423A); a = 1f }
                        , 70
                        , Color().apply { Color.rgb888ToColor(this, 0xFFD564); a = 1f }
                        , .85f
                        , 3f
                        , 0f
                        , Color().apply { Color.rgb888ToColor(this, 0xF7FF75); a = 1f }
                        , 1f
                        , .3f
                        , 0f
                    )
            , VisualSet(
                        Color().apply { Color.rgb888ToColor(this, 0x13466A); a = 1f }
                        , VisualSetGradientL(
                                Color().apply { Color.rgb888ToColor(this, 0x16233C); a = 1f }
                                , Consts.SIZED_FLOAT(761f)
                                , 1f
                            )
                        , VisualSetGradientL(
                                Color().apply { Color.rgb888ToColor(this, 0xFF8942); a = 1f }
                                , Consts.SIZED_FLOAT(442f)
                                , 1f
                            )
                        , VisualSetGradientL(
                                Color().apply { Color.rgb888ToColor(this, 0x081F30); a = 1f }
                                , Consts.SIZED_FLOAT(539f)
                                , 0.68f
                            )
                        , VisualSetGradientL(
                                Color().apply { Color.rgb888ToColor(this, 0xFF8941); a = 1f }
                                , Consts.SIZED_FLOAT(341f)
                                , 0.97f
                            )
                        , Color().apply { Color.rgb888ToColor(this, 0x154062); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0x72513C); a = 1f }
                        , VisualSetGradientR(
                                Color().apply { Color.rgb888ToColor(this, 0xFFA264); a = 1f }
                                , Consts.SIZED_FLOAT(1578f)
                                , Consts.SCREEN_WIDTH * 1578f / 775f
                                , 0.76f
                                , CGPoint(
                                        Consts.SIZED_FLOAT(-351.5f)
                                        , Consts.SIZED_FLOAT(76f)
                                    )
                            )
                        , VisualSetGradientR(
                                Color().apply { Color.rgb888ToColor(this, 0xF88436); a = 1f }
                                , Consts.SIZED_FLOAT(1571f)
                                , Consts.SCREEN_WIDTH * 1571f / 775f
                                , 1f
                                , CGPoint(
                                        Consts.SIZED_FLOAT(25.5f)
                                        , Consts.SIZED_FLOAT(79f)
                                    )
                            )
                        , Color().apply { Color.rgb888ToColor(this, 0x162028); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0x112334); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0x2D1F10); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0xFFB260); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0x906B55); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0xFCBF69); a = 1f }
                        , .15f
                        , Color().apply { Color.rgb888ToColor(this, 0xFFAF67); a = 1f }
                        , Consts.SIZED_FLOAT(356f)
                        , Color().apply { Color.rgb888ToColor(this, 0x443932); a = 1f }
                        , 70
                        , Color().apply { Color.rgb888ToColor(this, 0xFF9A5A); a = 1f }
                        , .85f
                        , 3f
                        , 0f
                        , Color().apply { Color.rgb888ToColor(this, 0xFFA854); a = 1f }
                        , 1f
                        , .5f
                        , .1f
                    )
            , VisualSet(
                        Color().apply { Color.rgb888ToColor(this, 0x13466A); a = 1f }
                        , VisualSetGradientL(
                                Color().apply { Color.rgb888ToColor(this, 0x16233C); a = 1f }
                                , Consts.SIZED_FLOAT(761f)
                                , 1f
                            )
                        , VisualSetGradientL(
                                Color().apply { Color.rgb888ToColor(this, 0xFF6D7E); a = 1f }
                                , Consts.SIZED_FLOAT(520f)
                                , 1f
                            )
                        , VisualSetGradientL(
                                Color().apply { Color.rgb888ToColor(this, 0x081F30); a = 1f }
                                , Consts.SIZED_FLOAT(539f)
                                , 0.68f
                            )
                        , VisualSetGradientL(
                                Color().apply { Color.rgb888ToColor(this, 0xFF6168); a = 1f }
                                , Consts.SIZED_FLOAT(341f)
                                , 0.97f
                            )
                        , Color().apply { Color.rgb888ToColor(this, 0x1A4366); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0x66445B); a = 1f }
                        , VisualSetGradientR(
                                Color().apply { Color.rgb888ToColor(this, 0xFF8578); a = 1f }
                                , Consts.SIZED_FLOAT(1686f)
                                , Consts.SCREEN_WIDTH * 1686f / 775f
                                , 1f
                                , CGPoint(
                                        Consts.SIZED_FLOAT(-241.5f)
                                        , Consts.SIZED_FLOAT(115f)
                                    )
                            )
                        , VisualSetGradientR(
                                Color().apply { Color.rgb888ToColor(this, 0xFF6D7E); a = 1f }
                                , Consts.SIZED_FLOAT(1571f)
                                , Consts.SCREEN_WIDTH * 1571f / 775f
                                , 1f
                                , CGPoint(
                                        Consts.SIZED_FLOAT(25.5f)
                                        , Consts.SIZED_FLOAT(79f)
                                    )
                            )
                        , Color().apply { Color.rgb888ToColor(this, 0x0E2035); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0x0E2132); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0x1F0F0F); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0xFF6060); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0x956273); a = 1f }
                        , Color().apply { Color.rgb888ToColor(this, 0xFF7070); a = 1f }
                        , .15f
                        , Color().apply { Color.rgb888ToColor(this, 0xF78897); a = 1f }
                        , Consts.SIZED_FLOAT(356f)
                        , Color().apply { Color.rgb888ToColor(this, 0x42363E); a = 1f }
                        , 70
                        , Color().apply { Color.rgb888ToColor(this, 0xFF5F5F); a = 1f }
                        , .85f
                        , 3f
                        , 0f
                        , Color().apply { Color.rgb888ToColor(this, 0xFF7B5D); a = 1f }
                        , 1f
                        , .1f
                        , 0f
                    )
        )

        // Mountain layouts keyed by layer; unset parameters keep the VisualMountain defaults
        val MOUNTAINS = mutableMapOf(
            1 to arrayOf(
               VisualMountain(
                    texture ="1_1"
                    , x = -1371f
                    , y = 505f
                    , opacity = 0.5f
                    )
               , VisualMountain(
                    texture ="1_1"
                    , x = 3094f
                    , y = 506f
                    , opacity = 0.5f
                    , strength = 0.81f
                    )
               , VisualMountain(
                    texture ="1_1"
                    , x = 3216f
                    , y = 506f
                    , opacity = 0.5f
                    , direction = -1f
                    , strength = 0.72f
                )
               , VisualMountain(
                    texture ="1_1"
                    , x = 1498f
                    , y = 485f
                    , opacity = 0.5f
                    , direction = -1f
                    , strength = 0.81f
                )
               , VisualMountain(
                    texture ="1_2"
                    , x = 286f
                    , y = 492f
                    , opacity = 0.5f
                    )
               , VisualMountain(
                    texture ="1_2"
                    , x = 2319f
                    , y = 492f
                    , opacity = 0.5f
                    , direction = -1f
                    , strength = 0.94f
               )
               , VisualMountain(
                    texture ="1_2"
                    , x = 1268f
                    , y = 493f
                    , opacity = 0.5f
                    , strength = 0.86f
                    )
               , VisualMountain(
                    texture ="1_2"
                    , x = -2286f
                    , y = 521f
                    , opacity = 0.5f
                    , strength = 0.91f
                    )
               , VisualMountain(
                    texture ="1_2"
                    , x = -3185f
                    , y = 504f
                    , opacity = 0.5f
                    , strength = 0.89f
                    )
               , VisualMountain(
                    texture ="1_3"
                    , x = -619f
                    , y = 506f
                    , opacity = 0.5f
               )
               , VisualMountain(
                    texture ="1_3"
                    , x = -1641f
                    , y = 514f
                    , opacity = 0.5f
                    , direction = -1f
                    , strength = 0.91f
               )
               , VisualMountain(
                    texture ="1_3"
                    , x = -2952f
                    , y = 506f
                    , opacity = 0.5f
                    , direction = -1f
                    , strength = 0.81f
                )
               , VisualMountain(
                    texture ="1_3"
                    , x = 1022f
                    , y =508f
                    , opacity = 0.5f
                    , direction = -1f
                    , strength = 0.75f
                    )
            )
           ,2 to arrayOf(
               VisualMountain(
                   texture = "2_1"
                   , x = -237f
                , y = 139f
                , opacity = 0.5f
               )
               , VisualMountain(
                   texture = "2_1"
                   , x = 2183f
                , y = 139f
                , opacity = 0.5f
                , direction = -1f
                , strength = 0.95f
               )
               , VisualMountain(
                   texture = "2_1"
                   , x = -3058f
                , y = 181f
                , opacity = 0.5f
                , strength = 0.83f
               )
               , VisualMountain(
                   texture = "2_2"
                   , x = 985f
                , y = 167f
                , opacity = 0.5f
                , direction = -1f
               )
               , VisualMountain(
                   texture = "2_2"
                   , x = 3223f
                , y = 181f
                , opacity = 0.5f
                , direction = -1f
                , strength = 0.72f
               )
               , VisualMountain(
                   texture = "2_2"
                   , x = -1443f
                , y = 184f
                , opacity = 0.5f
                , strength = 0.88f
               )
               , VisualMountain(
                   texture = "2_2"
                   , x = -2524f
                , y = 185f
                , opacity = 0.5f
                , strength = 0.78f
               )
            )
    )
    }

}

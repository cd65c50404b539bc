/*
 * Holds the fixed look of one visual theme: a single VisualSet of colors, gradient bands and
 * numeric settings, plus mountain positions grouped by an integer key. Both tables live in the
 * companion object, so they are built once when the class is first used and shared by every
 * reader. The class itself keeps no instance state. Gradient sizes pass through
 * Consts.SIZED_FLOAT, while mountain coordinates are stored raw.
 */
package Code

import com.badlogic.gdx.graphics.Color

class Visual_W2 {

    companion object {
        /**
         * Each Color starts as a fresh Color(), and rgb888ToColor fills only r, g and b from the
         * 24-bit hex value, so a = 1f is set afterwards to make the color opaque. Each of the two
         * radial gradients takes a second extent of SCREEN_WIDTH * n / 775, which scales n with
         * the screen width. At a width of 775, the first gives 1797.
         */
        val SETS = arrayOf(
            VisualSet(
                Color().apply {Color.rgb888ToColor(this, 0x3CC6FF); a = 1f},
                VisualSetGradientL(Color().apply {Color.rgb888ToColor(this, 0x005BA1); a = 1f}, Consts.SIZED_FLOAT(878f), 0.83f),
                VisualSetGradientL(Color().apply {Color.rgb888ToColor(this, 0xFFE98F); a = 1f}, Consts.SIZED_FLOAT(833f), 0.80f),
                VisualSetGradientL(Color().apply {Color.rgb888ToColor(this, 0x182F51); a = 1f}, Consts.SIZED_FLOAT(235f), 0.27f),
                VisualSetGradientL(Color().apply {Color.rgb888ToColor(this, 0xFFDF8A); a = 1f}, Consts.SIZED_FLOAT(437f), 1f),
                Color().apply {Color.rgb888ToColor(this, 0xFFE98F); a = 1f},
                Color().apply {Color.rgb888ToColor(this, 0xF2D56E); a = 1f},
                VisualSetGradientR(Color().apply {Color.rgb888ToColor(this, 0xFFFACF); a = 1f}, Consts.SIZED_FLOAT(1797f), (Consts.SCREEN_WIDTH * 1797f / 775f), 0.64f,
                    CGPoint(Consts.SIZED_FLOAT(-421.5f), Consts.SIZED_FLOAT(32f))
                ),
                VisualSetGradientR(Color().apply {Color.rgb888ToColor(this, 0xFFFCB4); a = 1f}, Consts.SIZED_FLOAT(788f), (Consts.SCREEN_WIDTH * 788f / 775f), 1f,
                    CGPoint(Consts.SIZED_FLOAT(-201.5f), Consts.SIZED_FLOAT(22f))
                ),
                Color().apply {Color.rgb888ToColor(this, 0x000000); a = 1f},
                Color().apply {Color.rgb888ToColor(this, 0x0F64A1); a = 1f},
                Color().apply {Color.rgb888ToColor(this, 0x072733); a = 1f},
                Color().apply {Color.rgb888ToColor(this, 0x60DBFF); a = 1f},
                Color().apply {Color.rgb888ToColor(this, 0x4FBDD1); a = 1f},
                Color().apply {Color.rgb888ToColor(this, 0xFFEAA4); a = 1f},
                0f,
                Color().apply {Color.rgb888ToColor(this, 0x000000); a = 1f}, Consts.SIZED_FLOAT(356f),
                Color().apply {Color.rgb888ToColor(this, 0x000000); a = 1f},
                20, Color().apply {Color.rgb888ToColor(this, 0xFFDF8A); a = 1f},
                0.5f,
                3f,
                0f,
                Color().apply {Color.rgb888ToColor(this, 0xFFFACF); a = 1f}
            )
        )

        /**
         * Each key holds six mountains, listed by increasing x. The map is mutable, so other code
         * can replace or add entries, and every reader sees the change.
         */
        val MOUNTAINS = mutableMapOf<Int, Array<VisualMountain>>(
            1 to arrayOf(
                VisualMountain(x = -3122f, y = 254f),
                VisualMountain(x = -1879f, y = 308f),
                VisualMountain(x = -768f, y = 258f),
                VisualMountain(x = 433f, y = 277f),
                VisualMountain(x = 1434f, y = 332f),
                VisualMountain(x = 2819f, y = 328f)
            ),
            2 to arrayOf(
                VisualMountain(x = -3157f, y = 187f),
                VisualMountain(x = -1556f, y = 201f),
                VisualMountain(x = -520f, y = 230f),
                VisualMountain(x = 1347f, y = 230f),
                VisualMountain(x = 2171f, y = 297f),
                VisualMountain(x = 3241f, y = 173f)
            )
        )
    }
}

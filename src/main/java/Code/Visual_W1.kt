/*
 * Holds fixed appearance data as shared static tables: six VisualSet palettes in SETS and two
 * lists of VisualMountain entries in MOUNTAINS. Each colour is built from a packed 0xRRGGBB
 * integer by libGDX's Color.rgb888ToColor, which fills r, g and b, and alpha is then set to 1.
 * Both tables live in the companion object, so they are built once, the first time either is
 * touched, and Consts is read at that moment for every size that depends on the screen. Nothing
 * here draws; callers read the tables by index or by key.
 */
package Code

import com.badlogic.gdx.graphics.Color

/**
 * Serves only as a holder: it has no instance state, and all data is reached through
 * Visual_W1.SETS and Visual_W1.MOUNTAINS, so an instance of it carries nothing of use.
 */
class Visual_W1 {

    /**
     * Kotlin stores these properties as statics, initialised together on first access;
     * Consts.SIZED_FLOAT and Consts.SCREEN_WIDTH are evaluated then and never again, so any Consts
     * value they depend on must already be settled before that first read, or the stored sizes
     * keep the earlier value. Each Color() call makes a separate mutable object, so a repeated hex
     * value, such as 0xfffa65 twice in the first set, gives distinct instances; changing one in
     * place at runtime affects only that slot, but does so for every later reader of the table.
     */
    companion object {
        /**
         * Six entries, indices 0 to 5, each passing 28 positional arguments to VisualSet, so their
         * order must follow that constructor exactly; swapping two Colors or two Floats still
         * compiles and silently changes the look. In each VisualSetGradientR the third argument
         * scales by the ratio of Consts.SCREEN_WIDTH to 775: with 1246 and a width of 1550, 1246 *
         * 1550 / 775 gives 2492, while a width of 775 leaves it at 1246; the second argument
         * instead goes through Consts.SIZED_FLOAT. The array reference is val, yet its slots can
         * still be reassigned, and an index of 6 or more throws ArrayIndexOutOfBoundsException.
         */
        val SETS: Array<VisualSet> = arrayOf<VisualSet>(
            VisualSet(
                Color().also { Color.rgb888ToColor(it, 0x347934); it.a = 1f },
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x015c30); it.a = 1f },
                    Consts.SIZED_FLOAT(943f), 0.44f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0xc9ff61); it.a = 1f },
                    Consts.SIZED_FLOAT(1289f), 0.41f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x156123); it.a = 1f },
                    Consts.SIZED_FLOAT(235f), 0.85f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0xece35a); it.a = 1f },
                    Consts.SIZED_FLOAT(351f), 0.75f),
                Color().also { Color.rgb888ToColor(it, 0x3f8f2e); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x326f29); it.a = 1f },
                VisualSetGradientR(
                    Color().also { Color.rgb888ToColor(it, 0xb6ff57); it.a = 1f },
                    Consts.SIZED_FLOAT(1246f), Consts.SCREEN_WIDTH * 1246f / 775f, 0.72f,
                    CGPoint(Consts.SIZED_FLOAT(-200f), Consts.SIZED_FLOAT(539.5f))),
                VisualSetGradientR(
                    Color().also { Color.rgb888ToColor(it, 0xece35a); it.a = 1f },
                    Consts.SIZED_FLOAT(1165f), Consts.SCREEN_WIDTH * 1165f / 775f, 0.50f,
                    CGPoint(Consts.SIZED_FLOAT(179.5f), Consts.SIZED_FLOAT(70f))),
                Color().also { Color.rgb888ToColor(it, 0x135421); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x294c25); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x142d10); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0xabff60); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x64a93c); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0xc5f869); it.a = 1f },
                // Color().also { Color.rgb888ToColor(it, 0xeaff8d); it.a = 1f }, // a seventh colour here; VisualSet takes six, as in the other worlds
                0.15f,
                Color().also { Color.rgb888ToColor(it, 0x334131); it.a = 1f },
                Consts.SIZED_FLOAT(356f),
                Color().also { Color.rgb888ToColor(it, 0xecff97); it.a = 1f },
                70,
                Color().also { Color.rgb888ToColor(it, 0xfffa65); it.a = 1f },
                0.85f, 0.5f,
                0f,
                Color().also { Color.rgb888ToColor(it, 0xfffa65); it.a = 1f },
                1f, 0f, 0f
            ),
            VisualSet(
                // ******* Second (1) ******

                Color().also { Color.rgb888ToColor(it, 0x71d283); it.a = 1f },
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x2b736a); it.a = 1f },
                    Consts.SIZED_FLOAT(1134f), 0.84f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0xf0ff8c); it.a = 1f },
                    Consts.SIZED_FLOAT(729f), 1f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x143d35); it.a = 1f },
                    Consts.SIZED_FLOAT(428f), 0.84f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x2a6859); it.a = 1f },
                    Consts.SIZED_FLOAT(491f), 1f),
                Color().also { Color.rgb888ToColor(it, 0x388c63); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x2e6748); it.a = 1f },
                VisualSetGradientR(
                    Color().also { Color.rgb888ToColor(it, 0xe1ff78); it.a = 1f },
                    Consts.SIZED_FLOAT(986f), Consts.SCREEN_WIDTH * 986f / 775f, 0.76f,
                    CGPoint(Consts.SIZED_FLOAT(-272.5f), Consts.SIZED_FLOAT(488f))),
                VisualSetGradientR(
                    Color().also { Color.rgb888ToColor(it, 0x2a6859); it.a = 1f },
                    Consts.SIZED_FLOAT(1178f), Consts.SCREEN_WIDTH * 1178f / 775f, 0.03f,
                    CGPoint(Consts.SIZED_FLOAT(225.5f), Consts.SIZED_FLOAT(16f))),
                Color().also { Color.rgb888ToColor(it, 0x163835); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x10352f); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x102d1a); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x9bffa2); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x36927d); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x4abd79); it.a = 1f },
                // Color().also { Color.rgb888ToColor(it, 0x8dffa5); it.a = 1f }, // a seventh colour here; VisualSet takes six, as in the other worlds
                0.2f,
                Color().also { Color.rgb888ToColor(it, 0x294440); it.a = 1f },
                Consts.SIZED_FLOAT(356f),
                Color().also { Color.rgb888ToColor(it, 0x84ffbb); it.a = 1f },
                80,
                Color().also { Color.rgb888ToColor(it, 0x64ffc3); it.a = 1f },
                0.85f, 1f,
                0f,
                Color().also { Color.rgb888ToColor(it, 0x64ffc3); it.a = 1f },
                1f, 0f, 0f
            ),
            VisualSet(
                // ******* Third (2) ******

                Color().also { Color.rgb888ToColor(it, 0x289d57); it.a = 1f },
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x214557); it.a = 1f },
                    Consts.SIZED_FLOAT(1134f), 1f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0xffc683); it.a = 1f },
                    Consts.SIZED_FLOAT(834f), 1f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x082d24); it.a = 1f },
                    Consts.SIZED_FLOAT(567f), 0.84f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x3fff4d); it.a = 1f },
                    Consts.SIZED_FLOAT(336f), 0.64f),
                Color().also { Color.rgb888ToColor(it, 0x216657); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x174240); it.a = 1f },
                VisualSetGradientR(
                    Color().also { Color.rgb888ToColor(it, 0xffc683); it.a = 1f },
                    Consts.SIZED_FLOAT(986f), Consts.SCREEN_WIDTH * 986f / 775f, 0.76f,
                    CGPoint(Consts.SIZED_FLOAT(-186.5f), Consts.SIZED_FLOAT(380f))),
                VisualSetGradientR(
                    Color().also { Color.rgb888ToColor(it, 0x3fff4d); it.a = 1f },
                    Consts.SIZED_FLOAT(686f), Consts.SCREEN_WIDTH * 686f / 775f, 0.5f,
                    CGPoint(Consts.SIZED_FLOAT(201.5f), Consts.SIZED_FLOAT(50f))),
                Color().also { Color.rgb888ToColor(it, 0x0d2523); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x062525); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x0b2221); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x51d6c2); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x126355); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x35b768); it.a = 1f },
                // Color().also { Color.rgb888ToColor(it, 0x83ddfe); it.a = 1f }, // a seventh colour here; VisualSet takes six, as in the other worlds
                0.3f,
                Color().also { Color.rgb888ToColor(it, 0x223736); it.a = 1f },
                Consts.SIZED_FLOAT(356f),
                Color().also { Color.rgb888ToColor(it, 0x8aedb6); it.a = 1f },
                100,
                Color().also { Color.rgb888ToColor(it, 0x1ab5ee); it.a = 1f },
                0.85f, 3f,
                0.15f,
                Color().also { Color.rgb888ToColor(it, 0x1ab5ee); it.a = 1f },
                1f, 0.2f, 0f
            ),
            VisualSet(
                // ******* Fourth (3) ******

                Color().also { Color.rgb888ToColor(it, 0x12843d); it.a = 1f },
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x008516); it.a = 1f },
                    Consts.SIZED_FLOAT(792f), 0.63f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x32ff32); it.a = 1f },
                    Consts.SIZED_FLOAT(1001f), 1f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x00251c); it.a = 1f },
                    Consts.SIZED_FLOAT(411f), 0.72f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x32ff32); it.a = 1f },
                    Consts.SIZED_FLOAT(733f), 1f),
                Color().also { Color.rgb888ToColor(it, 0x09742a); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x06452d); it.a = 1f },
                VisualSetGradientR(
                    Color().also { Color.rgb888ToColor(it, 0x32ff32); it.a = 1f },
                Consts.SIZED_FLOAT(1730f), Consts.SCREEN_WIDTH * 1730f / 775f, 1f,
                CGPoint(Consts.SIZED_FLOAT(-387.5f), Consts.SIZED_FLOAT(453f))),
                VisualSetGradientR(
                    Color().also { Color.rgb888ToColor(it, 0x32ff32); it.a = 1f },
                Consts.SIZED_FLOAT(1654f), Consts.SCREEN_WIDTH * 1654f / 775f,1f,
                CGPoint(Consts.SIZED_FLOAT(126.5f), Consts.SIZED_FLOAT(219f))),
                Color().also { Color.rgb888ToColor(it, 0x01210f); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x0e291b); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x061708); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x70e954); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x1ec131); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x6bff6f); it.a = 1f },
                // Color().also { Color.rgb888ToColor(it, 0xb5ff7a); it.a = 1f }, // a seventh colour here; VisualSet takes six, as in the other worlds
                0.3f,
                Color().also { Color.rgb888ToColor(it, 0x1a3628); it.a = 1f },
                Consts.SIZED_FLOAT(356f),
                Color().also { Color.rgb888ToColor(it, 0x8fff91); it.a = 1f },
                100,
                Color().also { Color.rgb888ToColor(it, 0x30ff91); it.a = 1f },
                0.85f, 10f,
                0.18f,
                Color().also { Color.rgb888ToColor(it, 0x30ff91); it.a = 1f },
                1f, 0.7f, 0.2f
            ),
            VisualSet(
                // **** 5  ****

                Color().also { Color.rgb888ToColor(it, 0x645a3a); it.a = 1f },
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x363120); it.a = 1f },
                    Consts.SIZED_FLOAT(859f), 0.38f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x6fce9e); it.a = 1f },
                    Consts.SIZED_FLOAT(1059f), 0.36f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x1b130f); it.a = 1f },
                    Consts.SIZED_FLOAT(503f), 0.67f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x71656a); it.a = 1f },
                    Consts.SIZED_FLOAT(437f), 1f),
                Color().also { Color.rgb888ToColor(it, 0x5d583c); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x453f2a); it.a = 1f },
                VisualSetGradientR(
                    Color().also { Color.rgb888ToColor(it, 0x6fce9e); it.a = 1f },
                    Consts.SIZED_FLOAT(880f), Consts.SCREEN_WIDTH * 880f / 775f, 0.49f,
                    CGPoint(Consts.SIZED_FLOAT(-255.5f), Consts.SIZED_FLOAT(433f))),
                VisualSetGradientR(
                    Color().also { Color.rgb888ToColor(it, 0x71656a); it.a = 1f },
                    Consts.SIZED_FLOAT(1247f), Consts.SCREEN_WIDTH * 1247f / 775f, 1f,
                    CGPoint(Consts.SIZED_FLOAT(192.5f), Consts.SIZED_FLOAT(-40f))),
                Color().also { Color.rgb888ToColor(it, 0x211a11); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x1c160e); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x120f09); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x818158); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x5e583a); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x7e7b7d); it.a = 1f },
                // Color().also { Color.rgb888ToColor(it, 0xefd390); it.a = 1f }, // a seventh colour here; VisualSet takes six, as in the other worlds
                0.2f,
                Color().also { Color.rgb888ToColor(it, 0x2c2a21); it.a = 1f },
                Consts.SIZED_FLOAT(356f),
                Color().also { Color.rgb888ToColor(it, 0xa9ae73); it.a = 1f },
                70,
                Color().also { Color.rgb888ToColor(it, 0xff8b4b); it.a = 1f },
                0.85f, 2f,
                0.1f,
                Color().also { Color.rgb888ToColor(it, 0xff8b4b); it.a = 1f },
                1f, 0.15f, 0f
            ),
            // *****  6 *****

            VisualSet(
                Color().also { Color.rgb888ToColor(it, 0x95a34a); it.a = 1f },
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x586e22); it.a = 1f },
                    Consts.SIZED_FLOAT(960f), 0.5f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0xc9ff61); it.a = 1f },
                    Consts.SIZED_FLOAT(918f), 1f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0x162f1b); it.a = 1f },
                    Consts.SIZED_FLOAT(411f), 0.49f),
                VisualSetGradientL(
                    Color().also { Color.rgb888ToColor(it, 0xffae57); it.a = 1f },
                    Consts.SIZED_FLOAT(504f), 1f),
                Color().also { Color.rgb888ToColor(it, 0x8d9f44); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x797f37); it.a = 1f },
                VisualSetGradientR(
                    Color().also { Color.rgb888ToColor(it, 0xd8ff70); it.a = 1f },
                    Consts.SIZED_FLOAT(1077f), Consts.SCREEN_WIDTH * 1077f / 775f, 1f,
                    CGPoint(Consts.SIZED_FLOAT(-317.5f), Consts.SIZED_FLOAT(444f))),
                VisualSetGradientR(
                    Color().also { Color.rgb888ToColor(it, 0xffae57); it.a = 1f },
                    Consts.SIZED_FLOAT(1139f), Consts.SCREEN_WIDTH * 1139f / 775f, 1f,
                    CGPoint(Consts.SIZED_FLOAT(266.5f), Consts.SIZED_FLOAT(122f))),
                Color().also { Color.rgb888ToColor(it, 0x34441c); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x222c19); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x1d1e0e); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x7b8752); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0x9da245); it.a = 1f },
                Color().also { Color.rgb888ToColor(it, 0xffb767); it.a = 1f },
                // Color().also { Color.rgb888ToColor(it, 0xe6ff80); it.a = 1f }, // a seventh colour here; VisualSet takes six, as in the other worlds
                0.15f,
                Color().also { Color.rgb888ToColor(it, 0x474930); it.a = 1f },
                Consts.SIZED_FLOAT(356f),
                Color().also { Color.rgb888ToColor(it, 0xd9ff79); it.a = 1f },
                60,
                Color().also { Color.rgb888ToColor(it, 0xc8ff53); it.a = 1f },
                0.85f, 0.3f,
                0f,
                Color().also { Color.rgb888ToColor(it, 0xc8ff53); it.a = 1f },
                1f, 0f, 0f
            )
        )

        /**
         * Maps an integer key to an array of VisualMountain; key 1 holds nine entries and key 2
         * holds four, and in each the string argument repeats the key as text. Within both arrays
         * the first float rises steadily, from -3669 up to 2829 for key 1 and up to 1305 for key
         * 2, so any code walking them front to back meets them in that order. mutableMapOf keeps
         * insertion order and lets entries be added or replaced at runtime; get on any other key,
         * such as 0 or 3, returns null rather than throwing.
         */
        val MOUNTAINS = mutableMapOf(
            1 to arrayOf(
                VisualMountain("1", -3669f, 511f),
                VisualMountain("1", -3071f, 774f),
                VisualMountain("1", -2545f, 667f),
                VisualMountain("1", -1104f, 827f),
                VisualMountain("1", 180f, 774f),
                VisualMountain("1", 691f, 658f),
                VisualMountain("1", 1860f, 818f),
                VisualMountain("1", 2460f, 658f),
                VisualMountain("1", 2829f, 753f)
            ),
            2 to arrayOf(
                VisualMountain("2", -3669f, 810f),
                VisualMountain("2", -1875f, 976f),
                VisualMountain("2", -537f, 862f),
                VisualMountain("2", 1305f, 925f)
            )
        )
    }
}

/*
 * Builds a catalog of MarkSet values grouped under the integer keys 0, 1, 2 and 1000. Each group
 * is an ordered array of marks, and each mark is built from an array of KeyValue pairs plus
 * optional named settings. The object is itself a no-argument function: calling it builds the
 * whole map and then returns either that map or a filtered copy, depending on
 * Consts.ADS_AVAILABLE. Nothing is cached between calls, so the flag is read again on every call
 * and each caller gets newly built arrays.
 */
package Code

/**
 * Because the object implements the function type () -> Map<Int, Array<MarkSet>>, callers can
 * write MarksFactory() or pass MarksFactory wherever a supplier of that map is expected. Being an
 * object, it has exactly one instance, but it holds no fields. The result therefore depends only
 * on the literal data below and on the flag read at call time. It does not depend on earlier calls
 * or on anything a caller did to a map returned earlier.
 */
internal object MarksFactory : () -> Map<Int, Array<MarkSet>> {

    /**
     * Gets its result in two steps: it builds the full literal map, then it checks the ads flag.
     * When the flag is true, the freshly built map is returned as is. When it is false, a derived
     * map with the same keys and shorter arrays is returned. Either way a new set of MarkSet
     * instances is created per call. Code that compares marks across two calls by reference will
     * not find them identical, and code that mutates a returned mark does not affect the next
     * call.
     */
    override fun invoke(): Map<Int, Array<MarkSet>> {
        // Each group's array order is kept exactly as written, and position is independent of a
        // mark's first argument. In group 0, the mark with first argument 25 sits at index 0,
        // while MarkSet(0) sits at index 4. Within each group the first arguments are distinct: 0
        // to 34 without 33 in group 0, 0 to 27 in group 1, and 0 to 24 in group 1000. Nothing here
        // enforces that uniqueness, so keep it when adding marks. Every getQuantity value pairs
        // with a fixed currencyGain: 1500 with 5, 7000 with 24, 15000 with 49, and 30000 with 99.
        // LevelTile first values rise along each array, for example 6, 14, 23 up to 549 in group
        // 0.
        val data = mutableMapOf(
            0 to arrayOf(
                MarkSet(
                    25,
                    arrayOf(KeyValue("overeaten_peppers", .25), KeyValue("pepper_chance", .25), KeyValue("pet_speed", 1.5)),
                    productId = "com.melsarix.tapandrelax.petskin_w0_d1",
                    isFree = false,
                    isPurchased = true,
                    skinDim = .5f
                ),
                MarkSet(
                    23,
                    arrayOf(KeyValue("super_shield_start", true), KeyValue("shields", 5), KeyValue("bonus_time", 5)),
                    productId = "com.melsarix.tapandrelax.petskin_w0_p1",
                    isFree = false,
                    getInfo = .045f,
                    isPurchased = true,
                    shadow = 0f,
                    skinDim = .5f
                ),
                MarkSet(
                    24,
                    arrayOf(KeyValue("shields", 1), KeyValue("less_monsters", .2), KeyValue("frighten_monster", .3)),
                    productId = "com.melsarix.tapandrelax.petskin_w0_s1",
                    isFree = false,
                    isPurchased = true,
                    colorFrom = 6064991,
                    hasGradient = true,
                    colorTo = 6025267
                ),
                MarkSet(
                    29,
                    arrayOf(KeyValue("shields", 1), KeyValue("pet_speed", 1.2)),
                    productId = "com.melsarix.tapandrelax.petskin_w0_n1",
                    isFree = false,
                    getInfo = .045f,
                    shadow = 0f
                ),

                MarkSet(0),

                MarkSet(
                    1,
                    arrayOf(KeyValue("pet_speed", 1.05)),
                    LevelTile(6, 1)
                ),
                MarkSet(
                    3,
                    arrayOf(KeyValue("frighten_monster", .05), KeyValue("additional_crystals", 1)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    2,
                    arrayOf(KeyValue("pet_size", .93)),
                    LevelTile(14, 1)
                ),
                MarkSet(
                    27,
                    arrayOf(KeyValue("shields", 1), KeyValue("pet_speed", 1.1), KeyValue("boosters_discount", .8)),
                    productId = "com.melsarix.tapandrelax.petskin_w0_n2",
                    isFree = false,
                    skinDim = 0f
                ),
                MarkSet(
                    4,
                    arrayOf(KeyValue("shields", 2), KeyValue("super_shield_time", 2), KeyValue("less_monsters", .05)),
                    getQuantity = 15000,
                    currencyGain = 49,
                    isFree = false,
                    isPurchased = true
                ),
                MarkSet(
                    5,
                    arrayOf(KeyValue("bonus_time", 1)),
                    LevelTile(23, 1)
                ),
                MarkSet(
                    6,
                    arrayOf(KeyValue("bonus_chance", .1), KeyValue("additional_crystals", 2)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    7,
                    arrayOf(KeyValue("boosters_discount", .9)),
                    LevelTile(39, 1)
                ),
                MarkSet(
                    31,
                    arrayOf(KeyValue("shields", 1), KeyValue("bonus_chance", .25)),
                    productId = "com.melsarix.tapandrelax.petskin_w0_n3",
                    isFree = false,
                    getInfo = .045f,
                    isPurchased = true
                ),
                MarkSet(
                    10,
                    arrayOf(KeyValue("shields", 1), KeyValue("frighten_monster", .1)),
                    getQuantity = 7000,
                    currencyGain = 24,
                    isFree = false
                ),
                MarkSet(
                    9,
                    arrayOf(KeyValue("slowmo", .95)),
                    LevelTile(64, 2)
                ),
                MarkSet(
                    12,
                    arrayOf(KeyValue("pet_speed", 1.35), KeyValue("slowmo", 1.3)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    11,
                    arrayOf(KeyValue("bonus_chance", .1)),
                    LevelTile(99, 2)
                ),
                MarkSet(
                    26,
                    arrayOf(KeyValue("shields", 1), KeyValue("bonus_time", 2)),
                    productId = "com.melsarix.tapandrelax.petskin_w0_n4",
                    isFree = false,
                    getInfo = .045f
                ),
                MarkSet(
                    8,
                    arrayOf(KeyValue("shields", 3), KeyValue("pet_size", .85), KeyValue("less_monsters", .1)),
                    getQuantity = 30000,
                    currencyGain = 99,
                    isFree = false
                ),
                MarkSet(
                    15,
                    arrayOf(KeyValue("super_shield_time", 1)),
                    LevelTile(149, 2)
                ),
                MarkSet(
                    14,
                    arrayOf(KeyValue("bonus_time", 1), KeyValue("boosters_discount", .9)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    13,
                    arrayOf(KeyValue("additional_crystals", 5)),
                    LevelTile(199, 2)
                ),
                MarkSet(
                    30,
                    arrayOf(KeyValue("shields", 1), KeyValue("slowmo", .9)),
                    productId = "com.melsarix.tapandrelax.petskin_w0_n5",
                    isFree = false,
                    getInfo = .045f
                ),
                MarkSet(
                    18,
                    arrayOf(KeyValue("shields", 1), KeyValue("pet_size", .9), KeyValue("bonus_chance", .2)),
                    getQuantity = 7000,
                    currencyGain = 24,
                    isFree = false,
                    isPurchased = true
                ),
                MarkSet(
                    17,
                    arrayOf(KeyValue("pet_speed", 1.1)),
                    LevelTile(249, 2)
                ),
                MarkSet(
                    16,
                    arrayOf(KeyValue("bonus_time", 2)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    19,
                    arrayOf(KeyValue("frighten_monster", .05)),
                    LevelTile(299, 2),
                    isPurchased = true
                ),
                MarkSet(
                    28,
                    arrayOf(KeyValue("shields", 1), KeyValue("less_monsters", .1)),
                    productId = "com.melsarix.tapandrelax.petskin_w0_n6",
                    isFree = false,
                    getInfo = .045f,
                    glow = 0f,
                    shadow = 0f,
                    skinDim = 0f
                ),
                MarkSet(
                    20,
                    arrayOf(KeyValue("shields", 2), KeyValue("pet_speed", 1.25), KeyValue("boosters_discount", 0.7)),
                    getQuantity = 15000,
                    currencyGain = 49,
                    isFree = false
                ),
                MarkSet(
                    21,
                    arrayOf(KeyValue("shields", 1)),
                    LevelTile(349, 2)
                ),
                MarkSet(
                    22,
                    arrayOf(KeyValue("pet_speed", .95), KeyValue("slowmo", .9)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    34,
                    arrayOf(KeyValue("pet_size", .95), KeyValue("frighten_monster", .1)),
                    LevelTile(449, 2)
                ),
                MarkSet(
                    32,
                    arrayOf(KeyValue("super_shield_time", 3)),
                    LevelTile(549, 2)
                ),
            ),
            1 to arrayOf(
                MarkSet(
                    21,
                    arrayOf(KeyValue("shields", 5), KeyValue("pet_size", .6), KeyValue("bonus_chance", 1.0)),
                    productId = "com.melsarix.tapandrelax.petskin_w1_p1",
                    isFree = false,
                    isPurchased = true,
                    skinDim = .5f
                ),
                MarkSet(
                    22,
                    arrayOf(KeyValue("additional_crystals", 10), KeyValue("boosters_discount", .5), KeyValue("no_ads", true)),
                    productId = "com.melsarix.tapandrelax.petskin_w1_s1",
                    isFree = false,
                    offsetX = .044f,
                    getInfo = .045f,
                    shadow = 0f,
                    skinDim = .5f
                ),

                MarkSet(0),

                MarkSet(
                    3,
                    arrayOf(KeyValue("bonus_time", 1)),
                    LevelTile(4, 2)
                ),
                MarkSet(
                    8,
                    arrayOf(KeyValue("pet_speed", .5), KeyValue("slowmo", .45), KeyValue("less_monsters", .05)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    1,
                    arrayOf(KeyValue("boosters_discount", .9)),
                    LevelTile(23, 2)
                ),
                MarkSet(
                    18,
                    arrayOf(KeyValue("shields", 1), KeyValue("pet_size", .9), KeyValue("frighten_monster", .05)),
                    getQuantity = 7000,
                    currencyGain = 24,
                    isFree = false
                ),
                MarkSet(
                    5,
                    arrayOf(KeyValue("pet_speed", 1.1)),
                    LevelTile(49, 2)
                ),
                MarkSet(
                    6,
                    arrayOf(KeyValue("bonus_chance", .1), KeyValue("additional_crystals", 3)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    23,
                    arrayOf(KeyValue("shields", 1), KeyValue("less_monsters", .1)),
                    productId = "com.melsarix.tapandrelax.petskin_w1_n1",
                    isFree = false,
                    getInfo = .045f,
                    isPurchased = true
                ),
                MarkSet(
                    15,
                    arrayOf(KeyValue("shields", 2), KeyValue("bonus_chance", .3), KeyValue("boosters_discount", 0.7)),
                    getQuantity = 15000,
                    currencyGain = 49,
                    isFree = false
                ),
                MarkSet(
                    12,
                    arrayOf(KeyValue("slowmo", .95)),
                    LevelTile(74, 2)
                ),
                MarkSet(
                    9,
                    arrayOf(KeyValue("frighten_monster", .1), KeyValue("bonus_chance", -.2f)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    10,
                    arrayOf(KeyValue("shields", 1), KeyValue("super_shield_time", 1), KeyValue("less_monsters", .1)),
                    getQuantity = 7000,
                    currencyGain = 24,
                    isFree = false
                ),
                MarkSet(
                    11,
                    arrayOf(KeyValue("bonus_chance", .1)),
                    LevelTile(99, 2)
                ),
                MarkSet(
                    2,
                    arrayOf(KeyValue("bonus_time", 3)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    25,
                    arrayOf(KeyValue("shields", 1), KeyValue("boosters_discount", .7)),
                    productId = "com.melsarix.tapandrelax.petskin_w1_n2",
                    isFree = false,
                    getInfo = .045f
                ),
                MarkSet(
                    20,
                    arrayOf(KeyValue("shields", 3), KeyValue("pepper_chance", .07), KeyValue("pet_speed", 1.3)),
                    getQuantity = 30000,
                    currencyGain = 99,
                    isFree = false
                ),
                MarkSet(
                    7,
                    arrayOf(KeyValue("frighten_monster", .05)),
                    LevelTile(124, 2)
                ),
                MarkSet(
                    4,
                    arrayOf(KeyValue("pet_speed", 1.35), KeyValue("slowmo", 1.25)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    19,
                    arrayOf(KeyValue("overeaten_peppers", .03), KeyValue("shields", 1), KeyValue("bonus_time", 1)),
                    getQuantity = 7000,
                    currencyGain = 24,
                    isFree = false
                ),
                MarkSet(
                    17,
                    arrayOf(KeyValue("additional_crystals", 5)),
                    LevelTile(149, 2)
                ),
                MarkSet(
                    13,
                    arrayOf(KeyValue("boosters_discount", .8)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    24,
                    arrayOf(KeyValue("shields", 2)),
                    productId = "com.melsarix.tapandrelax.petskin_w1_n3",
                    isFree = false,
                    getInfo = .045f,
                    isPurchased = true
                ),
                MarkSet(
                    16,
                    arrayOf(KeyValue("shields", 2), KeyValue("pepper_chance", .05), KeyValue("pet_speed", 1.25)),
                    getQuantity = 15000,
                    currencyGain = 49,
                    isFree = false
                ),
                MarkSet(
                    14,
                    arrayOf(KeyValue("shields", 1)),
                    LevelTile(174, 2)
                ),
                MarkSet(
                    27,
                    arrayOf(KeyValue("slowmo", .8)),
                    LevelTile(249, 2)
                ),
                MarkSet(
                    26,
                    arrayOf(KeyValue("shields", 1), KeyValue("frighten_monster", .1)),
                    LevelTile(349, 2)
                )
            ),
            2 to arrayOf(
                MarkSet(0)
            ),
            1000 to arrayOf(
                MarkSet(
                    21,
                    arrayOf(KeyValue("free_continue", true), KeyValue("shields", 3), KeyValue("pet_speed", 1.5)),
                    productId = "com.melsarix.tapandrelax.petskin_w1000_d1",
                    isFree = false,
                    getInfo = .045f,
                    shadow = 0f,
                    skinDim = .5f
                ),

                MarkSet(0),

                MarkSet(
                    2,
                    arrayOf(KeyValue("boosters_discount", .9)),
                    LevelTile(2, 2)
                ),
                MarkSet(
                    1,
                    arrayOf(KeyValue("pet_speed", 1.55), KeyValue("slowmo", 1.5)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    19,
                    arrayOf(KeyValue("overeaten_peppers", .05), KeyValue("shields", 1), KeyValue("super_shield_time", 1)),
                    getQuantity = 7000,
                    currencyGain = 24,
                    isFree = false
                ),
                MarkSet(
                    4,
                    arrayOf(KeyValue("pet_size", .93)),
                    LevelTile(24, 2)
                ),
                MarkSet(
                    5,
                    arrayOf(KeyValue("additional_crystals", 4)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    23,
                    arrayOf(KeyValue("shields", 1), KeyValue("pepper_chance", .1)),
                    productId = "com.melsarix.tapandrelax.petskin_w1000_n1",
                    isFree = false,
                    getInfo = .045f,
                    isPurchased = true,
                    glow = .5f,
                    shadow = 0f,
                    skinDim = .5f
                ),
                MarkSet(
                    10,
                    arrayOf(KeyValue("shields", 2), KeyValue("frighten_monster", .1), KeyValue("bonus_chance", .5)),
                    getQuantity = 15000,
                    currencyGain = 49,
                    isFree = false
                ),
                MarkSet(
                    20,
                    arrayOf(KeyValue("shields", 1)),
                    LevelTile(49, 2)
                ),
                MarkSet(
                    8,
                    arrayOf(KeyValue("pet_speed", 1.2), KeyValue("boosters_discount", 0.85)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    9,
                    arrayOf(KeyValue("shields", 1), KeyValue("pepper_chance", .05), KeyValue("less_monsters", .1)),
                    getQuantity = 7000,
                    currencyGain = 24,
                    isFree = false
                ),
                MarkSet(
                    7,
                    arrayOf(KeyValue("shields", 2)),
                    LevelTile(124, 2)
                ),
                MarkSet(
                    11,
                    arrayOf(KeyValue("bonus_chance", .2), KeyValue("bonus_time", 1)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    24,
                    arrayOf(KeyValue("shields", 1), KeyValue("less_monsters", 0.2), KeyValue("additional_crystals", 5)),
                    productId = "com.melsarix.tapandrelax.petskin_w1000_n2",
                    isFree = false,
                    getInfo = .045f
                ),
                MarkSet(
                    17,
                    arrayOf(KeyValue("overeaten_peppers", .07), KeyValue("shields", 3), KeyValue("pepper_chance", .07)),
                    getQuantity = 30000,
                    currencyGain = 99,
                    isFree = false
                ),
                MarkSet(
                    13,
                    arrayOf(KeyValue("shields", 3)),
                    LevelTile(199, 2)
                ),
                MarkSet(
                    14,
                    arrayOf(KeyValue("slowmo", .9), KeyValue("frighten_monster", .05)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    3,
                    arrayOf(KeyValue("shields", 1), KeyValue("super_shield_time", 1), KeyValue("bonus_time", 2)),
                    getQuantity = 7000,
                    currencyGain = 24,
                    isFree = false
                ),
                MarkSet(
                    16,
                    arrayOf(KeyValue("shields", 4)),
                    LevelTile(299, 2)
                ),
                MarkSet(
                    15,
                    arrayOf(KeyValue("pepper_chance", .03), KeyValue("boosters_discount", .9)),
                    getQuantity = 1500,
                    currencyGain = 5
                ),
                MarkSet(
                    22,
                    arrayOf(KeyValue("shields", 2), KeyValue("frighten_monster", 0.1)),
                    productId = "com.melsarix.tapandrelax.petskin_w1000_n3",
                    isFree = false,
                    getInfo = .045f,
                    isPurchased = true,
                    glow = .5f,
                    shadow = 0f,
                    skinDim = .5f
                ),
                MarkSet(
                    12,
                    arrayOf(KeyValue("shields", 2), KeyValue("super_shield_time", 2), KeyValue("boosters_discount", .7)),
                    getQuantity = 15000,
                    currencyGain = 49,
                    isFree = false
                ),
                MarkSet(
                    18,
                    arrayOf(KeyValue("shields", 5)),
                    LevelTile(399, 2)
                ),
                MarkSet(
                    6,
                    arrayOf(KeyValue("pet_size", .9)),
                    getQuantity = 1500,
                    currencyGain = 5
                )
            )
        )

        // Without ads, marks whose bonus has "super_shield_start" or "no_ads" are left out
        if (!Consts.ADS_AVAILABLE) {
            // mapValues keeps every key, including 2 and 1000, so a group is never dropped. If all
            // of a group's marks were filtered out, that key would map to an empty array rather
            // than vanish. filter keeps the surviving marks in their original relative order, so
            // indices shift left past a removed mark. toTypedArray turns the filtered List back
            // into the Array<MarkSet> that the return type requires. In the literal data, only the
            // group 0 mark with first argument 23 and the group 1 mark with first argument 22 list
            // either of the two keys among their pairs.
            return data.mapValues { entry ->
                entry.value.filter { mark ->
                    val keys = mark.bonus?.dict?.map { it.key }
                    // The safe calls make keys null when bonus or its dict is null, and such a
                    // mark is kept rather than removed. Otherwise the key names are collected into
                    // a list and both names are checked. A mark is dropped if either name appears
                    // even once, regardless of that key's value or of the other pairs it holds.
                    // Example: a mark whose pairs are "additional_crystals", "boosters_discount"
                    // and "no_ads" is excluded, while one with "shields" and "pet_speed" alone
                    // stays.
                    keys == null || !(keys.contains("super_shield_start") || keys.contains("no_ads"))
                }.toTypedArray()
            }
        }
        // Reached only when the ads flag is true. The map is returned without copying or
        // filtering, so it still holds every mark of every group, including those carrying
        // "super_shield_start" or "no_ads". Its declared type is the read-only Map, although the
        // instance itself was built by mutableMapOf.
        return data
    }
}

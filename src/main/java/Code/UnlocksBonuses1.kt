/*
 * Builds the BonusSet array for the first world, using fixed entries plus generated ones.
 * PseudoRandom is seeded first. Hand-written entries are added next, often in pairs that share a
 * first argument: one with true and null ranges, one with false and a Float2 range.
 * Consts.generateRandomBonuses then receives the list, and one closing entry is appended last.
 */
package Code

object UnlocksBonuses1 : () -> Array<BonusSet> {
    override fun invoke(): Array<BonusSet> {
        val tmp: MutableList<BonusSet> = mutableListOf()

        // The first seed is unique to each Unlocks file; the other three are the same in all four
        // files.
        PseudoRandom.writeSeeds(
            longArrayOf(
                111111111L,
                367367367L,
                456456456L,
                923923923L
            )
        )

        tmp.add(BonusSet(0, 0))

        tmp.add(BonusSet(1, 1, true, 1F, 0F, 0F, 0F, 0F, Float2(1, 1), null))
        tmp.add(BonusSet(1, 2, false, 1F, 0F, 0F, 0F, 0F, Float2(1, 5), null))

        tmp.add(BonusSet(4, 1, true, 0F, 0F, 0F, 1F, 0F, null, null))
        tmp.add(BonusSet(4, 2, false, 1F, 0F, 0F, 0.1F, 0F, Float2(1, 10), null))

        tmp.add(BonusSet(5, 1, true, 0F, 0F, 0F, 1F, 0F, null, null))
        tmp.add(BonusSet(5, 2, false, 1F, 0F, 0F, 0.2F, 0F, Float2(5, 15), null))

        tmp.add(BonusSet(9, 1, true, 0F, 0F, 0F, 0F, 1F, null, null))
        tmp.add(BonusSet(9, 3, false, 1F, 0F, 0F, 0F, 1F, Float2(3, 5), null))

        tmp.add(BonusSet(12, 0, false, 1F, 0F, 0F, 0.2F, 0.5f, Float2(5, 15), null))

        tmp.add(BonusSet(19, 2, true, 0F, 1F, 0F, 0F, 0F, null, null))
        tmp.add(BonusSet(19, 3, false, 1F, 3F, 0F, 0.2F, 0.4f, Float2(10, 20), null))

        tmp.add(BonusSet(21, 1, true, 0F, 1F, 0F, 0F, 0F, null, null))
        tmp.add(BonusSet(21, 3, false, 1F, 0.1F, 0F, 0.2f, 0.3f, Float2(3, 15), null))

        tmp.add(BonusSet(40, 1, true, 0F, 0F, 1F, 0F, 0F, null, null))
        tmp.add(BonusSet(40, 2, false, 1F, 0F, 0.5f, 0F, 0F, Float2(5, 10), null))

        tmp.add(BonusSet(41, 1, false, 1F, 0.1f, 3F, 0.2f, 0.3f, Float2(5, 10), null))

        tmp.add(BonusSet(44, 1, false, 1F, 0.05f, 1F, 0.2f, 0.3f, Float2(1, 10), null))

        // This is the only entry here with a non-null Int2 argument.
        tmp.add(BonusSet(49, 1, false, 1F, 0.05f, 0.25f, 0.2f, 0.3f, Float2(5, 10), Int2(90, 90)))

        // This call gets the list itself, world index 0 and 50.
        Consts.generateRandomBonuses(tmp, 0, 50)

        // Appended after generation, so this entry comes last in the returned array.
        tmp.add(BonusSet(Consts.TOTAL_LEVELS[0] - 1, 1, false, 1F, 0F, 0F, 0F, 0F, Float2(50, 100), null))

        // The logged size counts every entry, including any that generateRandomBonuses added.
        if (logginLevel >= 2) println("W0 BONUSES : PREPARED = ${tmp.size}")

        return tmp.toTypedArray()
    }
}

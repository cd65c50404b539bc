/*
 * Builds the second world's bonuses after seeding PseudoRandom. It adds three fixed entries, then
 * calls generateRandomBonuses with index 1 and 30, then appends a closing entry.
 */
package Code

object UnlocksBonuses2 : () -> Array<BonusSet> {
    override fun invoke(): Array<BonusSet> {
        val tmp: MutableList<BonusSet> = mutableListOf()

        PseudoRandom.writeSeeds(
            longArrayOf(
                222222222L,
                367367367L,
                456456456L,
                923923923L
            )
        )

        tmp.add(BonusSet(0, 0, false, 1F, 0F, 0F, 0.3F, 0F, Float2(5, 10), null))

        tmp.add(BonusSet(9, 0, false, 1F, 0.1f, 0F, 0.2F, 0F, Float2(10, 20), null))

        tmp.add(BonusSet(19, 0, false, 1F, 0.05f, 0.2f, 0.2F, 0.1F, Float2(10, 20), null))

        Consts.generateRandomBonuses(tmp, 1, 30)

        // The closing entry still reads TOTAL_LEVELS[0], as in the first world, but uses range
        // Float2(15, 25).
        tmp.add(BonusSet(Consts.TOTAL_LEVELS[0] - 1, 1, false, 1F, 0F, 0F, 0F, 0F, Float2(15, 25), null))

        if (logginLevel >= 2) println("W1 BONUSES : PREPARED = ${tmp.size}")

        return tmp.toTypedArray()
    }
}

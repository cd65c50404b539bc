/*
 * Seeds PseudoRandom with its own first seed plus the three shared ones. It returns one BonusSet
 * with all five floats at 1F, with no generated entries.
 */
package Code

object UnlocksBonuses3 : () -> Array<BonusSet> {
    override fun invoke(): Array<BonusSet> {
        val tmp: MutableList<BonusSet> = mutableListOf()

        PseudoRandom.writeSeeds(
            longArrayOf(
                333333333L,
                367367367L,
                456456456L,
                923923923L
            )
        )

        tmp.add(BonusSet(0, 0, false, 1F, 1F, 1F, 1F, 1F, null, null))

        return tmp.toTypedArray()
    }
}

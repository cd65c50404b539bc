package Code

internal object UnlocksBonusesProvider : () -> Array<BonusSet>
{

	override fun invoke(): Array<BonusSet>
	{
		val bonuses:MutableList<BonusSet> = mutableListOf()

		// Seeds are written before generateRandomBonuses below, so the generated bonuses follow
		// from these values; keep this call first.
		PseudoRandom.writeSeeds(longArrayOf(555555555L, 367367367L, 456456456L, 923923923L))

		bonuses += BonusSet(0, 0,
			chance_coin = 1.000f,
			chance_pepper   = 0.000f,
			chance_speed      = 0.000f,
			chance_shield     = 0.300f,
			chance_slowmo      = 0.000f,
			value_coin       = Float2(5,5)
		)


		Consts.generateRandomBonuses(bonuses, 1000, 12)
		








		// Appended after the generated bonuses, at the last level index of TOTAL_LEVELS[0].
		bonuses += BonusSet(
			Consts.TOTAL_LEVELS[0] - 1,1,
			chance_coin = 1.000f,
			chance_pepper   = 0.000f,
			chance_speed      = 0.000f,
			chance_shield     = 0.000f,
			chance_slowmo      = 0.000f,
			value_coin       = Float2(10,15)
		)


		
		if(logginLevel >= 2)
		{
			println("W1000 BONUSES : PREPARED = ${bonuses.size}" )
		}
		return bonuses.toTypedArray()
	}
}

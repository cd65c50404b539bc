package Code

internal object UnlocksUpgradesProvider2 : () -> Array<Upgrade>
{
	override fun invoke(): Array<Upgrade>
	{
		val upgrades:MutableList<Upgrade> = mutableListOf()

		// Written before generateRandomUpgrades, so the generated entries depend on these seeds
		// and this order.
		PseudoRandom.writeSeeds(longArrayOf(233333333L, 777777777L, 131313131L, 232323232L))



		upgrades +=
				Upgrade(
level = 0,
tile = 0,
				fadeEnabled = false,
				movesInFrame    = 0,
				iconAngle       = 0.75f,
				iconScale       = 0.30f,
				removalDelay    = 0)

		upgrades +=
				Upgrade(
level = 0,
tile =  1,
				fadeEnabled    = true,
				movesInFrame   = 0,
				iconAngle      = 1.00f,
				iconScale    = 0.50f,
				removalDelay = Consts.UPGRADE_REWARD_M)

		upgrades +=
				Upgrade(
level   = 9,
tile    = 1,
				fadeEnabled  = true,
				movesInFrame = 0,
				iconAngle    = 1.20f,
				iconScale    = 0.30f,
				removalDelay = Consts.UPGRADE_REWARD_S)





		// the excluded-levels set is left at its default
		Consts.generateRandomUpgrades(upgrades, 1, 15, upWlt_D = 12, _bonus_01 = 0f, _bonus_02 = 0f)
		
		


		
		// Added after the generated entries, at the last level index of TOTAL_LEVELS[1], with
		// removalDelay 0.
		upgrades +=
				Upgrade(
level    = Consts.TOTAL_LEVELS[1] - 1,
tile     = 1,
				fadeEnabled = true,
				movesInFrame = 10,
				iconAngle    = 1.50f,
				iconScale    = 1.00f,
				labelScale   = 1.00f,
				removalDelay = 0)

		return upgrades.toTypedArray()
	}
}

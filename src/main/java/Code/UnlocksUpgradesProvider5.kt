package Code

internal object UnlocksUpgradesProvider5 : () -> Array<Upgrade>
{
	override fun invoke(): Array<Upgrade>
	{

		val upgrades:MutableList<Upgrade> = mutableListOf()

		// Must come before generateRandomUpgrades, which is called with count = 1.
		PseudoRandom.writeSeeds(longArrayOf(529829829L, 257257257L, 389389389L, 616161616L))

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
level    = 0,
tile    = 1,
				fadeEnabled  = true,
				movesInFrame = 0,
				iconAngle    = 1.00f,
				iconScale    = 0.30f,
				removalDelay = 20)
		
		
		// the excluded-levels set is left at its default
		Consts.generateRandomUpgrades(upgrades, 1000, 1, upWlt_D = 1, _bonus_01 = 0f, _bonus_02 = 0f)
		
		


		
		// Uses index 1000 of TOTAL_LEVELS, the same first argument passed to
		// generateRandomUpgrades above.
		upgrades +=
				Upgrade(
level    = Consts.TOTAL_LEVELS[1000] - 1,
tile    = 1,
				fadeEnabled = true,
				movesInFrame = 10,
				iconAngle    = 1.50f,
				iconScale    = 1.00f,
				labelScale   = 1.00f,
				removalDelay = 0)


		return upgrades.toTypedArray()
	}
}

package Code

internal object UnlocksUpgradesProvider1 : () -> Array<Upgrade>
{
	override fun invoke(): Array<Upgrade>
	{
		val upgrades:MutableList<Upgrade> = mutableListOf()

		// Seeds must be written before generateRandomUpgrades below; moving this call after it
		// changes the generated entries.
		PseudoRandom.writeSeeds(longArrayOf(190590590L, 367367367L, 456456456L, 923923923L))

		upgrades +=
				Upgrade(
level=0,
tile=0,
fadeEnabled = false,
movesInFrame    = 0,
iconAngle       = 0.75f,
iconScale       = 0.30f,
removalDelay    = 0)

		upgrades +=
				Upgrade(
level=0,
tile=1,
fadeEnabled = true,
movesInFrame     = 0,
iconAngle       = 0.75f,
iconScale       = 0.30f,
removalDelay    = Consts.UPGRADE_REWARD_S)

		upgrades +=
				Upgrade(
level=3,
tile=1,
fadeEnabled = true,
movesInFrame     = 0,
iconAngle       = 1.00f,
iconScale       = 0.30f,
removalDelay    = Consts.UPGRADE_REWARD_M)

		upgrades +=
				Upgrade(
level = 7,
tile = 1,
				fadeEnabled = true,
				movesInFrame = 1,
				iconAngle    = 1.00f,
				iconScale    = 0.30f,
				removalDelay = Consts.UPGRADE_REWARD_S)

		upgrades +=
				Upgrade(
level  = 13,
tile   = 1,
				fadeEnabled = true,
				movesInFrame = 0,
				iconAngle    = 0.80f,
				iconScale    = 1.00f,
				removalDelay = Consts.UPGRADE_REWARD_M)

		upgrades +=
				Upgrade(
level   = 16,
tile    = 1,
				fadeEnabled    = true,
				movesInFrame   = 0,
				iconAngle      = 1.05f,
				iconScale      = 0.30f,
				removalDelay   = Consts.UPGRADE_REWARD_S)

		upgrades +=
				Upgrade(
level    = 28,
tile     = 1,
				fadeEnabled = false,
				movesInFrame  = 50,
				iconAngle    = 1.75f,
				iconScale    = 0.00f,
				removalDelay = Consts.UPGRADE_REWARD_M)

		upgrades +=
				Upgrade(
level    = 29,
tile     = 1,
				fadeEnabled = true,
				movesInFrame = 1,
				iconAngle    = 1.00f,
				iconScale    = 0.30f,
				removalDelay = Consts.UPGRADE_REWARD_S)
		// The !! throws if LEVEL_WITHOUT_EFFECT has no entry for key 0.
		Consts.LEVEL_WITHOUT_EFFECT[0]!!.add(28)


		// The set lists levels for the random pass to leave out; the fixed entries above are added
		// before it.
		Consts.generateRandomUpgrades(upgrades, 0, 29, setOf(0,1,3,4,7,9,10,13,14,16), 18,1f,1f)
		
		// Added after the generated entries, at the last level index of TOTAL_LEVELS[0].
		upgrades +=
				Upgrade(
level  = Consts.TOTAL_LEVELS[0] - 1,
tile = 1,
				fadeEnabled = true,
				movesInFrame = 10,
				iconAngle    = 1.50f,
				iconScale    = 1.00f,
				labelScale   = 1.00f,
				removalDelay = 0)
		
		
		if(logginLevel >= 2)
		{
			println("W0 UPGRADES : PREPARED = ${upgrades.size}" )
		}
		
		// Every upgrade is printed here, whatever logginLevel is.
		for(u in upgrades)
		{
			println(u)
		}
		

		return upgrades.toTypedArray()
	}
}

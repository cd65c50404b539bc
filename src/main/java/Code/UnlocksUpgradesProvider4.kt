package Code

internal object UnlocksUpgradesProvider4 : () -> Array<Upgrade>
{
	override fun invoke(): Array<Upgrade>
	{
		val upgrades:MutableList<Upgrade> = mutableListOf()

		// Seeds are written, though this provider makes no random call.
		PseudoRandom.writeSeeds(longArrayOf(407107107L, 463463463L, 599599599L, 919919919L))
		// Holds only the level 0, tile 0 entry.
		upgrades +=
				Upgrade(
level = 0,
tile = 0,
				fadeEnabled = true,
				movesInFrame    = 0,
				iconAngle       = 1.00f,
				iconScale       = 0.20f,
				removalDelay    = 0)

		return upgrades.toTypedArray()
	}
}

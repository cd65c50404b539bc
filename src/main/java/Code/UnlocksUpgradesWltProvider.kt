package Code

internal object UnlocksUpgradesWltProvider : () -> Map<Int, Set<String>>
{
	override fun invoke(): Map<Int, Set<String>>
	{
		// Maps each key to "level-tile" strings; level 7, tile 1 gives "7-1".
		val upgradesLevelToTile = mutableMapOf<Int, MutableSet<String>>()

		for(key in Consts.UNLOCKS_UPGRADES.keys)
		{
			val wlt = key.toInt()
			upgradesLevelToTile[wlt] = mutableSetOf()
			for(u in Consts.UNLOCKS_UPGRADES[wlt]!!)
			{
				// Duplicate level-tile pairs collapse into one set entry.
				upgradesLevelToTile[wlt]!!.add("${u.level}-${u.tile}")
			}
		}
		
		return upgradesLevelToTile
	}
}

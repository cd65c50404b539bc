/*
 * Groups avatar size constants, each built by Consts.SIZED_FLOAT from a base float.
 */
package Code

class FacebookPlayerAvatar {
	companion object {
		val SIZE_LEVEL = Consts.SIZED_FLOAT(60F)
		val SIZE_RESULTBAR = Consts.SIZED_FLOAT(78F)
		private val SIZE_MAP = Consts.SIZED_FLOAT(78F)
		val SIZE_LEVELS_CHOOSE = Consts.SIZED_FLOAT(50F)
	}
}

/*
 * Int2 is a mutable pair of ints that compares by both components; the hash is 31 × _0 + _1, so
 * (1, 2) hashes to 33.
 */
package Code

data class Int2(var _0: Int, var _1: Int) {

	constructor(i: Int2) : this(i._0, i._1)

	override fun equals(other: Any?): Boolean {

		if (this === other) return true

		if (other is Int2) {

			if (_0 == other._0 && _1 == other._1) {

				return true

			}

		}

		return false

	}

	override fun hashCode(): Int {

		var res = _0
		res = 31 * res + _1

		return res

	}

}

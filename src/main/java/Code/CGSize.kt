/*
 * Mutable width/height pair compared by value on both fields; zero builds a new instance on each
 * read, and times returns a scaled copy without changing the original.
 */
package Code

class CGSize(var width: Float = 0f, var height: Float = 0f) {

	operator fun times(f: Float) = CGSize(width * f, height * f)

	companion object {
		val zero: CGSize
			get() = CGSize(0f, 0f)
	}

	override fun equals(other: Any?): Boolean {
		return when {
			this === other -> true
			other !is CGSize -> false
			(width.compareTo(other.width) == 0 && height.compareTo(other.height) == 0) -> true
			else -> false
		}
	}

	override fun hashCode(): Int {
		return width.hashCode() * 31 + height.hashCode()
	}

	override fun toString(): String {
		return "CGSize(" +
				"width=$width, " +
				"height=$height)"
	}
}

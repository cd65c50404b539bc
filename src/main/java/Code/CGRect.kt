/*
 * Mutable rectangle stored as origin plus size; size and origin build new objects on each read, so
 * changing those objects leaves the rectangle unchanged.
 */
package Code

data class CGRect(
		var x: Float = 0f,
		var y: Float = 0f,
		var width: Float = 0f,
		var height: Float = 0f) {

	val size: CGSize
		get() = CGSize(width, height)

	val origin: CGPoint
		get() = CGPoint(x, y)

	fun set(x: Float = 0f, y: Float = 0f, width: Float = 0f, height: Float = 0f): CGRect {
		this.x = x
		this.y = y
		this.width = width
		this.height = height
		return this
	}

	/**
	 * Grows this rectangle to the bounding box of both; (0,0,2,2) joined with (1,1,3,3) becomes
	 * (0,0,4,4).
	 */
	fun join(rect: CGRect) {
		val xMin = Math.min(x, rect.x)
		val yMin = Math.min(y, rect.y)
		val xMax = Math.max(x + width, rect.x + rect.width)
		val yMax = Math.max(y + height, rect.y + rect.height)

		x = xMin
		y = yMin
		width = xMax - xMin
		height = yMax - yMin
	}

	companion object {
		private val zero: CGRect = CGRect(0f, 0f, 0f, 0f)

		/**
		 * Resets and returns the shared tempZero instance, so anyone still holding it sees the
		 * reset.
		 */
		fun tempZero() = tempZero.set(0f, 0f, 0f, 0f)

		val tempZero: CGRect
			get() = tempZeroValue

		private val tempZeroValue: CGRect = zero
	}
}

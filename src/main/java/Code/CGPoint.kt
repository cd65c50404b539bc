/*
 * Vector2 subclass with copy and zero helpers; zero returns a fresh point on each read, while tmp
 * always returns one shared instance whose contents persist between callers.
 */
package Code

import com.badlogic.gdx.math.Vector2

class CGPoint: Vector2 {

	fun setZeroPoint(): CGPoint {
		this.x = 0f
		this.y = 0f
		return this
	}

	// just easier way to do copy point
	constructor(point: CGPoint): this(point.x, point.y)
	constructor(x: Float, y: Float): super(x, y)

	companion object {
		fun constructor(x: Float, y: Float): CGPoint = CGPoint(x, y)

		val zero: CGPoint
			get() = constructor(0f, 0f)

		val tmp: CGPoint
			get() = tmpPoint

		private val tmpPoint: CGPoint = zero
	}
}

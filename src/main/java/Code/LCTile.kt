/*
 * LCTile holds one tile's position, bonus, orbiting enemies and lines; close releases them and
 * closes each enemy before the list is cleared.
 */
package Code

class LCTile {

	var myN: Int = -1
	var myN_Inv: Int = -1

	var x: Float = 0f
	var y: Float = 0f
	var radius: Float = 0f

	var bonus: LCTileBonus? = null

	val E_ORBIT = mutableListOf<LCTileOrbitEnemy>()
	var rand: Float = 0f

	var orbits_num: Int = 0

	/**
	 * A set, so each enemy size is recorded once however many enemies share it.
	 */
	val used_enemies_sizes: MutableSet<Float> = mutableSetOf()

	var myLevel: Int = 0

	var self_was_visited_before: Boolean = false
	var next_was_visited_before: Boolean = false

	val LINE = mutableListOf<DCTileLine>()

	fun close() {

		bonus = null

		used_enemies_sizes.clear()

		E_ORBIT.indices.forEach {

			E_ORBIT[it].close()

		}
		E_ORBIT.clear()

		LINE.clear()

	}

	//Enemy speed runs against the orbit's rotation direction
	fun addOrbitEnemy(spawn_distance: Float, speed: Float, size: Float, orbit_phase: Float, parent: DCTileOrbit) {

		// With rotation_speed 0.5 and speed 2 the enemy gets -2; a rotation_speed of 0 or below
		// keeps +2.
		E_ORBIT.add(LCTileOrbitEnemy(spawn_distance, speed * (if (parent.rotation_speed > 0) -1 else 1), size, orbit_phase, parent))

		used_enemies_sizes.add(size)

	}

	fun addLine(l: DCTileLine) {

		LINE.add(l)

	}

}

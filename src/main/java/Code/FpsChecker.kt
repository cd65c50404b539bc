/*
 * Provides a static update(delta) entry point whose body is empty.
 */
package Code

class FpsChecker {
	companion object {
		fun update(delta: Float) {
		}
	}
}

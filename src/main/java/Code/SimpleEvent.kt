/*
 * Stores no-argument callbacks added with += and calls them in the order they were added.
 */
package Code

class SimpleEvent {

	private val handlers = mutableListOf<() -> Unit>()

	operator fun plusAssign(handler: () -> Unit) {
		handlers.add(handler)
	}

	operator fun invoke() {
		var a = 0
		while (a < handlers.size) {
			handlers[a].invoke()
			a++
		}
	}

}

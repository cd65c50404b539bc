/*
 * A three-argument event: handlers added with += are called in the order they were added, each
 * with the same arguments, and none can be removed.
 */
package Code

class SimpleEvent3<T0, T1, T2> {

	private val handlers = mutableListOf<(T0, T1, T2) -> Unit>()

	operator fun plusAssign(handler: (T0, T1, T2) -> Unit) {
		handlers.add(handler)
	}

	operator fun invoke(t0: T0, t1: T1, t2: T2) {
		var a = 0
		while (a < handlers.size) {
			handlers[a].invoke(t0, t1, t2)
			a++
		}
	}

}

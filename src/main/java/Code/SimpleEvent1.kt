package Code

class SimpleEvent1<T> {

	private val handlers = mutableListOf<(T) -> Unit>()

	operator fun plusAssign(handler: (T) -> Unit) {
		handlers.add(handler)
	}

	operator fun minusAssign(handler: (T) -> Unit) {
		// Removes only the first matching entry.
		handlers.remove(handler)
	}

	operator fun invoke(t0: T) {
		var a = 0
		// Size is re-read every step, so a handler added during a call runs in that call.
		while (a < handlers.size) {
			val h = handlers[a]
			h.invoke(t0)
			// Only advance if the handler is still in place; if it removed itself, the next one has shifted into this slot.
			if (handlers.getOrNull(a) === h) a++
		}
	}

}

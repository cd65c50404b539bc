package Code

/**
 * A mutable box: callers hand it on and read value back afterwards.
 */
class Ref<T>(var value: T)

@JvmField val refFloat = Ref<Float>(0f)

fun getRefFloat(): Ref<Float> {
    return refFloat
}

/**
 * Every call overwrites and returns the same shared instance, so any earlier holder sees the new
 * value.
 */
fun TempRef(mark: Float): Ref<Float> {
    refFloat.value = mark
    return refFloat
}

/*
 * Exposes one integer constant, baseline, which is always 32.
 */
package Code

class AlignExt{
    companion object {
        val baseline: Int
            get() = 32
    }
}

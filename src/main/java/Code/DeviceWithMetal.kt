/*
 * Function object that takes no arguments and always returns false.
 */
package Code

object DeviceWithMetal : () -> Boolean {
    override fun invoke(): Boolean = false
}

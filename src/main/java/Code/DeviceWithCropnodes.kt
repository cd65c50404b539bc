/*
 * Function object that takes no arguments and always returns true.
 */
package Code

object DeviceWithCropnodes : () -> Boolean {
    override fun invoke(): Boolean = true
}

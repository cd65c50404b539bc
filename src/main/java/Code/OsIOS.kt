package Code

/**
 * Function object that takes no arguments and always returns true.
 */
object OsIOS : () -> Boolean {
    override fun invoke(): Boolean = true
}

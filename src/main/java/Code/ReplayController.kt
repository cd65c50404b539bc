/*
 * Holds startRecord and stopRecord entry points, each with an empty body.
 */
package Code

class ReplayController {
    companion object {

        fun startRecord() {
        }

        fun stopRecord() {
        }
    }
}

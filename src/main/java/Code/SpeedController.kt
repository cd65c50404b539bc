/*
 * Holds an update hook that takes a frame time and does nothing.
 */
package Code

class SpeedController{
    companion object{
        fun update(dt: Float){
        }
    }
}

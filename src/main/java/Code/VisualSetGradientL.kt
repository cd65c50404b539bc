/*
 * Holds a gradient as color, height and alpha and blends it toward another: a fraction at or below
 * 0 returns this, at or above 1 returns other, otherwise values move linearly, so height 10 to 20
 * at 0.25 gives 12.5.
 */
package Code

import com.badlogic.gdx.graphics.Color

class VisualSetGradientL(val base_color : Color, val height : Float, val alpha : Float) {

    fun interpolateTo(other : VisualSetGradientL, fraction : Float) : VisualSetGradientL {

        when {
            fraction <= 0f -> {
                return this
            }
            fraction >= 1f -> {
                return other
            }
            else -> {
                val new_base_color = Color(base_color).lerp(other.base_color, fraction)
                val new_height = height + (other.height - height)*fraction
                val new_alpha = alpha + (other.alpha - alpha)*fraction
                return VisualSetGradientL(new_base_color, new_height, new_alpha)
            }
        }
    }

}

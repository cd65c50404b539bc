/*
 * Holds a gradient with color, height, width, alpha and a CGPoint position, and blends it toward
 * another. A fraction at or below 0 returns this, at or above 1 returns other, and between them a
 * new instance is built.
 */
package Code

import com.badlogic.gdx.graphics.Color

class VisualSetGradientR(val base_color : Color,
                         val height : Float, val width : Float,
                         val alpha : Float,
                         val position : CGPoint) {

    fun interpolateTo(other : VisualSetGradientR, fraction : Float) : VisualSetGradientR {

        when {
            fraction <= 0f -> {
                return this
            }
            fraction >= 1f -> {
                return other
            }
            else -> {
                // The color is copied because lerp modifies its receiver.
                val new_base_color = Color(base_color).lerp(other.base_color, fraction)
                val new_height = height + (other.height - height)*fraction
                val new_width = width + (other.width - width)*fraction
                val new_alpha = alpha + (other.alpha - alpha)*fraction
                // Position is blended per axis into a new CGPoint, so x going from 0 to 100 at 0.3
                // gives 30.
                val new_position = CGPoint(position.x + (other.position.x - position.x)*fraction,
                        position.y + (other.position.y - position.y)*fraction)
                return VisualSetGradientR(new_base_color, new_height, new_width, new_alpha, new_position)
            }
        }
    }

}

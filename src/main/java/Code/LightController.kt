/*
 * Manages one shared light node and the shadow settings of scene nodes, and does nothing unless
 * the device supports lighting and isOn is true. addLight creates the light lazily, configures it
 * and attaches it under the name "light". remLight and updateLight find it again by that name, so
 * addLight must run first. updateLight computes the shadow alpha, hides the light at zero, and
 * otherwise refreshes its shadow color. It keeps shadow_alpha between calls so it can tell when
 * the alpha has changed.
 */
package Code

import RenneNor.SKLightNode
import RenneNor.SKNode

import com.badlogic.gdx.graphics.Color

class LightController
{
    companion object
    {
        var isOn = true
            private set

        fun prepare()
        {
            if (!Consts.DEVICE_WITH_LIGHT)
                return
        }

        // Holds the alpha computed by the last updateLight call. addLight resets it to 0, so the
        // next update with a non-zero alpha counts as a change and rewrites the color.
        var shadow_alpha = 0f
        // A single instance is reused, so each addLight call moves the same light to a new parent.
        var light: SKLightNode? = null

        fun addLight(node: SKNode, color: Color, light_alpha: Float)
        {
            if (!Consts.DEVICE_WITH_LIGHT)
                return

            if (!isOn)
                return

            shadow_alpha = 0f

            if (light == null)
                light = SKLightNode()

            val light = light!!

            // Category 1 matches the shadowCastBitMask that addShadow sets on casting nodes.
            light.categoryBitMask = 0b00001

            val rad = 100

            light.falloff = rad
            light.shadowColor = color

            node.addActor(light)

            light.isHidden = false
            light.zPosition = -100f

            // Both remLight and updateLight look the light up by this name.
            light.name = "light"
        }

        fun remLight(node: SKNode)
        {
            if (!Consts.DEVICE_WITH_LIGHT)
                return

            if (!isOn)
                return

            val light_node = node.findActor<SKNode>("light") as SKLightNode? ?: return

            light_node.categoryBitMask = 0
            node.removeActor(light_node)
        }

        fun updateLight(node: SKNode)
        {
            if (!Consts.DEVICE_WITH_LIGHT)
                return

            if (!isOn)
                return

            val light_node = node.findActor<SKNode>("light") as SKLightNode? ?: return

            Mate.setNodeGlobalZPos(light_node, -49.75f)

            val last_alpha = shadow_alpha
            // For example, a base alpha of 0.5 times an enemies_alpha of 0.4 gives 0.2, and if
            // either factor is 0 the light is hidden.
            shadow_alpha = Bg.shadows_base.alpha * BonusesController.enemies_alpha

            if (shadow_alpha==0f)
            {
                light_node.categoryBitMask = 0
                light_node.isHidden = true
                return
            }

            light_node.categoryBitMask = 1
            light_node.isHidden = false

            // A changed alpha always rewrites the color; otherwise the color is rewritten only if
            // the base RGB has drifted.
            if (last_alpha != shadow_alpha) {
                val c = Bg.shadows_base.color
                light_node.shadowColor.set(c.r, c.g, c.b, shadow_alpha)
            }
            else
            {
                if (light_node.shadowColor.r != Bg.shadows_base.color.r ||
                    light_node.shadowColor.g != Bg.shadows_base.color.g ||
                    light_node.shadowColor.b != Bg.shadows_base.color.b)
                {
                    // TODO нужно ли?
                    val c = Bg.shadows_base.color
                    light_node.shadowColor.set(c.r, c.g, c.b, shadow_alpha)
                }
            }
        }

        fun addShadow(node: SKNode, radius: Float, h: Float = -1f) {
            if (!Consts.DEVICE_WITH_LIGHT)
                return

            if (!isOn)
                return

            node.shadowCastBitMask = 0b00001
            node.shadowRadius = radius
        }

        fun remShadow(node: SKNode) {
            if (!Consts.DEVICE_WITH_LIGHT)
                return

            if (!isOn)
                return

            // Stops the node casting shadows but leaves shadowRadius as it was.
            node.shadowCastBitMask = 0
        }
    }
}

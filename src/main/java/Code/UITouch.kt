/*
 * Wraps one pointer id and converts that pointer's current screen position, read from Gdx input,
 * into scene space and then into a given node's local space.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKScene

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Affine2

data class UITouch(
        val pointerId: Int,
        val prevScreenX: Int,
        val prevScreenY: Int) {

    private val tmpMat : Affine2 = Affine2()

    fun location(node : SKNode) : CGPoint {
        val pos = CGPoint(this.location)
        SKScene.instance.convertPoint(pos)
        tmpMat.set(node.affineWorldTransform)
        // Inverting the node's world transform maps scene points into node-local coordinates;
        // tmpMat is overwritten on each call.
        tmpMat.inv()
        val x = pos.x
        pos.x = tmpMat.m00 * x + tmpMat.m01 * pos.y + tmpMat.m02
        pos.y = tmpMat.m10 * x + tmpMat.m11 * pos.y + tmpMat.m12
        return pos
    }

    val location: CGPoint
        get() {
            return CGPoint(getF(Gdx.input.getX(pointerId)), getF(Gdx.input.getY(pointerId)))
        }
}

/*
 * Clips children to a mask in two phases using the stencil buffer. fastDraw collects the mask and
 * the masked children into separate lists by swapping the scene's nodesList and toggling
 * visibility. drawSorted then draws the mask into the stencil only and draws the masked nodes
 * where the stencil equals 1. Without a mask it behaves as a plain SKNode.
 */
package RenneNor

import Code.FastSpriteBatch

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20

import java.util.ArrayList

class SKCropNode : SKNode() {
    private var _maskNode: SKNode? = null
    private val _maskNodesList = ArrayList<SKNode>(3)
    private val _maskedNodesList = ArrayList<SKNode>(3)
    private val _savedVisibility = ArrayList<Boolean>(3)

    var maskNode: SKNode?
    get() = _maskNode
    set(node) {
        _maskNode = node
        // The mask is inserted at index 0 so it becomes a child; a mask that is already attached
        // is not re-added.
        if(node != null && node.parent != this) addActorAt(0, node)
    }

    override fun fastDraw(batch: FastSpriteBatch, alpha: Float) {
        val _maskNode = maskNode
        if(_maskNode == null) {
            super.fastDraw(batch, alpha)
            return
        }

        // The crop node registers itself in the outer list, while its children are collected into
        // the private lists that drawSorted replays.
        SKScene.instance.nodesList.add(this)
        if (this.shadowCastBitMask != 0) SKScene.instance.shadowsList.add(this)
        fastDrawMask(_maskNode, batch, alpha)
        fastDrawMasked(_maskNode, batch, alpha)
    }

    private fun fastDrawMask(node: SKNode, batch: FastSpriteBatch, alpha: Float) {
        val tmpList = SKScene.instance.nodesList
        // Redirects registrations from super.fastDraw into the mask list; the outer list is
        // restored afterwards.
        SKScene.instance.nodesList = _maskNodesList
        _savedVisibility.clear()
        children?.let {
            for(i in 0 until it.size) {
                val child = it[i] as? SKNode
                // Each child's visibility is saved by index so the masked pass can restore it.
                _savedVisibility.add(child?.isVisible ?: false)
                child?.isVisible = false
            }
        }
        node.isVisible = true
        _maskNodesList.clear()
        super.fastDraw(batch, alpha)
        SKScene.instance.nodesList = tmpList
    }

    private fun fastDrawMasked(node: SKNode, batch: FastSpriteBatch, alpha: Float) {
        val tmpList = SKScene.instance.nodesList
        SKScene.instance.nodesList = _maskedNodesList
        children?.let {
            for(i in 0 until it.size) {
                (it[i] as? SKNode)?.isVisible = _savedVisibility.getOrElse(i) { true }
            }
        }
        // After a frame the mask stays hidden and the other children keep their own visibility.
        node.isVisible = false
        // Cleared before drawing so that only this frame's nodes are collected.
        _maskedNodesList.clear()
        super.fastDraw(batch, alpha)
        SKScene.instance.nodesList = tmpList
    }


    override fun drawSorted(batch: FastSpriteBatch) {
        val mask = maskNode
        if(mask == null) {
            super.drawSorted(batch)
            return
        }

        // Pending sprites must reach the GPU before the stencil state changes.
        batch.flush()

        // enable stencil
        Gdx.gl.glClearStencil(0)
        Gdx.gl.glClear(GL20.GL_STENCIL_BUFFER_BIT)
        Gdx.gl.glEnable(GL20.GL_STENCIL_TEST)

        // 1 bit
        // 1 in stencil buffer if passed
        // enable writing to the 1 bit stencil buffer
        Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, 1, 0xffffff)
        // Every fragment of the mask writes 1 into the stencil.
        Gdx.gl.glStencilOp(GL20.GL_REPLACE, GL20.GL_REPLACE, GL20.GL_REPLACE)

        //disable writing to color buffer
        Gdx.gl.glColorMask(false, false, false, false)

        var i = 0
        val lastMaskIndex = _maskNodesList.size - 1
        // The guard skips an empty list; otherwise the loop visits indices 0 through
        // lastMaskIndex.
        if(lastMaskIndex >= 0) do {
            _maskNodesList[i].drawSorted(batch)
        } while (i++ != lastMaskIndex)
        batch.flush()

        //disable writing 1 bit stencil buffer
        //enable writing in color buffer
        Gdx.gl.glColorMask(true, true, true, true)
        // Only pixels that the mask covered, where the stencil is 1, accept color.
        Gdx.gl.glStencilFunc(GL20.GL_EQUAL, 1, 0xffffff)
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_KEEP)

        i = 0
        val lastMaskedNodeIndex = _maskedNodesList.size - 1
        if(lastMaskedNodeIndex >= 0) do {
            _maskedNodesList[i].drawSorted(batch)
        } while (i++ != lastMaskedNodeIndex)
        // Flushed before the test is disabled so that masked sprites are still clipped.
        batch.flush()

        Gdx.gl.glDisable(GL20.GL_STENCIL_TEST)
    }
}

/*
 * Keeps a shared list N of live nodes that prepare registers and close removes; the companion
 * update ticks each node once per pass.
 */
package Code

import RenneNor.SKNode

open class UpdateNode() : SKNode() {

    var closed = false
        private set

    open fun prepare() {
        N.add(this)
    }

    open fun update() {}

    open fun close() {
        if(closed) return
        Mate.removeAllNodes(this)
        if(parent != null) parent!!.removeActor(this)
        N.remove(this)
        closed = true
    }

    companion object {

        val N : MutableList<UpdateNode> = mutableListOf<UpdateNode>()

        fun update() {
            var i = 0
            while( i < N.size) {
                val n = N[i]
                n.update()
                // Advances only if n is still at index i, so a node that removes itself does not
                // make the loop skip the node after it.
                if(i < N.size && N[i] === n) i++
            }
        }

    }

}

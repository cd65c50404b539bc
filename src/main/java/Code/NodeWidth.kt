package Code

import RenneNor.SKNode

/**
 * Mutable pair of a node and a width.
 */
data class NodeWidth(@JvmField var node: SKNode, @JvmField var width: Float)

/*
 * Pairs a scene node with an integer color value.
 */
package Code

import RenneNor.SKNode

class NodeColor(val node: SKNode, val color: Int)

/*
 * A mutable pair of float coordinates, x and y, with data-class equality.
 */
package Code

data class XY(var x: Float, var y: Float)

/*
 * Holds four mutable float components, exposed as plain JVM fields.
 */
package Code

data class Float4(@JvmField var _0: Float, @JvmField var _1: Float, @JvmField var _2: Float, @JvmField var _3: Float)

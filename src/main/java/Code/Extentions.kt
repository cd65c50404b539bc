/*
 * Holds small shared helpers: number conversions between Float, Double, Int and Long as functions
 * and short properties, safe parsing to Int or Double, one-decimal formatting, in-place 2D vector
 * scaling and rotation on CGPoint, float pi constants, and a name tag stored per scene2d Action.
 * The tag lives in a WeakHashMap keyed by the Action, so a name goes away once its action is no
 * longer held anywhere else.
 */
package Code

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Action
import java.util.WeakHashMap
import kotlin.math.sqrt

/**
 * Works through Double and rounds the result back to Float.
 */
fun pow(p:Float,p2:Float):Float { return Math.pow(p.getD(),p2.getD()).getF() }

/**
 * Any Number converts; anything else, including null and numeric strings, gives null.
 */
fun tryToDouble(p:Any?):Double? {
    (p as? Number)?.let {return it.toDouble() }
    return null
}

@JvmName("tryToDoubleOf") fun Any?.tryToDouble():Double? = tryToDouble(this)

@JvmName("getString1Of") fun Double.getString1():String = getString1(this)

fun getString1(p:Double):String {
    // One decimal in the default locale, e.g. 3.14159 gives "3.1", and some locales use a comma.
    return String.format("%.1f",p)
}

/**
 * Rescales the vector in place to length len, e.g. (3,4) with len 10 becomes (6,8).
 */
fun normalize(temp_cgp:CGPoint,len:Float) {
    val l = 1f / sqrt(temp_cgp.x * temp_cgp.x + temp_cgp.y * temp_cgp.y)
    temp_cgp.x *= l*len
    temp_cgp.y *= l*len
}

/**
 * Rotates counterclockwise by r radians in place; both results are computed before x is
 * overwritten, e.g. (1,0) by fPI2 becomes about (0,1).
 */
fun rotate(temp_cgp:CGPoint,r:Float) {
    val x = temp_cgp.x*MathUtils.cos(r) - temp_cgp.y*MathUtils.sin(r)
    val y = temp_cgp.x*MathUtils.sin(r) + temp_cgp.y*MathUtils.cos(r)
    temp_cgp.x = x
    temp_cgp.y = y
}

fun String.getI():Int? {
    try {
        // parseInt does not trim, so "12a" and " 12" both give null.
        return Integer.parseInt(this)
    } catch (e:NumberFormatException) {
        return null
    }
}

fun Float.getD():Double{return this.toDouble()}
fun Int.getD():Double{return this.toDouble()}
fun Long.getD():Double{return this.toDouble()}

fun Double.getF():Float{return this.toFloat()}
fun Float.getF():Float{return this}
fun Int.getF():Float{return this.toFloat()}
fun Long.getF():Float{return this.toFloat()}

/**
 * Truncates toward zero, e.g. -2.7 gives -2.
 */
fun Double.getI():Int{return this.toInt()}
fun Float.getI():Int{return this.toInt()}

// Property and plain-function forms of the conversions above; the @JvmName keeps them apart from getX() on the JVM.
val Int.f:Float @JvmName("fOf") get(){return this.toFloat()}
val Long.f:Float @JvmName("fOf") get(){return this.toFloat()}
val Float.f:Float @JvmName("fOf") get(){return this}
val Double.f:Float @JvmName("fOf") get(){return this.toFloat()}
val Int.F:Float @JvmName("FOf") get(){return this.toFloat()}
val Long.F:Float @JvmName("FOf") get(){return this.toFloat()}
val Float.F:Float @JvmName("FOf") get(){return this}
val Double.F:Float @JvmName("FOf") get(){return this.toFloat()}
val Int.i:Int @JvmName("iOf") get(){return this}
val Long.i:Int @JvmName("iOf") get(){return this.toInt()}
val Float.i:Int @JvmName("iOf") get(){return this.toInt()}
val Double.i:Int @JvmName("iOf") get(){return this.toInt()}
val Int.I:Int @JvmName("IOf") get(){return this}
val Long.I:Int @JvmName("IOf") get(){return this.toInt()}
val Float.I:Int @JvmName("IOf") get(){return this.toInt()}
val Double.I:Int @JvmName("IOf") get(){return this.toInt()}
val Int.d:Double @JvmName("dOf") get(){return this.toDouble()}
val Long.d:Double @JvmName("dOf") get(){return this.toDouble()}
val Float.d:Double @JvmName("dOf") get(){return this.toDouble()}
val Double.d:Double @JvmName("dOf") get(){return this}

fun getF(p:Number):Float{return p.toFloat()}
fun getI(p:Number):Int{return p.toInt()}
fun getD(p:Number):Double{return p.toDouble()}
@JvmName("getIOf") fun getI(p:String):Int?{return p.getI()}

val Float.Companion.pi:Float
get(){return 3.1415927f}

val fPI:Float = MathUtils.PI
// π/2, after C's M_PI_2
val fPI2:Float = MathUtils.HALF_PI

typealias CGFloat = Float

/**
 * Zero counts as positive and gives 1.
 */
fun getSign(p:Float):Float{return if(p>=0) 1f else -1f}

fun getSwf(p:Float):Float{return p}

private val actionNames = WeakHashMap<Action, String?>()

/**
 * A name kept per Action (libGDX's Action has none); SKNode.runAction sets it, and callers look
 * actions up by it. Unnamed actions give null.
 */
var Action.name: String?
    get() = actionNames[this]
    set(value) { actionNames[this] = value }

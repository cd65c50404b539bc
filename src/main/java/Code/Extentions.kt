package Code

import com.badlogic.gdx.math.MathUtils
import kotlin.math.sqrt

/**
 * Computed in double, then narrowed to float.
 */
fun pow(p:Float,p2:Float):Float { return Math.pow(p.getD(),p2.getD()).getF() }

/**
 * Only Number instances convert; numeric strings give null.
 */
fun tryToDouble(p:Any?):Double? {
    (p as? Number)?.let {return it.toDouble() }
    return null
}

fun getString1(p:Double):String {
    // Uses the default locale, so the separator may be a comma; 3.14159 gives "3.1".
    return String.format("%.1f",p)
}

fun normalize(temp_cgp:CGPoint,len:Float) {
    // A zero vector divides by zero, and both components become NaN.
    val l = 1f / sqrt(temp_cgp.x * temp_cgp.x + temp_cgp.y * temp_cgp.y)
    temp_cgp.x *= l*len
    temp_cgp.y *= l*len
}

/**
 * Counter-clockwise by r radians: (1,0) by π/2 gives about (0,1).
 */
fun rotate(temp_cgp:CGPoint,r:Float) {
    val x = temp_cgp.x*MathUtils.cos(r) - temp_cgp.y*MathUtils.sin(r)
    val y = temp_cgp.x*MathUtils.sin(r) + temp_cgp.y*MathUtils.cos(r)
    temp_cgp.x = x
    temp_cgp.y = y
}

fun String.getI():Int? {
    try {
        // Non-numeric or out-of-range text gives null.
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

fun Double.getI():Int{return this.toInt()}
fun Float.getI():Int{return this.toInt()}

val Float.Companion.pi:Float
get(){return 3.1415927f}

/**
 * Zero counts as positive.
 */
fun getSign(p:Float):Float{return if(p>=0) 1f else -1f}

fun getSwf(p:Float):Float{return p}

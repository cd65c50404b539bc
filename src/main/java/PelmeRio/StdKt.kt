/*
 * Wraps a Kotlin lambda as a java.lang.Runnable for Java-style APIs.
 */
package PelmeRio

inline fun runnable(crossinline f: () -> Unit) = object : Runnable {
	override fun run() = f()
}

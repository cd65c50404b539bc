/*
 * Declares the top-level function tests, whose empty body means calling it does nothing.
 */
package Code

fun tests(){

}

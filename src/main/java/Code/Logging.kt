/*
 * Writes error messages, with an optional throwable, to the libGDX application log under one
 * shared tag.
 */
package Code

import com.badlogic.gdx.Gdx

val LOG_TAG = "Ninja"

var logginLevel = 2

fun printError(text: String)
{
    Gdx.app.error(LOG_TAG, text)
}

fun printError(text: String, throwable: Throwable)
{
    Gdx.app.error(LOG_TAG, text, throwable)
}

fun printError(throwable: Throwable) = printError("Error", throwable)

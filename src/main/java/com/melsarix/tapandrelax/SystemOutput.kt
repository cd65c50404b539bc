/*
 * Routes everything printed to this stream into the activity's log under the given tag.
 */
package com.melsarix.tapandrelax

import com.android.internal.os.LoggingPrintStream

class SystemOutput(private val tag : String, private val activity: AndroidLauncher) : LoggingPrintStream() {
    override fun log(message: String) {
        activity.log(tag, message)
    }
}

/*
 * Asks Firebase Dynamic Links, once on construction, whether the launching activity's intent
 * carries a link, and only logs the resolved link or its absence.
 */
package com.melsarix.tapandrelax

import Code.printError
import android.net.Uri
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

class DeepLinks(private val activity: AndroidLauncher) {

    init {
        // The try covers only starting the request. Errors from the async lookup arrive through
        // the failure listener, which is tied to the activity's lifecycle.
        try {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(activity.intent)
                    .addOnSuccessListener { pendingDynamicLinkData ->
                        // Get deep link from result (may be null if no link is found)
                        var deepLink: Uri? = null
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.link
                            println("DeepLinks: $deepLink")
                        } else {
                            println("DeepLinks: no link")
                        }
                    }
                    .addOnFailureListener(activity) { e -> printError("DeepLinks error", e) }

        } catch (e: Exception) {
            printError("safetyRun error", e)
        }

    }
}

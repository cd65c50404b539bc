/*
 * Runs on the libGDX thread after a failed fetch, logging the exception and calling fetchDone with
 * true.
 */
package com.melsarix.tapandrelax

class RemoteConfigurationFetchFailureRunnable(private val listener: RemoteConfigurationFetchFailureListener, private val exception: Exception) : Runnable {

    override fun run() {
        println("#RemoteConfig: Config not fetched: " + exception+ "; " + exception.message)
        listener.remoteConfiguration.fetchDone(true)
    }

}

/*
 * Runs on the libGDX thread after a successful fetch and calls fetchDone with false.
 */
package com.melsarix.tapandrelax

class RemoteConfigurationFetchSuccessRunnable(private val listener: RemoteConfigurationFetchSuccessListener) : Runnable {

    override fun run() {
        println("#RemoteConfig: Config fetched!!")
        listener.remoteConfiguration.fetchDone(false)
    }

}

/*
 * Receives a failed remote-config fetch from a Play services task and hands it to the libGDX
 * thread.
 */
package com.melsarix.tapandrelax

import com.badlogic.gdx.Gdx
import com.google.android.gms.tasks.OnFailureListener

class RemoteConfigurationFetchFailureListener(val remoteConfiguration: RemoteConfiguration) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        Gdx.app.postRunnable(RemoteConfigurationFetchFailureRunnable(this, exception))
    }

}

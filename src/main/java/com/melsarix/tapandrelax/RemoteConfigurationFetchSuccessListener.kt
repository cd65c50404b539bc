/*
 * On a successful fetch, activates the fetched values on the callback thread before posting
 * completion, so they are active when fetchDone runs.
 */
package com.melsarix.tapandrelax

import com.badlogic.gdx.Gdx
import com.google.android.gms.tasks.OnSuccessListener

class RemoteConfigurationFetchSuccessListener(val remoteConfiguration: RemoteConfiguration) : OnSuccessListener<Void> {

    override fun onSuccess(nothing: Void?) {
        remoteConfiguration.firConfig.activateFetched()
        Gdx.app.postRunnable(RemoteConfigurationFetchSuccessRunnable(this))
    }

}

/* Stand-in for Fabric (not served here): a kit Fabric starts. */
package io.fabric.sdk.android;

public abstract class Kit {
    protected abstract void onStarted(Fabric fabric);

    void start(Fabric fabric) {
        onStarted(fabric);
    }
}

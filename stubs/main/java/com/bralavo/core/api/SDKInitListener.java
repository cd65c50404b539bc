/* Stand-in for the ad SDK's SDKInitListener (not available): init result callback. */
package com.bralavo.core.api;

public interface SDKInitListener {
    void initSuccess();

    void initFail(String msg);
}

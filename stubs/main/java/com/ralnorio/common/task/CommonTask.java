/* Stand-in for the ad SDK's CommonTask (not available): a unit of background work run by TaskRunner. */
package com.ralnorio.common.task;

public abstract class CommonTask {
    public abstract void runTask();
}

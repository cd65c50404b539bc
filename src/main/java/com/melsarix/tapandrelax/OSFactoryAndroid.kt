/*
 * Wires Android implementations of the platform services into OSFactory during startup. Each
 * service is created in its own try block, so a failure is logged and the rest still start.
 * loadingProgress advances from 0.09 to 0.14 after each step, whether or not that step succeeded.
 */
@file:JvmName("OSFactoryAndroid")

package com.melsarix.tapandrelax

import Code.AdsControllerAndroid
import Code.OSFactory
import Code.logginLevel
import Code.printError

fun OSFactoryInit(launcher: AndroidLauncher) {
    val logic = launcher.logic
    OSFactory.newSKLabelNode = { text -> SKLabelNodeAndroid(text) }
    OSFactory.platformUtils = PlatformUtilsAndroid(launcher)
    try {
        OSFactory.facebookController = FacebookAndroid(launcher)
    } catch (e: Exception) {
        printError("safetyRun error", e)
    }
    logic.loadingProgress = 0.09f

    try {
        OSFactory.joxAudioPlayer = JoxAudioPlayerBridge(launcher)
    } catch (e: Exception) {
        printError("safetyRun error", e)
    }
    logic.loadingProgress = 0.1f

    try {
        OSFactory.notificationsLocalController = NotificationsLocalControllerAndroid(launcher)
    } catch (e: Exception) {
        printError("safetyRun error", e)
    }
    logic.loadingProgress = 0.11f

    try {
        // The ads controller is not created here: the existing OSFactory.adsController is cast and
        // subscribed to lifecycle events. It is reconfigured on each return to the foreground and
        // receives activity pause and resume. A failing cast is caught below.
        with (OSFactory.adsController as AdsControllerAndroid) {
            if (logginLevel >= 2) println("#ADS CONTROLLER: configure")
            launcher.logic.onAppForegroundEvent += { this.configure() }
            launcher.logic.onActivityPauseEvent += { AdsControllerAndroid.onPause() }
            launcher.logic.onActivityResumeEvent += { AdsControllerAndroid.onResume() }
        }
    } catch (e: Exception) {
        printError("safetyRun error", e)
    }
    logic.loadingProgress = 0.12f

    try {
        OSFactory.IAPsController = IAPControllerAndroid(launcher)
    } catch (e: Exception) {
        printError("safetyRun error", e)
    }
    logic.loadingProgress = 0.13f

    try {
        OSFactory.gameCenter = GameCenterAndroid(launcher)
    } catch (e: Exception) {
        printError("safetyRun error", e)
    }
    logic.loadingProgress = 0.14f
}

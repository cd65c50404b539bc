/*
 * Runs the Android activity's startup and lifecycle around a libGDX game and republishes activity
 * callbacks as events that other code can subscribe to. afterSplashScreenAdded builds the game
 * view right away, then passes through the game thread back to the UI thread to run init, which
 * sets up services before the game's own init runs on the game thread. Each stage raises
 * loadingProgress. GdxGame's completion callback sets progress to 1 and removes the splash screen.
 */
package com.melsarix.tapandrelax

import Code.AudioController
import Code.GdxGame
import Code.Index
import Code.OSFactory
import Code.SimpleEvent
import Code.SimpleEvent1
import Code.SimpleEvent3
import Code.Vars
import Code.logginLevel
import PelmeRio.MutableWrapper
import PelmeRio.runnable
import android.content.Context.UI_MODE_SERVICE
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.app.UiModeManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.surfaceview.FixedResolutionStrategy
import com.google.firebase.analytics.FirebaseAnalytics

class ActivityLogic(val activity: AndroidLauncher, private val baseLayout: RelativeLayout) {

    private var deepLinks: DeepLinks? = null
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private var facebook: FacebookAndroid? = null
    var gdxGame: GdxGame? = null


    /**
     * Repeating the same value fires no event. Each callback from gdxGame.init adds .035, so four
     * callbacks move progress from .2 to .34 before the final jump to 1.
     */
    var loadingProgress = 0f
        set(value) {
            if (value != field) {
                field = value

                onLoadingProgress.invoke(value)
                if (logginLevel >= 2) println("Loading progress: $value")
            }
        }

    val onActivityPauseEvent = SimpleEvent()
    val onActivityResumeEvent = SimpleEvent()
    val onAppForegroundEvent = SimpleEvent()
    val onAppBackgroundEvent = SimpleEvent()
    val onDestroyEvent = SimpleEvent()
    private val onStopEvent = SimpleEvent()
    val onBackPressedEvent = SimpleEvent1<MutableWrapper<Boolean>>()
    val onActivityResultEvent = SimpleEvent3<Int, Int, Intent?>()
    val onLoadingProgress = SimpleEvent1<Float>()

    /**
     * These assignments replace any earlier handlers, so only the ActivityLogic built most
     * recently gets background and foreground notifications.
     */
    init {
        (activity.application as OrbiaApplication).onApplicationBackground = runnable {
            onAppBackgroundEvent.invoke()
            println("#APP BACKGROUND")
        }

        (activity.application as OrbiaApplication).onApplicationForeground = runnable {
            onAppForegroundEvent.invoke()
            // Posted so that the counter changes on the game's thread, not on the thread that
            // delivers the foreground callback.
            activity.postRunnable { Vars.appOpenedTimes++ }
            println("#APP FOREGROUND")
        }
    }

    fun afterSplashScreenAdded() {
        loadingProgress = .01f

        initGdx()
        loadingProgress = .02f

        // init waits until the game loop has run this runnable, which means the view from initGdx
        // is already running.
        activity.postRunnable {
            activity.runOnUiThread {
                init()
            }
        }
    }


    fun init() {
        loadingProgress = .04f

        AlarmReceiver.Init(activity)
        loadingProgress = .06f

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        loadingProgress = .08f

        OSFactoryInit(activity)
        loadingProgress = .15f

        deepLinks = DeepLinks(activity)
        loadingProgress = .18f

        loadingProgress = .2f

        // This relies on OSFactoryInit above having filled OSFactory. Any other controller type
        // makes the cast throw ClassCastException.
        facebook = OSFactory.facebookController as FacebookAndroid

        activity.postRunnable {
            gdxGame?.init {
                loadingProgress += .035f
            }
        }
    }

    fun initGdx() {
        val config = AndroidApplicationConfiguration()
        config.useAccelerometer = false
        config.useCompass = false
        config.useGyroscope = false
        config.useImmersiveMode = true
        config.r = 8
        config.g = 8
        config.b = 8
        config.stencil = 8

        val wm = activity.windowManager
        val d = wm.defaultDisplay

        val realDisplayMetrics = Point()
        d.getRealSize(realDisplayMetrics)
        val uiModeManager = activity.getSystemService(UI_MODE_SERVICE) as UiModeManager?
        if (uiModeManager != null) {
            // on TV force landscape size
            if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION && realDisplayMetrics.x < realDisplayMetrics.y) {
                val temp = realDisplayMetrics.x
                realDisplayMetrics.x = realDisplayMetrics.y
                realDisplayMetrics.y = temp
            }
        }

        val resolutionStrategy = FixedResolutionStrategy(realDisplayMetrics.x, realDisplayMetrics.y)
        config.resolutionStrategy = resolutionStrategy


        // The completion callback is moved to the UI thread because removing the splash screen
        // changes views.
        gdxGame = GdxGame {
            activity.runOnUiThread {
                loadingProgress = 1f
                onGameInited()
            }
        }
        val gameView = activity.initializeForView(gdxGame, config)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        gameView.layoutParams = params
        // Index 0 puts the game view under the views already present, such as the splash screen.
        baseLayout.addView(gameView, 0)
    }


    fun onGameInited() {

        activity.removeSplashScreen()
    }


    fun onActivityPause() {
        onActivityPauseEvent.invoke()

        AudioController.pauseAudioSession()
    }

    fun onActivityResume() {
        onActivityResumeEvent.invoke()

        AudioController.resumeAudioSession()
    }


    fun onActivityDestroy() {
        onDestroyEvent.invoke()
    }

    fun onActivityStop() {
        onStopEvent.invoke()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResultEvent.invoke(requestCode, resultCode, data)

        // facebook stays null until init runs, so results that arrive earlier skip the callback
        // manager.
        facebook?.callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    fun onBackPressed() {
        // A handler sets value to true to consume the press. Otherwise Index.onBackPressed is
        // asked on the game thread, and a true result finishes the activity on the UI thread.
        val wrapper = MutableWrapper(false)
        onBackPressedEvent.invoke(wrapper)

        if (!wrapper.value)
            activity.postRunnable {
                if (Index.onBackPressed()) {
                    activity.runOnUiThread {
                        activity.finish()
                    }
                }
            }
    }
}

/*
 * Maps Android key codes from a D-pad or gamepad onto the touch controller's swipe and select
 * actions.
 */
package com.melsarix.tapandrelax

import Code.touchesController

import android.view.KeyEvent

import com.badlogic.gdx.Gdx

class KeyHandler {

    companion object {

        fun onKeyDown(keyCode: Int) {
            // Each action is posted to the libGDX application thread rather than run here. Swipe
            // codes are 0 up, 1 down, 2 left and 3 right, and unlisted keys are ignored.
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> Gdx.app.postRunnable { touchesController.onSwipe(0) }
                KeyEvent.KEYCODE_DPAD_DOWN -> Gdx.app.postRunnable { touchesController.onSwipe(1) }
                KeyEvent.KEYCODE_DPAD_LEFT -> Gdx.app.postRunnable { touchesController.onSwipe(2) }
                KeyEvent.KEYCODE_DPAD_RIGHT -> Gdx.app.postRunnable { touchesController.onSwipe(3) }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y ->
                    Gdx.app.postRunnable { touchesController.tappedSelect() }
            }
        }

    }

}

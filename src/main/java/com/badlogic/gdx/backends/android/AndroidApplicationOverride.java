package com.badlogic.gdx.backends.android;

/** The game's base activity: libGDX's AndroidApplication, which already has every member AndroidLauncher uses. */
public class AndroidApplicationOverride extends AndroidApplication {
}

/*
 * The main activity, extended here with logging overrides. On first creation it requests
 * orientation, shows a phone or TV splash layout, builds ActivityLogic on that layout, registers
 * consent and the remote notification controller with OSFactory, drives a two-bar loading
 * animation from logic's progress events, and records the display cutout height in safeInsets. The
 * static wasCreated flag marks that an instance in this process already initialised; any later
 * instance takes the isSecondActivity path, which restarts the process instead. Lifecycle and
 * back-key events reach logic only through the thisInstanceInited guard. Error logs are also sent
 * to Crashlytics.
 */
package com.melsarix.tapandrelax;

import Code.LoggingKt;
import Code.NotificationsRemoveControllerAndroid;
import Code.OSFactory;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.Log;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationOverride;
import com.crashlytics.android.Crashlytics;

import ff.driven.self.notch.NotchCompat;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.solovyev.android.checkout.Billing;

public class AndroidLauncher extends AndroidApplicationOverride  {
	/**
	 * Static, so it persists across activity instances in one process. It is set only at the end
	 * of a full onCreate.
	 */
	static boolean wasCreated = false;
	/**
	 * This is true only for the instance that passed isSecondActivity. Otherwise logic stays null,
	 * which is why the lifecycle overrides check it.
	 */
	boolean thisInstanceInited = false;
	/**
	 * The onResume that follows onCreate is skipped, so logic.onActivityResume only sees returns
	 * after a pause.
	 */
	private boolean firstResume = true;


	public RelativeLayout baseLayout;
	public ActivityLogic logic;
	public Billing billing;


	/**
	 * Only top is ever written, from the bottom edge of the first cutout rectangle; the other
	 * sides stay 0.
	 */
	public Rect safeInsets = new Rect();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setOrientation();
		billing  = new Billing(this, new Billing.DefaultConfiguration() {
			@Override
			public String getPublicKey() {
				return "YOUR_LICENSE_PUBLIC_KEY";
			}
		});
		setLogLevel(Application.LOG_ERROR);

		System.setOut(new SystemOutput("Ninja", this));

		// This returns before any layout is set, leaving thisInstanceInited false.
		if (isSecondActivity()) return;

		thisInstanceInited = true;

		// On API 28 and up, content may extend into a short-edge cutout, which is why
		// safeInsets.top is measured below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}


		if (PlatformUtilsAndroid.isTV(this)) {
			setContentView(R.layout.splash_tv);
		} else {
			setContentView(R.layout.splash);
		}

		baseLayout = (RelativeLayout)findViewById(R.id.splashview);
		logic = new ActivityLogic(this, baseLayout);

		GoogleConsentImpl consent = new GoogleConsentImpl(this);
		OSFactory.Companion.setConsent(consent);
		consent.init();
		OSFactory.Companion.setNotificationsRemoteController(new NotificationsRemoveControllerAndroid(this));


		setLoadingAnimation();

		// The progress listener is registered in setLoadingAnimation before this call, so progress
		// reported from here on reaches the bars.
		logic.afterSplashScreenAdded();

		wasCreated = true;


		// Each inset pass refreshes safeInsets.top. Exceptions are dropped, leaving 0 on devices
		// without cutout support. The insets are returned unconsumed.
		ViewCompat.setOnApplyWindowInsetsListener(baseLayout, new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
				try {
					if (NotchCompat.INSTANCE.hasDisplayCutout(AndroidLauncher.this.getWindow())) {
						List<Rect> notchRect = NotchCompat.INSTANCE.getDisplayCutoutSize(AndroidLauncher.this.getWindow());
						if (notchRect.size() != 0) {
							Rect notch = notchRect.get(0);
							safeInsets.top = notch.bottom;
						}
					}
				}catch (Exception e){}

				ViewCompat.onApplyWindowInsets(view, insets);

				return insets;
			}
		});
		 try {
		 NotchCompat.INSTANCE.immersiveDisplayCutout(getWindow());
		 }catch (Exception  e){}



	}

	@Override
	public void setLogLevel(int logLevel) {
		super.setLogLevel(logLevel);
		LoggingKt.setLogginLevel(logLevel);
	}

	/**
	 * This value is written by the progress callback and read in the frame callback. It is atomic
	 * so that a write from another thread is seen.
	 */
	private AtomicInteger loadingPercent = new AtomicInteger(0);
	private float loadingPercentAnimation = 0f;

	private void setLoadingAnimation(){
		final TextView progressText = findViewById(R.id.loading_textview);
		final ImageView barLeft = (findViewById(R.id.bar_left));
		final ImageView barRight = (findViewById(R.id.bar_right));
		final Animation blinking = AnimationUtils.loadAnimation(this, R.anim.blinking);
		barRight.startAnimation(blinking);
		barLeft.startAnimation(blinking);


		logic.getOnLoadingProgress().plusAssign(new Function1<Float, Unit>() {
			@Override
			public Unit invoke(Float progress) {
				loadingPercent.set((int)(100 * progress));
				return null;
			}
		});

		// The callback reposts itself each frame. It eases the shown value 10% of the way toward
		// the reported progress and adds 0.0002 so the bar keeps creeping. For example, shown 0.20
		// and reported 0.60 gives 0.20 + 0.04 + 0.0002 = 0.2402, displayed as "24%".
		Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
			@Override
			public void doFrame(long frameTimeNanos) {
				try{
					float percentageToSet = loadingPercentAnimation;
					float percentageMax = 0.01f * (float)loadingPercent.get();
					if (percentageToSet < percentageMax){
						percentageToSet += 0.1f * (percentageMax - percentageToSet);
					}
					percentageToSet += 0.0002f;
					// Once progress reaches 100, the bar snaps to full and the callback is no
					// longer reposted, which ends the loop.
					if (loadingPercent.get() >= 100) percentageToSet = 1f; else Choreographer.getInstance().postFrameCallback(this);

					percentageToSet = Math.min(1f, percentageToSet);
					progressText.setText((int)(100 * percentageToSet) + "%");

					// The left bar fills over the first half and the right over the second. At
					// 0.75, left scale is min(1, 1.5) = 1 and right is (0.75 - 0.5) * 2 = 0.5.
					barLeft.setScaleX(Math.min(1f, percentageToSet * 2));
					barRight.setScaleX(Math.max(0,((percentageToSet - 0.5f) * 2f)));

					loadingPercentAnimation = percentageToSet;
				} catch (Exception e){
					error("Ninja", "Progress animation error", e);
				}
			}
		});
	}

	/**
	 * The splash image fades out first. At the animation's end, removal goes through postRunnable,
	 * which runs on the render thread, and is then handed back to the UI thread. The view is
	 * therefore detached after the next rendered frame and on the thread that owns it.
	 */
	public void removeSplashScreen() {
		final View image = findViewById(R.id.splash);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								baseLayout.removeView(image);
							}
						});
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});

		image.startAnimation(animation);
	}





	/**
	 * For a repeat instance, the activity is initialised with an empty listener and then doRestart
	 * is called, which schedules a relaunch and exits the process.
	 */
	private boolean isSecondActivity() {
		if (wasCreated) {
			initialize(new ApplicationListener() {
				@Override
				public void create() {
				}

				@Override
				public void resize(int width, int height) {

				}

				@Override
				public void render() {

				}

				@Override
				public void pause() {

				}

				@Override
				public void resume() {

				}

				@Override
				public void dispose() {

				}
			});
				doRestart(this);
			return true;
		}
		return false;
	}

	/**
	 * UI_MODE_TYPE_TELEVISION locks the activity to landscape and every other mode to portrait. On
	 * failure the error is logged and the default orientation stays.
	 */
	private void setOrientation() {
		try {
			int uiMode = ((UiModeManager) getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType();
			if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception ex) {
			error("Ninja", "setOrientation failed", ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		logic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {

		// Errors from logic are ignored so that super.onDestroy always runs.
		if (thisInstanceInited) {
			try {
				logic.onActivityDestroy();

			}catch (Exception e){

			}
		}

		super.onDestroy();

	}


	@Override
	protected void onPause() {
		super.onPause();
		if (thisInstanceInited) {
			logic.onActivityPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (thisInstanceInited) {
			if (firstResume) {
				firstResume = false;
				return;
			}
			logic.onActivityResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (thisInstanceInited) {
			logic.onActivityStop();
		}
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed is never called, so the default finish never happens here; logic
		// alone decides what Back does.
		if (thisInstanceInited) {
			logic.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		// Every key goes to KeyHandler first, then normal handling continues.
		KeyHandler.Companion.onKeyDown(keycode);

		return super.onKeyDown(keycode, e);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * This schedules the package's launch intent 100 ms ahead through AlarmManager and then exits
	 * the process, so a fresh process starts the activity. Each null case logs a message and
	 * returns without exiting.
	 */
	private static void doRestart(Context c) {
		try {
			if (c != null) {
				PackageManager pm = c.getPackageManager();
				if (pm != null) {
					Intent mStartActivity = pm.getLaunchIntentForPackage(c.getPackageName());
					if (mStartActivity != null) {
						mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// A fixed request code together with FLAG_CANCEL_CURRENT means a repeated
						// restart replaces any earlier pending one.
						int mPendingIntentId = 223344;
						PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
						mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
						System.exit(0);
					} else {
						Log.e("Ninja", "Was not able to restart application, mStartActivity null");
					}
				} else {
					Log.e("Ninja", "Was not able to restart application, PM null");
				}
			} else {
				Log.e("Ninja", "Was not able to restart application, Context null");
			}
		} catch (Exception ex) {
			Log.e("Ninja", "Was not able to restart application");
		}
	}


		@Override
		public void log(String tag, String message) {
			super.log(tag, message);

		}

		@Override
		public void log(String tag, String message, Throwable e) {
			super.log(tag, message, e);

		}

		/**
		 * Errors are also reported to Crashlytics as non-fatal exceptions that wrap the message.
		 * Reporting failures are ignored.
		 */
		@Override
		public void error(String tag, String message) {
			super.error(tag, message);
			try {
				Crashlytics.logException(new Throwable(message));
			} catch (Exception e) {
			}
		}

		/**
		 * The message is logged as a Crashlytics breadcrumb before the exception itself.
		 */
		@Override
		public void error(String tag, String message, Throwable e) {
			super.error(tag, message, e);
			try {
				Crashlytics.log(message);
				Crashlytics.logException(e);
			} catch (Exception ex) {
			}
		}

	}

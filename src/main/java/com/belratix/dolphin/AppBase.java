/*
 * Application class that records itself as the singleton, tracks the most recently resumed
 * activity, and on start runs config setup, activity registration and sound loading. jumpToPage
 * opens registered activities from the tracked one.
 */
package com.belratix.dolphin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belratix.app.AppConfig;
import com.belratix.base.RootAppBase;
import com.belratix.base.activity.CallCenter;
import com.belratix.base.util.SoundEffect;

public class AppBase extends RootAppBase {
	private static AppBase instance;
	private Activity currentActivity;

	public static AppBase instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the steps below, so code they run can already reach instance().
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity a) { currentActivity = a; }
			// Cleared only if the destroyed activity is still the tracked one, so a newer resumed
			// activity stays tracked.
			public void onActivityDestroyed(Activity a) { if (currentActivity == a) currentActivity = null; }
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		});
		AppConfig.init();
		registerActivities();
		loadSound();
	}

	public Activity currentActivity() {
		return currentActivity;
	}

	/**
	 * Empty hooks for subclasses to register activity classes and load sounds.
	 */
	protected void registerActivities() {
	}

	public void loadSound() {
	}

	public void loadSound(String name) {
		SoundEffect.load(this, name);
	}

	public static void jumpToPage(String name, int enterAnim, int exitAnim, int flags) {
		Activity from = instance.currentActivity;
		Class<?> cls = CallCenter.getActivityClass(name);
		// Does nothing when no activity is tracked or the name has no registered class.
		if (from == null || cls == null) return;
		Intent intent = new Intent(from, cls);
		if (flags != 0) intent.addFlags(flags);
		from.startActivity(intent);
		// The transition is applied only when at least one animation id is nonzero.
		if (enterAnim != 0 || exitAnim != 0) from.overridePendingTransition(enterAnim, exitAnim);
	}
}

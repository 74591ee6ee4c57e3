/*
 * Keeps an app-wide count of started activities and a reference to the most recently created or
 * resumed one, both fed by activity lifecycle callbacks. init must run once with the Application
 * before get is used. The count tells whether any screen is visible, and the reference lets other
 * code reach the current activity.
 */
package com.pelsalio.moyuapp.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether one of the app's activities is on screen, and which one is the current one.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    /**
     * The number of started activities minus stopped ones; above zero means some activity is
     * visible.
     */
    private int startedCount = 0;
    private Activity curActivity;

    public static void init(Application application) {
        // Registers only once, so repeated init calls do not count activities twice.
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised: call Foreground.init(Application) first");
        }
        return instance;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    /** The last resumed activity that is not destroyed yet, or null. */
    public Activity getCurActivity() {
        return curActivity;
    }

    /** Class name of getCurActivity(), "" when there is none. */
    public String getCurActivityClassName() {
        return curActivity == null ? "" : curActivity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A created activity also counts as current, so the reference is set before its first
        // resume.
        curActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        curActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero when a stop arrives without a matching start, as for
        // an activity started before init.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one; destroying an older
        // activity leaves the current reference alone.
        if (curActivity == activity) {
            curActivity = null;
        }
    }
}

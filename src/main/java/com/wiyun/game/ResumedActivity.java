/*
 * Keeps the activity most recently resumed in a static field, through the single TRACKER instance;
 * only resume and pause change it.
 */
package com.wiyun.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the activity on screen (registered by WiGame.init); startMoPay runs the MoPay client in it.
 */
final class ResumedActivity implements Application.ActivityLifecycleCallbacks {
    static final ResumedActivity TRACKER = new ResumedActivity();

    static Activity current;

    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    public void onActivityPaused(Activity activity) {
        // Cleared only if the pausing activity is still the one held, so a late pause does not
        // wipe the next activity; between screens current can be null.
        if (current == activity) current = null;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}

// Stand-in for the host's activity stack: CoreApplication registers it as lifecycle callbacks; getTop() is the last resumed live Activity.
package com.yunos.tv.core.aqm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityQueueManager implements Application.ActivityLifecycleCallbacks {
    private static List<Activity> activities = new ArrayList<>();

    /**
     * Made once per application start (CoreApplication.onCreate), which begins with no activities.
     */
    public ActivityQueueManager() {
        activities = new ArrayList<>();
    }

    public static Activity getTop() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}

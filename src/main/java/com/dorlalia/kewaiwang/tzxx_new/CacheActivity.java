package com.dorlalia.kewaiwang.tzxx_new;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registry of the open activities (not an Activity itself), so that logout can close them all.
 */
public class CacheActivity {
    public static List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Adds an activity once; activities already finished or destroyed are dropped from the list on the way.
     */
    public static void addActivity(Activity activity) {
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * Finishes every registered activity that is not finishing yet and empties the list.
     */
    public static void finishActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}

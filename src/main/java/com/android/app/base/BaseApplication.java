/*
 * Keeps a process-wide application context and a registry of open activities that
 * SimpleBaseActivity fills in onCreate and empties in onDestroy. The registry maps each activity's
 * simple class name to a weak reference, in insertion order. Lookups and bulk finishing therefore
 * work by class rather than by instance, and the map does not keep a collected activity reachable.
 */
package com.android.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.CallSuper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseApplication extends Application {

    /**
     * Set in onCreate; getAppContext returns null if it is read before the application has been
     * created.
     */
    private static Context appContext;
    /**
     * Keyed by getSimpleName of the activity's class, so two classes with the same simple name in
     * different packages map to one entry.
     */
    private static Map<String, WeakReference<Activity>> openedActivities = new LinkedHashMap<>();

    @Override
    @CallSuper
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void addActivity(Activity activity) {
        // A second open instance of an already registered class is not recorded; the first
        // instance's reference is kept.
        if (!openedActivities.keySet().contains(activity.getClass().getSimpleName())) {
            openedActivities.put(activity.getClass().getSimpleName(), new WeakReference<Activity>(activity));
        }
    }

    public static void removeActivity(Activity activity) {
        if (!openedActivities.isEmpty()) {
            openedActivities.remove(activity.getClass().getSimpleName());
        }
    }

    /**
     * True only when an entry exists for the name and its activity has not been garbage collected.
     * The name must be a simple class name, as returned by getSimpleName.
     */
    public static boolean containActivity(String className) {
        boolean contained = false;
        if (!openedActivities.isEmpty()) {
            WeakReference<Activity> activityWeakReference = openedActivities.get(className);
            if (activityWeakReference != null) {
                if (activityWeakReference.get() != null) {
                    contained = true;
                }
            }
        }
        return contained;
    }

    /**
     * Finishes only the registered instance for that class, matched by simple name; a missing
     * entry or a cleared reference does nothing.
     */
    public static <T extends Activity> void finishActivity(Class<T> className) {
        if (!openedActivities.isEmpty()) {
            WeakReference<Activity> activityWeakReference = openedActivities.get(className.getSimpleName());
            if (activityWeakReference != null) {
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Walks entries in registration order and finishes each live activity. Entries are not removed
     * here; each one leaves the map when its activity reaches onDestroy and calls removeActivity.
     */
    public static void finishAllActivities() {
        if (!openedActivities.isEmpty()) {
            Iterator<String> iterator = openedActivities.keySet().iterator();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                WeakReference<Activity> activityWeakReference = openedActivities.get(key);
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}

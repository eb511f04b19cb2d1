/*
 * Counts started activities through the application's lifecycle callbacks and notifies listeners
 * when the count goes 0→1 (foreground) and 1→0 (background). init creates and registers a new
 * instance; get() returns null until init has run. Listeners are kept in a copy-on-write list, so
 * adding one during a notification does not disturb the loop.
 */
package com.dorlalia.kewaiwang.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听APP切换到前台/后台：按已启动(onStart)的Activity个数判断，
 * 从0变为1时为切到前台，从1变为0时为切到后台
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundCallbacks instance;
    /**
     * Iteration works on a snapshot, so addListener during a callback throws no
     * ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int started;

    /** 每个Application启动时调用一次 */
    public static ForegroundCallbacks init(Application app) {
        instance = new ForegroundCallbacks();
        app.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    public static ForegroundCallbacks get() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value, so only the first start fires. Moving from
        // activity A to B starts B before A stops, so the count goes 1→2→1 and never reports
        // background.
        if (started++ == 0) {
            for (Listener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives without a counted
        // start, e.g. for an activity started before init registered the callbacks.
        if (started > 0 && --started == 0) {
            for (Listener l : listeners) {
                l.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

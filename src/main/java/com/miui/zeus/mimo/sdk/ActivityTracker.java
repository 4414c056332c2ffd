/*
 * Holds a weak reference to one Activity behind a singleton created on first use of Holder, so
 * callers share the latest Activity without keeping it from being garbage-collected. getActivity
 * returns null until one is set or once it has been collected.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityTracker {
  private WeakReference<Activity> activityRef;

  private ActivityTracker() {
  }

  public static ActivityTracker getInstance() {
    return Holder.getInstance();
  }

  public Activity getActivity() {
    return this.activityRef != null ? this.activityRef.get() : null;
  }

  public void setActivity(Activity paramActivity) {
    Activity activity = getActivity();
    if (activity == null || activity != paramActivity)
      this.activityRef = new WeakReference<>(paramActivity);
  }

  public static class Holder {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private Holder() {
    }

    public static ActivityTracker getInstance() {
      return INSTANCE;
    }
  }
}

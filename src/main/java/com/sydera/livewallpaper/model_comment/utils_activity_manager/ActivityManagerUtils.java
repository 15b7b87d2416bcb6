/*
 * Keeps one shared, app-wide list of activities in the order they were added, with no duplicates.
 * Callers register a screen with addActivity and drop it with removeActivity. getActivityTag turns
 * membership into a number that callers can compare.
 */
package com.sydera.livewallpaper.model_comment.utils_activity_manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open player screens in order and gives each one a tag, so that events posted for one
 * screen are not taken by another.
 */
public class ActivityManagerUtils {

    private static ActivityManagerUtils instance;
    /**
     * Entries stay here until removeActivity is called with the same object, so every addActivity
     * needs a matching removal.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManagerUtils getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // contains compares with equals, so adding the same activity twice leaves one entry in its
        // first place.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity's tag: its identity hash, or 0 when it is not registered.
     */
    public int getActivityTag(Activity activity) {
        // A registered activity with identity hash 12345 gets tag 12345. After removal the same
        // object gets 0.
        return activities.contains(activity) ? System.identityHashCode(activity) : 0;
    }
}

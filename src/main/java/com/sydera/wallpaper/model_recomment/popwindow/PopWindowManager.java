/*
 * Lazily created singleton that hands out popup helpers. Each getter builds a new instance, so
 * callers share only the manager itself.
 */
package com.sydera.wallpaper.model_recomment.popwindow;

import android.content.Context;

public class PopWindowManager {

    /**
     * volatile makes the double-checked locking work: no thread can see a manager that is only
     * partly constructed.
     */
    private volatile static PopWindowManager manager;

    private PopWindowManager() {

    }

    public static PopWindowManager getInstance() {
        if (manager == null) {
            synchronized (PopWindowManager.class) {
                // Checked again inside the lock so that two threads passing the first check create
                // only one manager.
                if (manager == null) {
                    manager = new PopWindowManager();
                }
            }
        }
        return manager;
    }

    public PopCommentTranslate getPopCommentTranslate(Context context) {
        return new PopCommentTranslate(context);
    }

    public PopComment getPopComment(Context context) {
        return new PopComment(context);
    }

    public PopShare getPopShare() {
        return new PopShare();
    }

}

/*
 * Gives out the popup helpers through a lazily built singleton. Each getter makes a new helper, so
 * nothing is cached or shared between callers.
 */
package com.sydera.livewallpaper.model_recomment.popwindow;

import android.content.Context;

public class PopWindowManager {
    private static volatile PopWindowManager manager = null;

    private PopWindowManager() {
    }

    public static PopWindowManager getInstance() {
        // Double-checked locking: the volatile field makes sure other threads see a fully built
        // instance, and the second null check stops two threads from both creating one.
        if (manager == null) {
            synchronized (PopWindowManager.class) {
                if (manager == null) {
                    manager = new PopWindowManager();
                }
            }
        }
        return manager;
    }

    /**
     * Each call inflates a new window, so state such as the listener is not carried over from an
     * earlier instance.
     */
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

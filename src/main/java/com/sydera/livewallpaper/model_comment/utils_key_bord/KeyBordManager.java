/*
 * Watches global layout changes and compares the window's visible frame with the root view's
 * height. It reports only the moments the keyboard state changes, not every layout pass. The view
 * passed in only supplies the tree observer; the activity's decor view is what gets measured.
 */
package com.sydera.livewallpaper.model_comment.utils_key_bord;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes, from the window's visible height.
 */
public class KeyBordManager {

    private final Activity activity;

    public KeyBordManager(Activity activity) {
        this.activity = activity;
    }

    public void observeInputlayout(final View view, final OnInputActionListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Each registered listener keeps its own state. It starts false, so a first layout
            // with the keyboard up fires onOpen once.
            private boolean open;

            @Override
            public void onGlobalLayout() {
                View decor = activity.getWindow().getDecorView();
                Rect rect = new Rect();
                decor.getWindowVisibleDisplayFrame(rect);
                // The keyboard counts as open when more than a quarter of the root height is
                // hidden below the visible frame. With root 2000 and bottom 1200, 800 is over 500,
                // so it is open; with bottom 1900, 100 is not.
                boolean nowOpen = decor.getRootView().getHeight() - rect.bottom > decor.getRootView().getHeight() / 4;
                // Unchanged states are ignored, so repeated layouts don't send duplicate
                // callbacks.
                if (nowOpen != open) {
                    open = nowOpen;
                    if (open) {
                        listener.onOpen();
                    } else {
                        listener.onClose();
                    }
                }
            }
        });
    }

    public interface OnInputActionListener {
        void onOpen();

        void onClose();
    }
}

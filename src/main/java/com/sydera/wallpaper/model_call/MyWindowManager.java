/*
 * Wraps the system WindowManager in one lazily created instance, so overlay views can be added,
 * updated and removed without exceptions escaping. Each operation catches exceptions and returns
 * false instead. The instance keeps the Context from the first get call, and later calls return
 * the same object whatever Context they pass.
 */
package com.sydera.wallpaper.model_call;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class MyWindowManager {
    private Context context;
    private WindowManager windowManager;
    private static MyWindowManager myWindowManager;

    private MyWindowManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    }

    public static MyWindowManager get(Context context) {
        // Only the first call builds the instance; the Context passed on later calls is ignored.
        if (myWindowManager == null) {
            myWindowManager = new MyWindowManager(context);
        }
        return myWindowManager;
    }

    public boolean removeView(View floatWindowLayout) {
        try {
            // Removing a view that is not attached throws, and the exception is turned into a
            // false return.
            windowManager.removeView(floatWindowLayout);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public boolean addView(View floatWindowLayout, WindowManager.LayoutParams layoutParams) {
        try {
            // true is returned even when the null check skips the add, so true does not prove the
            // view was attached.
            if (windowManager != null&&context!=null){
                windowManager.addView(floatWindowLayout, layoutParams);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public boolean updateWindow(View floatWindowLayout, WindowManager.LayoutParams layoutParams) {
        try {
            if (windowManager != null&&context!=null) {
                // updateViewLayout needs the view to be already added; otherwise it throws and
                // false is returned.
                windowManager.updateViewLayout(floatWindowLayout, layoutParams);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

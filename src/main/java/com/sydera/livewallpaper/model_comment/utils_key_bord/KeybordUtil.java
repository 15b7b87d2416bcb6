/*
 * Wraps InputMethodManager calls for showing, hiding and checking the soft keyboard on an
 * EditText. Showing is delayed so it happens after focus settles. A single shared instance is
 * handed out, though the class keeps no state of its own.
 */
package com.sydera.livewallpaper.model_comment.utils_key_bord;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard for an input box.
 */
public class KeybordUtil {

    /**
     * Delay in milliseconds between taking focus and asking for the keyboard.
     */
    private static final int OPEN_DELAY = 200;
    private static KeybordUtil keybordUtil;

    /**
     * Lazily creates the shared instance. The method is synchronized, so concurrent first calls
     * still get one object.
     */
    public static synchronized KeybordUtil instanseKeyBordUtil() {
        if (keybordUtil == null) {
            keybordUtil = new KeybordUtil();
        }
        return keybordUtil;
    }

    /**
     * Focuses the box and shows the keyboard a moment later, once the box is on screen.
     */
    public void openKeyBordDelay(final EditText editText, final Context context) {
        // The box is made focusable first because requestFocus does nothing on a view that can't
        // take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Posted to the main looper, so the show request runs on the UI thread 200 ms later,
        // whatever thread called this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard without forcing it.
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, OPEN_DELAY);
    }

    /**
     * Hides the keyboard and takes the focus from the box.
     */
    public void closeKeyBordHide(EditText editText, Context context) {
        // Hides first and then clears focus, so the box ends with no keyboard and no focus.
        closeKeybord(editText, context);
        editText.clearFocus();
    }

    public void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the box's window token, so it only has an effect while the box is attached to a
        // window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * True when the keyboard covers part of the window.
     */
    public boolean isSoftShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // Any positive gap below the visible frame counts, unlike the quarter-height threshold in
        // KeyBordManager. With root 2000 and bottom 1900 this returns true.
        return decor.getRootView().getHeight() - rect.bottom > 0;
    }

    public boolean hasFocus(EditText editText) {
        return editText.hasFocus();
    }
}

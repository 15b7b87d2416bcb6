/*
 * Finds views in an activity or a view tree, cast to whatever type the caller assigns them to, and
 * inflates layouts without a parent.
 */
package com.sydera.livewallpaper.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * View look-ups typed by the caller, and layouts inflated on their own.
 */
public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        // The cast is unchecked, so a wrong type throws ClassCastException where the caller stores
        // the result, not here.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static View getLayout(Context context, int layout) {
        // With a null root, the layout's top-level layout_ attributes are dropped, since there is
        // no parent to build its LayoutParams from.
        return LayoutInflater.from(context).inflate(layout, null);
    }
}

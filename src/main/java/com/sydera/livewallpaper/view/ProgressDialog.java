/*
 * A plain dialog, built in code, that shows a spinner followed by a line of text. Instances come
 * from createDialog. setMessage changes the text, which is blank until then.
 */
package com.sydera.livewallpaper.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while a list loads.
 */
public class ProgressDialog extends Dialog {

    private final TextView message;

    private ProgressDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        // A LinearLayout is horizontal by default, so the text sits to the right of the spinner,
        // vertically centred with it.
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.addView(new ProgressBar(context));
        message = new TextView(context);
        box.addView(message);
        setContentView(box);
    }

    public static ProgressDialog createDialog(Context context) {
        return new ProgressDialog(context);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}

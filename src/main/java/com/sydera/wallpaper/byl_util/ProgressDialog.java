/*
 * Builds a loading dialog in code, with no layout file: a translucent black vertical box holding a
 * dashed white ring and a message below it. The ring turns only after setImageViewLoading has been
 * called. setMessage can replace the default text at any time.
 */
package com.sydera.wallpaper.byl_util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small loading box: a turning mark and a message.
 */
public class ProgressDialog extends Dialog {

    private final ImageView imageView;
    private final TextView message;

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background means only the box's own colour shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // The padding, the stroke and the size of the mark are raw pixels, not density-scaled
        // values.
        box.setPadding(40, 40, 40, 40);
        box.setBackgroundColor(0xCC000000);
        imageView = new ImageView(context);
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        // A dash width of 30 and a gap of 20 break the 8-pixel ring into segments; without the
        // gaps a turning circle would look still.
        mark.setStroke(8, Color.WHITE, 30, 20);
        mark.setSize(80, 80);
        imageView.setImageDrawable(mark);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setText("加载中...");
        box.addView(imageView);
        box.addView(message);
        setContentView(box);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setImageViewLoading() {
        // Pivots at the image's centre, half of its own width and height, and turns once per
        // second, endlessly, at an even speed.
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(turn);
    }
}

package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for a Pangle draw-feed (full-screen video) ad: a plain placeholder view.
 */
public class TTDrawFeedAd {

    private final TextView view;

    TTDrawFeedAd(Context context) {
        view = new TextView(context);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x66, 0x33, 0x99));
    }

    /**
     * These three setters store nothing here; Pangle applies them to its video ad.
     */
    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setPauseIcon(Bitmap icon, int size) {
    }

    public View getAdView() {
        return view;
    }
}

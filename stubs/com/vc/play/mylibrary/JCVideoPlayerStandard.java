// Stand-in for the JC video player library (com.vc.play.mylibrary; no registry serves it): the
// standard player's views (thumbnail, start label, progress, time, full screen) over JCVideoPlayer.
package com.vc.play.mylibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public final ImageView thumbImageView;
    public final ProgressBar progressBar;
    public final ImageView fullscreenButton;
    public final TextView currentTimeTextView;
    public final TextView totalTimeTextView;
    /** The player's shape: its height is its width * heightRatio / widthRatio when both are set. */
    public int widthRatio;
    public int heightRatio;
    private final TextView startLabel;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startLabel = new TextView(context);
        startLabel.setText("播放");
        startLabel.setTextColor(Color.WHITE);
        startLabel.setBackgroundColor(0x99000000);
        startLabel.setPadding(24, 12, 24, 12);
        addView(startLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        fullscreenButton = new ImageView(context);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        currentTimeTextView = new TextView(context);
        addView(currentTimeTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        totalTimeTextView = new TextView(context);
        addView(totalTimeTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Unlike the library's standard player, this override never calls super, so JCVideoPlayer's
     * own handling of the state is skipped here. It also only shows the thumbnail in the normal
     * state and the start label when not playing, while the library switches many more widgets
     * (loading, bottom bar, buttons) per state.
     */
    @Override
    public void setUiWitStateAndScreen(int state) {
        thumbImageView.setVisibility(state == CURRENT_STATE_NORMAL ? View.VISIBLE : View.GONE);
        startLabel.setVisibility(state == CURRENT_STATE_PLAYING ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio > 0 && heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * heightRatio / widthRatio, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

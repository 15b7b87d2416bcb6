// Replacement for dueeeke dkplayer's StandardVideoController (com.dueeeke.videoplayer, not served by any registry).
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;

/**
 * A plain controller: a cover image (getThumb()) shown until the video plays, a status line
 * while loading, paused or failed, and a tap that pauses, resumes, or retries after an error.
 */
public class StandardVideoController extends BaseVideoController {

    private final ImageView thumb;
    private final TextView status;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    /**
     * Only a cover, a status line and a tap, while dkplayer's standard controller also has a seek
     * bar, times, a full-screen button and gestures.
     */
    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setShadowLayer(4, 0, 0, Color.BLACK);
        status.setVisibility(GONE);
        addView(status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                switch (mediaPlayer.getCurrentPlayState()) {
                    case IjkVideoView.STATE_PLAYING:
                        mediaPlayer.pause();
                        break;
                    case IjkVideoView.STATE_PAUSED:
                        mediaPlayer.resume();
                        break;
                    case IjkVideoView.STATE_ERROR:
                    case IjkVideoView.STATE_IDLE:
                    case IjkVideoView.STATE_PLAYBACK_COMPLETED:
                        mediaPlayer.start();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public ImageView getThumb() {
        return thumb;
    }

    /**
     * Only play states are shown; entering or leaving full screen changes nothing in this
     * controller.
     */
    @Override
    public void setPlayState(int playState) {
        boolean showThumb = playState == IjkVideoView.STATE_IDLE || playState == IjkVideoView.STATE_PREPARING
                || playState == IjkVideoView.STATE_ERROR;
        thumb.setVisibility(showThumb ? VISIBLE : GONE);
        String text = null;
        if (playState == IjkVideoView.STATE_PREPARING) {
            text = "加载中…";
        } else if (playState == IjkVideoView.STATE_PAUSED) {
            text = "已暂停";
        } else if (playState == IjkVideoView.STATE_ERROR) {
            text = "播放失败，点击重试";
        }
        status.setText(text);
        status.setVisibility(text == null ? GONE : VISIBLE);
    }
}

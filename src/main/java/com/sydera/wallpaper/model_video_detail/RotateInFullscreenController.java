/*
 * Extends the player library's standard controller so that each player state change also sets the
 * requested orientation of the activity behind the player. Entering full screen asks for
 * landscape. Any other state asks for portrait, but only if landscape was the requested
 * orientation. Nothing changes when no player is attached or no activity can be found under its
 * context.
 */
package com.sydera.wallpaper.model_video_detail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;

import com.dueeeke.videoplayer.controller.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;

/**
 * The standard controller that turns the screen to landscape while the player is in full screen,
 * and back to portrait when it leaves.
 */
public class RotateInFullscreenController extends StandardVideoController {

    public RotateInFullscreenController(Context context) {
        super(context);
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        // The controller may be built on the application context; the player sits in the activity.
        Activity activity = mediaPlayer == null ? null : findActivity(mediaPlayer.getContext());
        if (activity == null) {
            return;
        }
        if (playerState == IjkVideoView.PLAYER_FULL_SCREEN) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity turns up. It returns null for a context with
     * no activity underneath, such as the application, and setPlayerState takes null to mean there
     * is nothing to rotate.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

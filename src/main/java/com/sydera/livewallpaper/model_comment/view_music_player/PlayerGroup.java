/*
 * Combines a round cover image spinning in the top-right corner with a MusicPlayer of rising
 * notes, and offers play, pause and stop. The rotation animator and the player's isPause flag are
 * switched together. startPlay resumes a paused pair or starts both, pausePlay freezes both, and
 * stopPlay removes the player and ends the rotation.
 */
package com.sydera.livewallpaper.model_comment.view_music_player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;

public class PlayerGroup extends RelativeLayout {

    private  Context context;
    private MusicPlayer player;
    private ImageView imageView;
    private ObjectAnimator animator;


    public PlayerGroup(Context context) {
        this(context, null);
    }

    public PlayerGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        player = new MusicPlayer(context);

        imageView = new ImageView(context);
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default));
        RelativeLayout.LayoutParams paramsImageView = new RelativeLayout.LayoutParams(
                ScreenUtils.dip2px(context, 45),
                ScreenUtils.dip2px(context, 45));
        paramsImageView.addRule(ALIGN_PARENT_RIGHT);
        paramsImageView.setMargins(0,
                ScreenUtils.dip2px(context,10),
                ScreenUtils.dip2px(context,10),
                0);
        addView(imageView,paramsImageView);

        // One turn every 5 s at constant speed, repeating until paused or ended.
        animator = ObjectAnimator.ofFloat(imageView,"rotation",0.0f,360.0f);
        animator.setDuration(5*1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);

    }

    /**
     * 设置图片
     * @param bitmap
     */
    public void setIcon(Bitmap bitmap){
        imageView.setImageBitmap(BitmapUtils.createCircleImage(bitmap,100));
    }

    /**
     * 开始播放
     */
    public void startPlay(){
        // After pausePlay the animator is paused, so playing resumes it and lets the notes move
        // again without adding the player a second time.
        if (animator.isPaused()){
            animator.resume();
            player.setPause(true);
            return;
        }
        // Already playing: a second call changes nothing.
        if (animator.isRunning()){
            return;
        }
        animator.start();
        // Whenever the player is not in this group, a new one replaces it, so each fresh start
        // begins with new note state.
        if (player.getParent() == null)
            player = new MusicPlayer(context);
        player.startPlayer();
        addView(player);
        player.setPause(true);
    }

    /**
     * 停止播放
     */
    public void stopPlay(){
        // Stops the note timer before removing the player. Ending the animator leaves it neither
        // running nor paused, so the next startPlay starts everything again.
        player.stopPlayer();
        removeView(player);
        animator.end();
    }

    private void startRotate(){
    }

    private void stopRotate(){
        animator.pause();
    }

    /**
     * 暂停播放
     */
    public void pausePlay(){
        // Setting it to false freezes the notes, because the player's handler moves them only
        // while the flag is true.
        player.setPause(false);
        stopRotate();
    }
}

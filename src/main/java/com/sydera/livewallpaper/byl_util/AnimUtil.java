/*
 * Plays a one-shot shake on a view. The view shrinks and then grows while it rotates left and
 * right, all driven by one ObjectAnimator, and it ends at normal scale with zero rotation.
 */
package com.sydera.livewallpaper.byl_util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimUtil {
    //左右抖动
    public static void startShakeByPropertyAnim(View view, float scaleSmall, float scaleLarge, float shakeDegrees, long duration) {
        // A null view is ignored and nothing is animated.
        if(view == null){
            return;
        }
        //x轴缩放时间比例
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0.00f, 1.0f),
                Keyframe.ofFloat(0.250f,scaleSmall),
                Keyframe.ofFloat(0.50f,scaleLarge),
                Keyframe.ofFloat(0.75f,scaleLarge),
                Keyframe.ofFloat(1.00f,1.0f));

        // Y uses the same keyframes as X so the view scales evenly: size 1 at the start,
        // scaleSmall at a quarter, scaleLarge held from half to three quarters, then back to 1.
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0.00f, 1.0f),
                Keyframe.ofFloat(0.250f,scaleSmall),
                Keyframe.ofFloat(0.50f,scaleLarge),
                Keyframe.ofFloat(0.75f,scaleLarge),
                Keyframe.ofFloat(1.00f,1.0f));

        //角度
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0, 0)
                , Keyframe.ofFloat(.1f, -shakeDegrees)
                , Keyframe.ofFloat(.2f, shakeDegrees)
                , Keyframe.ofFloat(.3f, -shakeDegrees)
                , Keyframe.ofFloat(.4f, shakeDegrees)
                , Keyframe.ofFloat(.5f, -shakeDegrees)
                , Keyframe.ofFloat(.6f, shakeDegrees)
                , Keyframe.ofFloat(.7f, -shakeDegrees)
                , Keyframe.ofFloat(.8f, shakeDegrees)
                , Keyframe.ofFloat(.9f, -shakeDegrees)
                , Keyframe.ofFloat(1, 0) );

        // All three holders share one animator, so they run in step. The rotation flips sign every
        // tenth: with shakeDegrees 5 and duration 1000 it swings between -5 and 5 every 100 ms and
        // ends at 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotation);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }
}

/*
 * Gives the transparent-theme package its own TextureVideoView, which takes all its behaviour from
 * the float theme's TextureVideoView; both constructors only pass their arguments up to it.
 */
package com.sydera.wallpaper.model_trans_theme;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The transparent theme's video view: the float theme's one under this package's name.
 */
public class TextureVideoView extends com.sydera.wallpaper.model_float_theme.TextureVideoView {

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

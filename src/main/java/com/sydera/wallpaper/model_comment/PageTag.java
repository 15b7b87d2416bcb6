/*
 * Holds two public, mutable, static int flags that start at zero and are shared across the whole
 * process.
 */
package com.sydera.wallpaper.model_comment;

public class PageTag {
    public static int RECOMMEND_OR_PAGER = 0;
    public static int PLAY_OR_MINE = 0;
}

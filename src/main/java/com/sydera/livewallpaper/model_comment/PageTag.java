/*
 * Two shared int fields that start at zero and that any code may read or set.
 */
package com.sydera.livewallpaper.model_comment;

public class PageTag {
    public static int RECOMMEND_OR_PAGER;
    public static int PLAY_OR_MINE;
}

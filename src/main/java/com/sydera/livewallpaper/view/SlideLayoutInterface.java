/*
 * Callbacks for a sliding layout: drag offset, allowed directions and the direction it finished
 * in.
 */
package com.sydera.livewallpaper.view;

public interface SlideLayoutInterface {

    void slideLayout(float x);

    boolean isUpSlide();

    boolean isDownSlide();

    void slideComplete(boolean slideUp);

}

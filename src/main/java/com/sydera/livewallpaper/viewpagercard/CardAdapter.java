/*
 * Lets card code read the base elevation, the CardView at each position and the count, and report
 * the selected position. MAX_ELEVATION_FACTOR scales the maximum elevation.
 */
package com.sydera.livewallpaper.viewpagercard;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    public final int MAX_ELEVATION_FACTOR = 11;
    public final int MAX_EXPAND = 3;
    public float getBaseElevation();

    public void setCurrPosition(int currPosition);

    public CardView getCardViewAt(int position);

    public int getCount();

}

/*
 * Listens to a ViewPager's scrolling. On each onPageScrolled call it raises and enlarges the two
 * cards being crossed in proportion to the scroll, and reports the page to the CardAdapter once
 * the offset reaches zero. Cards and the base elevation come from the adapter. settled remembers
 * the last reported page, so each rest is reported once.
 */
package com.sydera.livewallpaper.viewpagercard;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;

/**
 * Raises the card in front while the pager scrolls, and tells the adapter each page the pager
 * comes to rest on (the first one too).
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener {

    private final CardAdapter adapter;
    /**
     * -1 is never a page, so the first rest, the starting page included, is always reported.
     */
    private int settled = -1;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset == 0 && position != settled) {
            settled = position;
            adapter.setCurrPosition(position);
        }
        float base = adapter.getBaseElevation();
        // The current card gets 1 - offset and the next gets offset: at offset 0.25 the current
        // card scales to 1.075 and the next to 1.025. Elevation runs from base at share 0 to base
        // * MAX_ELEVATION_FACTOR at share 1.
        lift(position, 1 - positionOffset, base);
        // There is no next card past the last page.
        if (position + 1 < adapter.getCount()) {
            lift(position + 1, positionOffset, base);
        }
    }

    private void lift(int position, float share, float base) {
        CardView card = adapter.getCardViewAt(position);
        // A page the adapter has not built yet gives null and is skipped.
        if (card != null) {
            card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * share);
            card.setScaleX(1 + 0.1f * share);
            card.setScaleY(1 + 0.1f * share);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

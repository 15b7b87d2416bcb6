/*
 * Builds a horizontally scrolling strip of text tabs, one per page of a ViewPager's adapter, and
 * paints the selected tab in its own colour. Text size, colours and shouldExpand must be set
 * before setViewPager, because the tabs are built there. A tab click moves the pager and recolours
 * the tabs at once. With applyOtherView, a page listener also recolours them when the pager is
 * swiped. onDraw adds a short divider between neighbouring tabs.
 */
package com.sydera.livewallpaper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs named by a ViewPager's page titles. A tap shows that page; the selected tab takes
 * the selected text colour. With applyOtherView set, the selection also follows pages changed by
 * swiping the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint dividerPaint = new Paint();
    private ViewPager pager;
    /**
     * textSize is in pixels and sets both the tab text size and the tabs' side padding.
     */
    private int textColor, selectedTextColor, textSize;
    private boolean shouldExpand, applyOtherView;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to the strip's width when the tabs are narrower,
        // which lets shouldExpand share that width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A view group skips onDraw unless this flag is cleared, and the dividers are drawn there.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setApplyOtherView(boolean applyOtherView) {
        this.applyOtherView = applyOtherView;
    }

    /** In pixels. */
    public void setTextSize(int size) {
        textSize = size;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Old tabs are removed, so calling this again rebuilds the row for the current adapter.
        tabs.removeAllViews();
        // The pager must already have an adapter, or this throws.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copying the loop index into a final local gives each click listener its own
            // position.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Horizontal padding equals the text size: a 14 px size gives 14 px on each side.
            tab.setPadding(textSize, 0, textSize, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                    // Recolours directly, because without applyOtherView no pager listener does
                    // it.
                    setSelectedPosition(position);
                }
            });
            // With shouldExpand, every tab gets zero width and weight 1, so the tabs split the row
            // equally. Otherwise each tab is as wide as its text.
            tabs.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (applyOtherView) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setSelectedPosition(position);
                }
            });
        }
        // Marks the pager's current page so the strip starts out in step with it.
        setSelectedPosition(pager.getCurrentItem());
    }

    /**
     * Every child is cast to TextView, so only tabs built by setViewPager may sit in the row. An
     * out-of-range position leaves all tabs in the normal colour.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stops one short of the last tab, so dividers only sit between tabs. Each line stands at
        // a tab's right edge over the middle half of the height: at 40 px high it runs from 10 to
        // 30. The paint is black until setDividerColor is called.
        for (int i = 0; i < tabs.getChildCount() - 1; i++) {
            float x = tabs.getChildAt(i).getRight();
            canvas.drawLine(x, getHeight() / 4f, x, getHeight() * 3 / 4f, dividerPaint);
        }
    }
}

/*
 * Shows one ImageView dot per page of a ViewPager adapter and marks the current page's dot as
 * selected. It reacts only to the callbacks it gets as the pager's page-change and adapter-change
 * listener. An adapter swap moves the data-set observer to the new adapter; both that swap and any
 * data change rebuild the dots through initIndicators and reset the selection to the first dot.
 * onPageSelected then moves the selection as the user pages.
 */
package com.zenritec.sdk.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * viewpager-indicator
 */
public class ViewpagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {
    /**
     * -1 means no dot is selected.
     */
    private int mSelectedIndex = -1;

    private int mIndicatorDrawableResId;

    private PagerAdapter mPagerAdapter;

    /**
     * The same observer instance moves between adapters in onAdapterChanged.
     */
    private PagerIndicatorDataSetObserver mDataSetObserver = new PagerIndicatorDataSetObserver();

    private int mSpace;//item之间的间隔

    /**
     * Skips init, so the dot drawable id and the spacing stay 0.
     */
    public ViewpagerIndicator(Context context) {
        super(context);
    }

    public ViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewpagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.PagerIndicator);
        mIndicatorDrawableResId = a.getResourceId(R.styleable.PagerIndicator_indicator_drawable, R.drawable.sdk_widget_pager_indicator_selector);
        mSpace = a.getDimensionPixelSize(R.styleable.PagerIndicator_indicator_space, 0);
        a.recycle();
    }

    /**
     * Overloads View.setSelected(boolean) rather than overriding it; indexes outside
     * 0..childCount-1 are ignored, and the previously selected dot is cleared first.
     */
    public void setSelected(int newSelectedIndex) {
        if (newSelectedIndex < 0) return;
        if (newSelectedIndex >= getChildCount()) return;
        if (mSelectedIndex != newSelectedIndex) {
            if (mSelectedIndex >= 0) {
                getChildAt(mSelectedIndex).setSelected(false);
            }
            mSelectedIndex = newSelectedIndex;
            getChildAt(newSelectedIndex).setSelected(true);
        }
    }

    public int getSelected() {
        return mSelectedIndex;
    }

    public boolean isSelected(int position) {
        return mSelectedIndex == position;
    }

    /**
     * appendSize is used as the target number of dots: existing children are reused and only the
     * difference is added to or removed from the end.
     */
    private void initIndicators(final int appendSize) {
        final int curSelected = mSelectedIndex;
        final int curChildCount = getChildCount();
        // Selection is cleared before resizing so a removed dot cannot stay recorded as selected;
        // callers re-select afterwards.
        if (curSelected >= 0 && curSelected < curChildCount) {
            getChildAt(curSelected).setSelected(false);
            mSelectedIndex = -1;
        }
        if (curChildCount < appendSize) {
            for (int i = 0, l = appendSize - curChildCount; i < l; i++) {
                ImageView item = new ImageView(getContext());
                item.setImageResource(mIndicatorDrawableResId);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Only the first dot of the whole row gets no left margin: with 3 dots and 5 pages,
                // the fourth and the fifth both get mSpace.
                if (curChildCount + i != 0) {
                    lp.leftMargin = mSpace;
                }
                addView(item, lp);
            }
        } else if (curChildCount > appendSize) {
            // With 5 dots and 2 pages this removes indices 2 to 4.
            removeViews(appendSize, curChildCount - appendSize);
        }
    }

    @Override
    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        if (null != mPagerAdapter) {
            mPagerAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mPagerAdapter = newAdapter;
        if (null != mPagerAdapter) {
            mPagerAdapter.registerDataSetObserver(mDataSetObserver);
        }
        initIndicators(newAdapter == null ? 0 : newAdapter.getCount());
        if (getChildCount() > 0) {
            setSelected(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class PagerIndicatorDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Any data change resets the selection to the first dot, not to the pager's current
            // page.
            initIndicators(mPagerAdapter == null ? 0 : mPagerAdapter.getCount());
            if (getChildCount() > 0) {
                setSelected(0);
            }
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    }
}

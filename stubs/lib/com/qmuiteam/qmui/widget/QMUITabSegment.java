package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QMUI 1.x's QMUITabSegment (not served by any registry; 2.x needs AndroidX): a row
 * of text tabs, the selected one in the selected colour. Tapping a tab turns its ViewPager to that
 * page, and turning the pager selects the page's tab. In MODE_FIXED the tabs share the width; in
 * MODE_SCROLLABLE they keep their own width, the item space apart, and scroll.
 */
public class QMUITabSegment extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public static class Tab {
        private final CharSequence mText;

        public Tab(CharSequence text) {
            mText = text;
        }
    }

    private final LinearLayout mTabsView;
    private final List<Tab> mTabs = new ArrayList<>();
    private int mNormalColor = Color.DKGRAY;
    private int mSelectedColor = Color.BLUE;
    private int mMode = MODE_SCROLLABLE;
    private int mItemSpace;
    private int mSelected;
    private ViewPager mViewPager;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabsView = new LinearLayout(context);
        addView(mTabsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addTab(Tab tab) {
        mTabs.add(tab);
        layoutTabs();
    }

    public void setDefaultNormalColor(int color) {
        mNormalColor = color;
        layoutTabs();
    }

    public void setDefaultSelectedColor(int color) {
        mSelectedColor = color;
        layoutTabs();
    }

    public void setMode(int mode) {
        mMode = mode;
        layoutTabs();
    }

    public void setItemSpaceInScrollMode(int space) {
        mItemSpace = space;
        layoutTabs();
    }

    /**
     * @param useAdapterTitle true: the tabs become the adapter's page titles; false: the tabs
     *                        added so far are kept
     */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        // The adapter's titles are read only here; QMUI's two-argument setupWithViewPager also
        // rebuilds the tabs when the adapter's data changes, which this stub does not.
        if (useAdapterTitle && adapter != null) {
            mTabs.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                mTabs.add(new Tab(adapter.getPageTitle(i)));
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        mSelected = viewPager.getCurrentItem();
        layoutTabs();
    }

    public void selectTab(int index) {
        mSelected = index;
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
        }
        for (int i = 0; i < mTabsView.getChildCount(); i++) {
            ((TextView) mTabsView.getChildAt(i)).setTextColor(i == index ? mSelectedColor : mNormalColor);
        }
    }

    private void layoutTabs() {
        setFillViewport(mMode == MODE_FIXED);
        mTabsView.removeAllViews();
        for (int i = 0; i < mTabs.size(); i++) {
            final int index = i;
            TextView tabView = new TextView(getContext());
            tabView.setText(mTabs.get(i).mText);
            tabView.setGravity(Gravity.CENTER);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            LinearLayout.LayoutParams params = mMode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (mMode != MODE_FIXED && i > 0) {
                params.leftMargin = mItemSpace;
            }
            mTabsView.addView(tabView, params);
        }
        selectTab(mSelected);
    }
}

/*
 * A horizontal row of dots that mirrors a ViewPager, with one child view per adapter page. The dot
 * for the current page gets the selected drawable and every other dot gets the unselected one.
 * setViewPager adds a page-change listener that moves the selected drawable between dots. It also
 * registers an adapter observer that rebuilds the dots when the page count changes. count drives
 * both the rebuild and the measured size, and detaching the view drops both hooks.
 */
package by.brivenix.terraanimals.presentation.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import by.brivenix.terraanimals.R;

public class PageIndicator extends LinearLayout {

    /**
     * Side of each dot in pixels.
     */
    private int indicatorSize;

    /**
     * Number of dots; 0 until a pager with an adapter is set, and 0 measures the view as empty.
     */
    private int count;

    /**
     * Index of the dot now showing the selected drawable; onPageSelected resets that dot before
     * marking the new one.
     */
    private int selectedPosition;

    private int indicatorMargin;

    private Drawable selectedDrawable;

    private Drawable unselectedDrawable;

    private ViewPager viewPager;

    private DataSetObserver setObserver;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // do nothing
        }

        @Override
        public void onPageSelected(int position) {
            // Needs a dot at both positions, that is, count matching the adapter's page count.
            getChildAt(selectedPosition).setBackground(unselectedDrawable);
            getChildAt(position).setBackground(selectedDrawable);
            selectedPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // do nothing
        }
    };

    public PageIndicator(Context context) {
        super(context);
        init(null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // With null attrs, from the one-argument constructor, the styled array holds no values and
        // the defaults below apply.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PageIndicator);
        try {
            selectedDrawable = a.getDrawable(R.styleable.PageIndicator_selectedDrawable);
            unselectedDrawable = a.getDrawable(R.styleable.PageIndicator_unselectedDrawable);
            indicatorSize = a.getDimensionPixelSize(
                    R.styleable.PageIndicator_indicatorSize,
                    getContext().getResources().getDimensionPixelOffset(R.dimen.page_indicator_default_size)
            );
            // The margin is not styleable; it always comes from the dimen resource.
            indicatorMargin = getResources().getDimensionPixelOffset(R.dimen.page_indicator_margin);
            setOrientation(HORIZONTAL);
            setClipChildren(true);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The observer is removed first, because unRegisterSetObserver reaches the adapter through
        // viewPager, which releaseViewPager clears.
        unRegisterSetObserver();
        releaseViewPager();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (count == 0) {
            setMeasuredDimension(0, 0);
        } else {
            // Each dot takes its size plus a margin on each side; size 10, margin 4 and 3 dots
            // give (4 * 2 + 10) * 3 = 54 px wide and 10 px high.
            setMeasuredDimension((indicatorMargin * 2 + indicatorSize) * count, indicatorSize);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Drops the observer and listener of any previous pager before taking the new one.
        // Passing null only detaches.
        unRegisterSetObserver();
        // Same order as on detach: the old pager is still needed to unregister from its adapter.
        releaseViewPager();
        if (viewPager != null) {
            this.viewPager = viewPager;
            this.viewPager.addOnPageChangeListener(onPageChangeListener);
            registerSetObserver();
            // The dots are rebuilt only when the count differs from the current one.
            setCount(getViewPagerCount());
        }
    }

    private int getViewPagerCount() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            return viewPager.getAdapter().getCount();
        } else {
            // A pager without an adapter reports the current count, so the dots stay as they are.
            return count;
        }
    }

    /**
     * Removes only the page-change listener; the adapter observer is handled by
     * unRegisterSetObserver.
     */
    public void releaseViewPager() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(onPageChangeListener);
            viewPager = null;
        }
    }

    private void registerSetObserver() {
        // At most one observer exists; if the pager has no adapter at this moment, none is
        // registered.
        if (setObserver == null) {
            if (viewPager != null && viewPager.getAdapter() != null) {
                setObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        if (viewPager != null && viewPager.getAdapter() != null) {
                            int count = viewPager.getAdapter().getCount();
                            setCount(count);
                        }
                    }
                };
                viewPager.getAdapter().registerDataSetObserver(setObserver);
            }
        }
    }

    private void unRegisterSetObserver() {
        if (setObserver != null) {
            // If the pager or its adapter is already gone, nothing is unregistered and the field
            // keeps its value.
            if (viewPager != null && viewPager.getAdapter() != null) {
                viewPager.getAdapter().unregisterDataSetObserver(setObserver);
                setObserver = null;
            }
        }
    }

    private void setCount(int count) {
        // A data change that keeps the same page count leaves the dots untouched.
        if (this.count != count) {
            this.count = count;
            setupItems();
        }
    }

    private void setupItems() {
        // Needs a pager set; both callers, setViewPager and the observer, reach this only after
        // viewPager is assigned.
        selectedPosition = viewPager.getCurrentItem();

        // Dots are rebuilt from scratch, each in a fresh view.
        removeAllViews();

        for (int i = 0; i < count; i++) {
            final View view = new View(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            params.setMargins(indicatorMargin, 0, indicatorMargin, 0);
            view.setLayoutParams(params);

            view.setBackground(selectedPosition == i ? selectedDrawable : unselectedDrawable);

            addView(view);
        }

        // Measured width depends on count, so a new layout pass is requested.
        requestLayout();
    }
}

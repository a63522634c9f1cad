/*
 * Shows the adapter's item views in a single row and rebuilds every child on each layout pass.
 * onLayout removes all children, asks the adapter for each view without a recycled one, and places
 * the views left to right starting at minus the stored offset. It stops once the next x reaches
 * the right edge. setAdapter and scrollTo only store their value and request a new layout, and
 * selection is not kept.
 */
package com.ixlatix.ixlatix.Object;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its adapter's item views side by side, from left to right, starting
 * at the horizontal offset given to scrollTo.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Horizontal scroll in pixels: with offset 30, a first child 100 wide is laid out from -30 to
     * 70.
     */
    private int offset;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void scrollTo(int x) {
        offset = x;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int x = -offset;
        // Views are added only while x is inside the width: with width 300 and children 120 wide,
        // views at x 0, 120 and 240 are added, and the fourth, at 360, is not.
        for (int i = 0; i < adapter.getCount() && x < right - left; i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}

/*
 * Extends the pull-to-refresh check to a set of child views given by id, so a refresh starts only
 * when none of them can scroll further up.
 */
package com.wellaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A SwipeRefreshLayout that does not refresh while one of the given children can scroll up. */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    public int[] swipeableChildren;

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeableChildren(int... ids) {
        swipeableChildren = ids;
    }

    @Override
    public boolean canChildScrollUp() {
        if (swipeableChildren != null) {
            // Only visible children count; if any can still scroll up, the pull scrolls that child
            // instead of starting a refresh.
            for (int id : swipeableChildren) {
                View view = findViewById(id);
                if (view != null && view.getVisibility() == View.VISIBLE && view.canScrollVertically(-1))
                    return true;
            }
        }
        // With no ids set, or no matching child able to scroll, the base check on the layout's own
        // target decides.
        return super.canChildScrollUp();
    }
}

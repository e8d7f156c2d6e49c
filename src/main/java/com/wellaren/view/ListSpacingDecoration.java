/*
 * Gives every item the same spacing on all four sides and adds the top margin to the first row
 * only. A row holds the grid's span count of items, or one item under any other layout manager.
 */
package com.wellaren.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Spacing around each item, and the top margin above the first row. */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int topMargin;

    public ListSpacingDecoration(int spacing, int sideMargin, int topMargin) {
        this.spacing = spacing;
        this.topMargin = topMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // With 3 spans, positions 0 to 2 get the extra top margin; with a linear layout, only
        // position 0 does.
        int columns = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position reports -1 and gets no extra margin.
        if (position >= 0 && position < columns)
            outRect.top += topMargin;
    }
}

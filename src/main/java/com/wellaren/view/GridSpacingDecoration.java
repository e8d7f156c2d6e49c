package com.wellaren.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Half the gap on every side of each item, plus extra space above the first and below the last. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int gap;
    public int top;
    public int bottom;

    public GridSpacingDecoration(int gap, int top, int bottom) {
        this.gap = gap;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // An odd gap loses a pixel: gap 9 gives 4 per side, so neighbours end up 8 apart.
        int half = gap / 2;
        int position = parent.getChildAdapterPosition(view);
        outRect.set(half, half, half, half);
        // Only position 0 gets the extra top, not the rest of its row.
        if (position == 0)
            outRect.top += top;
        // Views without an adapter position, such as removed ones, get only the half gap.
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1)
            outRect.bottom += bottom;
    }
}

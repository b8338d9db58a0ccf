package com.lorrilio.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid: rowSpacing between rows and columnSpacing between columns, both in dp.
 * No space is added on the outer edges, and the column gaps are split so that every column keeps
 * the same width. spanCount must equal the span count of the GridLayoutManager.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        float density = parent.getResources().getDisplayMetrics().density;
        int rowPx = (int) (rowSpacing * density);
        int columnPx = (int) (columnSpacing * density);
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Column i gets i/spanCount of a gap on its left and the rest of the gap on its right.
        outRect.left = column * columnPx / spanCount;
        outRect.right = columnPx - (column + 1) * columnPx / spanCount;
        if (position >= spanCount) {
            outRect.top = rowPx;
        }
    }
}

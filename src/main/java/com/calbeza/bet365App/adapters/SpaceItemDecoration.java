/*
 * Adds horizontal gaps around items in a RecyclerView. An item that fills a whole row gets the
 * left and right edge spacing. Other items share the middle spacing between neighbours, except
 * that the first column gets the left edge spacing and the last column gets the right.
 */
package com.calbeza.bet365App.adapters;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spaceLeft;
    private int spaceMiddle;
    private int spaceRight;
    private int spanCount;

    public SpaceItemDecoration(int spaceLeft, int spaceMiddle, int spaceRight) {
        this.spaceLeft = spaceLeft;
        this.spaceMiddle = spaceMiddle;
        this.spaceRight = spaceRight;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        int position = lp.getViewAdapterPosition();

        // The span count is taken from the grid layout manager, or the adapter's item count otherwise.
        spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount()
                : parent.getAdapter().getItemCount();

        int spanSize;
        int spanIndex;

        if (lp instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams gridLp = (GridLayoutManager.LayoutParams) lp;
            spanSize = gridLp.getSpanSize();
            spanIndex = gridLp.getSpanIndex();
        } else {
            spanSize = 1;
            // Without grid params every item spans one column and the column is the position
            // modulo spanCount; in a non-grid layout spanCount is the item count, so for 5 items
            // spanIndex runs 0 to 4 and only the first and last get edge spacing.
            spanIndex = position % spanCount;
        }

        // Invalid span data leaves outRect as it was passed in, so the item gets no extra offsets
        // from this decoration.
        if (spanSize <= 0 || spanIndex < 0) return;

        if (spanSize == spanCount) {
            outRect.left = spaceLeft;
            outRect.right = spaceRight;
        } else {
            // Middle spacing is split between neighbours, so with spaceMiddle 16 each side gets 8
            // and adjacent items end up 16 apart; an odd value loses a pixel to integer division,
            // e.g. 15 gives 7 and 7.
            outRect.left = spaceMiddle / 2;
            outRect.right = spaceMiddle / 2;

            if (spanIndex == 0) {
                outRect.left = spaceLeft;
            }

            // With a single-column grid, index 0 is also the last index, but spanSize then equals
            // spanCount, so the full-row branch above handles it.
            if (spanIndex == spanCount - 1) {
                outRect.right = spaceRight;
            }
        }
    }
}

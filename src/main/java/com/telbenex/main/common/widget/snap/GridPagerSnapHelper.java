/*
 * Snaps a horizontal grid by whole pages. findSnapView picks the laid-out page start nearest the
 * left edge, findTargetSnapPosition steps one page in the fling direction within range, and
 * calculateDistanceToFinalSnap scrolls a target's page to the left edge.
 */
package com.telbenex.main.common.widget.snap;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Snaps a horizontal paged grid of row x column cells to whole pages.
 */
public class GridPagerSnapHelper extends SnapHelper {
    private int row = 1;
    private int column = 1;

    public GridPagerSnapHelper setRow(int row) {
        this.row = row;
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        this.column = column;
        return this;
    }

    private int pageSize() {
        return row * column;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int position = layoutManager.getPosition(targetView);
        int pageStart = position - position % pageSize();
        int columnWidth = layoutManager.getWidth() / column;
        // The page offset divided by row is taken as the column, so items are treated as filling
        // each column top to bottom. With 2 rows and 3 columns, position 9 has page start 6 and
        // lies in column 1, so the scroll is its left edge less one column width.
        int columnsFromPageStart = (position - pageStart) / row;
        int left = layoutManager.getDecoratedLeft(targetView) - columnsFromPageStart * columnWidth;
        return new int[]{left, 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            // Only the first item of a page can be a snap view, and if none is laid out the result
            // is null.
            if (position % pageSize() != 0) {
                continue;
            }
            int distance = Math.abs(layoutManager.getDecoratedLeft(child));
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View current = findSnapView(layoutManager);
        if (current == null) {
            return RecyclerView.NO_POSITION;
        }
        int page = layoutManager.getPosition(current) / pageSize();
        if (velocityX > 0) {
            page++;
        } else if (velocityX < 0) {
            page--;
        }
        // With 20 items and 6 per page the last page is 19 / 6 = 3, so the target position is
        // clamped between 0 and 18.
        int last = Math.max(0, (layoutManager.getItemCount() - 1) / pageSize());
        return Math.max(0, Math.min(last, page)) * pageSize();
    }
}

/*
 * Only the first row gets a top gap, so each gap between rows is one space, with the same space
 * above the first row and below the last.
 */
package com.telbenex.main.ranking.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A gap below each row and above the first.
 */
class RankSpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        outRect.bottom = space
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space
        }
    }
}

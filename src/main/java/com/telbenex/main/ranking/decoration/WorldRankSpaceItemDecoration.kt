/*
 * Spaces world ranking rows: every row gets space below it, the first also gets space above, and
 * the last row's bottom offset is replaced by bottom.
 */
package com.telbenex.main.ranking.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class WorldRankSpaceItemDecoration(private val space: Int, val bottom: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State?) {
        outRect.bottom = space

        // Add top margin only for the first item to avoid double space between items
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space
            outRect.bottom = space
        }

        // With space 8, bottom 40 and three items, the third row gets 40 below instead of 8.
        if (parent.getChildAdapterPosition(view) ==  parent.layoutManager.itemCount -1){
            outRect.bottom = bottom
        }
    }
}

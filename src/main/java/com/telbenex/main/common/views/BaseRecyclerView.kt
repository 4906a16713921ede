/*
 * A RecyclerView that calls its load listener's onLoadMore after a downward scroll reaches the
 * bottom.
 */
package com.telbenex.main.common.views

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * Asks its load listener for more once the last item has scrolled into view.
 */
class BaseRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RecyclerView(context, attrs, defStyle) {

    interface ILoadListener {
        fun onRefresh()
        fun onLoadMore()
    }

    private var loadListener: ILoadListener? = null

    fun setLoadListener(listener: ILoadListener?) {
        loadListener = listener
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        val count = adapter?.itemCount ?: 0
        // A dy above 0 means a downward scroll, and canScrollVertically(1) false means the list's
        // end is in view; an empty or missing adapter never triggers a load.
        if (dy > 0 && count > 0 && !canScrollVertically(1)) {
            loadListener?.onLoadMore()
        }
    }
}

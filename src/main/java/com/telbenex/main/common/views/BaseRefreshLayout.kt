/*
 * Pull-to-refresh container that, when created from XML, inflates a BaseRecyclerView into itself,
 * listens to its own pull gesture and sets three spinner colors. A pull reaches onRefresh, which
 * forwards it to the ILoadListener given to setLoadListener. That same listener is also handed to
 * the inner recycler view.
 */
package com.telbenex.main.common.views

import android.content.Context
import android.support.v4.app.ActivityCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.View
import com.telbenex.main.R

class BaseRefreshLayout : SwipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener {

    private var mBaseRecyclerView: BaseRecyclerView? = null
    private var mLoadListener: BaseRecyclerView.ILoadListener? = null

    /**
     * Skips inflation, so mBaseRecyclerView stays null and setLoadListener only stores the
     * listener.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        View.inflate(context, R.layout.view_base_recycler_view, this)
        mBaseRecyclerView = findViewById(R.id.recycler_view)
        this.setOnRefreshListener(this)
        setColorSchemeColors(ActivityCompat.getColor(context, R.color.orange), ActivityCompat.getColor(context, R.color.green), ActivityCompat.getColor(context, R.color.blue))
    }

    override fun onRefresh() {
        if (mLoadListener != null) {
            mLoadListener!!.onRefresh()
        }
    }

    fun setLoadListener(loadListener: BaseRecyclerView.ILoadListener) {
        this.mLoadListener = loadListener
        mBaseRecyclerView?.setLoadListener(mLoadListener)
    }
}

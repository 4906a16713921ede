/*
 * Shows a paged list of battles in a three-column grid and keeps it in step with pull-to-refresh
 * and load-more. Refresh resets the page to 1 and replaces the list. Load-more sets isLoading so
 * the next response is appended instead. Each successful response moves page to the server's
 * nextPage. reset runs after every answer or error, so the refresh spinner stops and isLoading
 * clears. The request subscription is cancelled in onDestroy.
 */
package com.telbenex.main.battle

import android.support.v7.widget.GridLayoutManager
import com.telbenex.main.R
import com.telbenex.main.common.fragments.BaseFragment
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.common.util.GridSpacingItemDecoration
import com.telbenex.main.common.views.BaseRecyclerView
import com.telbenex.main.common.views.BaseRefreshLayout
import com.telbenex.main.util.Constants
import com.telbenex.main.util.UserUtils
import java.net.HttpURLConnection
import java.util.TreeMap
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BattlesFragment : BaseFragment(), BaseRecyclerView.ILoadListener {

    private val layoutId = R.layout.fragment_battles
    /**
     * Holds every item shown: cleared on refresh, appended to on load-more.
     */
    private var battleAdapter = BattleAdapter()
    /**
     * The next page to ask for, starting at 1 and then taken from each response; onLoadMore only
     * fires a request while it is above zero.
     */
    private var page = 1
    /**
     * True only while a load-more request is in flight, and it decides between appending and
     * replacing the list.
     */
    private var isLoading = false
    private var subscription: Subscription? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews() {
        val layoutManager = GridLayoutManager(context, 3)
        view!!.findViewById<BaseRecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        view!!.findViewById<BaseRecyclerView>(R.id.recycler_view).adapter = battleAdapter
        view!!.findViewById<BaseRecyclerView>(R.id.recycler_view).addItemDecoration(GridSpacingItemDecoration(3, 32, false))
        view!!.findViewById<BaseRefreshLayout>(R.id.refreshLayout).setLoadListener(this)
        request()
    }

    private fun request() {

        val request = TreeMap<String, String>()

        request[Constants.TOKEN] = UserUtils.token
        // Asks for fifteen items per page.
        request[Constants.LIMIT] = "15"
        request[Constants.PAGE] = page.toString()

        subscription = BaseRetrofit.getInstance().create(BattleService::class.java).battleList(request)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null && it.code == HttpURLConnection.HTTP_OK) {
                        if (it.data != null) {
                            val list = it.data!!.data
                            if (list != null) {
                                // For example, pulling to refresh sends page 1 with isLoading
                                // false, so old items are dropped; scrolling to the end sends the
                                // stored next page with isLoading true, so the new fifteen go
                                // after the existing ones.
                                if (!isLoading) {
                                    battleAdapter.list.clear()
                                }
                                battleAdapter.list.addAll(list)
                                battleAdapter.notifyDataSetChanged()
                            }

                            // If the server returns a next page of zero or less, later load-more
                            // calls do nothing until a refresh sets page back to 1.
                            page = it.data!!.page!!.nextPage!!
                        }
                    }
                    reset()
                }, {
                    reset()
                })

    }

    override fun onRefresh() {
        page = 1
        request()
    }

    override fun onLoadMore() {
        if (page > 0) {
            isLoading = true
            request()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // A late answer would find no view.
        subscription?.unsubscribe()
    }

    /**
     * Shared by the success and error paths, so a failed request still stops the spinner and
     * allows another load-more.
     */
    private fun reset() {
        if (view!!.findViewById<BaseRefreshLayout>(R.id.refreshLayout) != null) {
            view!!.findViewById<BaseRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }
        isLoading = false
    }
}

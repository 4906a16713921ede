/*
 * Loads the friend list page by page and feeds FriendHeaderAdapter. Pull-to-refresh and
 * RefreshFriendEvent restart from page 1, while load-more appends to the list. Both page and
 * isLoading are shared across requests: page takes the server's next page after each success, and
 * isLoading decides whether the results replace or extend the list.
 */
package com.telbenex.main.friend

import android.support.v7.widget.LinearLayoutManager

import com.telbenex.main.R
import com.telbenex.main.common.dtos.Response
import com.telbenex.main.common.fragments.BaseFragment
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.common.views.BaseRecyclerView
import com.telbenex.main.dtos.Friends
import com.telbenex.main.dtos.UserInfo
import com.telbenex.main.message.RefreshFriendEvent
import com.telbenex.main.util.Constants
import com.telbenex.main.util.UserUtils

import java.net.HttpURLConnection
import java.util.TreeMap

import kotlinx.android.synthetic.main.fragment_friends.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 描述: 好友列表
 */
class FriendsFragment : BaseFragment(), BaseRecyclerView.ILoadListener {
    private val layoutId: Int = R.layout.fragment_friends
    private var friendHeaderAdapter = FriendHeaderAdapter()

    override fun getLayoutId() = layoutId
    private var page = 1
    /**
     * True only during a load-more request, which stops the success handler from clearing the
     * list.
     */
    private var isLoading = false

    override fun initViews() {
        // The check avoids registering twice if initViews runs again; onDestroy undoes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val linearLayoutManager = LinearLayoutManager(context)
        recycler_view.layoutManager = linearLayoutManager
        // The header placeholder must be in mData before the adapter is attached, so that position
        // 0 is the search row.
        addHeader()
        recycler_view.adapter = friendHeaderAdapter
        friendsRefreshLayout.setLoadListener(this)
        request()
    }

    private fun addHeader() {
        friendHeaderAdapter.mData.add(UserInfo())
    }

    /**
     * 请求网络
     */
    private fun request() {
        val params = TreeMap<String, String>()
        params[Constants.TOKEN] = UserUtils.token
        // For example, page 1 with limit 15 and a response whose nextPage is 2 make the next
        // load-more ask for page 2.
        params[Constants.LIMIT] = "15"
        params[Constants.PAGE] = page.toString()

        // Network work runs on a new thread, and results arrive on the main thread, where the
        // adapter may be touched.
        BaseRetrofit.getInstance().create(FriendService::class.java)
                .getFriends(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Response<Friends>?> {
                    override fun call(response: Response<Friends>?) {
                        if (response != null && HttpURLConnection.HTTP_OK == response.code && response.data != null) {
                            // 成功获取到服务器全部数据

                            // 好友列表
                            val friends = response.data!!.data
                            if (null != friends) {
                                // A refresh rebuilds the list and re-adds the header placeholder
                                // after the clear.
                                if (!isLoading) {
                                    friendHeaderAdapter.mData.clear()
                                    addHeader()
                                }
                                friendHeaderAdapter.mData.addAll(friends)
                                friendHeaderAdapter.notifyDataSetChanged()
                            }

                            // 更新page
                            page = response.data!!.page!!.nextPage!!
                        }
                        // Runs for every delivered response, even one rejected by the checks
                        // above.
                        reset()
                    }
                }, Action1 {
                    // Errors also reset the state, leaving the list and page unchanged.
                    reset()
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        page = 1
        request()
    }

    /**
     * 加载更多
     */
    override fun onLoadMore() {
        // A page of zero or below stops further load-more requests.
        if (page > 0) {
            isLoading = true
            request()
        }
    }

    /**
     * 重置刷新状态
     */
    private fun reset() {
        // The layout can be null once the view is gone.
        if (friendsRefreshLayout != null) {
            friendsRefreshLayout.isRefreshing = false
        }
        isLoading = false
    }

    @Subscribe
    fun onEvent(event: RefreshFriendEvent) {
        page = 1
        request()
    }
}

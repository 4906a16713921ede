/*
 * Shows the player's own ranking list. initViews sets up the toolbar and a vertical RecyclerView
 * backed by RankAdapter, then fetches self-ranking data with the stored token and hands it to the
 * adapter. The activity registers itself as the adapter's RankingListener, so tapping a GameRank
 * item opens WorldRankingActivity with that rank passed as an extra. The request's Subscription is
 * kept so onDestroy can cancel it.
 */
package com.telbenex.main.ranking.activities

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView

import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.common.util.ScreenUtils
import com.telbenex.main.dtos.GameRank
import com.telbenex.main.ranking.adapters.RankAdapter
import com.telbenex.main.ranking.decoration.RankSpaceItemDecoration
import com.telbenex.main.ranking.listeners.RankingListener
import com.telbenex.main.ranking.services.RankingService
import com.telbenex.main.util.Constants
import com.telbenex.main.util.UserUtils

import java.net.HttpURLConnection
import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_ranking.*

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RankingActivity : BaseActivity(), RankingListener {

    private val rankAdapter = RankAdapter()
    /**
     * Holds the in-flight request so onDestroy can cancel it; null until request() runs.
     */
    private var subscription: Subscription? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ranking
    }

    override fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        (findViewById<TextView>(R.id.toolbar_title)).text = resources.getString(R.string.ranking_title)
        toolbar.setNavigationIcon(R.mipmap.ic_grey_back)
        toolbar.setNavigationOnClickListener { finish() }
        recycleLayout.layoutManager = LinearLayoutManager(this)
        // Item spacing of 15dp is converted to pixels for the current screen density.
        recycleLayout.addItemDecoration(RankSpaceItemDecoration(ScreenUtils.dp2px(this, 15f)))
        recycleLayout.adapter = rankAdapter
        // Item clicks in the adapter are routed back to rankingListener below.
        rankAdapter.rankingListener = this
        request()
        setListener()
    }

    private fun setListener() {

    }

    private fun request() {
        val param = TreeMap<String, String>()
        param[Constants.TOKEN] = UserUtils.token
        // The call runs on a new thread, and its result is delivered on the main thread because
        // the adapter and views are touched there.
        subscription = BaseRetrofit.getInstance().create(RankingService::class.java)
            .getRankSelf(param)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The adapter changes only for a non-null response with code HTTP_OK and non-null
                // data; any other response leaves the list unchanged.
                if (it != null && HttpURLConnection.HTTP_OK == it.code && it.data != null) {
                    val rankingSelf = it.data
                    if (rankingSelf != null) {
                        rankAdapter.rankingSelf = rankingSelf
                    }
                    rankAdapter.notifyDataSetChanged()
                }
            }, {

            })
    }

    /**
     * Invoked by RankAdapter with the tapped item. WorldRankingActivity reads the GameRank back
     * with getSerializableExtra under the same key.
     */
    override fun rankingListener(gameRank: GameRank) {
        val intent = Intent(this, WorldRankingActivity::class.java)
        intent.putExtra(Constants.GAME_RANK, gameRank)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing drops the pending callback so it cannot update the adapter of a destroyed
        // activity.
        subscription?.unsubscribe()
    }
}

/*
 * Shows the world ranking for one game. initViews builds the toolbar and list. getInfo then reads
 * the GameRank passed in the intent and fills the header with the game name, the user's avatar,
 * the own world rank, and the dan title and stars. request() fetches the world ranking for that
 * game's gameType and gives the list to WorldRankAdapter. It also uses the list's second entry to
 * set the header title and background image. The subscription is cancelled in onDestroy.
 */
package com.telbenex.main.ranking.activities

import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView

import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import com.telbenex.main.common.glide.GlideApp
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.common.util.ScreenUtils
import com.telbenex.main.dtos.GameRank
import com.telbenex.main.dtos.WorldGameRank
import com.telbenex.main.ranking.adapters.WorldRankAdapter
import com.telbenex.main.ranking.decoration.WorldRankSpaceItemDecoration
import com.telbenex.main.ranking.services.RankingService
import com.telbenex.main.util.Constants
import com.telbenex.main.util.UserUtils

import java.net.HttpURLConnection
import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_world_ranking.*

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 世界排行榜
 */
class WorldRankingActivity : BaseActivity() {

    private val worldRankAdapter = WorldRankAdapter()
    private var subscription: Subscription? = null

    /**
     * Set by getInfo from the intent; while null, request() sends nothing.
     */
    private var gameRank: GameRank? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_world_ranking
    }

    override fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.mipmap.ic_white_back)
        toolbar.setNavigationOnClickListener { finish() }
        recycleLayout.layoutManager = LinearLayoutManager(this)
        // Both spacing values, 15dp and 110dp, are converted to pixels for the current screen
        // density.
        recycleLayout.addItemDecoration(
            WorldRankSpaceItemDecoration(
                ScreenUtils.dp2px(
                    this,
                    15f
                ), ScreenUtils.dp2px(this, 110f)
            )
        )
        recycleLayout.adapter = worldRankAdapter
        // getInfo must run before request, because request only sends once gameRank is set.
        getInfo()
        request()
    }

    private fun getInfo() {
        intent?.let {
            gameRank = intent.getSerializableExtra(Constants.GAME_RANK) as GameRank
            gameRank?.let {
                (findViewById<TextView>(R.id.toolbar_title)).text = gameRank!!.game!!.name
                (findViewById<TextView>(R.id.toolbar_title)).setTextColor(ActivityCompat.getColor(this, R.color.white))
                // The avatar comes from the logged-in user's info, not from the GameRank, and is
                // cropped to a circle.
                GlideApp.with(this).load(UserUtils.userInfo?.avatar?.image)
                    .circleCrop()
                    .into(ranking_img)
                // A worldRank of 0 shows the str_null_rank text. Any other value, for example 12,
                // shows "12" followed by the rank string.
                if (gameRank?.worldRank == 0) {
                    own_rank.text = resources.getString(R.string.str_null_rank)
                } else {
                    own_rank.text = gameRank?.worldRank.toString() + resources.getString(R.string.rank)
                }
                ranking_title.text = gameRank?.dan?.name
                // The star count is handed to starLayout as a String.
                starLayout.setStar(gameRank?.danStar as String)
            }
        }
    }

    private fun request() {
        val param = TreeMap<String, String>()
        param[Constants.TOKEN] = UserUtils.token
        gameRank?.let {
            // The game's type is sent as the GAME_TYPE parameter alongside the token.
            param[Constants.GAME_TYPE] = gameRank?.gameType as String
            subscription = BaseRetrofit.getInstance().create(RankingService::class.java)
                .getWorldRank(param)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only a non-null response with code HTTP_OK and non-null data updates the
                    // list.
                    if (it != null && HttpURLConnection.HTTP_OK == it.code && it.data != null) {
                        it.data?.let {
                            // The adapter's list is replaced whole by the new data.
                            worldRankAdapter.list = it
                            setInfo(it)
                        }
                        worldRankAdapter.notifyDataSetChanged()
                    }
                }, {

                })
        }
    }

    private fun setInfo(list: List<WorldGameRank>) {
        // At least two entries are needed, since index 1 (the second entry) supplies the title and
        // background. With zero or one entry, the header keeps what getInfo set.
        if (list.isNotEmpty() && list.size > 1) {
            header.findViewById<TextView>(R.id.toolbar_title).text = list[1].game?.name.toString()
            GlideApp.with(this).load(list[1].game?.bgImg).into(background)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending request so its callback cannot touch this destroyed activity's
        // views.
        subscription?.unsubscribe()
    }
}

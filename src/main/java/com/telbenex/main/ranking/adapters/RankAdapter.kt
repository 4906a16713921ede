/*
 * Shows the player's per-game ranks from a RankingSelf as RankListViewHolder rows. The owner sets
 * rankingSelf and rankingListener, and each bind hands the row its GameRank and the current
 * listener. With rankingSelf null the list is empty.
 */
package com.telbenex.main.ranking.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.telbenex.main.dtos.GameRank
import com.telbenex.main.dtos.RankingSelf
import com.telbenex.main.ranking.listeners.RankingListener
import com.telbenex.main.ranking.viewholders.RankListViewHolder

class RankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var rankingListener: RankingListener? = null
    var rankingSelf: RankingSelf? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is RankListViewHolder) {
            val rank = rankingSelf?.gamesRankList?.get(position) as GameRank
            holder.bind(rank)
            // Setting the listener after bind still works, because the row's click handler reads
            // it only when tapped.
            holder.rankingListener = rankingListener
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(parent?.context, RankListViewHolder.layoutId, null)

        return RankListViewHolder(view)

    }

    override fun getItemCount(): Int = if (rankingSelf == null) 0 else rankingSelf?.gamesRankList?.size as Int
}

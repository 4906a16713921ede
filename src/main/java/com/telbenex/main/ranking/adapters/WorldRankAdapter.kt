/*
 * Lists world ranking entries from list as WorldRankListViewHolder rows, passing each row its
 * adapter position so the row can show its place number.
 */
package com.telbenex.main.ranking.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.telbenex.main.dtos.WorldGameRank
import com.telbenex.main.ranking.viewholders.WorldRankListViewHolder

class WorldRankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list: List<WorldGameRank>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is WorldRankListViewHolder) {
            // Skips the position of the last list element, which getItemCount already leaves out.
            if (list?.size != position + 1) {
                val rank = list?.get(position) as WorldGameRank
                holder.bind(rank, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(parent?.context, WorldRankListViewHolder.layoutId, null)
        return WorldRankListViewHolder(view)
    }

    /**
     * Reports one row fewer than the list holds, so the last element is never shown: a list of 5
     * gives rows 0 to 3, and null gives 0.
     */
    override fun getItemCount(): Int = list?.let { it.size - 1 } ?: 0
}

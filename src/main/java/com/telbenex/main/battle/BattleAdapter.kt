/*
 * Lists Battle records in a RecyclerView. Each row is drawn by a BattleViewHolder using that
 * holder's companion layoutId, and callers fill the public list directly before notifying the
 * adapter.
 */
package com.telbenex.main.battle

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.telbenex.main.dtos.Battle

class BattleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val list = arrayListOf<Battle>()

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Only BattleViewHolder instances are created, so every row gets bound, and position is passed
     * on for its rank background.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BattleViewHolder) {
            holder.bind(list[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The view is inflated with no parent, so inflation does not apply the item root's layout_
        // attributes.
        return BattleViewHolder(View.inflate(parent?.context, BattleViewHolder.layoutId, null))
    }
}

/*
 * Supplies game items to a RecyclerView: onCreateViewHolder inflates the GameViewHolder layout at
 * a fixed itemWidth, and onBindViewHolder fills the holder from the list and passes on the
 * adapter's click listener.
 */
package com.telbenex.main.game

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbenex.main.dtos.Game
import com.telbenex.main.main.callbacks.GameListListener

/**
 * @description 游戏列表适配器
 */
class GameAdapter(val list: List<Game>, private val itemWidth: Int): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var gameListListener: GameListListener? = null

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is GameViewHolder) {
            holder.bind(list[position], position)
            // The listener is copied on every bind, so a listener set later reaches a holder only
            // once it is bound again.
            holder.gameListListener = gameListListener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(GameViewHolder.layoutId, parent, false)
        view.layoutParams.width = itemWidth
        return GameViewHolder(view)
    }
}

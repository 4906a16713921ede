/*
 * Shows each Game in list as a MainViewHolder row and passes row taps to gameListListener. Callers
 * fill the public list directly, and the adapter does not notify RecyclerView of changes by
 * itself.
 */
package com.telbenex.main.main.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.telbenex.main.dtos.Game
import com.telbenex.main.main.callbacks.GameListListener
import com.telbenex.main.main.viewholders.MainViewHolder

class MainAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val list = ArrayList<Game>()
    var gameListListener: GameListListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is MainViewHolder) {
            holder.bind(list[position], position)
            // The listener is copied on every bind, so setting a new listener reaches existing
            // rows only once they are rebound.
            holder.gameListListener = gameListListener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null root means the XML layout params are not resolved against the
        // RecyclerView parent.
        val v = View.inflate(parent?.context, MainViewHolder.layoutId, null)
        return MainViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}

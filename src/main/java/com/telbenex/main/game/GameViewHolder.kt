/*
 * Holds the views of one game item and fills them from a Game: the cover loads cropped to a
 * circle, the name is shown, the edge drawable is set as background, and a click reports the game
 * and its position to gameListListener.
 */
package com.telbenex.main.game

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telbenex.main.R
import com.telbenex.main.common.adapters.RecyclerViewHolder
import com.telbenex.main.common.glide.GlideApp
import com.telbenex.main.dtos.Game
import com.telbenex.main.main.callbacks.GameListListener

class GameViewHolder: RecyclerViewHolder {

    var gameListListener: GameListListener? = null

    companion object {
        val layoutId: Int = R.layout.layout_game
    }

    private val coverEdge: ImageView
    private val cover: ImageView
    val name: TextView
    val context: Context

    constructor(itemView: View) : super(itemView){
        context = itemView.context
        coverEdge = itemView.findViewById(R.id.coverEdge)
        cover = itemView.findViewById(R.id.cover)
        name = itemView.findViewById(R.id.gameName)
    }

    /**
     * A null game leaves every view as it was, so a recycled holder keeps the previous item's
     * content; the click lambda reads gameListListener when clicked, so a listener assigned after
     * bind still takes effect.
     */
    fun bind(game: Game?, position: Int) {
        if (game != null) {
            GlideApp.with(context).load(game.cover).circleCrop().into(cover)
            name.text = game.name
            // The Drawable setter for background exists only from API 16, so older releases use
            // the older setter with the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                coverEdge.background = ContextCompat.getDrawable(context, R.mipmap.ic_game_edge)
            }else{
                coverEdge.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_game_edge))
            }
            // 游戏列表监听
            itemView.setOnClickListener{ gameListListener?.onGameListListener(game, position)}
        }
    }

}

/*
 * Fills one game row with a circle-cropped cover, the game's name, and selected or normal styling
 * chosen from game.selected. Selected rows get white bold text and the selected edge drawable,
 * while other rows get white80 plain text and the normal edge. Each bind installs a new click
 * handler that reads gameListListener only at tap time, so the adapter can assign the listener
 * after bind.
 */
package com.telbenex.main.main.viewholders

import android.content.Context
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telbenex.main.R
import com.telbenex.main.common.adapters.RecyclerViewHolder
import com.telbenex.main.common.glide.GlideApp
import com.telbenex.main.dtos.Game
import com.telbenex.main.main.callbacks.GameListListener

class MainViewHolder(itemView: View) : RecyclerViewHolder(itemView) {
    companion object {
        /**
         * MainAdapter inflates each row from this layout.
         */
        val layoutId = R.layout.view_main_game
    }

    val context: Context = itemView.context
    private val coverEdge = itemView.findViewById<ImageView>(R.id.coverEdge)
    private val cover = itemView.findViewById<ImageView>(R.id.cover)
    val name = itemView.findViewById<TextView>(R.id.gameName)
    val layout = itemView.findViewById<View>(R.id.game)
    var gameListListener: GameListListener? = null

    fun bind(game: Game, position: Int) {
        GlideApp.with(context).load(game.cover).circleCrop().into(cover)
        name.text = game.name
        // Both branches set the colour, the bold flag and the edge, so a recycled view never keeps
        // the styling of the game it showed before.
        if (game.selected) {
            name.setTextColor(ActivityCompat.getColor(context, R.color.white))
            name.paint.isFakeBoldText = true
            // The background property setter needs API 16 (JELLY_BEAN), so older devices use the
            // deprecated setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                coverEdge.background = ContextCompat.getDrawable(context, R.drawable.game_cover_selected)
            } else {
                coverEdge.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.game_cover_selected))
            }
        } else {
            name.setTextColor(ActivityCompat.getColor(context, R.color.white80))
            name.paint.isFakeBoldText = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                coverEdge.background = ContextCompat.getDrawable(context, R.drawable.game_cover_normal)
            } else {
                coverEdge.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.game_cover_normal))
            }
        }
        // This replaces any earlier handler, and game and position are captured at this bind, so a
        // tap reports the position from the last bind.
        layout.setOnClickListener {
            gameListListener?.onGameListListener(game, position)
        }
    }
}

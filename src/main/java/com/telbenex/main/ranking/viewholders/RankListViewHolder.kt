/*
 * Fills one row of the player's per-game ranks: dan name, world place or a no-rank text, stars, a
 * circle-cropped game cover, and a left-to-right gradient from the game's colours. The adapter
 * calls bind and then sets rankingListener, and a click on the card forwards the bound GameRank to
 * that listener.
 */
package com.telbenex.main.ranking.viewholders

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telbenex.main.R
import com.telbenex.main.common.adapters.RecyclerViewHolder
import com.telbenex.main.common.glide.GlideApp
import com.telbenex.main.common.widget.RankStarLayout
import com.telbenex.main.dtos.GameRank
import com.telbenex.main.ranking.listeners.RankingListener

class RankListViewHolder(itemView: View) : RecyclerViewHolder(itemView) {

    val context: Context = itemView.context

    val cover: ImageView = itemView.findViewById(R.id.ranking_img)
    val title: TextView = itemView.findViewById(R.id.ranking_title)
    val ranking: TextView = itemView.findViewById(R.id.ranking)
    val layout: CardView = itemView.findViewById(R.id.ranking_layout)
    val background: View = itemView.findViewById(R.id.background)
    val starLayout = itemView.findViewById<RankStarLayout>(R.id.starLayout)

    /**
     * Read at click time, so it may be assigned after bind; when null a tap does nothing.
     */
    var rankingListener: RankingListener? = null

    fun bind(gameRank: GameRank) {

        title.text = gameRank.dan?.name
        // A worldRank of 0 means no place and shows the str_null_rank text; otherwise 12, for
        // example, becomes "12" followed by the rank string.
        if (gameRank.worldRank != 0) {
            ranking.text = "${gameRank.worldRank}${context.resources.getString(R.string.rank)}"
        } else {
            ranking.text = context.resources.getString(R.string.str_null_rank)
        }

        starLayout.setStar(gameRank.danStar as String)

        GlideApp.with(context)
                .load(gameRank.game?.cover)
                .circleCrop()
                .into(cover)

        setBackground(gameRank)

        layout.setOnClickListener {
            rankingListener?.rankingListener(gameRank)
        }
    }

    private fun setBackground(gameRank: GameRank){
        val color = gameRank.game?.rankBgColor
        // With fewer than two colours the row has no gradient, not the one of the game it showed before.
        if(color == null || color.size < 2){
            background.background = null
            return
        }
        // Only the first two colours are used, each prefixed with # before parsing, so FF8800 and
        // 3300CC become a gradient from #FF8800 on the left to #3300CC on the right.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        val colors = arrayOf("#" + color[0], "#" + color[1]).map { Color.parseColor(it) }.toIntArray()
        val bg = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        // setBackground needs API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.background = bg
        } else {
           background.setBackgroundDrawable(bg)
        }
    }

    companion object {
        val layoutId = R.layout.view_rank_list_item
    }
}

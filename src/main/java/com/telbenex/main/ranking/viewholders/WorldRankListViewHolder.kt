/*
 * Fills one world ranking row with a player's circle-cropped avatar, dan name and stars, and shows
 * the place taken from the adapter position. Places 1 to 3 get medal images and every other place
 * gets a number. Tapping the row opens UserProfileActivity for that player's uid.
 */
package com.telbenex.main.ranking.viewholders

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telbenex.main.R
import com.telbenex.main.common.adapters.RecyclerViewHolder
import com.telbenex.main.common.glide.GlideApp
import com.telbenex.main.common.widget.RankStarLayout
import com.telbenex.main.dtos.WorldGameRank
import com.telbenex.main.profile.activities.UserProfileActivity
import com.telbenex.main.util.Constants

class WorldRankListViewHolder(itemView: View) : RecyclerViewHolder(itemView) {

    val context: Context = itemView.context

    val cover: ImageView = itemView.findViewById(R.id.ranking_img)
    val layout: View = itemView.findViewById(R.id.ranking_layout)
    val rankImg: ImageView = itemView.findViewById(R.id.ranking_ic)
    val title: TextView = itemView.findViewById(R.id.ranking_title)
    val rankText: TextView = itemView.findViewById(R.id.ranking_text)
    val starLayout = itemView.findViewById<RankStarLayout>(R.id.starLayout)

    fun bind(gameRank: WorldGameRank, position: Int) {
        // Glide loads the avatar image into cover with a circle crop.
        GlideApp.with(context)
                .load(gameRank.user?.avatar?.image)
                .circleCrop()
                .into(cover)
        title.text = gameRank.dan?.name
        starLayout.setStar(gameRank.danStar as String)

        // The place is position plus one and is compared as text, so position 0 gives "1" and
        // position 9 gives "10".
        setRank((position+1).toString())
        layout.setOnClickListener {
            // The intent carries the tapped player's uid under Constants.UID for the profile
            // screen.
            val intent = Intent(context, UserProfileActivity::class.java)
            intent.putExtra(Constants.UID, gameRank.user?.uid)
            context.startActivity(intent)
        }

    }

    private fun setRank(rank: String){
        // Each branch sets both visibilities because recycled rows keep their previous state: a
        // row reused from place 2 for place 7 must hide the image and show the text.
        when (rank){
            "1" -> {
                rankImg.visibility = View.VISIBLE
                rankText.visibility = View.GONE
                rankImg.setImageResource(R.mipmap.ic_ranking_first)
            }
            "2" -> {
                rankImg.visibility = View.VISIBLE
                rankText.visibility = View.GONE
                rankImg.setImageResource(R.mipmap.ic_ranking_second)
            }
            "3" -> {
                rankImg.visibility = View.VISIBLE
                rankText.visibility = View.GONE
                rankImg.setImageResource(R.mipmap.ic_ranking_third)
            }
            else -> {
                rankImg.visibility = View.GONE
                rankText.visibility = View.VISIBLE
                rankText.text = rank
            }
        }
    }

    companion object {
        val layoutId = R.layout.view_world_rank_list_item
    }
}

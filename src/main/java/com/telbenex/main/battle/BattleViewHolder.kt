/*
 * Draws one row of the battle ranking. bind loads the user's avatar cropped to a circle, shows the
 * nickname, picks a background from the row position, and fills the win and lose counts from
 * format strings. Tapping the row opens that user's profile, with the user info passed in the
 * intent under Constants.USER_INFO.
 */
package com.telbenex.main.battle

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telbenex.main.R
import com.telbenex.main.common.adapters.RecyclerViewHolder
import com.telbenex.main.common.glide.GlideApp
import com.telbenex.main.dtos.Battle
import com.telbenex.main.profile.activities.UserProfileActivity
import com.telbenex.main.util.Constants
import java.util.Locale

class BattleViewHolder(itemView: View) : RecyclerViewHolder(itemView) {
	val context: Context = itemView.context
	private val battleLayout = itemView.findViewById<View>(R.id.battleLayout)
	val avatar = itemView.findViewById<ImageView>(R.id.avatar)
	val name = itemView.findViewById<TextView>(R.id.name)
	private val win = itemView.findViewById<TextView>(R.id.win)
	private val lose = itemView.findViewById<TextView>(R.id.lose)

	companion object {
		/**
		 * Read by the adapter when inflating items.
		 */
		val layoutId = R.layout.view_item_battle
	}

	fun bind(battle: Battle, position: Int) {
		GlideApp.with(context).load(battle.userInfo!!.avatar!!.image).circleCrop().into(avatar)
		name.text = battle.userInfo!!.nickname
		// Positions 0, 1 and 2 get the first, second and third backgrounds. Every later position
		// shares one background, so position 7 uses bg_battle_other.
		when (position) {
			0 -> battleLayout.setBackgroundResource(R.drawable.bg_battle_first)
			1 -> battleLayout.setBackgroundResource(R.drawable.bg_battle_second)
			2 -> battleLayout.setBackgroundResource(R.drawable.bg_battle_three)
			else -> battleLayout.setBackgroundResource(R.drawable.bg_battle_other)
		}
		// str_win and str_lose are format patterns that receive the counts in the device's default
		// locale.
		win.text = String.format(Locale.getDefault(), context.resources.getString(R.string.str_win), battle.countWin)
		lose.text = String.format(Locale.getDefault(), context.resources.getString(R.string.str_lose), battle.countLose)

		// The listener is replaced on every bind, so a recycled row opens the profile of the
		// battle it now shows, not the one it showed before.
		itemView.setOnClickListener {
			val intent = Intent(context, UserProfileActivity::class.java)
			intent.putExtra(Constants.USER_INFO, battle.userInfo)
			context.startActivity(intent)
		}
	}
}

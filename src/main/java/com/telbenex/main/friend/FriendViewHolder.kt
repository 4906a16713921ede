/*
 * Row view for one friend that shows a circle-cropped avatar and the nickname. Tapping the row
 * opens a peer-to-peer chat, and tapping the avatar opens the profile screen. The views are looked
 * up once in init, while the listeners are replaced on each bind so that a recycled row acts on
 * its current friend.
 */
package com.telbenex.main.friend

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telbenex.main.common.adapters.RecyclerViewHolder
import com.telbenex.main.common.glide.GlideApp
import com.telbenex.main.dtos.UserInfo
import com.telbenex.main.profile.activities.UserProfileActivity
import com.telbenex.main.util.Constants
import com.telbenex.main.R


import uikit.NimUIKit

/**
 * 描述: 好友列表ViewHolder
 */
class FriendViewHolder(itemView: View) : RecyclerViewHolder(itemView) {
    private val avatar: ImageView
    private val name: TextView
    val context: Context = itemView.context

    init {
        avatar = itemView.findViewById(R.id.avatar)
        name = itemView.findViewById(R.id.name)
    }

    fun bind(friend: UserInfo?) {
        // A null friend leaves the row's previous content and listeners in place.
        if (friend == null) return
        GlideApp.with(context).load(friend.avatar!!.image).circleCrop().into(avatar)
        name.text = friend.nickname
        itemView.setOnClickListener({
            // 会话窗口
            NimUIKit.startP2PSession(context, friend.imId)
        })

        avatar.setOnClickListener({
            // 跳转到个人主页
            val intent = Intent(context, UserProfileActivity::class.java)
            intent.putExtra(Constants.USER_INFO, friend)
            context.startActivity(intent)
        })
    }
}

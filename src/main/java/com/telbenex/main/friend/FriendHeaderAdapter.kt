/*
 * Adapter for the friend list in which position 0 is always a search header and every later
 * position is a friend row. Because of this, mData must hold a placeholder at index 0 so that the
 * item count and indices line up. The fragment keeps that slot by re-adding an empty UserInfo
 * after each clear.
 */
package com.telbenex.main.friend

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.telbenex.main.R
import com.telbenex.main.common.adapters.RecyclerViewHolder
import com.telbenex.main.dtos.UserInfo
import com.telbenex.main.holder.SearchViewHolder

/**
 * 描述: 好友列表适配器
 */
class FriendHeaderAdapter : RecyclerView.Adapter<RecyclerViewHolder>() {

    /**
     * Index 0 is the header placeholder, so friend i (counting from 0) sits at index i+1.
     */
    val mData = ArrayList<UserInfo>()

    private var mContext: Context? = null
    private var mLayoutInflater: LayoutInflater? = null

    override fun getItemCount() = mData.size

    private val typeHeaderSearch = 1
    private val typeItem = 2

    override fun getItemViewType(position: Int): Int {
        var type: Int = typeItem
        if (position == 0) {
            type = typeHeaderSearch
        }

        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerViewHolder {
        val holder: RecyclerViewHolder
        // The context and inflater are refreshed from the parent on every call.
        mContext = parent!!.context
        mLayoutInflater = LayoutInflater.from(mContext)

        if (viewType == typeHeaderSearch) {
            holder = SearchViewHolder(mLayoutInflater!!.inflate(R.layout.item_search, parent, false))
        } else {
            holder = FriendViewHolder(mLayoutInflater!!.inflate(R.layout.item_friend, parent, false))
        }

        return holder
    }

    /**
     * Only friend rows read mData; the header binds without any data.
     */
    override fun onBindViewHolder(holder: RecyclerViewHolder?, position: Int) {
        if (holder is FriendViewHolder) {
            holder.bind(mData[position])
        }

        if (holder is SearchViewHolder) {
            holder.bind()
        }
    }
}

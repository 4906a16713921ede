/*
 * Keeps a local copy of the IM SDK's recent contacts and shows it through an inline adapter that
 * reads that list directly. The copy is refilled from the SDK on every onResume, so conversations
 * that changed while another screen was in front show up on return.
 */
package com.telbenex.main.message

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.telbenex.main.R
import com.telbenex.main.common.fragments.BaseFragment
import uikit.NimUIKit

/**
 * The recent IM conversations, newest first; a row opens the chat.
 */
class MessageListFragment : BaseFragment() {
    /**
     * Shared by the adapter and onResume; it changes only on resume, and a full refresh follows.
     */
    private val contacts = ArrayList<RecentContact>()

    override fun getLayoutId(): Int = R.layout.fragment_message_list

    override fun initViews() {
        val list = mainView!!.findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = contacts.size

            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_contact, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                val contact = contacts[position]
                // The row name comes from NimUIKit's user-info lookup, not from the contact
                // record.
                holder!!.itemView.findViewById<TextView>(R.id.name).text = NimUIKit.getDisplayName(contact.contactId)
                holder.itemView.findViewById<TextView>(R.id.content).text = contact.content
                holder.itemView.setOnClickListener { NimUIKit.startP2PSession(context, contact.contactId) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        contacts.clear()
        // The list is rebuilt rather than merged, so removed conversations drop out too.
        contacts.addAll(NIMClient.getService(MsgService::class.java).queryRecentContacts())
        // Null-checked in case the view or its adapter is not there yet.
        mainView?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.notifyDataSetChanged()
    }
}

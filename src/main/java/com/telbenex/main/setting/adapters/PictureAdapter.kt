package com.telbenex.main.setting.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.telbenex.main.dtos.Picture
import com.telbenex.main.setting.listeners.UpdatePictureListener
import com.telbenex.main.setting.views.PictureViewHolder

/**
 * Backs a RecyclerView of Picture items. Each holder is inflated from PictureViewHolder.layoutId,
 * bound to its item and position, and given the adapter's current UpdatePictureListener.
 */
class PictureAdapter : RecyclerView.Adapter<PictureViewHolder>() {

    val list: ArrayList<Picture> = ArrayList()

    override fun getItemCount(): Int = this.list.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PictureViewHolder {
        return PictureViewHolder(View.inflate(parent?.context, PictureViewHolder.layoutId, null))
    }

    override fun onBindViewHolder(holder: PictureViewHolder?, position: Int) {
        holder?.bind(this.list[position], position)
        // The listener is reassigned on every bind, so a listener set later only reaches holders
        // when they are rebound.
        holder?.setUpdatePictureListener(this.mUpdatePictureListener)
    }

    var mUpdatePictureListener: UpdatePictureListener? = null

    /**
     * Replaces the contents in place and calls no notify method itself.
     */
    fun update(picList: ArrayList<Picture>) {
        this.list.clear()
        this.list.addAll(picList)
    }

    fun setUpdatePictureListener(listener: UpdatePictureListener) {
        mUpdatePictureListener = listener
    }
}

/*
 * Binds one picture cell: position 0 is the add tile, and every other position shows a Picture
 * from its in-memory bitmap or its image URL through Glide. Clicks go to an UpdatePictureListener
 * set after construction. On a picture cell, tapping the image asks to delete it and tapping the
 * rest of the cell asks to update it.
 */
package com.telbenex.main.setting.views

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.telbenex.main.R
import com.telbenex.main.common.adapters.RecyclerViewHolder
import com.telbenex.main.common.glide.GlideApp
import com.telbenex.main.common.util.GlideRoundTransform
import com.telbenex.main.dtos.Picture
import com.telbenex.main.setting.listeners.UpdatePictureListener

class PictureViewHolder (itemView: View): RecyclerViewHolder(itemView) {
    private val pictureView: ImageView = itemView.findViewById(R.id.picture)
    /**
     * Null until setUpdatePictureListener is called; until then the safe calls make every click do
     * nothing.
     */
    private var mUpdatePictureListener: UpdatePictureListener? = null
    private val context: Context

    companion object {
        /**
         * The layout an adapter should inflate for this holder.
         */
        val layoutId = R.layout.view_picture;
    }

    init {
        context = itemView.context
    }

    fun bind(picture: Picture, position: Int) {
        // Position 0 is the add tile whatever picture is passed, so real pictures start at
        // position 1.
        if (position == 0) {
            pictureView.setImageResource(R.mipmap.ic_add_friend)
            pictureView.setOnClickListener { mUpdatePictureListener?.addPicture() }
            // A recycled row keeps no update action of the picture it showed.
            itemView.setOnClickListener(null)
        } else {
            // A local bitmap wins over the remote URL. If neither is set, the view is cleared.
            if (picture.bitmap != null) {
                pictureView.setImageBitmap(picture.bitmap)
            } else if (!TextUtils.isEmpty(picture.image)) {
                GlideApp.with(context).load(picture.image).apply(RequestOptions()
                        .centerCrop().transform(GlideRoundTransform(context, 4)
                )).into(pictureView)
            } else {
                // Clearing cancels any pending load on a recycled view, so an earlier picture
                // cannot arrive later over this cell.
                GlideApp.with(context).clear(pictureView)
            }
            // Both listeners capture the picture of this bind, and the next bind replaces them.
            pictureView.setOnClickListener { mUpdatePictureListener?.deletePicture(picture) }
            itemView.setOnClickListener { mUpdatePictureListener?.updatePicture(picture) }
        }
    }

    /**
     * Passing null detaches the listener.
     */
    fun setUpdatePictureListener(listener: UpdatePictureListener?) {
        mUpdatePictureListener = listener
    }
}

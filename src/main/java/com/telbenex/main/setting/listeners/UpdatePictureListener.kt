/*
 * Callbacks a picture cell raises: add a new picture, or update or delete a given one.
 */
package com.telbenex.main.setting.listeners

import com.telbenex.main.dtos.Picture

interface UpdatePictureListener {
    fun addPicture()

    fun updatePicture(picture: Picture)

    fun deletePicture(picture: Picture)
}

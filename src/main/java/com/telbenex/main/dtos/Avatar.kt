/*
 * Gson maps the JSON "image" field of an avatar onto image.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data

class Avatar : Data() {
    @SerializedName("image")
    var image: String? = null
}

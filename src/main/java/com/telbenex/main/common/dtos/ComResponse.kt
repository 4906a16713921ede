package com.telbenex.main.common.dtos

import com.google.gson.annotations.SerializedName

/**
 * Answer whose data is a bare list rather than an object.
 */
class ComResponse<T> {
    @SerializedName("code")
    var code: Int = 0
    @SerializedName("msg")
    var msg: String? = null
    @SerializedName("data")
    var data: T? = null
}

/*
 * Common server answer: a status code, a message and typed data, read by Gson.
 */
package com.telbenex.main.common.dtos

import com.google.gson.annotations.SerializedName

class Response<T> {
    @SerializedName("code")
    var code: Int = 0
    @SerializedName("msg")
    var msg: String? = null
    @SerializedName("data")
    var data: T? = null
}

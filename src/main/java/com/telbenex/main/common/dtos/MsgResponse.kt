package com.telbenex.main.common.dtos

import com.google.gson.annotations.SerializedName

/**
 * Answer that carries a message to show: a title and the text of its button.
 */
class MsgResponse {
    @SerializedName("code")
    var code: Int = 0
    @SerializedName("msg")
    var msg: Msg? = null

    class Msg {
        @SerializedName("title")
        var title: String? = null
        @SerializedName("action")
        var action: String? = null
    }
}

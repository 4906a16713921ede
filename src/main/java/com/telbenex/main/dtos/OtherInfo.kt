package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data

/**
 * The opponent of a match; the flags are 1 for yes and 0 for no.
 */
class OtherInfo : Data() {
    @SerializedName("uid")
    var uid: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("avatar")
    var avatar: String? = null
    @SerializedName("is_robot")
    private var robot: Int = 0
    @SerializedName("is_friend")
    private var friend: Int = 0

    fun isRobot(): Int = robot

    fun isFriend(): Int = friend
}

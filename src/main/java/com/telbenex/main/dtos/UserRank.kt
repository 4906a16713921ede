/*
 * Gson maps "avatar" to a nested Avatar object and "uid" to uid; either one stays null when
 * missing.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data

class UserRank : Data() {
    @SerializedName("avatar")
    var avatar: Avatar? = null
    @SerializedName("uid")
    var uid: String? = null
}

/*
 * Gson-mapped user record built on Data, with each field filled from the JSON key in its
 * annotation. It is Serializable, so a whole record can travel as an Intent extra, as the friend
 * list does when it opens a profile.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data

import java.io.Serializable

open class UserInfo : Data(), Serializable {
    @SerializedName("avatar")
    var avatar: Avatar? = null
    @SerializedName("platform")
    var platform: String? = null
    @SerializedName("sex")
    var sex: Int? = 0
    @SerializedName("nickname")
    var nickname: String? = null
    @SerializedName("is_friend")
    var isFriend: Int = 0
    @SerializedName("info")
    var personalInfo: PersonalInfo? = null
    @SerializedName("token")
    var token: String? = null
    @SerializedName("uid")
    var uid: String? = null
    /**
     * Passed as the peer id when a chat session is started from a friend row.
     */
    @SerializedName("netease_id")
    var imId: String? = null
    @SerializedName("photo")
    var picList: List<Picture>? = null
    @SerializedName("balance")
    var balance: Int? = 0
    @SerializedName("income")
    var income: Int? = 0

    @SerializedName("app_name")
    var appName: String? = null

    @SerializedName("os")
    var os: String? = null
}

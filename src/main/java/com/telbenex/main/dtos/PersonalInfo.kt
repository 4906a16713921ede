/*
 * Serializable profile details of a user. Age and the counts are nullable ints that default to 0,
 * and the text fields default to null when keys are missing.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data
import java.io.Serializable

class PersonalInfo : Data(), Serializable {
    @SerializedName("user_age")
    var userAge: Int? = 0 // 用户年龄
    @SerializedName("user_constellation")
    var userConstellation: String? = null // 用户星座
    @SerializedName("count_friend")
    var countFriend: Int? = 0// 好友数目
    @SerializedName("count_game")
    var countGame: Int? = 0 // 玩游戏数目
    @SerializedName("haunt")
    var haunt: String? = null // 出没地点
    @SerializedName("introduction")
    var introduction: String? = null // 个人简介
    @SerializedName("job")
    var job: String? = null // 职业
    /**
     * Kept as a raw string; no date format is applied here.
     */
    @SerializedName("birthday")
    var birthday: String? = null // 生日
    @SerializedName("hometown")
    var hometown: String? = null // 故乡
}

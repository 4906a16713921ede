package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data

/**
 * Server-supplied configuration; every value, amounts included, arrives as a string.
 */
class Setting: Data() {
    @SerializedName("cs_uid")
    var csUid: String? = null // 猫币消费点 uid
    @SerializedName("cs_nid")
    var csNid: String? = null // 猫币消费点 NID
    @SerializedName("cs_name")
    var csName: String? = null // 猫币消费点 name
    @SerializedName("cs_avatar")
    var csAvatar: String? = null // 猫币消费点 头像
    @SerializedName("recharge_url")
    var rechargeUrl: String? = null // 集游币充值对接接口
    @SerializedName("withdraw_url")
    var withdrawUrl: String? = null // 集游币 提现对接接口
    /**
     * A string, so convert it before comparing it against a balance.
     */
    @SerializedName("add_friend_cost")
    var addFriendCost: String? = null // 添加好友需要集游币数量
    @SerializedName("game_rules")
    var gameRules: String? = null // 游戏规则
    /**
     * Friend and moment shares use separate titles but share wxShareUrl and wxShareName.
     */
    @SerializedName("wx_share_title_friend")
    var wxShareTitleFriend: String? = null // 微信好友分享卡片 标题
    @SerializedName("wx_share_title_moment")
    var wxShareTitleMoment: String? = null // 微信朋友圈 分享卡片 标题
    @SerializedName("wx_share_url")
    var wxShareUrl: String? = null // 微信 分享卡片  url
    @SerializedName("wx_share_name")
    var wxShareName: String? = null // 微信 分享卡片  简介
}

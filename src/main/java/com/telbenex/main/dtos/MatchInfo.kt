/*
 * Match details needed to start play: the video switch, match type, channel key and name, and the
 * game's code, update and loading-image addresses.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data

class MatchInfo: Data() {

    @SerializedName("is_close_video")
    var isCloseVideo: Int? = 0 // 是否关闭视频 0开启 1关闭
    @SerializedName("matchType")
    var matchType: String? = null
    @SerializedName("agoraKey")
    var agoraKey: String? = null
    @SerializedName("channelName")
    var channelName: String? = null
    @SerializedName("game_id")
    var gameId: String? = null // 游戏id
    @SerializedName("code_url")
    var codeUrl: String? = null // 游戏链接
    @SerializedName("update_url")
    var updateUrl: String? = null // 检查更新地址
    @SerializedName("load_img")
    var loadImg: String? = null // 游戏加载页

}

/*
 * Serializable game description read by Gson: ids, image addresses, the player's rank, and the
 * addresses used to load code, check updates, match and send socket invites.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data
import java.io.Serializable

class Game: Data(), Serializable {
    @SerializedName("game_id")
    var gameId: String? = null
    @SerializedName("code_url")
    var codeUrl: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("cover")
    var cover: String? = null
    @SerializedName("face_img")
    var faceImg: String? = null
    @SerializedName("bg_img")
    var bgImg: String? = null
    @SerializedName("invite_img")
    var inviteImg: String? = null
    /**
     * Color values are held as strings in a list; nothing here fixes how many there are.
     */
    @SerializedName("rank_bg_color")
    var rankBgColor: List<String>? = null
    @SerializedName("game_rank")
    var gameRank: GameRank? = null
    @SerializedName("ws_invite")
    var wsInvite: String? = null // web socket 邀请
    @SerializedName("update_url")
    var updateUrl: String? = null // 检查更新地址
    @SerializedName("match_url")
    var matchUrl: String? = null // 匹配地址
    
    /**
     * Set on the client and has no annotation; Gson still fills it from a JSON key named selected
     * if one is present, otherwise it stays false.
     */
    var selected: Boolean = false // 在选择游戏列表中表示 是否在当前选择游戏中
}

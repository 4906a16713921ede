/*
 * Gson maps the JSON "games_rank" array onto gamesRankList, which stays null when the array is
 * absent.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data

class RankingSelf : Data() {
    @SerializedName("games_rank")
    var gamesRankList: List<GameRank>? = null
}

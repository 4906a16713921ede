/*
 * Serializable standing in one game: score, dan level and stars, world rank and match counts. Game
 * and GameRank can hold each other.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GameRank: Serializable {
    @SerializedName("game")
    var game: Game? = null
    @SerializedName("g_id")
    var gid: String? = null
    @SerializedName("uid")
    var uid: String? = null
    @SerializedName("score")
    var score: String? = null
    @SerializedName("dan")
    var dan: Dan? = null
    @SerializedName("dan_id")
    var danId: String? = null
    @SerializedName("dan_star")
    var danStar: String? = null
    /**
     * The only numeric field here; it stays null if the key is missing, while score and counts
     * stay strings.
     */
    @SerializedName("world_rank")
    var worldRank: Int? = null
    @SerializedName("count_all")
    var countAll: String? = null
    @SerializedName("count_win")
    var countWin: String? = null
    @SerializedName("count_lose")
    var countLose: String? = null
    @SerializedName("count_draw")
    var countDraw: String? = null
    @SerializedName("gameType")
    var gameType: String? = null
}

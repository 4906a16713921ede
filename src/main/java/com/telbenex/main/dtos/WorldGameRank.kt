/*
 * Gson-mapped world ranking entry that joins a user, a game, a dan and a star string with the
 * numeric world rank.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class WorldGameRank : Serializable {
    @SerializedName("dan_star")
    var danStar: String? = null
    @SerializedName("dan")
    var dan: Dan? = null
    @SerializedName("game")
    var game: Game? = null
    @SerializedName("user")
    var user: UserRank? = null
    @SerializedName("world_rank")
    var worldRank: Int? = 0
}

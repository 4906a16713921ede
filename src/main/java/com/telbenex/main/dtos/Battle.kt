/*
 * Serializable record, read by Gson, of the user's results against one rival; the rival's profile
 * comes from the JSON key rival.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data
import java.io.Serializable

class Battle: Data(), Serializable {
    @SerializedName("rival")
    var userInfo: UserInfo? = null
    @SerializedName("uid")
    var uid: String? = null
    @SerializedName("rival_id")
    var rivalId: String? = null
    /**
     * All four counts are strings, so any arithmetic needs parsing first.
     */
    @SerializedName("count_all")
    var countAll: String? = null
    @SerializedName("count_win")
    var countWin: String? = null
    @SerializedName("count_lose")
    var countLose: String? = null
    @SerializedName("count_draw")
    var countDraw: String? = null
}

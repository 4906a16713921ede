/*
 * Wraps the other party's info and the match details, and keeps a raw JSON object unparsed as a
 * Gson JsonObject.
 */
package com.telbenex.main.dtos

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data

class MatchMessage: Data() {
    @SerializedName("otherInfo")
    var otherInfo: OtherInfo? = null
    @SerializedName("matchInfo")
    var matchInfo: MatchInfo? = null
    @SerializedName("localJson")
    var localJson: JsonObject? = null
}

/*
 * Gson-mapped settings payload holding game rules text and a withdraw URL, serializable for
 * passing between components.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data

import java.io.Serializable

open class SettingInfo : Data(), Serializable {
    @SerializedName("game_rules")
    var gameRules: String? = null

    @SerializedName("withdraw_url")
    var withdrawUrl: String? = null
}

/*
 * One page of friends' user records with pagination, in the same shape as Battles.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data

class Friends: Data() {
    @SerializedName("pagination")
    var page: Page? = null
    @SerializedName("data")
    var data: List<UserInfo>? = null
}

/*
 * One page of battle records, together with the page numbers that point to neighboring pages.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data
import java.io.Serializable

class Battles: Data(), Serializable {
    @SerializedName("pagination")
    var page: Page? = null
    @SerializedName("data")
    var data: List<Battle>? = null
}
